/*
 * Holds one user's account and profile data as string fields with plain getters and setters. Being
 * Serializable, an instance can be passed or stored whole, and UserEntityService keeps one under a
 * fixed key and reads its session id back. No field is checked or converted here.
 */
package com.melvevan.base.user.entity;

import java.io.Serializable;

public class UserEntity implements Serializable
{
    
    /**
     * Fixed at 1L; under Java serialization, changing it makes instances written with the old
     * value fail to deserialize, while adding fields under the same value keeps them readable.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Every field is a String and starts as null, so callers must handle null for any value that
     * was never set.
     */
    private String user_id;
    private String user_pwd;
    private String telphone;
    private String user_huanxin;
    /**
     * UserEntityService.getSessionId reads this field from the stored copy, so it only reflects
     * what the last saved instance carried.
     */
    private String sessionId;
    private String user_img_url;
    private String user_account;
    private String user_nickname;
    private String sex;
    private String address;  
    private String user_qrcode;
    private String user_signature;
    
    /**
     * Birthday, user_regdate and user_edittime are kept as raw strings; no date format is parsed
     * or enforced by this class.
     */
    private String birthday;
    private String qq;
    private String weixin;
    /**
     * The field name is spelled as it stands here; the matching getter and setter use the same
     * spelling, so renaming it changes the accessor names too.
     */
    private String edti_username;
    private String user_state;
    private String user_regdate;
    
    private String user_edittime;
    private String yinsi;
    private String weibo;  
    private String friendstate;
	private String friends;
	
    public String getUser_id()
    {
        return user_id;
    }
    
    /**
     * Like every setter here, this stores the given reference as is, with no null, empty or format
     * check.
     */
    public void setUser_id(String user_id)
    {
        this.user_id = user_id;
    }
    
    public String getUser_pwd()
    {
        return user_pwd;
    }
    
    public void setUser_pwd(String user_pwd)
    {
        this.user_pwd = user_pwd;
    }
    
    public String getTelphone()
    {
        return telphone;
    }
    
    public void setTelphone(String telphone)
    {
        this.telphone = telphone;
    }
    
    public String getUser_huanxin()
    {
        return user_huanxin;
    }
    
    public void setUser_huanxin(String user_huanxin)
    {
        this.user_huanxin = user_huanxin;
    }
    
    public String getSessionId()
    {
        return sessionId;
    }
    
    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }
    
    public String getUser_img_url()
    {
        return user_img_url;
    }
    
    public void setUser_img_url(String user_img_url)
    {
        this.user_img_url = user_img_url;
    }
    
    public String getUser_account()
    {
        return user_account;
    }
    
    public void setUser_account(String user_account)
    {
        this.user_account = user_account;
    }
    
    public String getUser_nickname()
    {
        return user_nickname;
    }
    
    public void setUser_nickname(String user_nickname)
    {
        this.user_nickname = user_nickname;
    }
    
    public String getSex()
    {
        return sex;
    }
    
    public void setSex(String sex)
    {
        this.sex = sex;
    }
    
    public String getAddress()
    {
        return address;
    }
    
    public void setAddress(String address)
    {
        this.address = address;
    }
    
    public String getUser_qrcode()
    {
        return user_qrcode;
    }
    
    public void setUser_qrcode(String user_qrcode)
    {
        this.user_qrcode = user_qrcode;
    }
    
    public String getUser_signature()
    {
        return user_signature;
    }
    
    public void setUser_signature(String user_signature)
    {
        this.user_signature = user_signature;
    }
    
    public String getBirthday()
    {
        return birthday;
    }
    
    public void setBirthday(String birthday)
    {
        this.birthday = birthday;
    }
    
    public String getQq()
    {
        return qq;
    }
    
    public void setQq(String qq)
    {
        this.qq = qq;
    }
    
    public String getWeixin()
    {
        return weixin;
    }
    
    public void setWeixin(String weixin)
    {
        this.weixin = weixin;
    }
    
    public String getEdti_username()
    {
        return edti_username;
    }
    
    public void setEdti_username(String edti_username)
    {
        this.edti_username = edti_username;
    }

    public String getUser_state()
    {
        return user_state;
    }

    public void setUser_state(String user_state)
    {
        this.user_state = user_state;
    }

    public String getUser_regdate()
    {
        return user_regdate;
    }

    public void setUser_regdate(String user_regdate)
    {
        this.user_regdate = user_regdate;
    }

    public String getUser_edittime()
    {
        return user_edittime;
    }

    public void setUser_edittime(String user_edittime)
    {
        this.user_edittime = user_edittime;
    }

    /**
     * Static, so it is not a per-instance property; it always returns the constant 1L declared
     * above.
     */
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }


    public String getYinsi()
    {
        return yinsi;
    }


    public void setYinsi(String yinsi)
    {
        this.yinsi = yinsi;
    }


    public String getWeibo()
    {
        return weibo;
    }


    public void setWeibo(String weibo)
    {
        this.weibo = weibo;
    }


	/**
	 * The friends and friendstate accessors follow the same plain pattern as the rest: the stored
	 * string is returned unchanged, including null.
	 */
	public String getFriends() {
		return friends;
	}


	public void setFriends(String friends) {
		this.friends = friends;
	}


	public String getFriendstate() {
		return friendstate;
	}

	public void setFriendstate(String friendstate) {
		this.friendstate = friendstate;
	}
    
}
