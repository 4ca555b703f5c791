package com.valvanix.sale.member;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.common.utils.CommonStatuc;
import com.valvanix.sale.R;
import com.valvanix.sale.Screens;
import com.valvanix.sale.visiting.VisitingListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;

public class MemberDetailActivityTest extends Screens {

	@Test
	public void showsTheCardAndItsTabsRowsAndReturnsWhereItCameFrom() {
		login("C001", "13800000001", "123456");
		CommonStatuc.returnClass = VisitingListActivity.class;
		MemberDetailActivity card = start(MemberDetailActivity.class, "M001");
		assertEquals("张伟", text(card, R.id.tv_MemberName));
		assertEquals("年卡", text(card, R.id.tv_CardType));
		assertEquals("王丽", text(card, R.id.tv_Advisor));
		assertEquals(LocalDate.now().plusDays(31).toString(), text(card, R.id.tv_EndDate));

		click(card, R.id.tb_entrance);
		MemberEntryListActivity entries = next(card, MemberEntryListActivity.class);
		ListView list = (ListView) entries.findViewById(R.id.listEntree);
		String today = LocalDate.now().toString(), before = LocalDate.now().minusDays(3).toString();
		assertEquals(Arrays.asList(today + " 08:30", before + " 18:00"), column(list, R.id.textEntry));

		click(entries, R.id.tb_Pt_inform);
		MemberPTInformaListActivity pt = next(entries, MemberPTInformaListActivity.class);
		assertEquals(Arrays.asList("减脂私教", "体能私教"), column((ListView) pt.findViewById(R.id.listPTInforma), R.id.textSjstype));

		click(pt, R.id.tb_sales);
		MemberConsumeListActivity consume = next(pt, MemberConsumeListActivity.class);
		assertEquals(Arrays.asList("300", "20"), column((ListView) consume.findViewById(R.id.listConsume), R.id.textTotal));

		click(consume, R.id.system_Return);
		assertEquals(VisitingListActivity.class.getName(), shadowOf(consume).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachTabAsksForAPageOnce() {
		login("C001", "13800000001", "123456");
		MemberEntryListActivity entries = open(MemberEntryListActivity.class, "M001");
		scrollToEndTwice((ListView) entries.findViewById(R.id.listEntree));
		assertEquals(2, column((ListView) entries.findViewById(R.id.listEntree), R.id.textEntry).size());
		MemberPTInformaListActivity pt = open(MemberPTInformaListActivity.class, "M001");
		scrollToEndTwice((ListView) pt.findViewById(R.id.listPTInforma));
		assertEquals(Arrays.asList("减脂私教", "体能私教"), column((ListView) pt.findViewById(R.id.listPTInforma), R.id.textSjstype));
		MemberConsumeListActivity consume = open(MemberConsumeListActivity.class, "M001");
		scrollToEndTwice((ListView) consume.findViewById(R.id.listConsume));
		assertEquals(Arrays.asList("300", "20"), column((ListView) consume.findViewById(R.id.listConsume), R.id.textTotal));
	}

	@Test
	public void anUnknownCardShowsTheServersDesc() {
		login("C001", "13800000001", "123456");
		MemberDetailActivity card = start(MemberDetailActivity.class, "M999");
		assertEquals("该会员卡不存在", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(card, R.id.tv_MemberName));
	}
}
