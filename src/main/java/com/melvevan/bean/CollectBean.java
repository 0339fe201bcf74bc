/*
 * Holds one mutable boolean collected flag, which stays false until set.
 */
package com.melvevan.bean;

public class CollectBean {

    private boolean isCollect;

    public boolean isCollect()
    {
        return isCollect;
    }

    public void setCollect(boolean isCollect)
    {
        this.isCollect = isCollect;
    }

}
