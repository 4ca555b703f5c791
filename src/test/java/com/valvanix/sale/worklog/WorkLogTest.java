package com.valvanix.sale.worklog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.valvanix.sale.MainActivity;
import com.valvanix.sale.R;
import com.valvanix.sale.Screens;
import com.valvanix.sale.mydata.MyDayDataActivity;

import org.junit.Test;

import java.time.LocalDate;

public class WorkLogTest extends Screens {

	private static WorkLogAddActivity fill(WorkLogAddActivity add, String generali) {
		type(add, R.id.ev_Generali, generali);
		type(add, R.id.ev_TelQty, "9");
		type(add, R.id.ev_ComeQty, "2");
		type(add, R.id.ev_BargainQty, "1");
		type(add, R.id.ev_experience, "先约再访");
		click(add, R.id.system_Next);
		return add;
	}

	@Test
	public void aSavedLogShowsInTheListItsDetailAndTheDaysFigures() {
		MainActivity main = login("C001", "13800000002", "654321");
		click(main, R.id.itb5);
		WorkLogListActivity logs = next(main, WorkLogListActivity.class);
		click(logs, R.id.system_Next);
		WorkLogAddActivity add = fill(next(logs, WorkLogAddActivity.class), "7");

		logs = next(add, WorkLogListActivity.class);
		ListView list = (ListView) logs.findViewById(R.id.lv_WorkLog);
		assertEquals(LocalDate.now().toString(), column(list, R.id.text_LogDate).get(0));
		assertEquals("7", column(list, R.id.text_GeneraliQty).get(0));
		clickRow(list, 0);
		WorkLogDetailActivity detail = next(logs, WorkLogDetailActivity.class);
		assertEquals("9", text(detail, R.id.tv_TelQty));
		assertEquals("先约再访", text(detail, R.id.tv_experience));

		assertEquals("7", text(start(MyDayDataActivity.class, ""), R.id.tv_Generali1));
	}

	@Test
	public void theListAsksForAPageOnceAndItsLoadingRowOpensNothing() {
		login("C001", "13800000001", "123456");
		ListView shown = (ListView) start(WorkLogListActivity.class, "").findViewById(R.id.lv_WorkLog);
		WorkLogListActivity logs = open(WorkLogListActivity.class, "");
		ListView list = (ListView) logs.findViewById(R.id.lv_WorkLog);
		scrollToEndTwice(list);
		assertEquals(column(shown, R.id.text_LogDate), column(list, R.id.text_LogDate));
		tapLoadingRow(list);
		assertNull(shadowOf(logs).getNextStartedActivity());
	}

	@Test
	public void aLogOpenedWithTheServerDownStaysEmpty() {
		login("C001", "13800000001", "123456");
		serverDown();
		assertEquals("", text(start(WorkLogDetailActivity.class, "1"), R.id.tv_TelQty));
	}

	@Test
	public void aCountThatIsNoNumberIsRefusedOnItsField() {
		login("C001", "13800000002", "654321");
		WorkLogAddActivity add = fill(start(WorkLogAddActivity.class, ""), "7a");
		assertEquals("外围推广资料有误,请重新输入!", error(add, R.id.ev_Generali).toString());
		assertNull(shadowOf(add).getNextStartedActivity());
	}
}
