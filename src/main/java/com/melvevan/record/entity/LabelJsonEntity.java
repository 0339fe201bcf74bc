/*
 * Holds a row count and a list of LabelDateItem values with plain getters and setters; nothing
 * here fills or checks them.
 */
package com.melvevan.record.entity;

import com.melvevan.record.tag.LabelDateItem;

import java.util.List;

public class LabelJsonEntity {
	public int listrow;
	public List<LabelDateItem> data;

	public List<LabelDateItem> getData() {
		return data;
	}

	public void setData(List<LabelDateItem> data) {
		this.data = data;
	}

	public int getListrow() {
		return listrow;
	}

	public void setListrow(int listrow) {
		this.listrow = listrow;
	}

}
