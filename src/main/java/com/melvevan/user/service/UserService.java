/*
 * Builds the form requests for account, profile, password, friend and comment operations. Every
 * method follows the same sequence on the params map and wrapper inherited from BaseService. It
 * clears the map, puts this request's fields, sets the callback on the wrapper, then sends to a
 * fixed endpoint through either send or sendNoCheck. Params and the callback belong to the
 * instance, so when one UserService is shared, as UserUtils does with its static one, each new
 * call replaces what the previous call set.
 */
package com.melvevan.user.service;

import android.content.Context;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseService;
import com.melvevan.base.MapClearUtils;

public class UserService extends BaseService {

	public UserService(Context context) {
		super(context);
	}

	public void regist(String telphone, String pwd,
			RequestCallBack<String> callBack) {
		// Registration sends only phone and password through sendNoCheck. login, getUserInfo,
		// searchUser, insertPwd and forgetPwd also use sendNoCheck; the remaining methods use
		// send.
		MapClearUtils.clear(params);
		params.put("telphone", telphone);
		params.put("user_pwd", pwd);
		wrapper.setCallBack(callBack);
		wrapper.sendNoCheck(
				"http://api.server.example/app/api/Register.php?format=json",
				params);
	}

	/**
	 * 登陆
	 * 
	 * @param telphone
	 * @param pwd
	 * @param user_account 账号
	 * @param loginaction
	 *            手机系统
	 * @param callBack
	 */
	public void login(String telphone, String pwd, String user_account,
			String loginaction, RequestCallBack<String> callBack) {
		MapClearUtils.clear(params);
		// Phone and account are each added only when non-null, so a caller can log in with either
		// one. Password and loginaction are always put. UserUtils passes "tell" as loginaction
		// when it replays a saved phone login.
		if (telphone != null) {
			params.put("telphone", telphone);
		}
		if (user_account != null) {
			params.put("user_account", user_account);
		}
		params.put("user_pwd", pwd);
		params.put("loginaction", loginaction);
		wrapper.setCallBack(callBack);
		wrapper.sendNoCheck(
				"http://api.server.example/app/api/checklogin.php?format=json",
				params);
	}

	public void addConcern(String user_id, String touserid,
			String user_sessionid, RequestCallBack<String> callBack) {
		MapClearUtils.clear(params);
		params.put("user_id", user_id);
		params.put("touserid", touserid);
		params.put("user_sessionid", user_sessionid);
		wrapper.setCallBack(callBack);
		wrapper.send(
				"http://api.server.example/app/api/insertfriend.php?format=json",
				params);
	}
	
	public void getUserInfo(String user_id, String user_sessionid,boolean isT,
			RequestCallBack<String> callBack) {
		MapClearUtils.clear(params);
		params.put("user_id", user_id);
		params.put("user_sessionid", user_sessionid);
		wrapper.setCallBack(callBack);
		// isT chooses between two profile endpoints. UserUtils.getInfo passes true after a
		// third-party login and false after a regular one.
		if(isT){
			wrapper.sendNoCheck(
					"http://api.server.example/app/api/tuserinfo.php?format=json",
					params);
		}else{
			wrapper.sendNoCheck(
					"http://api.server.example/app/api/userinfo.php?format=json",
					params);
		}
	}
	
	public void getOtherUserInfo(String user_id, String user_sessionid,String meuser_id,
			RequestCallBack<String> callBack) {
		MapClearUtils.clear(params);
		params.put("user_id", user_id);
		params.put("user_sessionid", user_sessionid);
		// Uses the same endpoint as the regular branch of getUserInfo, but adds meuser_id and goes
		// through send instead of sendNoCheck.
		params.put("meuser_id", meuser_id);
		wrapper.setCallBack(callBack);
		wrapper.send(
				"http://api.server.example/app/api/userinfo.php?format=json",
				params);
	}
	
