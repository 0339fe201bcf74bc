/*
 * Shows the comments of one item. The constructor asks PieceService for the comments of mpc_id and
 * passes the response string to a Handler. The Handler parses the "data" array into
 * PieceDetailCommentEntity objects, replaces the list and refreshes the view. When a count
 * TextView and an empty-state LinearLayout are given, it also shows either "评论 n" or the empty
 * layout. getView binds avatar, nickname, relative time and text for each row, reusing rows
 * through ViewHolder.
 */
package com.melvevan.hot.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.TimeUtils;
import com.melvevan.base.image.XUtilsImageLoaderForRound;
import com.melvevan.base.widget.RoundImageViewByXfermode;
import com.melvevan.jintian.R;
import com.melvevan.piece.entity.PieceDetailCommentEntity;
import com.melvevan.piece.service.PieceService;
import com.melvevan.today.ten.listener.AvatarListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表适配器
 */
public class PackPeriodCommentAdapter extends BaseAdapter {

	private List<PieceDetailCommentEntity> commentList = new ArrayList<PieceDetailCommentEntity>();
	private Context context;
	private XUtilsImageLoaderForRound xLoader;//圆角加载
	private PieceService ps;
	private TextView tv;
	private LinearLayout ll;
	/**
	 * Set to the parsed list size on each response, overwriting any value given through
	 * setCommentNumber.
	 */
	private int commentNumber;

	public int getCommentNumber() {
		return commentNumber;
	}


	public void setCommentNumber(int commentNumber) {
		this.commentNumber = commentNumber;
	}


	/**
	 * Empties the current list in place, so a list handed in through setCommentList is emptied as
	 * well.
	 */
	public void clearList(){
		if(commentList != null){
			commentList.clear();
		}
	}


	public PackPeriodCommentAdapter(Context context, String mpc_id,TextView mtv,LinearLayout ll){
		this(context,mpc_id);
		// Assigned after the request has started; the handler reads tv and ll only when it
		// processes the response message, which comes after construction on a looper thread.
		this.tv = mtv;
		this.ll = ll;
	}
	
	@SuppressLint("HandlerLeak")
	public PackPeriodCommentAdapter(Context context, String mpc_id) {
		this.context = context;
		this.xLoader = new XUtilsImageLoaderForRound(context);
		this.ps = new PieceService(context);
		// A Handler made with no Looper argument is bound to the constructing thread's Looper, so
		// parsing and view updates run there, not on the network callback's thread.
		final Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				JSONArray parseArray;
				try {
					parseArray = JSON.parseObject(msg.obj.toString())
							.getJSONArray("data");
					List<PieceDetailCommentEntity> parseArray2 = JSON
							.parseArray(parseArray.toString(),
									PieceDetailCommentEntity.class);
					// The old list is cleared before being replaced, and setCommentList then calls
					// notifyDataSetChanged.
					clearList();
					setCommentList(parseArray2);
					commentNumber = parseArray2.size();
					// For example, 3 parsed comments show the label "评论 3" and hide ll; 0 comments
					// hide the label and show ll.
					if(tv!=null&&ll!=null){
						if (commentNumber > 0) {

							tv.setVisibility(View.VISIBLE);
							tv.setText("评论 "+commentNumber);
							ll.setVisibility(View.GONE);
						} else {
							tv.setVisibility(View.GONE);

							ll.setVisibility(View.VISIBLE);
						}
					}

				} catch (JSONException e) {
					Log.w("PackPeriodCommentAdapter", "Failed to parse comment response", e);
				}
			}
		};
		//请求评论数据，结果交给handler处理
		ps.getPieceComments(mpc_id, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The raw response string goes unchanged into msg.obj; handleMessage turns it back
				// into text with toString.
				Message msg=new Message();
				msg.obj=responseInfo.result;
				handler.sendMessage(msg);
			}

			// A failed request changes nothing, so the list keeps whatever it held.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	public List<PieceDetailCommentEntity> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<PieceDetailCommentEntity> commentList) {
		this.commentList = commentList;
		notifyDataSetChanged();
	}

	/**
	 * Besides emptying the list, this drops the image loader and the service; getView uses
	 * xLoader.
	 */
	public void clearData() {
		if (commentList != null) {
			commentList.clear();
		}
		this.xLoader = null;
		this.ps = null;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows are inflated once and their child views are cached in a ViewHolder tag.
		// Recycled rows reuse that tag, so every field below is set on each call to replace the
		// old row's values.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.piece_deatil_mainlayout_comment, parent, false);
			holder.piece_detail_comment_avatar = (RoundImageViewByXfermode) convertView
					.findViewById(R.id.piece_detail_comment_avatar);
			holder.piece_detail_comment_name = (TextView) convertView
					.findViewById(R.id.piece_detail_comment_name);
			holder.piece_detail_comment_time = (TextView) convertView
					.findViewById(R.id.piece_detail_comment_time);
			holder.piece_detail_comment_text = (TextView) convertView
					.findViewById(R.id.piece_detail_comment_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PieceDetailCommentEntity pieceDetailCommentEntity = commentList
				.get(position);
		String head_herf = pieceDetailCommentEntity.getUser_img_url();
		xLoader.display(holder.piece_detail_comment_avatar, head_herf);
		// A new AvatarListener replaces the old one on each bind, so a recycled avatar opens the
		// current row's user.
		holder.piece_detail_comment_avatar.setOnClickListener(new AvatarListener(
				context, pieceDetailCommentEntity.getUser_id()));
		holder.piece_detail_comment_name.setText(pieceDetailCommentEntity
				.getUser_nickname());
		holder.piece_detail_comment_time.setText(TimeUtils
				.formatFromNow(pieceDetailCommentEntity.getTime()));
		holder.piece_detail_comment_text.setText(pieceDetailCommentEntity
				.getCommentcontent());
		return convertView;
	}

	/**
	 * Holds the four row views looked up once per inflated row.
	 */
	class ViewHolder {
		RoundImageViewByXfermode piece_detail_comment_avatar;
		TextView piece_detail_comment_name, piece_detail_comment_time,
				piece_detail_comment_text;
	}

}
