/*
 * Serializable label record with public fields, so it can travel in Intent extras; nothing here
 * checks the coordinate range or the tid value.
 */
package com.melvevan.piece.entity;

import java.io.Serializable;

/**
 * 图片上的文字标签。
 * XCoordinate、YCoordinate为标签在图片上的位置比例，imgsubscript为所在图片的索引，
 * tid为标签类型（1、2为文字，3为地点）。
 */
public class PackLabelEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public String label;
	public float XCoordinate;
	public float YCoordinate;
	public int imgsubscript;
	public int tid;
}
