package com.valvanix.sale.intentionmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;

import com.valvanix.sale.R;
import com.valvanix.sale.Screens;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Collections;

public class IntentionMemberDetailActivityTest extends Screens {

	private static void pickDate(IntentionMemberDetailActivity detail, int field, LocalDate date) {
		click(detail, field);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void aNewLevelAndFollowDatesAreSent() {
		login("C001", "13800000002", "654321");
		IntentionMemberDetailActivity detail = start(IntentionMemberDetailActivity.class, "Y004");
		assertEquals("金贝贝", text(detail, R.id.tv_name));
		((Spinner) detail.findViewById(R.id.sp_level)).setSelection(3);
		settle();
		LocalDate day = LocalDate.now().plusDays(20);
		pickDate(detail, R.id.tv_NextEtime, day.plusDays(2));
		pickDate(detail, R.id.tv_NextBtime, day);
		assertEquals(day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth(), text(detail, R.id.tv_NextBtime));

		IntentionMemberDetailActivity again = start(IntentionMemberDetailActivity.class, "Y004");
		assertEquals("D级", ((Spinner) again.findViewById(R.id.sp_level)).getSelectedItem());
		assertEquals(day.toString(), text(again, R.id.tv_NextBtime));
		IntentionMemberLevelListActivity level = start(IntentionMemberLevelListActivity.class, "");
		click(level, R.id.tb_D);
		assertEquals(Collections.singletonList("金贝贝"), column((ListView) level.findViewById(R.id.lv_interntion_item), R.id.tv_name));
	}

	@Test
	public void thePickersOpenOnTheStoredDatesAndNoneBeforeTheyCome() {
		login("C001", "13800000001", "123456");
		IntentionMemberDetailActivity detail = open(IntentionMemberDetailActivity.class, "Y002");
		click(detail, R.id.tv_NextBtime);
		assertNull(ShadowDialog.getLatestDialog());
		click(detail, R.id.tv_NextEtime);
		DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
		LocalDate end = LocalDate.now().plusDays(5);
		assertEquals(end, LocalDate.of(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
	}

	@Test
	public void aDetailOpenedWithTheServerDownStaysEmpty() {
		login("C001", "13800000001", "123456");
		serverDown();
		assertEquals("", text(start(IntentionMemberDetailActivity.class, "Y002"), R.id.tv_name));
	}

	@Test
	public void aStartAfterTheEndShows4003sText() {
		login("C001", "13800000001", "123456");
		IntentionMemberDetailActivity detail = start(IntentionMemberDetailActivity.class, "Y002");
		pickDate(detail, R.id.tv_NextBtime, LocalDate.now().plusDays(9));
		assertEquals("开始日期大于结束日期", ShadowToast.getTextOfLatestToast());
	}
}
