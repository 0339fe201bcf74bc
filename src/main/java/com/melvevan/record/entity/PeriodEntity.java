/*
 * Wraps a list of RecordPackEntity. From it, this derives a comma-joined id string and the
 * earliest and latest content dates, each formatted with TimeUtils.mode1.
 */
package com.melvevan.record.entity;

import com.melvevan.base.TimeUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PeriodEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<RecordPackEntity> data;

	public List<RecordPackEntity> getData() {
		return data;
	}

	public void setData(List<RecordPackEntity> data) {
		this.data = data;
	}
	
	/**
	 * Puts a comma after every id except the last: ids a, b, c give "a,b,c". Null or empty data
	 * gives "".
	 */
	public String getPeriodPackIds() {
		String content_id = "";
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				if (i != data.size() - 1) {
					content_id += data.get(i).content_id + ",";
				} else {
					content_id += data.get(i).content_id;
				}
			}
			return content_id;
		} else {
			return content_id;
		}
	}
	
	/**
	 * Needs a non-empty list whose dates are all non-null. It starts from the first entry and
	 * keeps any earlier date it finds; getMaxDate does the same for later dates.
	 */
	public String getMinDate() {
		Date min = data.get(0).cont_contentdate;
		for (int i = 1; i < data.size(); i ++) {
			if (min.getTime() > data.get(i).cont_contentdate.getTime()) {
				min = data.get(i).cont_contentdate;
			}
		}
		return TimeUtils.mode1.format(min);
	}
	
	public String getMaxDate() {
		Date max = data.get(0).cont_contentdate;
		for (int i = 1; i < data.size(); i ++) {
			if (max.getTime() < data.get(i).cont_contentdate.getTime()) {
				max = data.get(i).cont_contentdate;
			}
		}
		return TimeUtils.mode1.format(max);
	}
	
}
