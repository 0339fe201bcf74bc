/*
 * Holds a group name and a mutable list of contacts. Items are created through a Group instance,
 * as in group.new Item(name, phone), so each one refers back to its group.
 */
package com.melvevan.me.contact.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表的一个分组：组名和组内的通讯录联系人。
 * Item是内部类，作为Serializable传给InvitationActivity时会连同所属的Group一起序列化。
 */
public class Group implements Serializable {

	private static final long serialVersionUID = 1L;

	public String groupName;
	public List<Item> items = new ArrayList<Item>();

	public Group(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * 通讯录中的一个联系人：姓名和号码
	 */
	public class Item implements Serializable {

		private static final long serialVersionUID = 1L;

		public String name;
		public String phone;

		public Item(String name, String phone) {
			this.name = name;
			this.phone = phone;
		}
	}
}
