/*
 * Fetches pages of music search results and keeps them as a list the user can scroll, extend and
 * preview. getData sends a request through PeriodPublishService, and the reply is posted to the
 * handler. The handler parses the JSON down to a MusicEntity list and hands it to
 * transformIntoData, where the clearData flag decides between replacing and appending. currentPage
 * is raised before each next-page request and lowered again when the reply is missing or empty.
 * Tapping a row's listen button starts, switches, pauses or resumes one shared MusicPlayer, which
 * is then passed on through musicPlayerSender.
 */
package com.melvevan.record.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvevan.base.DataSender;
import com.melvevan.base.ToastUtils;
import com.melvevan.hot.servie.MusicPlayer;
import com.melvevan.jintian.R;
import com.melvevan.record.entity.MusicEntity;
import com.melvevan.record.service.PeriodPublishService;

import java.util.ArrayList;
import java.util.List;

public class RecordMusicListAdapter extends BaseAdapter {

	public class Data {
		MusicEntity music;
		public boolean selected;
		public boolean listened;

		public Data(MusicEntity music) {
			this.music = music;
			this.selected = false;
			this.listened = false;
		}
	}

	Context context;
	List<Data> datas;
	PeriodPublishService service;
	int currentPage = 1;
	String keyWord;
	MusicPlayer mp;
	boolean playMusic = false;
	/** 保存当初正在播放的音乐的位置 */
	private int currentMusic = -1;
	/**
	 * A Handler made with no arguments binds to the looper of the thread that builds the adapter,
	 * so service replies are handled on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A failed next page is asked for again by the next getNextPageData.
			if (msg.obj == null) {
				// Only an appending request gives its page back; a refresh leaves the page at 1.
				if (!clearData)
					currentPage--;
				return;
			}
			JSONObject obj = JSON.parseObject((String) msg.obj);
			// Only a zero result code is parsed, going from body to pagebean to contentlist.
			if (obj.getInteger("showapi_res_code") == 0) {
				JSONObject body = JSON.parseObject(obj.getString("showapi_res_body"));
				JSONObject pageBean = JSON.parseObject(body.getString("pagebean"));
				List<MusicEntity> m = JSON.parseArray(pageBean.getString("contentlist"), MusicEntity.class);
				transformIntoData(m);
			}
		}
	};
	/**
	 * getData sets this when a request is sent and the handler reads it when a reply arrives, so
	 * it holds the latest request's choice.
	 */
	boolean clearData = true;
	DataSender musicPlayerSender;

	public RecordMusicListAdapter(Context context, DataSender musicPlayerSender) {
		this.context = context;
		this.musicPlayerSender = musicPlayerSender;
		service = new PeriodPublishService(context);

	}

	// 把获得的数据转化
	public void transformIntoData(List<MusicEntity> music) {
		if (music != null) {
			if (music.size() != 0) {

				// A refresh or search wipes the list and the playing position before the new page
				// is added.
				if (clearData) {
					currentMusic = -1;
					if (datas != null) {
						datas.clear();
						notifyDataSetChanged();
					}
				}
				if (datas == null) {
					datas = new ArrayList<Data>();
				}
				for (MusicEntity m : music) {
					datas.add(new Data(m));
				}
				notifyDataSetChanged();
			} else {
				if (clearData && datas != null) {
					datas.clear();
					currentMusic = -1;
					notifyDataSetChanged();
				}
				ToastUtils.centerToast(context, "没有更多数据了哦");
				// An empty page undoes the increment. From page 2, getNextPageData asks for page
				// 3, finds nothing, shows the toast and goes back to 2.
				currentPage--;
			}
		}
	}

	public void getNextPageData() {
		currentPage++;
		getData(keyWord, currentPage, false);
	}

	public void refresh() {
		currentPage = 1;
		getData(keyWord, currentPage, true);
	}

	public void search(String keyWord) {
		this.keyWord = keyWord;
		currentPage = 1;
		getData(this.keyWord, currentPage, true);
	}

	// 获得数据
	public void getData(String keyWord, int currentPage, boolean clearData) {
		this.clearData = clearData;
		service.getMusicDataFromIntetnet(keyWord, currentPage, context, new DataSender() {

			@Override
			public void send(Object data) {
				Message msg = handler.obtainMessage();
				msg.obj = data;
				handler.sendMessage(msg);
			}
		});
	}

	public MusicEntity getSelectedData() {
		// Returns the first selected song, or null when none is selected.
		for (Data data : datas) {
			if (data.selected)
				return data.music;
		}
		return null;
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Data item = datas.get(position);
		View view = LayoutInflater.from(context).inflate(R.layout.record_music_select_music_item_layout, null);
		TextView songMessage = (TextView) view.findViewById(R.id.record_music_select_item_song_message);
		View btnPreListen = view.findViewById(R.id.record_music_listen);
		View selected = view.findViewById(R.id.record_music_select_music_item_isselect);
		View listened = view.findViewById(R.id.record_music_select_item_music_status);

		if (item.selected)
			selected.setVisibility(View.VISIBLE);
		else
			selected.setVisibility(View.INVISIBLE);
		if (item.listened)
			listened.setVisibility(View.VISIBLE);
		else
			listened.setVisibility(View.INVISIBLE);
		songMessage.setText(item.music.singername + "-" + item.music.songname);

		btnPreListen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every listened mark is cleared first, so at most the row that ends up playing
				// shows one.
				for(int i = 0 ; i < datas.size() ; i++){
					datas.get(i).listened = false;
				}
				// There are four cases. With no player yet, one is created; another row exits the
				// old player and starts a new one; the same playing row pauses; the same paused
				// row resumes. For example, tapping row 2 three times plays it, then pauses it
				// with its mark cleared, then resumes it and marks it again.
				if (mp == null) {
					mp = MusicPlayer.getInstance(new Handler(), "musicList");
					mp.setRecource(item.music.getRealM4A());
					mp.play();
					item.listened = true;
					currentMusic = position;
					playMusic = true;
					
				} else if (mp != null && currentMusic != position) {
					mp.exit();
					mp = MusicPlayer.getInstance(new Handler(), "musicList");
					mp.setRecource((datas.get(position)).music.getRealM4A());
					mp.play();
					item.listened = true;
					currentMusic = position;
					playMusic = true;
				} else if (mp != null && currentMusic == position && playMusic) {
					mp.pause();
					playMusic = false;
				} else if (mp != null && currentMusic == position && !playMusic) {
					mp.play();
					item.listened = true;
					playMusic = true;
				}
				// The player is passed on after every tap, pauses included.
				musicPlayerSender.send(mp);
				notifyDataSetChanged();
			}
		});
		return view;
	}

}
