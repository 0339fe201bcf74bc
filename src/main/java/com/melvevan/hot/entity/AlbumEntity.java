/*
 * Serializable holder for an album's image URLs and labels, from which selectLabelsByIndex picks
 * the labels for one image.
 */
package com.melvevan.hot.entity;

import com.melvevan.piece.entity.PackLabelEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述:Album实体类
 * 包含图片地址和图片上的文字标签，
 * 标签通过imgsubscript与图片的索引对应。
 */
public class AlbumEntity implements Serializable{

	private static final long serialVersionUID = 1L;

	public int position;

	public List<PackLabelEntity> labels;

	public String imageslabel;

	public List<String> urls;

	/**
	 * Returns null if labels is null; otherwise it returns a new list, possibly empty, of matching
	 * labels in their original order. Labels at 0, 2, 2 with index 2 give two labels.
	 */
	public List<PackLabelEntity> selectLabelsByIndex(int index) {
		List<PackLabelEntity> data = null;
		if(labels != null){
			if (data == null)
				data = new ArrayList<PackLabelEntity>();
			for (PackLabelEntity label : labels) {
				// Prints once per label checked, not once per call.
				System.out.println("图片索引----"+index);
				if (label.imgsubscript == index) {
					data.add(label);
				}
			}
		}
		return data;
	}
}
