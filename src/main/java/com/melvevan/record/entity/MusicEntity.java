package com.melvevan.record.entity;

import java.io.Serializable;

/**
 * 音乐搜索结果中的一首歌（contentlist 的一项），字段名与返回的 JSON 一致。
 */
public class MusicEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 歌名 */
	public String songname;
	/** 歌手 */
	public String singername;
	/** 试听地址 */
	public String m4a;
	/** 下载地址 */
	public String downUrl;

	/**
	 * 可播放的地址：m4a，搜索结果没有 m4a 时用 downUrl
	 */
	public String getRealM4A() {
		return m4a != null && m4a.length() > 0 ? m4a : downUrl;
	}
}
