/*
 * Carries nine independent boolean flags, each exposed by a getter and setter that read or write
 * it directly. All flags start false, and no setter touches any other flag or checks its input, so
 * callers decide what combinations of flags mean.
 */
package com.melvevan.bean;

public class ConcernBean {
    /**
     * Fields are plain state with no initial values beyond Java's false, and the accessor pairs
     * below follow a different order from these declarations.
     */
    private boolean isConcern;

    private boolean isLixan;

    private boolean isPraise;

    private boolean isCurrent;

    private boolean isComment;

    private boolean isChange;

    private boolean isSuccess;

    private boolean isSecond;

    private boolean isHot;

    /**
     * Accessors do no validation, so setting a flag to its current value has no further effect.
     */
    public boolean isSuccess()
    {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess)
    {
        this.isSuccess = isSuccess;
    }

    public boolean isChange()
    {
        return isChange;
    }

    public void setChange(boolean isChange)
    {
        this.isChange = isChange;
    }

    public boolean isSecond()
    {
        return isSecond;
    }

    public void setSecond(boolean isSecond)
    {
        this.isSecond = isSecond;
    }

    public boolean isHot()
    {
        return isHot;
    }

    public void setHot(boolean isHot)
    {
        this.isHot = isHot;
    }

    public boolean isConcern()
    {
        return isConcern;
    }

    public void setConcern(boolean isConcern)
    {
        this.isConcern = isConcern;
    }

    public boolean isLixan()
    {
        return isLixan;
    }

    public void setLixan(boolean isLixan)
    {
        this.isLixan = isLixan;
    }

    public boolean isPraise()
    {
        return isPraise;
    }

    public void setPraise(boolean isPraise)
    {
        this.isPraise = isPraise;
    }

    public boolean isCurrent()
    {
        return isCurrent;
    }

    public void setCurrent(boolean isCurrent)
    {
        this.isCurrent = isCurrent;
    }

    public boolean isComment()
    {
        return isComment;
    }

    public void setComment(boolean isComment)
    {
        this.isComment = isComment;
    }

}
