package com.melvevan.base;

/**
 * 背景音乐条目：one track of sound.php, with the list's select and play marks.
 */
public class MusicBean {
	private String id;
	/** "0", "1" or "2": the category the track is listed under **/
	private String soundType;
	private String soundUrl;
	private String soundName;
	/** 是否选中 **/
	private boolean select;
	/** 是否正在播放 **/
	private boolean play;

	public MusicBean(String id, String soundType, String soundUrl, String soundName, boolean select,
			boolean play) {
		this.id = id;
		this.soundType = soundType;
		this.soundUrl = soundUrl;
		this.soundName = soundName;
		this.select = select;
		this.play = play;
	}

	public String getSoundUrl() {
		return soundUrl;
	}

	public String getSoundName() {
		return soundName;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isPlay() {
		return play;
	}

	public void setPlay(boolean play) {
		this.play = play;
	}
}
