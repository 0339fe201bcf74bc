/*
 * Holds one server-matched contact from the invitation reply; fastjson fills it from the data
 * array through its public fields and setters.
 */
package com.melvevan.me.contact.entity;

import java.io.Serializable;

public class ContactUserEntity implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	
	
	public String user_id;
	public String user_nickname;
	public String user_img_url;
	public String telphone;
	/**
	 * friends arrives as a string here, not a boolean.
	 */
	public String friends;
	
	
	
	 public String getUser_img_url() {
	  return user_img_url;
	 }
	 public void setUser_img_url(String user_img_url) {
	  this.user_img_url = user_img_url;
	 }
	 public String getUser_nickname() {
	  return user_nickname;
	 }
	 public void setUser_nickname(String user_nickname) {
	  this.user_nickname = user_nickname;
	 }
	 
	 /**
	  * getUse_id/setUse_id and getTelephone/setTelephone read and write the same fields as
	  * getUser_id and getTelphone, so either pair sees the same value.
	  */
	 public String getUse_id() {
	  return user_id;
	 }
	 public void setUse_id(String user_id) {
	  this.user_id = user_id;
	 }
	 public String getTelephone() {
	  return telphone;
	 }
	 public void setTelephone(String telphone) {
	  this.telphone = telphone;
	 }
	 public String getUser_id() {
		 return user_id;
	 }
	 public void setUser_id(String user_id) {
		 this.user_id = user_id;
	 }
	 public String getTelphone() {
		 return telphone;
	 }
	 public void setTelphone(String telphone) {
		 this.telphone = telphone;
	 }
	 public String getFriends() {
		 return friends;
	 }
	 public void setFriends(String friends) {
		 this.friends = friends;
	 }
}
