/*
 * Stores a start and an end time as text and derives numbers from them. getDuration computes
 * seconds here, while getStart and getEnd pass each string to MUtil.getTimeDuration with the fixed
 * arguments 18 and "HH:mm".
 */
package com.dorrebex.mh.service.entity;

import android.text.TextUtils;

import com.dorrebex.mh.util.MUtil;

public class StartEndBean {

    private String start;
    private String end;


    /**
     * Returns -1 if either time is empty or has no ":". Each part must be an integer, or parseInt
     * throws NumberFormatException. An earlier end hour counts as the next day: "23:30" to "07:15"
     * makes hourEnd 31, giving 8*3600 + (-15)*60 = 27900 seconds.
     */
    public int getDuration() {
        if (TextUtils.isEmpty(start)) {
            return -1;
        } else if (!start.contains(":")) {
            return -1;
        }

        if (TextUtils.isEmpty(end)) {
            return -1;
        } else if (!end.contains(":")) {
            return -1;
        }

        int hourStart = Integer.parseInt(start.substring(0, start.indexOf(":")));
        int minuteStart = Integer.parseInt(start.substring(start.indexOf(":") + 1));
        int hourEnd = Integer.parseInt(end.substring(0, end.indexOf(":")));
        int minuteEnd = Integer.parseInt(end.substring(end.indexOf(":") + 1));

        if (hourEnd < hourStart) {
            hourEnd = hourEnd + 24;
        }

        return (hourEnd - hourStart) * 60 * 60 + (minuteEnd - minuteStart) * 60;
    }

    public int getEnd() {
        return MUtil.getTimeDuration(18, end, "HH:mm");
    }

    public int getStart() {
        return MUtil.getTimeDuration(18, start, "HH:mm");
    }

    /**
     * True only when both are empty; with one set it is false, yet getDuration still returns -1.
     */
    public boolean isNull() {
        return TextUtils.isEmpty(start) && TextUtils.isEmpty(end);
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setStart(String start) {
        this.start = start;
    }

    @Override
    public String toString() {
        return "StartEndBean{" +
                "start='" + start + '\'' +
                ", end='" + end + '\'' +
                '}';
    }
}
