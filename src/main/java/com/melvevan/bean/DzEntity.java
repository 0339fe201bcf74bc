/*
 * Holds seven strings describing a user's item and hands some of them back rewritten. The two
 * image getters pass any non-empty URL lacking "_thumb_" through
 * PieceSetImagesUtils.getUserLoggerPhotos, and the date getter substitutes
 * CommonUtils.getSystemDate when no date is stored. The setters store values unchanged, so what is
 * stored can differ from what the getters return.
 */
package com.melvevan.bean;

import com.edmodo.cropper.util.CommonUtils;
import com.melvevan.piece.PieceSetImagesUtils;

public class DzEntity {
    private String userName;
    private String userImgUrl;
    private String userDate;
    private String imgCover;
    private String contentId;
    private String userId;
    private String toUserId;

    /**
     * Argument order differs from field order: image URL, date, cover and name come first, in that
     * order, so swapping neighbouring string arguments still compiles.
     */
    public DzEntity(String userImgUrl,String userDate , String imgCover,String userName ,String contentId,String userId, String toUserId) {
        this.userName = userName;
        this.imgCover = imgCover;
        this.userDate = userDate;
        this.userImgUrl = userImgUrl;
        this.contentId = contentId;
        this.userId = userId;
        this.toUserId = toUserId;
    }
    
    public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getContentId()
    {
        return contentId;
    }

    public void setContentId(String contentId)
    {
        this.contentId = contentId;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getUserImgUrl()
    {
        // Null, empty and "_thumb_" URLs come back exactly as stored; only other values are
        // rewritten.
        if(userImgUrl!=null&&!"".equals(userImgUrl)&&!(userImgUrl.contains("_thumb_"))){
            return PieceSetImagesUtils.getUserLoggerPhotos(userImgUrl);
        }
        return userImgUrl;
    }

    public void setUserImgUrl(String userImgUrl)
    {
        this.userImgUrl = userImgUrl;
    }

    public String getUserDate()
    {
        // A null or empty date is replaced on every call and never written back, so the field
        // stays empty.
        if(this.userDate == null || "".equals(userDate))
        	return CommonUtils.getSystemDate();
        return userDate;
    }

    public void setUserDate(String userDate)
    {
        this.userDate = userDate;
    }

    public String getImgCover()
    {
    	// Same rule as the user image: null, empty or "_thumb_" covers are returned untouched.
    	if(imgCover!=null&&!"".equals(imgCover)&&!(imgCover.contains("_thumb_")))
    		return PieceSetImagesUtils.getUserLoggerPhotos(imgCover);
        return imgCover;
    }

    public void setImgCover(String imgCover)
    {
        this.imgCover = imgCover;
    }

}