	public void getUserInfoByHxId(String user_huanxin, String user_sessionid,
			RequestCallBack<String> callBack) {
		MapClearUtils.clear(params);
		// Identifies the user by the user_huanxin value instead of user_id.
		params.put("user_huanxin", user_huanxin);
		params.put("user_sessionid", user_sessionid);
		wrapper.setCallBack(callBack);
		wrapper.send(
				"http://api.server.example/app/api/huanxinapi.php?format=json",
				params);
	}
	public void getUserFriends(String user_id, String user_sessionid,
			RequestCallBack<String> callBack) {
		MapClearUtils.clear(params);
		params.put("user_id", user_id);
		params.put("user_sessionid", user_sessionid);
		wrapper.setCallBack(callBack);
		wrapper.send(
				"http://api.server.example/app/api/friendlist.php?format=json",
				params);
	}
	
	/**
	 * 查找用户帐号
	 * @param page
	 * @param selectcontent
	 * @param callBack
	 */
	public void searchUser(int page,String selectcontent,String meuserid,String user_sessionid,
			RequestCallBack<String> callBack) {
		MapClearUtils.clear(params);
		params.put("selectcontent", selectcontent);
		params.put("meuser_id", meuserid);
		params.put("user_sessionid", user_sessionid);
		wrapper.setCallBack(callBack);
		// page goes into the query string rather than params. For example, page 2 ends the address
		// with page=2, and %d needs the int that the signature guarantees.
		String url = String.format(
				"http://api.server.example/app/api/selectuser.php?format=json&page=%d",
				page);
		wrapper.sendNoCheck(url,
				params);
	}
	
	/**
	 * 插入新密码
	 * @param user_id     用户id
	 * @param newpwd      新密码
	 * @param user_sessionid  sessionID
	 * @param callBack
	 */
	public void insertPwd(String user_id,String newpwd,String user_sessionid,
			RequestCallBack<String> callBack) {
		MapClearUtils.clear(params);
		// Sets a new password for a user identified by id and session; unlike updatePwd, no old
		// password is sent.
		params.put("user_id", user_id);
		params.put("newpwd", newpwd);
		params.put("user_sessionid", user_sessionid);
		
		wrapper.setCallBack(callBack);
		wrapper.sendNoCheck(
				"http://api.server.example/app/api/insertpwd.php?format=json",
				params);
	}
	
	/**
	 * 忘记密码
	 * @param telphone  手机号 
	 * @param newpwd    新密码
	 * @param callBack
	 */
	public void forgetPwd(String telphone,String newpwd,	RequestCallBack<String> callBack){
		MapClearUtils.clear(params);
		// The account is identified by phone alone, and no session id is sent.
		params.put("telphone", telphone);
		params.put("newpwd", newpwd);
		wrapper.setCallBack(callBack);
		wrapper.sendNoCheck(
				"http://api.server.example/app/api/forgetpwd.php?format=json",
				params);
	}
	
	/**
	 * 修改密码
	 * @param user_id   用户id
	 * @param oldpwd    旧密码
	 * @param newpwd    新密码
	 * @param user_sessionid   sessionID
	 * @param callBack
	 */
	public void updatePwd(String user_id,String oldpwd,String newpwd,String user_sessionid,
			RequestCallBack<String> callBack){
		MapClearUtils.clear(params);
		// Sends the old and new passwords together with the session, and goes through send.
		params.put("user_id", user_id);
		params.put("oldpwd", oldpwd);
		params.put("newpwd", newpwd);
		params.put("user_sessionid", user_sessionid);
		wrapper.setCallBack(callBack);
		wrapper.send(
				"http://api.server.example/app/api/updatepwd.php?format=json",
				params);
	}
	
