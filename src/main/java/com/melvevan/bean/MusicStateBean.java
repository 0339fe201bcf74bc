/*
 * Holds two mutable boolean flags, home and me, set together by the constructor and changeable
 * separately through setters.
 */
package com.melvevan.bean;

public class MusicStateBean {

    private boolean isHome, isMe;

    public MusicStateBean(boolean isHome, boolean isMe) {
        this.isHome = isHome;
        this.isMe = isMe;
    }

    public boolean isHome() {
        return isHome;
    }

    public void setHome(boolean isHome) {
        this.isHome = isHome;
    }

    public boolean isMe() {
        return isMe;
    }

    public void setMe(boolean isMe) {
        this.isMe = isMe;
    }

}
