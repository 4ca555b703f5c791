package com.valvanix.sale.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.common.db.Person;
import com.common.db.PersonDBManager;
import com.common.utils.CommonStatuc;
import com.valvanix.sale.MainActivity;
import com.valvanix.sale.R;
import com.valvanix.sale.Screens;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginSaleActivityTest extends Screens {

	@Test
	public void loginStoresThePersonFillsTheSessionAndOpensTheMenu() {
		MainActivity main = login("C001", "13800000001", "123456");
		Person person = new PersonDBManager(main).getPersonData();
		assertEquals("S001", person.getCno());
		assertEquals("星光健身会所", person.getClubName());
		assertEquals("13800000001", person.getTel());
		assertEquals("D01", CommonStatuc.deptno);
		assertEquals("S001", CommonStatuc.loginId);

		LoginSaleActivity again = start(LoginSaleActivity.class, "");
		assertEquals("13800000001", text(again, R.id.editSale));
		assertEquals("123456", text(again, R.id.editPawd));
	}

	@Test
	public void refusalShowsTheServersDesc() {
		LoginSaleActivity login = start(LoginSaleActivity.class, "");
		type(login, R.id.editClubid, "C001");
		type(login, R.id.editSale, "13800000001");
		type(login, R.id.editPawd, "wrong");
		click(login, R.id.tb_butlogin);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void checkPersonKeepsOneRow() {
		LoginSaleActivity login = start(LoginSaleActivity.class, "");
		PersonDBManager persons = new PersonDBManager(login);
		persons.save(new Person("S1", "a", "C001", "c", "p", "t1", "D01", "d"));
		persons.save(new Person("S2", "b", "C001", "c", "p", "t2", "D01", "d"));
		persons.checkPerson(new Person("S3", "c", "C001", "c", "p", "t3", "D01", "d"));
		assertEquals(1, persons.getPersonCount());
		assertEquals("S3", persons.getPersonData().getCno());
	}
}
