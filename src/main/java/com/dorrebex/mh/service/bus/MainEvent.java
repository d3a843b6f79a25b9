/*
 * Read-only event posted to the main page, carrying a flag code from the constants below plus
 * optional side, result, manual and online values. Each public constructor fills only its own
 * arguments and passes -1 or false for the rest to one private constructor. A side or result of -1
 * therefore means that value was not supplied.
 */
package com.dorrebex.mh.service.bus;

/**
 * 主页面入口
 */
public class MainEvent {

    public static final int NO_DEVICE = 1;// 无设备
    public static final int NO_USER = 2;// 无用户
    public static final int ON_OFFLINE = 3;// 进入线下版本
    public static final int LOC_UPDATE = 4;// 定位更新
    public static final int AID_UPDATE = 5;// 监测环境-助眠类型更新

    private int flag = -1;
    private int side = -1;
    private int result = -1;
    private boolean manual = false; // 是否手动配对

    private boolean online = false;// 是否登录

    public MainEvent(int flag) {
        this(flag, -1, -1, false, false);
    }

    /**
     * The second int sets result, not side; side stays -1 here, and only the three-argument form
     * sets side.
     */
    public MainEvent(int flag, int result) {
        this(flag, -1, result, false, false);
    }

    private MainEvent(int flag, int side, int result, boolean manual, boolean online) {
        this.flag = flag;
        this.side = side;
        this.result = result;
        this.manual = manual;

        this.online = online;
    }

    public MainEvent(int flag, int side, boolean manual) {
        this(flag, side, -1, manual, false);
    }

    public MainEvent(int flag, boolean online) {
        this(flag, -1, -1, false, online);
    }

    public int getFlag() {
        return this.flag;
    }

    public int getResult() {
        return this.result;
    }

    public int getSide() {
        return this.side;
    }

    public boolean isManual() {
        return this.manual;
    }

    public boolean isOnline() {
        return this.online;
    }

    public String toString() {
        return "MainEvent{flag=" + this.flag + ", side=" + this.side + ", result=" + this.result + ", manual=" + this.manual + ", online=" + this.online + '}';
    }
}
