/*
 * A Robolectric screen test that logs in through Screens.login, then checks each of the six main
 * menu entries: its label, and that tapping it starts the matching screen.
 */
package com.valvanix.sale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.valvanix.sale.intentionmember.IntentionMemberEmphasisListActivity;
import com.valvanix.sale.mydata.MyDayDataActivity;
import com.valvanix.sale.mymember.MyExistiMember;
import com.valvanix.sale.visiting.VisitingListActivity;
import com.valvanix.sale.worklog.WorkLogListActivity;
import com.valvanix.sale.workplan.WorkPlanListActivity;

import org.junit.Test;

public class MainActivityTest extends Screens {

	@Test
	public void eachMenuEntryOpensItsScreen() {
		MainActivity main = login("C001", "13800000001", "123456");
		// The three arrays are parallel: index i pairs an entry id with its label and the activity
		// it must start.
		int[] entries = {R.id.itb1, R.id.itb2, R.id.itb3, R.id.itb4, R.id.itb5, R.id.itb6};
		String[] texts = {"来访会员", "我的会员", "意向会员", "我的数据", "工作日志", "工作计划"};
		Class<?>[] screens = {VisitingListActivity.class, MyExistiMember.class, IntentionMemberEmphasisListActivity.class,
				MyDayDataActivity.class, WorkLogListActivity.class, WorkPlanListActivity.class};
		for (int i = 0; i < entries.length; i++) {
			assertEquals(texts[i], text(main, entries[i]));
			click(main, entries[i]);
			// getNextStartedActivity removes the recorded intent, so each check sees only the
			// intent started by its own click.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals("主菜单", text(main, R.id.title));
	}
}
