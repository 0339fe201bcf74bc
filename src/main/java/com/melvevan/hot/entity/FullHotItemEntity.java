/*
 * Bundles one home-page item with its photo list so both travel as a single Serializable object.
 */
package com.melvevan.hot.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 整合首页传递过来的数据包
 */
public class FullHotItemEntity implements  Serializable{
    private static final long serialVersionUID = 1L;
	//父包
	public HotItemEntity item;
	/**
	 * Serialized together with item, so the list and its PhotoEntity elements must be serializable
	 * too.
	 */
	public List<PhotoEntity> msgs;
	public FullHotItemEntity(){}
	/**
	 * Both references are stored as given, so later changes the caller makes to the list show
	 * through here.
	 */
	public FullHotItemEntity(HotItemEntity mitem,List<PhotoEntity> mmsgs){
		this.item=mitem;
		this.msgs=mmsgs;
	}
	public HotItemEntity getItem() {
		return item;
	}
	public void setItem(HotItemEntity item) {
		this.item = item;
	}
	public List<PhotoEntity> getMsgs() {
		return msgs;
	}
	public void setMsgs(List<PhotoEntity> msgs) {
		this.msgs = msgs;
	}
}
