/*
 * Flat record of one day's sleep summary for a user: numeric scores and counts, clock times and
 * trend labels as strings, a sync flag and a nested CommentBean. Values pass straight through the
 * setters and getters with no parsing, range checks or links between fields, so for example
 * sleep_time and sleep_time_end are never compared here. Int fields start at 0 and reference
 * fields at null, so a reader cannot tell a missing number from a zero or a missing string from an
 * unsent one.
 */
package com.dorrebex.mh.service.entity;

@SuppressWarnings("unused")
public class DaySummaryBean {

    private int on_bed_duration_minute;
    /**
     * The _tend fields are free strings; no set of allowed values is kept here, so code that
     * switches on them must handle any text, including null.
     */
    private String sleep_duration_tend;
    private int parent_id;
    private String nick;
    /**
     * all_body_move and all_body_revolve are plain ints taken as given, not derived from anything
     * else held in this bean.
     */
    private int all_body_move;
    /**
     * Time-like values such as this one are held as String, so ordering or arithmetic on them
     * needs parsing elsewhere; plain string comparison matches time order when values share a
     * fixed-width, zero-padded form, such as 07:05 sorting before 23:40.
     */
    private String wake_up_time;
    private String score_evaluation;
    private String avatar;
    private String go_to_bed_time_tend;
    /**
     * score starts at 0, unlike EvaluateBean which uses -1 for unset, so 0 here may mean either no
     * score or a real zero.
     */
    private int score;
    private int sleep_duration_minute;
    /**
     * Any int is accepted; nothing clamps defeat_percent to 0..100.
     */
    private int defeat_percent;
    private int all_body_revolve;
    private String go_to_bed_time;
    private String on_bed_duration_tend;
    private int fall_sleep_minute;
    private String sleep_time;
    private String fall_sleep_tend;
    private CommentBean comment;
    /**
     * A boolean defaults to false, so a summary built without this value reads as false.
     */
    private boolean is_sync;
    private String username;
    private String wake_up_time_tend;
    private String sleep_time_tend;
    private String sleep_time_end;

    public int getAll_body_move() {
        return all_body_move;
    }

    public int getAll_body_revolve() {
        return all_body_revolve;
    }

    public String getAvatar() {
        return avatar;
    }

    public CommentBean getComment() {
        return comment;
    }

    public int getDefeat_percent() {
        return defeat_percent;
    }

    public int getFall_sleep_minute() {
        return fall_sleep_minute;
    }

    public String getFall_sleep_tend() {
        return fall_sleep_tend;
    }

    public String getGo_to_bed_time() {
        return go_to_bed_time;
    }

    public String getGo_to_bed_time_tend() {
        return go_to_bed_time_tend;
    }

    public String getNick() {
        return nick;
    }

    public int getOn_bed_duration_minute() {
        return on_bed_duration_minute;
    }

    public String getOn_bed_duration_tend() {
        return on_bed_duration_tend;
    }

    public int getParent_id() {
        return parent_id;
    }

    public int getScore() {
        return score;
    }

    public String getScore_evaluation() {
        return score_evaluation;
    }

    public int getSleep_duration_minute() {
        return sleep_duration_minute;
    }

    public String getSleep_duration_tend() {
        return sleep_duration_tend;
    }

    public String getSleep_time() {
        return sleep_time;
    }

    public String getSleep_time_end() {
        return sleep_time_end;
    }

    public String getSleep_time_tend() {
        return sleep_time_tend;
    }

    public String getUsername() {
        return username;
    }

    public String getWake_up_time() {
        return wake_up_time;
    }

    public String getWake_up_time_tend() {
        return wake_up_time_tend;
    }

    /**
     * Named isIs_sync because the JavaBeans form for a boolean property is is plus the capitalised
     * name, which gives is_sync as the property seen through introspection.
     */
    public boolean isIs_sync() {
        return is_sync;
    }


    public void setAll_body_move(int all_body_move) {
        this.all_body_move = all_body_move;
    }

    public void setAll_body_revolve(int all_body_revolve) {
        this.all_body_revolve = all_body_revolve;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Stores the reference as given, so the CommentBean is shared with the caller rather than
     * copied, and it may be null.
     */
    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    public void setDefeat_percent(int defeat_percent) {
        this.defeat_percent = defeat_percent;
    }

    public void setFall_sleep_minute(int fall_sleep_minute) {
        this.fall_sleep_minute = fall_sleep_minute;
    }

    public void setFall_sleep_tend(String fall_sleep_tend) {
        this.fall_sleep_tend = fall_sleep_tend;
    }

    public void setGo_to_bed_time(String go_to_bed_time) {
        this.go_to_bed_time = go_to_bed_time;
    }

    public void setGo_to_bed_time_tend(String go_to_bed_time_tend) {
        this.go_to_bed_time_tend = go_to_bed_time_tend;
    }

    public void setIs_sync(boolean is_sync) {
        this.is_sync = is_sync;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setOn_bed_duration_minute(int on_bed_duration_minute) {
        this.on_bed_duration_minute = on_bed_duration_minute;
    }

    public void setOn_bed_duration_tend(String on_bed_duration_tend) {
        this.on_bed_duration_tend = on_bed_duration_tend;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setScore_evaluation(String score_evaluation) {
        this.score_evaluation = score_evaluation;
    }

    public void setSleep_duration_minute(int sleep_duration_minute) {
        this.sleep_duration_minute = sleep_duration_minute;
    }

    public void setSleep_duration_tend(String sleep_duration_tend) {
        this.sleep_duration_tend = sleep_duration_tend;
    }

    public void setSleep_time(String sleep_time) {
        this.sleep_time = sleep_time;
    }

    public void setSleep_time_end(String sleep_time_end) {
        this.sleep_time_end = sleep_time_end;
    }

    public void setSleep_time_tend(String sleep_time_tend) {
        this.sleep_time_tend = sleep_time_tend;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWake_up_time(String wake_up_time) {
        this.wake_up_time = wake_up_time;
    }

    public void setWake_up_time_tend(String wake_up_time_tend) {
        this.wake_up_time_tend = wake_up_time_tend;
    }

    /**
     * Static nested holder of four ints, tied to the summary only through the comment field; each
     * starts at 0 and none is range-checked.
     */
    public static class CommentBean {

        private int deep;
        private int rem;
        private int asleep;
        private int sleep_len;

        public int getAsleep() {
            return asleep;
        }

        public int getDeep() {
            return deep;
        }

        public int getRem() {
            return rem;
        }

        public int getSleep_len() {
            return sleep_len;
        }

        public void setAsleep(int asleep) {
            this.asleep = asleep;
        }

        public void setDeep(int deep) {
            this.deep = deep;
        }

        public void setRem(int rem) {
            this.rem = rem;
        }

        public void setSleep_len(int sleep_len) {
            this.sleep_len = sleep_len;
        }
    }
}
