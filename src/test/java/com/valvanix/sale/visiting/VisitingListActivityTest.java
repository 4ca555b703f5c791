package com.valvanix.sale.visiting;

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

public class VisitingListActivityTest extends Screens {

	@Test
	public void listsTodaysVisitorsAndARowOpensTheMemberCard() {
		MainActivity main = login("C001", "13800000001", "123456");
		click(main, R.id.itb1);
		VisitingListActivity visiting = next(main, VisitingListActivity.class);
		ListView list = (ListView) visiting.findViewById(R.id.listView1);
		assertEquals(Arrays.asList("M001", "M002", "M026"), column(list, R.id.textMemberCno));

		clickRow(list, 1);
		MemberDetailActivity card = next(visiting, MemberDetailActivity.class);
		assertEquals("王芳", text(card, R.id.tv_MemberName));
	}

	@Test
	public void theListAsksForAPageOnceAndItsLoadingRowOpensNothing() {
		login("C001", "13800000001", "123456");
		VisitingListActivity visiting = open(VisitingListActivity.class, "");
		ListView list = (ListView) visiting.findViewById(R.id.listView1);
		scrollToEndTwice(list);
		assertEquals(Arrays.asList("M001", "M002", "M026"), column(list, R.id.textMemberCno));
		tapLoadingRow(list);
		assertNull(shadowOf(visiting).getNextStartedActivity());
	}
}
