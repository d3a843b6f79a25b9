/*
 * Mutable holder for one monitoring reading: heart and breath values, body-move and on-bed
 * indicators stored as ints, and an optional state. Accessors neither check nor convert values.
 */
package com.dorrebex.mh.service.entity;

/**
 * 蓝牙测量 数据
 **/
public class BleMonitorData {
    private int mBreath;
    private int mHeart;
    private int mIsBodyMove;
    private int mIsOnBed;// 上床状态
    /**
     * Boxed so that null can mean no state was set, apart from any int value.
     */
    private Integer mState = null;                     // 未设置时为null

    public int getBreath() {
        return mBreath;
    }

    public int getHeart() {
        return mHeart;
    }

    public Integer getState() {
        return mState;
    }

    /**
     * Returns the stored int as is despite the is-prefix; callers must compare the value
     * themselves.
     */
    public int isBodyMove() {
        return mIsBodyMove;
    }

    public int isOnBed() {
        return mIsOnBed;
    }

    public void setBodyMove(int isBodyMove) {
        this.mIsBodyMove = isBodyMove;
    }

    public void setBreath(int breath) {
        this.mBreath = breath;
    }

    public void setHeart(int heart) {
        this.mHeart = heart;
    }

    public void setOnBed(int isOnBed) {
        this.mIsOnBed = isOnBed;
    }

    public void setState(Integer state) {
        this.mState = state;
    }

    public String toString() {
        return "BleMonitorData{mHeart=" + this.mHeart + ", mBreath=" + this.mBreath + ", mIsBodyMove=" + this.mIsBodyMove + ", mIsOnBed=" + this.mIsOnBed + ", mState=" + this.mState + '}';
    }
}
