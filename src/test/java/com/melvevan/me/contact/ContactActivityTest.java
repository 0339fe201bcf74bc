/*
 * Opens the phone book screen from settings and checks its dump. Contacts who are users come
 * before the group header, with a nickname and a follow button; the others come after it with an
 * invite button. The test then follows one user, checks the server's friend list, and sends an SMS
 * invitation.
 */
package com.melvevan.me.contact;

import static org.junit.Assert.assertTrue;

import com.melvevan.AppTest;

import org.junit.Test;

public class ContactActivityTest extends AppTest {

	@Test
	public void phoneBookMarksUsersFollowsOneAndInvitesAnotherBySms() throws Exception {
		login("jt100001", "123456");
		device.tap("\"我的\"");
		device.tap("me_main_bar_set_linear");
		device.tap("me_set_add_relat");
		String book = device.screen();
		// This offset splits the dump into the user section before it and the rest after it; if
		// the header were absent, indexOf would give -1 and substring would throw.
		int others = book.indexOf("[me_contact_group_name] 通讯录好友");
		// 张伟 (138 0000 0002) and 陈静 (138-0000-0003) are users: listed first, with nickname and follow state
		for (String user : new String[] { "张伟\n  [me_contact_group_item_nickName] 阿天\n  [me_contact_group_item_btn] 已关注",
				"陈静\n  [me_contact_group_item_nickName] 青禾\n  [me_contact_group_item_btn] + 关注" }) {
			assertTrue(book, book.substring(0, others).contains("[me_contact_group_item_name] " + user));
		}
		for (String other : new String[] { "李娜", "王芳", "赵磊" }) {
			assertTrue(book.substring(others).contains("[me_contact_group_item_name] " + other + "\n  [me_contact_group_item_btn] 邀请"));
		}
		device.tap("\"+ 关注\"");
		assertTrue(device.screen().contains("last toast: 关注成功"));
		// User 1's friend list on the server must now hold friend id 3.
		assertTrue(api("friendlist.php?user_id=1").toJSONString().contains("\"friend_id\":\"3\""));

		device.tap("\"邀请\"");
		// The test does not fix the recipient, so the regex takes the first non-space token after
		// the receiver id, and the expected number is chosen from it.
		String to = device.screen().replaceAll("(?s).*\\[me_contact_invitation_reciver\\] (\\S+).*", "$1");
		device.type("me_contact_invitation_message_content", "来用今天吧");
		device.tap("me_contact_invitation_btn_send");
		String number = to.equals("李娜") ? "13800000009" : to.equals("王芳") ? "13912345678" : "13700001111";
		// The sent SMS must appear in the device's recorded output with the typed text.
		assertTrue(device.takeOutput().contains("sms to " + number + ": 来用今天吧"));
	}
}
