/*
 * Robolectric tests that drive BindingSaleActivity through both steps against the configured
 * server. They cover a successful bind that leads to login and the main menu, the validation error
 * on each field, and a refused mobile shown as a toast.
 */
package com.valvanix.sale.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.valvanix.sale.MainActivity;
import com.valvanix.sale.R;
import com.valvanix.sale.Screens;
import com.valvanix.sale.login.LoginSaleActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BindingSaleActivityTest extends Screens {

	/**
	 * This starts a fresh activity, fills step one and presses next; valid input leaves the
	 * activity on the mobile step.
	 */
	private BindingSaleActivity fillSaleStep(String clubid, String cno, String pawd, String conPawd) {
		BindingSaleActivity binding = start(BindingSaleActivity.class, "");
		type(binding, R.id.editClubid, clubid);
		type(binding, R.id.EditSale, cno);
		type(binding, R.id.EditPawd, pawd);
		type(binding, R.id.EditConPawd, conPawd);
		click(binding, R.id.tb_NextStep);
		return binding;
	}

	@Test
	public void bindsTheMobileThenLogsInWithIt() {
		// The password holds a space and an ampersand, and the login form must later show it
		// unchanged.
		BindingSaleActivity binding = fillSaleStep("C001", "S003", "abc 1&23", "abc 1&23");
		type(binding, R.id.editTel, "13800000003");
		click(binding, R.id.tb_NextStep);

		// next() asserts that the login screen was the activity started, then builds it from that
		// intent.
		LoginSaleActivity login = next(binding, LoginSaleActivity.class);
		assertEquals("C001", text(login, R.id.editClubid));
		assertEquals("13800000003", text(login, R.id.editSale));
		assertEquals("abc 1&23", text(login, R.id.editPawd));
		click(login, R.id.tb_butlogin);
		next(login, MainActivity.class);
	}

	@Test
	public void refusesAnEmptyFieldAndUnequalPasswordsOnTheirFields() {
		BindingSaleActivity binding = fillSaleStep("", "S003", "abc", "abc");
		assertEquals("会所编号不能为空!", error(binding, R.id.editClubid).toString());

		binding = fillSaleStep("C001", "S003", "abc", "abd");
		assertEquals("两次输入的密码不一致!", error(binding, R.id.EditConPawd).toString());
		// With unequal passwords the screen stays on step one, so the mobile field is not found.
		assertNull(binding.findViewById(R.id.editTel));

		binding = fillSaleStep("C001", "S003", "abc", "abc");
		// Next is pressed with the mobile left empty.
		click(binding, R.id.tb_NextStep);
		assertEquals("手机号不能为空!", error(binding, R.id.editTel).toString());
		click(binding, R.id.tb_LastStep);
		// Going back refills the reinflated card field with the saved number.
		assertEquals("S003", text(binding, R.id.EditSale));
	}

	@Test
	public void showsTheServersDescWhenTheMobileIsBoundToAnother() {
		// This case expects the server to refuse the mobile because it is bound to another
		// salesperson.
		BindingSaleActivity binding = fillSaleStep("C001", "S002", "x", "x");
		type(binding, R.id.editTel, "13800000001");
		click(binding, R.id.tb_NextStep);
		assertEquals("该手机号已绑定其他导购员", ShadowToast.getTextOfLatestToast());
		// A refused bind starts no screen.
		assertNull(shadowOf(binding).getNextStartedActivity());
	}
}
