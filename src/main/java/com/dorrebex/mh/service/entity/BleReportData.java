/*
 * Public-field holder for a pulled report: a user id and a list of Classic entries. Each entry
 * pairs a device id and an int timestamp with one As record of seven int values.
 */
package com.dorrebex.mh.service.entity;

import java.util.List;

/**
 * 蓝牙拉取报告数据
 */

public class BleReportData {
    public List<Classic> classic;
    public String user_id;

    public static class As {
        public int BData;
        public int GateM;
        public int GateO;
        public int HData;
        public int SN_PW;
        public int Snore;
        public int SnoreCount;
    }

    public static class Classic {
        public As as;
        public String device_id;
        public int timestamp;
    }
}
