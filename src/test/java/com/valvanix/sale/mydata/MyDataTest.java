package com.valvanix.sale.mydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valvanix.sale.MainActivity;
import com.valvanix.sale.R;
import com.valvanix.sale.Screens;

import org.junit.Test;

import java.util.Arrays;

public class MyDataTest extends Screens {

	@Test
	public void dayFiguresAndTheTabsToWeekMonthAndYear() {
		MainActivity main = login("C001", "13800000001", "123456");
		click(main, R.id.itb4);
		MyDayDataActivity day = next(main, MyDayDataActivity.class);
		assertEquals("昨天", text(day, R.id.tv_column2));
		assertEquals("5", text(day, R.id.tv_Generali2));
		assertEquals("12", text(day, R.id.tv_TelQty2));
		assertEquals("4", text(day, R.id.tv_Generali3));
		assertEquals("8", text(day, R.id.tv_TelQty3));

		click(day, R.id.tb_week);
		MyWeekDataActivity week = next(day, MyWeekDataActivity.class);
		assertEquals("本周", text(week, R.id.tv_column1));
		click(week, R.id.tb_month);
		MyMonthDataActivity month = next(week, MyMonthDataActivity.class);
		assertEquals("本月", text(month, R.id.tv_column1));
		click(month, R.id.tb_year);
		MyYearDataActivity year = next(month, MyYearDataActivity.class);
		int logsThisYear = Integer.parseInt(text(year, R.id.tv_Generali1));
		assertTrue(logsThisYear >= 9);
	}

	@Test
	public void figuresOpenedWithTheServerDownStayEmpty() {
		login("C001", "13800000001", "123456");
		serverDown();
		for (Class<? extends Activity> screen : Arrays.asList(MyDayDataActivity.class, MyWeekDataActivity.class,
				MyMonthDataActivity.class, MyYearDataActivity.class)) {
			assertEquals("", text(start(screen, ""), R.id.tv_Generali1));
		}
	}
}
