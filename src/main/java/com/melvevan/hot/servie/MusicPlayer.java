/*
 * Wraps one MediaPlayer per instance, with a flag that turns most controls into no-ops once
 * loading a source has failed with an IOException. getInstance builds a new instance on every
 * call. The completion listener set in the constructor sets Content.MUSIC_FLAG and rewinds to the
 * start. It then acts on the type string: for "musicList" it sends message 0 to the handler, for
 * "DETAIL" it sends message 17, and for any other type it calls setRelease. Call setRecource
 * before play, because it resets and prepares the player synchronously.
 */
package com.melvevan.hot.servie;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.edmodo.cropper.util.Content;
import com.melvevan.hot.adapter.PieceAdapterUtils;
import com.melvevan.piece.PieceDetailMainActivity;

import java.io.IOException;

/**
 * 音乐播放器，每次调用getInstance都会创建新的实例
 */
public class MusicPlayer {
	// MediaPlayer
	private MediaPlayer mp;
	/**
	 * Set only by setRecource on an IOException and never cleared here. After a failed load, play,
	 * pause, stop, seek and release on this instance are skipped even if a later source loads.
	 */
	private boolean illegal = false;//音源加载失败标志
	

	private MusicPlayer(final Handler handler,final String type) {
		try {
			this.mp = new MediaPlayer();
		} catch (Exception e) {
			Log.e("mediaPlayer", "error", e);
		}
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {// 播放完成后回调
					@Override
					public void onCompletion(MediaPlayer mp) {
						// 播放完成后回到开头
						try {
							Content.MUSIC_FLAG  = true;
							mp.seekTo(0);
							if("musicList".equals(type)){
								handler.sendEmptyMessage(0);
							}else if("DETAIL".equals(type)){
								handler.sendEmptyMessage(17);
							}else{
								setRelease(handler);
							}
						} catch (NullPointerException e) {
							Log.e("MusicPlayer", "onCompletion fail");

						}
					}
				});

	}

	public static synchronized MusicPlayer getInstance(Handler handler,String type) 
	                               {
		return new MusicPlayer(handler,type);
	}

	// 设置音源并准备
	public void setRecource(String url) {
		try {
			// reset returns the player to idle, so setDataSource is allowed even when an earlier
			// source was loaded.
			mp.reset();
			mp.setDataSource(url);
			mp.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			illegal = true;
			e.printStackTrace();
		}
	}
	
	// 回到开头，音源无效时返回1
	public int seekToZore(){
		int flag = 0;
		if(!illegal){
			mp.seekTo(0);
		}else{
			flag = 1;
		}
		return flag;
	}

	// 释放资源
	public void setRelease(Handler handler) {
		// A player whose source failed to load is not released on this path.
		if (mp != null && !illegal) {
			Message isbtnPlayer = null;
			Message btnplayer = null;
			
			try {
				mp.seekTo(0);
				mp.pause();
				mp.release();
				// After release, the field is nulled and the static mp fields of
				// PieceDetailMainActivity and PieceAdapterUtils are cleared as well.
				mp = null;
                if(PieceDetailMainActivity.mp!=null){
					PieceDetailMainActivity.mp = null;
				}
                if(PieceAdapterUtils.mp!=null){
                    PieceAdapterUtils.mp = null;
                }
				// The handler receives what=16 when PieceAdapterUtils.isBoolean is set and what=17
				// otherwise, each with obj 1.
				if(PieceAdapterUtils.isBoolean){
					System.out.println("音频放完之后调用的PieceAdapterUtils.viewHolder==");
					isbtnPlayer = handler.obtainMessage();
					isbtnPlayer.what = 16;
					isbtnPlayer.obj = 1;
					handler.sendMessage(isbtnPlayer);
				}else{
					btnplayer = handler.obtainMessage();
					btnplayer.what = 17;
					btnplayer.obj = 1;
					handler.sendMessage(btnplayer);
				}
				
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	// 停止播放
	public void stop() {
		if(!illegal){
			mp.stop();
		}
	}

	// 播放
	public void play() {
		if(!illegal){
			mp.start();
		}
	}

	// 暂停播放
	public void pause() {
		if(!illegal){
			mp.pause();
		}
		
	}

	// 释放播放器
	public void exit() {
		if(!illegal){
			mp.release();
		}
		
	}

	public boolean isPlaying() {
		return (!illegal) ? mp.isPlaying() : false;
	}

	public MediaPlayer getMp() {
		return mp;
	}

	public void setMp(MediaPlayer mp) {
		this.mp = mp;
	}
}
