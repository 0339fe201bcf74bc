/*
 * Builds a two-group expandable list of phone contacts: group 0 holds contacts the server
 * recognises as app users, and group 1 holds the remaining address-book entries to invite. The
 * constructor fills the group headers, reads SIM and phone contacts into group 1, and sends all
 * their numbers to ContactService in one request. When the reply arrives, each matched number is
 * moved out of group 1 into userMsgs, which group 0 renders, and the list is refreshed. Row
 * buttons then call back into ContactService to follow a user, or start activities by intent
 * action.
 */
package com.melvevan.me.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.ContactsReader;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.image.XUtilsImageLoaderForRound;
import com.melvevan.base.widget.RoundImageViewByXfermode;
import com.melvevan.jintian.R;
import com.melvevan.me.contact.entity.ContactUserEntity;
import com.melvevan.me.contact.entity.Group;
import com.melvevan.me.contact.entity.UserMessage;
import com.melvevan.me.contact.service.ContactService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactListAdapter extends BaseExpandableListAdapter {
	/**
	 * Set on invite rows so that taps on the row body are consumed by a listener that does
	 * nothing.
	 */
	private View.OnClickListener emptyClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	};
	private Context context;
	private List<Group> groups;
	private List<UserMessage> userMsgs;
	private ContactsReader reader;
	private ContactService service;
	private XUtilsImageLoaderForRound loader;
	/**
	 * Order matters: initGroup must run before initContactMessage, which writes into groups.get(1)
	 * and skips all its work when groups is null.
	 */
	public ContactListAdapter(Context context){
		this.context=context;
		reader=new ContactsReader(context);
		service=new ContactService(context);
		loader=new XUtilsImageLoaderForRound(context);
		initGroup();
		initContactMessage();
	}
	
	private void initGroup(){
		if(groups==null){
			groups= new ArrayList<Group>();
		}
		groups.clear();
		groups.add(new Group("这些好友在玩“i今天”"));
		groups.add(new Group("通讯录好友"));
	}
	
	private void initContactMessage(){
		if(groups!=null){
			//将获取到通讯录中的号码数据合成字符串，消除重复号码
			StringBuffer telephone=new StringBuffer("");
			
			// A HashSet merges the SIM and phone lists, so entries that ContactEntity's own equals
			// treats as the same appear once.
			Set<ContactsReader.ContactEntity> sets=new HashSet<ContactsReader.ContactEntity>();
			sets.addAll(reader.getSIMContacts());
			sets.addAll(reader.getPhoneContacts());
			final List<ContactsReader.ContactEntity> list=new ArrayList<ContactsReader.ContactEntity>();

			//过滤名称全为数字的联系人
			for(ContactsReader.ContactEntity e:sets){
				// Stripping every digit run leaves an empty string for names made only of digits.
				// For example, "12345" is dropped, while "Tom2" becomes "Tom" and is kept.
				if(!"".equals(e.connectorName.replaceAll("\\d+", ""))){
					list.add(e);
				}
			}
			//将联系人信息显示在手机联系人中
			for(int i=0;i<list.size();i++){
				// Items are added in list order, so index i in list and in group 1's items names
				// the same contact; the response handler relies on this.
				groups.get(1).items.add(groups.get(1).new Item(list.get(i).connectorName, list.get(i).connectorNumber));
				// Builds a comma-separated list of quoted numbers; for example, two contacts give
				// '111','222'.
				telephone.append("'"+list.get(i).connectorNumber+"'");
				if(i!=list.size()-1){
					telephone.append(",");
				}
			}
			System.out.println(telephone.toString());
			//请求服务器，获取号码对应的用户信息
			service.getContactFriendMessage(telephone.toString(), new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					JSONObject msg=null;
					try {
						msg=JSON.parseObject(arg0.result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					System.out.println(arg0.result);
					// A reply that fails to parse or has a code other than 200 leaves both groups
					// as they were, though the list is still refreshed below.
					if(msg!=null&&msg.getIntValue("code")==200){
						if(userMsgs==null){
							userMsgs=new ArrayList<UserMessage>();
						}
						//获取到User信息
						userMsgs.clear();
						List<ContactUserEntity> entities=JSON.parseArray(msg.getString("data"), ContactUserEntity.class);
						for(ContactUserEntity entity:entities){
							String connectorName=null;
							// Scans backwards so that removing index i does not shift the indices
							// still to be visited. Every matching contact leaves group 1, and
							// connectorName ends as the name at the lowest matching index, or null
							// if none matched. Only the local number is trimmed before comparing.
							for(int i=list.size()-1;i>=0;i--){
								if(list.get(i).connectorNumber.trim().equals(entity.telphone)){
									connectorName=list.get(i).connectorName;
									groups.get(1).items.remove(i);
									//保持list与items的下标一致
									list.remove(i);
								}
							}
							userMsgs.add(new UserMessage(entity,connectorName));
						}
					}
					notifyDataSetChanged();					
				}
				
			});
		}
	}
	@Override
	public int getGroupCount() {
		return (groups!=null)?groups.size():0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Once userMsgs exists, group 0 counts server matches; before the reply it falls back to
		// the group's own items, like group 1.
		if(groupPosition==0&&userMsgs!=null){
			return userMsgs.size();
		}
		return (groups!=null&&groups.get(groupPosition).items!=null)?groups.get(groupPosition).items.size():0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A fresh header view is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(context)
				.inflate(R.layout.me_contact_group_layout, null);
		TextView groupName = (TextView) view
				.findViewById(R.id.me_contact_group_name);
		groupName.setText(groups.get(groupPosition).groupName);
		return view;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		System.out.println("[groupPosition-"+groupPosition+"][childPosition-"+childPosition+"]");
		ViewHolderOfTwo holder;
		// Recycled rows carry their ViewHolderOfTwo in the view tag, so the findViewById lookups
		// run only once per inflated row.
		if (convertView == null) {
			holder = new ViewHolderOfTwo();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.me_contact_group_item_layout, null);
			holder.contactName = (TextView) convertView
					.findViewById(R.id.me_contact_group_item_name);
			holder.btn = (TextView) convertView
					.findViewById(R.id.me_contact_group_item_btn);
			holder.image = (RoundImageViewByXfermode) convertView
					.findViewById(R.id.me_contact_group_item_head);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.me_contact_group_item_nickName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderOfTwo) convertView.getTag();
		}
		// Visibility is reset first because a recycled row may come from group 1, which hides the
		// avatar and nickname.
		holder.image.setVisibility(View.VISIBLE);
		holder.nickName.setVisibility(View.VISIBLE);
		if(groupPosition==1){
			holder.image.setVisibility(View.GONE);
			holder.nickName.setVisibility(View.GONE);
			holder.contactName.setText(groups.get(groupPosition).items
					.get(childPosition).name);
			holder.btn.setText("邀请");
			holder.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The item is looked up at click time from the captured positions and passed
					// as an extra. FLAG_ACTIVITY_NEW_TASK lets the start work when context is not
					// an Activity.
					Group.Item item=groups.get(groupPosition).items.get(childPosition);
					Intent intent = new Intent("com.melvevan.me.contact.InvitationActivity");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("contact", item);
					context.startActivity(intent);
				}
			});
			convertView.setOnClickListener(emptyClick);
		}else if(groupPosition==0){
			final UserMessage msg=userMsgs.get(childPosition);
			loader.display(holder.image, msg.userHeadUrl);
			holder.contactName.setText(msg.contactName);
			holder.nickName.setText(msg.userName);
			// The button text reflects msg.friends; a successful follow sets it to true, and the
			// refresh redraws this row as followed.
			if(msg.friends){
				holder.btn.setText("已关注");
			}else{
				holder.btn.setText("+ 关注");
			}
			final UserMessage msgInInterface=msg;
			holder.btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					service.addFriend(msgInInterface.userId,new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							ToastUtils.centerToast(context, "关注失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							JSONObject obj;
							obj=JSON.parseObject(arg0.result);
							System.out.println(arg0.result);
							// Code 200 marks the user as followed; any other code is reported as
							// already followed.
							if(obj.getIntValue("code")==200){
								ToastUtils.centerToast(context, "关注成功");
								msg.friends=true;
								notifyDataSetChanged();
							}else{
								ToastUtils.centerToast(context, "您已关注");
							}
						}
					});
					
				}
			});
			holder.image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("com.melvevan.me.UserHomeActivity");
					intent.putExtra("userId", msgInInterface.userId);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	class ViewHolderOfTwo{
		TextView contactName;
		TextView btn;
		RoundImageViewByXfermode image;
		TextView nickName;
	}
}
