package com.valvanix.sale.mymember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.valvanix.sale.MainActivity;
import com.valvanix.sale.R;
import com.valvanix.sale.Screens;
import com.valvanix.sale.member.MemberDetailActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class MyMemberTest extends Screens {

	@Test
	public void currentAndExpiredMembersAndARowOpensTheCard() {
		MainActivity main = login("C001", "13800000001", "123456");
		click(main, R.id.itb2);
		MyExistiMember existing = next(main, MyExistiMember.class);
		List<String> current = column((ListView) existing.findViewById(R.id.MemberListView), R.id.textMemberCno);
		assertEquals(20, current.size());
		assertEquals("M001", current.get(0));

		click(existing, R.id.tb_Expired);
		MyExpiredMember expired = next(existing, MyExpiredMember.class);
		ListView list = (ListView) expired.findViewById(R.id.MemberListView);
		assertEquals(Arrays.asList("M023", "M024", "M025"), column(list, R.id.textMemberCno));
		clickRow(list, 2);
		assertEquals("韩梅", text(next(expired, MemberDetailActivity.class), R.id.tv_MemberName));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageOnce() {
		login("C001", "13800000001", "123456");
		MyExistiMember existing = start(MyExistiMember.class, "");
		ListView list = (ListView) existing.findViewById(R.id.MemberListView);
		scrollToEnd(list);
		List<String> current = column(list, R.id.textMemberCno);
		assertEquals(22, current.size());
		assertEquals("M022", current.get(21));
		scrollToEnd(list);
		assertEquals(22, column(list, R.id.textMemberCno).size());
	}

	@Test
	public void aSecondStopBeforeThePageHasComeAsksForItOnceAndTheLoadingRowOpensNothing() {
		login("C001", "13800000001", "123456");
		MyExistiMember existing = start(MyExistiMember.class, "");
		ListView list = (ListView) existing.findViewById(R.id.MemberListView);
		scrollToEndTwice(list);
		assertEquals(22, column(list, R.id.textMemberCno).size());
		tapLoadingRow(list);
		assertNull(shadowOf(existing).getNextStartedActivity());

		MyExpiredMember expired = start(MyExpiredMember.class, "");
		tapLoadingRow((ListView) expired.findViewById(R.id.MemberListView));
		assertNull(shadowOf(expired).getNextStartedActivity());
	}

	@Test
	public void membersOpenedWithTheServerDownShowNone() {
		login("C001", "13800000001", "123456");
		serverDown();
		for (Class<? extends android.app.Activity> screen : Arrays.asList(MyExistiMember.class, MyExpiredMember.class)) {
			assertEquals(0, column((ListView) start(screen, "").findViewById(R.id.MemberListView), R.id.textMemberCno).size());
		}
	}
}
