/*
 * In-memory session store: a lazily created singleton that holds the logged-in user, location, job
 * id and a few flags, with -1 marking a value that is unset. clearGlobalCache puts all of these
 * back to their start values except newVersion, which outlives a logout. Only the clear and the
 * location setter take the lock, so the two coordinates are written together, while single getters
 * and setters read and write without it.
 */
package com.dorrebex.mh.cache;

import android.content.Context;
import android.text.TextUtils;

import com.dorrebex.mh.service.entity.UserBean;
import com.dorrebex.mh.util.Const;
import com.dorrebex.mh.util.MUtil;

/**
 * 全局会话数据（内存）
 */
public class MGlobal {

    private static volatile MGlobal sInstance;

    private int userId = -1;
    private UserBean userBean;
    private String newVersion;
    private int sleep_tourism_status = -1; // -1没有、0开启、1关闭
    /**
     * -1 for both coordinates means no known position; clearGlobalCache restores this value.
     */
    private double longitude = -1;
    private double latitude = -1;
    private int jobId = -1;
    private boolean refreshScoreUserList;

    private MGlobal() {
    }

    public static MGlobal get() {
        if (sInstance == null) {
            synchronized (MGlobal.class) {
                if (sInstance == null) {
                    sInstance = new MGlobal();
                }
            }
        }
        return sInstance;
    }

    /**
     * 退出登录或登录失效时清空会话数据
     */
    public synchronized void clearGlobalCache() {
        userId = -1;
        userBean = null;
        sleep_tourism_status = -1;
        longitude = -1;
        latitude = -1;
        jobId = -1;
        refreshScoreUserList = false;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    /**
     * 页面上展示的用户ID: 有用户信息时用 unique_symbol, 否则用 user id;
     * 测试版本（版本名含 "-"）在前面加上服务器地址
     */
    public String getUserUnique(Context context) {
        String prefix = "";
        // A version name containing a hyphen adds a first line with the API base URL, giving
        // "SERVER <base url>\nID 42"; otherwise the result is just "ID 42".
        if (MUtil.getVersionName(context).contains("-"))
            prefix = "SERVER " + Const.API_BASE_URL + "\n";
        // Falls back to the numeric id when there is no user bean or its unique_symbol is empty,
        // so a cleared session shows "ID -1".
        String userLabel = userBean != null && !TextUtils.isEmpty(userBean.getUnique_symbol()) ?
                userBean.getUnique_symbol() : userId + "";
        return String.format("%sID %s", prefix, userLabel);
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public int getSleep_tourism_status() {
        return sleep_tourism_status;
    }

    public void setSleep_tourism_status(int sleep_tourism_status) {
        this.sleep_tourism_status = sleep_tourism_status;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Both coordinates change inside one lock, but the two getters read without it.
     */
    public synchronized void setLongitudeAndLatitude(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public boolean isRefreshScoreUserList() {
        return refreshScoreUserList;
    }

    public void setRefreshScoreUserList(boolean refreshScoreUserList) {
        this.refreshScoreUserList = refreshScoreUserList;
    }
}
