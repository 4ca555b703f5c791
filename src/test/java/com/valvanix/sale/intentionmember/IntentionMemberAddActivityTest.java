/*
 * Robolectric tests for adding an intention member. A successful add returns to the full list,
 * where the new row and its detail show the chosen level. An empty start date opens its picker on
 * today. Refused adds show the server's text as a toast and start no screen.
 */
package com.valvanix.sale.intentionmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvanix.sale.R;
import com.valvanix.sale.Screens;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class IntentionMemberAddActivityTest extends Screens {

	/**
	 * This starts a fresh add screen and types the name and mobile, leaving other fields as the
	 * screen sets them.
	 */
	private IntentionMemberAddActivity add(String name, String tel) {
		IntentionMemberAddActivity add = start(IntentionMemberAddActivity.class, "");
		type(add, R.id.et_name, name);
		type(add, R.id.et_tel, tel);
		return add;
	}

	@Test
	public void anAddedMemberReturnsToTheListItCameFromAndShowsThereAndInItsDetail() {
		login("C001", "13800000001", "123456");
		IntentionMemberAllListActivity all = start(IntentionMemberAllListActivity.class, "");
		click(all, R.id.system_Next);
		IntentionMemberAddActivity add = next(all, IntentionMemberAddActivity.class);
		type(add, R.id.et_name, "大老千");
		type(add, R.id.et_tel, "13755550001");
		((Spinner) add.findViewById(R.id.sp_level)).setSelection(1);
		click(add, R.id.system_Next);
		assertEquals("增加成功", ShadowToast.getTextOfLatestToast());

		// The add screen must return to the list it came from, which next() asserts.
		all = next(add, IntentionMemberAllListActivity.class);
		ListView list = (ListView) all.findViewById(R.id.lv_interntion_item);
		// The row is found by name, so the check does not depend on where the new member sorts.
		int row = column(list, R.id.tv_name).indexOf("大老千");
		assertEquals("B级", column(list, R.id.tv_followLeave).get(row));
		clickRow(list, row);
		IntentionMemberDetailActivity detail = next(all, IntentionMemberDetailActivity.class);
		assertEquals("13755550001", text(detail, R.id.tv_tel));
		assertEquals("B级", ((Spinner) detail.findViewById(R.id.sp_level)).getSelectedItem());
	}

	@Test
	public void anEmptyDateOpensItsPickerOnToday() {
		login("C001", "13800000001", "123456");
		click(add("", ""), R.id.tv_NextBtime);
		DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
		// DatePicker months count from 0, hence the +1 before comparing with today.
		assertEquals(LocalDate.now(), LocalDate.of(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
	}

	@Test
	public void theServersCodesShowTheirTexts() {
		login("C001", "13800000001", "123456");
		// The empty name is still sent, and the toast shows the server's reply text.
		IntentionMemberAddActivity add = add("", "13755550002");
		click(add, R.id.system_Next);
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

		add = add("重名", "13700000001");
		click(add, R.id.system_Next);
		assertEquals("卡号已存在", ShadowToast.getTextOfLatestToast());

		// The start date is set later than the end date, in the unpadded form a picker writes.
		add = add("晚来", "13755550003");
		((TextView) add.findViewById(R.id.tv_NextBtime)).setText("2026-3-15");
		((TextView) add.findViewById(R.id.tv_NextEtime)).setText("2026-3-5");
		click(add, R.id.system_Next);
		assertEquals("开始日期大于结束日期", ShadowToast.getTextOfLatestToast());
		// The refused add starts no screen.
		assertNull(shadowOf(add).getNextStartedActivity());
	}
}
