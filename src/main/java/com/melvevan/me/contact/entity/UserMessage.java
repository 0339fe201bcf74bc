/*
 * Flattens a server contact entry into display fields when constructed and adds the phone book
 * name.
 */
package com.melvevan.me.contact.entity;

/**
 * 通讯录中已注册的用户：服务器返回的用户信息加上本机通讯录中的联系人姓名
 */
public class UserMessage {

	public String userId;
	public String userName;// 用户昵称
	public String userHeadUrl;// 用户头像
	public String contactName;// 通讯录中的姓名
	public boolean friends;// 是否已关注

	public UserMessage(ContactUserEntity entity, String contactName) {
		this.userId = entity.user_id;
		this.userName = entity.user_nickname;
		this.userHeadUrl = entity.user_img_url;
		this.contactName = contactName;
		// 服务器以"1"表示已关注
		this.friends = "1".equals(entity.friends);
	}
}
