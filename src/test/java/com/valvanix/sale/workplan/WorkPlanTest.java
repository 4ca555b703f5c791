package com.valvanix.sale.workplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.valvanix.sale.MainActivity;
import com.valvanix.sale.R;
import com.valvanix.sale.Screens;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;

public class WorkPlanTest extends Screens {

	@Test
	public void dayTabsListThePlansByTimeAndARowOpensItsDetail() {
		MainActivity main = login("C001", "13800000001", "123456");
		click(main, R.id.itb6);
		WorkPlanListActivity plans = next(main, WorkPlanListActivity.class);
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		assertEquals(tomorrow.toString().substring(5).replace("-", "月"), text(plans, R.id.but_Tomorrow));
		ListView list = (ListView) plans.findViewById(R.id.listView_data);
		assertEquals(Arrays.asList("09:00", "14:00"), column(list, R.id.text_Column3));

		click(plans, R.id.but_Tomorrow);
		assertEquals(Collections.singletonList("阿土伯"), column(list, R.id.text_Column1));
		clickRow(list, 0);
		WorkPlanDetailActivity detail = next(plans, WorkPlanDetailActivity.class);
		assertEquals(tomorrow.toString(), text(detail, R.id.tv_WorkDate));
		assertEquals("续卡", text(detail, R.id.tv_Remark));
		assertEquals("计划明细", text(detail, R.id.title));
	}

	@Test
	public void eachDayShowsOnlyItsOwnPlansHoweverFastTheTabsAreTapped() {
		login("C001", "13800000001", "123456");
		WorkPlanListActivity plans = open(WorkPlanListActivity.class, "");
		// A day tapped before the days have come asks for nothing; then today's plans come.
		plans.findViewById(R.id.but_Yesterday).performClick();
		settle();
		ListView list = (ListView) plans.findViewById(R.id.listView_data);
		assertEquals(Arrays.asList("09:00", "14:00"), column(list, R.id.text_Column3));

		plans.findViewById(R.id.but_Yesterday).performClick();
		plans.findViewById(R.id.but_Tomorrow).performClick();
		scrollToEndTwice(list);
		assertEquals(Collections.singletonList("阿土伯"), column(list, R.id.text_Column1));
		tapLoadingRow(list);
		assertNull(shadowOf(plans).getNextStartedActivity());
	}

	@Test
	public void aPlanAddedForTomorrowShowsUnderThatTab() {
		login("C001", "13800000002", "654321");
		WorkPlanListActivity plans = start(WorkPlanListActivity.class, "");
		click(plans, R.id.system_Next);
		WorkPlanAddActivity add = next(plans, WorkPlanAddActivity.class);
		assertEquals(LocalDate.now().toString(), text(add, R.id.et_WorkDate));
		click(add, R.id.system_Next);
		assertEquals("计划名称不能为空!", error(add, R.id.tv_Cname).toString());
		assertNull(shadowOf(add).getNextStartedActivity());

		type(add, R.id.et_WorkDate, LocalDate.now().plusDays(1).toString());
		type(add, R.id.tv_BeginTime, "15:30");
		type(add, R.id.tv_Cname, "新客户");
		type(add, R.id.tv_Remark, "带看器械区");
		click(add, R.id.system_Next);
		plans = next(add, WorkPlanListActivity.class);
		click(plans, R.id.but_Tomorrow);
		ListView list = (ListView) plans.findViewById(R.id.listView_data);
		assertEquals(Collections.singletonList("新客户"), column(list, R.id.text_Column1));
		assertEquals("电话回访", column(list, R.id.text_Column2).get(0));
		clickRow(list, 0);
		assertEquals("带看器械区", text(next(plans, WorkPlanDetailActivity.class), R.id.tv_Remark));
	}
}
