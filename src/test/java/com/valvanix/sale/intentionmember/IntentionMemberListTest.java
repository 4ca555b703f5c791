package com.valvanix.sale.intentionmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.valvanix.sale.MainActivity;
import com.valvanix.sale.R;
import com.valvanix.sale.Screens;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class IntentionMemberListTest extends Screens {

	private static List<String> names(android.app.Activity screen) {
		return column((ListView) screen.findViewById(R.id.lv_interntion_item), R.id.tv_name);
	}

	@Test
	public void todaysAllAndLevelListsSwitchByTabsAndARowOpensTheDetail() {
		MainActivity main = login("C001", "13800000001", "123456");
		click(main, R.id.itb3);
		IntentionMemberEmphasisListActivity emphasis = next(main, IntentionMemberEmphasisListActivity.class);
		assertEquals(Collections.singletonList("钱多多"), names(emphasis));

		click(emphasis, R.id.tb_intentionAll);
		IntentionMemberAllListActivity all = next(emphasis, IntentionMemberAllListActivity.class);
		assertEquals(Arrays.asList("钱多多", "孙小美", "阿土伯"), names(all).subList(0, 3));

		click(all, R.id.tb_intention);
		IntentionMemberLevelListActivity level = next(all, IntentionMemberLevelListActivity.class);
		assertEquals(Collections.singletonList("钱多多"), names(level));
		click(level, R.id.tb_C);
		assertEquals(Collections.singletonList("阿土伯"), names(level));

		clickRow((ListView) level.findViewById(R.id.lv_interntion_item), 0);
		assertEquals("13700000003", text(next(level, IntentionMemberDetailActivity.class), R.id.tv_tel));
	}

	@Test
	public void eachListAsksForAPageOnceAndItsLoadingRowOpensNothing() {
		login("C001", "13800000001", "123456");
		for (Class<? extends android.app.Activity> screen : Arrays.asList(IntentionMemberEmphasisListActivity.class,
				IntentionMemberAllListActivity.class, IntentionMemberLevelListActivity.class)) {
			List<String> shown = names(start(screen, ""));
			android.app.Activity list = open(screen, "");
			scrollToEndTwice((ListView) list.findViewById(R.id.lv_interntion_item));
			assertEquals(shown, names(list));
			tapLoadingRow((ListView) list.findViewById(R.id.lv_interntion_item));
			assertNull(shadowOf(list).getNextStartedActivity());
		}
	}

	@Test
	public void aLevelTappedWhileAnotherIsLoadingShowsOnlyItsOwn() {
		login("C001", "13800000001", "123456");
		IntentionMemberLevelListActivity level = start(IntentionMemberLevelListActivity.class, "");
		level.findViewById(R.id.tb_B).performClick();
		click(level, R.id.tb_C);
		assertEquals(Collections.singletonList("阿土伯"), names(level));
	}
}