	/**
	 * 获取点赞、关注、粉丝数量
	 * @param user_id    用户id
	 * @param user_sessionid   sessionID
	 * @param callBack
	 */
	public void getAllContentNum(String user_id,String user_sessionid,
			RequestCallBack<String> callBack){
		MapClearUtils.clear(params);
		// Only the user id and session are sent; the counts come back in the response handled by
		// the callback.
		params.put("user_id", user_id);
		params.put("user_sessionid", user_sessionid);
		wrapper.setCallBack(callBack);
		wrapper.send(
				"http://api.server.example/app/api/numlist.php?format=json",
				params);
	}
	
	/**
	 * 更新隐私
	 * @param user_id  用户id
	 * @param yinsi    隐私
	 * @param user_sessionid   sessionID
	 * @param callBack
	 */
	public void updateYinSi(String user_id,String yinsi,String user_sessionid,
			RequestCallBack<String> callBack){
		MapClearUtils.clear(params);
		params.put("user_id", user_id);
		params.put("user_sessionid", user_sessionid);
		params.put("yinsi", yinsi);
		wrapper.setCallBack(callBack);
		wrapper.send(
				"http://api.server.example/app/api/updateyinsi.php?format=json",
				params);
		
	}
	
	/**
	 * 更新channelid
	 * @param user_id    用户id
	 * @param channelid  channelid
	 * @param user_sessionid   sessionID
	 */
	public void updateChannelid(String user_id,String channelid,String shebeiid,String user_sessionid,
			RequestCallBack<String> callBack){
		MapClearUtils.clear(params);
		params.put("user_id", user_id);
		params.put("channelid", channelid);
		params.put("shebeiid", "3");
		params.put("user_sessionid", user_sessionid);
		wrapper.setCallBack(callBack);
		
		wrapper.send(
				"http://api.server.example/app/api/updatechannelid.php?format=json",
				params);
	}
	
	/**
	 * 查询评论
	 * @param user_id
	 * @param user_sessionid
	 */
	public void selectComment(String user_id,String user_sessionid,
			RequestCallBack<String> callBack){
		MapClearUtils.clear(params);
		// Sends the same id and session pair as getAllContentNum, to the comment query endpoint.
		params.put("user_id", user_id);
		params.put("user_sessionid", user_sessionid);
		wrapper.setCallBack(callBack);
		wrapper.send(
				"http://api.server.example/app/api/selecttcomment.php?format=json",
				params);
	}
	
	/**
	 * 获取评论内容
	 * @param user_id  用户ID
	 * @param content_id   文章ID
	 * @param user_sessionid   sessionID
	 * @param callBack
	 */
	public void commentFrament(String user_id,int content_id,String user_sessionid,
			RequestCallBack<String> callBack){
		MapClearUtils.clear(params);
		params.put("user_id", user_id);
		// content_id is put as an int, not converted to a string first.
		params.put("content_id", content_id);
		params.put("user_sessionid", user_sessionid);
		wrapper.setCallBack(callBack);
		wrapper.send(
				"http://api.server.example/app/api/tcommentcontent.php?format=json",
				params);
	}
	
	/**
	 * 获取十年评论内容
	 * @param user_id 用户ID
	 * @param content_id  文章ID
	 * @param user_sessionid  sessionID
	 * @param callBack
	 */
	public void commentTenYear(String user_id, int content_id,String user_sessionid,RequestCallBack<String> callBack){
		MapClearUtils.clear(params);
		params.put("user_id", user_id);
		// The article id is sent under the key de_id, not content_id.
		params.put("de_id", content_id);
		params.put("user_sessionid", user_sessionid);
		wrapper.setCallBack(callBack);
		wrapper.send(
				"http://api.server.example/app/api/tcommentdecennium.php?format=json",
				params);
	
		
	}

	//获取十年内容或者记忆内容 ，使用连接来获取  
	public void commentTenOrDeByUrl(String url,RequestCallBack<String> callBack){
		// The caller supplies the whole address. Params are cleared and nothing is added, so the
		// request carries only what the address itself holds.
		MapClearUtils.clear(params);
		wrapper.setCallBack(callBack);
		wrapper.send(
				url,
				params);
	}
}
