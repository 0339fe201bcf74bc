/*
 * Supplies the rows of a contact list that is grouped by sort letter. Each row shows a name, an
 * avatar and a follow icon, and the first row of each letter group also shows a letter header.
 * When the list belongs to the signed-in user, tapping the follow icon opens a confirmation dialog
 * and then sends a delete request for that friend id. On a 200 code the card goes to the
 * CancelListener and a ConcernBean is posted on EventBus. getSelectionByLetter and the header
 * logic both assume the list is ordered by sort letter, as LianxComparator orders it.
 */
package com.melvevan.me.lianx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.network.ReturnCodeToast;
import com.melvevan.bean.ConcernBean;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.piece.service.DeleteService;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LianxAdapter extends BaseAdapter{
	/**
	 * Held by reference, not copied, so changes made by the owner show up after the next refresh.
	 */
	private List<PersonCard> friends;
	private Context context;
	private String userId;
	private DeleteService deleteService;
	/**
	 * Receives a card only after the server returns code 200 for its unfollow request; removing
	 * the card from the list is left to the owner.
	 */
	private CancelListener cancelListener;
	public LianxAdapter(List<PersonCard> friends,Context context,String userId, CancelListener cancelListener) {
		super();
		this.friends = friends;
		this.context=context;
		this.userId=userId;
		deleteService = new DeleteService(context);
		this.cancelListener = cancelListener;
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<PersonCard> getFriends() {
		return friends;
	}

	/**
	 * Replacing the list through this method also triggers notifyDataSetChanged, so the ListView
	 * redraws with the new data.
	 */
	public void setFriends(List<PersonCard> friends) {
		this.friends = friends;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// On first inflation the four child views are looked up once and cached in the tag; a
		// recycled row takes them back from the tag and skips the lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.lianx_item,null);
			viewHolder.sortLetter = (TextView) convertView.findViewById(R.id.lianx_group_name);
			viewHolder.head = (ImageView) convertView.findViewById(R.id.lianx_head_iv);
			viewHolder.name = (TextView) convertView.findViewById(R.id.lianx_name_tv);
			viewHolder.concern=(ImageView) convertView.findViewById(R.id.lianx_concern_iv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}

		final PersonCard ps=friends.get(position);
		viewHolder.name.setText(ps.getName());
		if(ps.isConcern()){
			viewHolder.concern.setImageResource(R.drawable.two_concern);
		}else{
			viewHolder.concern.setImageResource(R.drawable.me_concern);
		}
		
		// The unfollow action is attached only when the list owner's id equals the signed-in
		// user's id, so this method sets no click handler when someone else's list is shown.
		if(TextUtils.equals(userId, Storage.user.getUser_id())){
			viewHolder.concern.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The 是 button sits in the negative slot and runs the delete request; 否 sits
					// in the positive slot and only closes the dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle("取消关注")
					.setMessage("确定取消关注吗？取消后，您将无法第一时间获得该好友动态")
					.setNegativeButton("是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									deleteService.getDaleteMessage("friends",
										ps.getFriendsId(),
										Storage.user.getSessionId(),
										new RequestCallBack<String>() {
											@Override
											public void onSuccess(ResponseInfo<String> response) {
												// Set on every successful HTTP response, before the
												// code inside the response is checked.
												Storage.firstHome = true;
												JSONObject jsonObject = JSON.parseObject(response.result);
												// Only code 200 counts as success; any other code is
												// passed to ReturnCodeToast to pick its message.
												if(jsonObject.getInteger("code")==200){
												
														cancelListener.cancel(ps);
														ToastUtils.centerToast(Storage.mainActivity,"取消成功",300L);
														// Both flags are set true, so EventBus subscribers
														// can tell that this is an unfollow made from this
														// list.
														ConcernBean bean = new ConcernBean();
														bean.setConcern(true);
														bean.setLixan(true);
														EventBus.getDefault().post(bean);
													}
												else {
													ReturnCodeToast.toast(Storage.mainActivity,jsonObject.getInteger("code"));
												}
											}
											@Override
											public void onFailure(HttpException error,String msg) {
												// A network failure shows a toast, and neither the
												// list nor the listener is touched.
												ToastUtils.centerToast(Storage.mainActivity,"删除失败");
											}
										});
								}
							}).setPositiveButton("否", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
					builder.show();
					}

			});
		}

		// A new BitmapUtils is made on each getView call; when the head URL is empty the logo2
		// drawable is shown instead.
		BitmapUtils bitmapUtils=new BitmapUtils(context);
		if(TextUtils.isEmpty(ps.getHead())){
			viewHolder.head.setImageResource(R.drawable.logo2);
		}else{
			bitmapUtils.display(viewHolder.head, ps.getHead());
		}
		
		//每组第一项显示分组字母，其余项隐藏
		if(position==0){
			viewHolder.sortLetter.setVisibility(View.VISIBLE);
			viewHolder.sortLetter.setText(ps.getSortLetter());
		}else{
			// Compares the row's letter with the previous row's; for letters A, A, B the header
			// shows on rows 0 and 2 only.
			if(ps.getSortLetter().equals(friends.get(position-1).getSortLetter()))
				viewHolder.sortLetter.setVisibility(View.GONE);
			else {
				viewHolder.sortLetter.setVisibility(View.VISIBLE);
				viewHolder.sortLetter.setText(ps.getSortLetter());
			}
		}
		
		viewHolder.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the user home screen through an implicit action string, passing the
				// card's jt value as the userId extra.
				Intent intent=new Intent("com.melvevan.me.UserHomeActivity");
				intent.putExtra("userId", ps.getJt());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	class ViewHolder {
		TextView sortLetter;
		ImageView head;
		TextView name;
		ImageView concern;
	}
	
	/**
	 * Scans the list in order and compares the first character of each sort letter; returns the
	 * first matching index, or -1 when none matches, e.g. 'C' over [A, B, B, D] gives -1.
	 */
	public int getSelectionByLetter(char letter) {
		for (int i = 0; i < friends.size(); i++) {
			if(friends.get(i).getSortLetter().charAt(0)==letter){
				return i;
			}
		}
		return -1;
	}
	
	public interface CancelListener{
		public void cancel(PersonCard person);
	}
	
}
