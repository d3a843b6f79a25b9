/*
 * Holds one user's profile: identity and parent link, login details, body measures with unit
 * codes, a score with its evaluation and defeat percentage, sync and device flags, and movement
 * and status codes. It implements Serializable, and every field is a primitive or a String, so a
 * whole bean can go through Java serialization. The constructor sets id and the three status codes
 * to -1, so they read -1 until set. All other fields start at Java's defaults of 0, false or null.
 */
package com.dorrebex.mh.service.entity;

import java.io.Serializable;

/**
 * @功能描述 : 用户
 */
public class UserBean implements Serializable {

    /**
     * id : 00003
     * parent_id : 00002
     * username : admin
     * nick : nickname1
     * avatar : /path/to/uri
     * sex : male
     * height : 165
     * height_unit : 2
     * weight : 50
     * weight_unit : 2
     * birthday : 1970-01-01
     * is_self : false
     * defeat_percent : 89
     * score : 80
     * score_evaluation : excellent
     */

    private int id;
    /**
     * Kept as an int rather than a boolean, so a check must compare the number; there is no
     * is-style getter for it.
     */
    private int has_password;
    private int parent_id;
    private String username;
    private String nick;
    private String email;
    private String mobile;
    private String avatar;
    private String sex;
    /**
     * Height and weight are text, while their units are separate int codes. No setter converts the
     * text when a unit code changes, so the two stay independent.
     */
    private String height;
    private int height_unit;
    private String weight;
    private int weight_unit;
    private String birthday;
    private boolean is_self;
    private int defeat_percent;
    private int score;
    private String score_evaluation;
    private boolean on_other_device;

    /**
     * These three fields and sleep_tourism_status are stored and returned, but toString leaves
     * them out.
     */
    private String unique_symbol;
    private boolean is_sync;
    private String create_user_app_version;

    private int all_body_move;        //目前所有人（配对的人与自己都需要检查）是否在翻身, 	0: 动完, 1: 有人在动, 	-1: 没获取到
    private int all_body_revolve;     //目前所有人（配对的人与自己都需要检查）是否在转身, 	0: 动完, 1: 有人在动, 	-1: 没获取到

    private int sleep_tourism_status; 			//-1没有、0开启、1关闭


    /**
     * Setting -1 up front means a bean that never received these four values reads -1 rather than
     * 0. For id, 0 would otherwise be the default.
     */
    public UserBean() {
        id = -1;
        all_body_move = -1;
        all_body_revolve = -1;
        sleep_tourism_status = -1;
    }

    public int getAll_body_move() {
        return all_body_move;
    }

    public int getAll_body_revolve() {
        return all_body_revolve;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCreate_user_app_version() {
        return create_user_app_version;
    }

    public int getDefeat_percent() {
        return defeat_percent;
    }

    public String getEmail() {
        return email;
    }

    public int getHas_password() {
        return has_password;
    }

    public String getHeight() {
        return height;
    }

    public int getHeight_unit() {
        return height_unit;
    }

    /**
     * Returns -1 until setId runs, because of the constructor.
     */
    public int getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNick() {
        return nick;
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

    public String getSex() {
        return sex;
    }

    public int getSleep_tourism_status() {
        return sleep_tourism_status;
    }

    public String getUnique_symbol() {
        return unique_symbol;
    }

    public String getUsername() {
        return username;
    }

    public String getWeight() {
        return weight;
    }

    public int getWeight_unit() {
        return weight_unit;
    }

    /**
     * Named from the field is_self with the usual is prefix for boolean getters, which gives
     * isIs_self. isIs_sync follows the same pattern.
     */
    public boolean isIs_self() {
        return is_self;
    }

    public boolean isIs_sync() {
        return is_sync;
    }

    public boolean isOn_other_device() {
        return on_other_device;
    }

    /**
     * Accepts any int; the 0, 1 and -1 codes are not checked here, and the same holds for
     * setAll_body_revolve.
     */
    public void setAll_body_move(int all_body_move) {
        this.all_body_move = all_body_move;
    }

    public void setAll_body_revolve(int all_body_revolve) {
        this.all_body_revolve = all_body_revolve;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCreate_user_app_version(String create_user_app_version) {
        this.create_user_app_version = create_user_app_version;
    }

    public void setDefeat_percent(int defeat_percent) {
        this.defeat_percent = defeat_percent;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHas_password(int has_password) {
        this.has_password = has_password;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setHeight_unit(int height_unit) {
        this.height_unit = height_unit;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_self(boolean is_self) {
        this.is_self = is_self;
    }

    public void setIs_sync(boolean is_sync) {
        this.is_sync = is_sync;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setOn_other_device(boolean on_other_device) {
        this.on_other_device = on_other_device;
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

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Also unchecked: a value outside -1, 0 and 1 is kept as given.
     */
    public void setSleep_tourism_status(int sleep_tourism_status) {
        this.sleep_tourism_status = sleep_tourism_status;
    }

    public void setUnique_symbol(String unique_symbol) {
        this.unique_symbol = unique_symbol;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setWeight_unit(int weight_unit) {
        this.weight_unit = weight_unit;
    }

    /**
     * Prints the profile fields, including email and mobile, and the two movement codes.
     * has_password and both movement codes appear inside quotes even though they are ints.
     */
    @Override
    public String toString() {
        return "UserBean{" +
                "id=" + id +
                ", parent_id=" + parent_id +
                ", username='" + username + '\'' +
                ", nick='" + nick + '\'' +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sex='" + sex + '\'' +
                ", height='" + height + '\'' +
                ", height_unit=" + height_unit +
                ", weight='" + weight + '\'' +
                ", weight_unit=" + weight_unit +
                ", birthday='" + birthday + '\'' +
                ", is_self=" + is_self +
                ", on_other_device=" + on_other_device +
                ", defeat_percent=" + defeat_percent +
                ", score=" + score +
                ", score_evaluation='" + score_evaluation + '\'' +
                ", has_password='" + has_password + '\'' +
                ", all_body_move='" + all_body_move + '\'' +
                ", all_body_revolve='" + all_body_revolve + '\'' +
                '}';
    }

}
