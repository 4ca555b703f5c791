/*
 * Robolectric tests for the follow-up notes screen, opened with message Y003. An empty note is
 * refused on its field, a sent note is added to the list text and clears the input, and with the
 * server stopped the list stays empty.
 */
package com.valvanix.sale.intentionmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvanix.sale.R;
import com.valvanix.sale.Screens;

import org.junit.Test;

public class IntentionMamberFollowMessageActivityTest extends Screens {

	@Test
	public void showsTheNotesRefusesAnEmptyOneAndSendsANote() {
		login("C001", "13800000001", "123456");
		IntentionMemberDetailActivity detail = start(IntentionMemberDetailActivity.class, "Y003");
		// The detail screen's next title button leads to the notes screen.
		click(detail, R.id.system_Next);
		IntentionMamberFollowMessageActivity notes = next(detail, IntentionMamberFollowMessageActivity.class);
		assertEquals("", text(notes, R.id.tv_list));

		click(notes, R.id.tb_req);
		assertEquals("跟进情况不能为空!", error(notes, R.id.et_remark).toString());

		type(notes, R.id.et_remark, "周六 10点 & 试课");
		click(notes, R.id.tb_req);
		// The note follows a name and a colon, with its spaces and ampersand intact.
		assertTrue(text(notes, R.id.tv_list).endsWith("王丽: 周六 10点 & 试课"));
		assertEquals("", text(notes, R.id.et_remark));
	}

	@Test
	public void notesOpenedWithTheServerDownStayEmpty() {
		login("C001", "13800000001", "123456");
		// The server stays down until this test ends; Screens restarts it afterwards.
		serverDown();
		assertEquals("", text(start(IntentionMamberFollowMessageActivity.class, "Y003"), R.id.tv_list));
	}
}
