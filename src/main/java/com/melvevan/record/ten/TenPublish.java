/*
 * Carries one decade post from the screen that builds it to the upload. The post holds user and
 * session ids, a time, three image paths, an address, content and a publice value. The object is
 * Serializable so it can travel as an Intent extra into DecadePublishService. TenRecordService
 * then reads its public fields directly rather than through the accessors.
 */
package com.melvevan.record.ten;

import java.io.Serializable;

public class TenPublish implements Serializable {
    /**
     * The version id is fixed so that the serialized extra and the class reading it back agree on
     * the object's form.
     */
    private static final long serialVersionUID = 1L;
	public String user_id;
    public String de_fst_time;
    /**
     * TenRecordService wraps this, de_fst_img_url and de_imgqrcode_url in java.io.File, so all
     * three must hold non-null local file paths, not web addresses; a null path makes the File
     * constructor throw.
     */
    public String de_img_url;
    public String de_fst_img_url;
    public String de_address;
    public String de_content;
    public String de_publice;
    /**
     * The upload sends the session id of the signed-in user in Storage, not this field.
     */
    public String user_sessionid;
    public String de_imgqrcode_url;//二维码
    
    public String getDe_imgqrcode_url() {
		return de_imgqrcode_url;
	}
	public void setDe_imgqrcode_url(String de_imgqrcode_url) {
		this.de_imgqrcode_url = de_imgqrcode_url;
	}
	public TenPublish() {
        super();
    }
    /**
     * The argument order differs from the field order: the QR-code path comes fourth, between
     * de_img_url and de_fst_img_url, so callers must pass values in this order.
     */
    public TenPublish(String user_id, String de_fst_time, String de_img_url,String de_imgqrcode_url,
            String de_fst_img_url, String de_address, String de_content, String de_publice, String user_sessionid) {
        super();
        this.de_imgqrcode_url = de_imgqrcode_url;
        this.user_id = user_id;
        this.de_fst_time = de_fst_time;
        this.de_img_url = de_img_url;
        this.de_fst_img_url = de_fst_img_url;
        this.de_address = de_address;
        this.de_content = de_content;
        this.de_publice = de_publice;
        this.user_sessionid = user_sessionid;
    }
    public String getUser_id() {
        return user_id;
    }
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public String getDe_fst_time() {
        return de_fst_time;
    }
    public void setDe_fst_time(String de_fst_time) {
        this.de_fst_time = de_fst_time;
    }
    public String getDe_img_url() {
        return de_img_url;
    }
    public void setDe_img_url(String de_img_url) {
        this.de_img_url = de_img_url;
    }
    public String getDe_fst_img_url() {
        return de_fst_img_url;
    }
    public void setDe_fst_img_url(String de_fst_img_url) {
        this.de_fst_img_url = de_fst_img_url;
    }
    public String getDe_address() {
        return de_address;
    }
    public void setDe_address(String de_address) {
        this.de_address = de_address;
    }
    public String getDe_content() {
        return de_content;
    }
    public void setDe_content(String de_content) {
        this.de_content = de_content;
    }
    public String getDe_publice() {
        return de_publice;
    }
    public void setDe_publice(String de_publice) {
        this.de_publice = de_publice;
    }
    public String getUser_sessionid() {
        return user_sessionid;
    }
    public void setUser_sessionid(String user_sessionid) {
        this.user_sessionid = user_sessionid;
    }
}
