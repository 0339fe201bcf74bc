/*
 * Shows one tag on a picture: an arrow background chosen by direction, a label text with an icon
 * chosen by type, and a hidden edit box. It stores the tag's top-left pixel position in its parent
 * and the parent's size, and recomputes the 0-to-1 percent position whenever either changes.
 * Percents can also be set directly for tags loaded from the server. A long press in
 * PictureTagLayout reaches requestDelete, which hands this view to the registered delete callback.
 */
package com.melvevan.record.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvevan.jintian.R;

/**
 * 图片上的标签（时间、文字或地点）。位置以左上角记：在编辑区里是像素位置（location），
 * 保存和显示时用相对图片大小的百分比（percent，0 到 1）。
 */
public class PictureTagView extends RelativeLayout {

	/** 标签朝向，决定背景的箭头方向 */
	public enum Direction {
		/**
		 * The ordinal is what goes into the label JSON as state: Left is 0 and Right is 1.
		 */
		Left, Right
	}

	/** 标签删除回调 */
	public interface TagDeletInterf {
		/**
		 * The callback receives the tag view itself, so the handler can remove it from its parent.
		 */
		void deletTag(View view);
	}

	/** 标签类型：时间 */
	public static final int TYPE_TIME = 1;
	/** 标签类型：文字 */
	public static final int TYPE_TEXT = 2;
	/** 标签类型：地点 */
	public static final int TYPE_PLACE = 3;

	private Direction direction;
	/**
	 * Until setType is called, a tag counts as a text tag.
	 */
	private int type = TYPE_TEXT;
	private View loTag;
	private TextView tvPictureTagLabel;
	private EditText etPictureTagLabel;
	private TagDeletInterf deletInterf;

	private int locationX;
	private int locationY;
	/**
	 * The parent size stays 0 until setParentSize is called, and while it is 0 the percents are
	 * not recomputed.
	 */
	private int parentWidth;
	private int parentHeight;
	private double percentX;
	private double percentY;

	public PictureTagView(Context context, Direction direction) {
		super(context);
		this.direction = direction;
		// Inflating with attach set to true puts the layout's views inside this RelativeLayout.
		LayoutInflater.from(context).inflate(R.layout.picture_tag_view, this, true);
		loTag = findViewById(R.id.loTag);
		tvPictureTagLabel = (TextView) findViewById(R.id.tvPictureTagLabel);
		etPictureTagLabel = (EditText) findViewById(R.id.etPictureTagLabel);
		// The label is shown as text; the edit box only mirrors it.
		etPictureTagLabel.setVisibility(View.GONE);
		// The arrow background is chosen only here, so changing direction later requires a new
		// view.
		loTag.setBackgroundResource(direction == Direction.Left
				? R.drawable.bg_picturetagview_tagview_left
				: R.drawable.bg_picturetagview_tagview_right);
	}

	public TextView getTvPictureTagLabel() {
		return tvPictureTagLabel;
	}

	public EditText getEtPictureTagLabel() {
		return etPictureTagLabel;
	}

	public Direction getDirection() {
		return direction;
	}

	/**
	 * 设置类型并显示对应图标
	 * 
	 * @param type 1 时间，2 文字，3 地点
	 */
	public void setType(int type) {
		this.type = type;
		int icon;
		switch (type) {
		case TYPE_TIME:
			icon = R.drawable.picture_tag_time;
			break;
		case TYPE_PLACE:
			icon = R.drawable.picture_tag_place;
			break;
		// An unknown type shows the text icon but is still stored and reported as given.
		default:
			icon = R.drawable.picture_tag_text;
			break;
		}
		tvPictureTagLabel.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
	}

	public int getType() {
		return type;
	}

	public void setDeletInterf(TagDeletInterf deletInterf) {
		this.deletInterf = deletInterf;
	}

	/**
	 * 请求删除本标签（长按时由 PictureTagLayout 调用），交给删除回调处理
	 */
	void requestDelete() {
		// Without a registered callback, a long press leaves the tag in place.
		if (deletInterf != null) {
			deletInterf.deletTag(this);
		}
	}

	/**
	 * 设置父容器（即图片显示区域）的大小，百分比位置据此计算
	 */
	public void setParentSize(int width, int height) {
		parentWidth = width;
		parentHeight = height;
		// setParentSize and setLocation both recompute, so they can be called in either order and
		// the percent ends up matching the latest values.
		updatePercent();
	}

	/**
	 * 设置在父容器中的像素位置（左上角）
	 */
	public void setLocation(int x, int y) {
		locationX = x;
		locationY = y;
		updatePercent();
	}

	public int getLocationX() {
		return locationX;
	}

	public int getLocationY() {
		return locationY;
	}

	/**
	 * 直接设置百分比位置（从服务器读取的标签）
	 */
	public void setPercent(double percentX, double percentY) {
		// The stored pixel location is left unchanged. A later setLocation or setParentSize with a
		// known parent size overwrites these percents.
		this.percentX = percentX;
		this.percentY = percentY;
	}

	public double getPercentX() {
		return percentX;
	}

	public double getPercentY() {
		return percentY;
	}

	/**
	 * Before the parent size is known the percent keeps its last value. For example, x = 270 in
	 * a 1080 wide area gives 0.25.
	 */
	private void updatePercent() {
		if (parentWidth > 0) {
			// Multiplying by 1.0 avoids integer division. For example, 270 / 1080 as ints would
			// give 0 instead of 0.25.
			percentX = locationX * 1.0 / parentWidth;
		}
		if (parentHeight > 0) {
			percentY = locationY * 1.0 / parentHeight;
		}
	}
}
