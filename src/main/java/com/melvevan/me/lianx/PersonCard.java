/*
 * Holds one contact's data for the list. The six-argument constructor derives sortLetter from the
 * name, while the no-argument constructor and the setters store values unchanged. The letter is
 * the first character of the name's pinyin when that character is an uppercase A to Z, and "#"
 * otherwise.
 */
package com.melvevan.me.lianx;

public class PersonCard {
	private String friendsId;
	private String head;
	private String name;
	private boolean concern;
	private String sortLetter;
	/**
	 * LianxAdapter passes this value as the userId extra when the avatar is tapped.
	 */
	private String jt;
	private String huanxin;
	
	
	public String getJt() {
		return jt;
	}

	public void setJt(String jt) {
		this.jt = jt;
	}

	public PersonCard() {
		super();
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isConcern() {
		return concern;
	}

	public void setConcern(boolean concern) {
		this.concern = concern;
	}

	public String getSortLetter() {
		return sortLetter;
	}

	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}
	public String getFriendsId() {
		return friendsId;
	}

	public void setFriendsId(String friendsId) {
		this.friendsId = friendsId;
	}

	public String getHuanxin() {
		return huanxin;
	}

	public void setHuanxin(String huanxin) {
		this.huanxin = huanxin;
	}

	/**
	 * sortLetter is computed only here; a later call to setName does not recompute it.
	 */
	public PersonCard(String friendsId,String head, String name, boolean concern,String jt,String huanxin) {
		this.friendsId=friendsId;
		this.head = head;
		this.name = name;
		this.concern = concern;
		String sortString=getSortLetter(name);
		this.sortLetter = sortString;
		this.jt = jt;
		this.huanxin=huanxin;
	}
	
	/**
	 * A null name, or a name made only of spaces, gives "#". Otherwise only the first character of
	 * the PinYin.getPinYin result is checked: 'Q' gives "Q", while 'q' or '3' gives "#". Only
	 * spaces are stripped before the empty test.
	 */
	public String getSortLetter(String name){
		String sortString="";
		if (name == null || "".equals(name.replaceAll(" ", ""))) {
			sortString="#";
		} else {
			String pinyin = PinYin.getPinYin(name);
			char firstChar = pinyin.charAt(0);
			if (firstChar >= 'A' && firstChar <= 'Z') {
				sortString = firstChar + "";
			} else {
				sortString = "#";
			}
		}
		return sortString;
	}
}
