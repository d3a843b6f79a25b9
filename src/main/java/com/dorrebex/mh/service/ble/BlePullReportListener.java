/*
 * Callbacks for pulling reports: success with a size, too few, no data, failure, plus separate
 * pull and handling progress values.
 */
package com.dorrebex.mh.service.ble;

/**
 * 蓝牙监测 拉取枕头报告回调
 */
public interface BlePullReportListener {
    void onPullReportSucceed(int size);

    void onPullReportTooFew();

    void onPullReportNoData();

    void onPullReportFailed();

    void onPullReportProgressUpdate(int progress);

    void onHandleDataProgressUpdate(int progress);
}
