/*
 * Holds app-wide constants that are all static final and carry no state. These are network base
 * addresses that can be overridden through JVM system properties, integer result and request
 * codes, string keys, push page identifiers, and analytics event names. The overridable addresses
 * are read once, when this class is initialized, so a property must be set before Const is first
 * touched to take effect.
 */
package com.dorrebex.mh.util;

public class Const {
    /**
     * Evaluated at class initialization; if the property is missing, the built-in default is used,
     * and changing the property later has no effect on this value.
     */
    public static final String API_BASE_URL = System.getProperty("mh.api_base_url", "https://api.prod2.vendor.example/2.1/"); // 正式服务器
    
    public static final String EXTRA_DATA = "EXTRA_DATA";

    /* app更新路径 */
    public static final String APP_URL = System.getProperty("mh.app_url", "https://android-apks.cdn.vendor.example/dorrebex_");
    /* BLE 固件更新固件地址 */
    public static final String BASE_BLE_FIRMWARE_URL = System.getProperty("mh.firmware_url", "https://hardware-packages.cdn.vendor.example/");
    /* 七牛上传地址（host[:port]），null 时使用七牛默认区域 */
    public static final String QINIU_UPLOAD_HOST = System.getProperty("mh.qiniu_upload_host");

    public static final String ACCESS_KEY = "";
    public static final String SECRET_KEY = "";
    
    /**
     * These six success codes are distinct from each other, running from 0 to 5.
     */
    public static final int ACCOUNT_BIND_SUCCESS = 5;
    public static final int DEVICE_CONNECT_SUCCESS = 4;
    public static final int RESET_PWD_SUCCESS = 3;
    public static final int REGISTER_SUCCESS = 2;
    public static final int LOGIN_SUCCESS = 1;
    public static final int DEVICE_ADJUST_SUCCESS = 0;
    /**
     * REQUEST_LOCATION shares the value 4 with DEVICE_CONNECT_SUCCESS, and GALLERY_PHOTO shares 1
     * with LOGIN_SUCCESS. Code that receives one of these numbers must already know which group it
     * came from before comparing.
     */
    public static final int REQUEST_LOCATION = 4;
    public static final int GALLERY_PHOTO = 1;
    public static final int CAMERA_PHOTO = 2;
    public static final int CROP_PHOTO = 3;


    /**
     * For these keys, only the string values are matched at runtime, not the field names, so
     * editing a value breaks any lookup that still uses the old string.
     */
    public static final String MAIN_USER_ID = "main_user_id";
    public static final String USERNAME = "username";
    public static final String NOVICE_SUB_SYNC = "NOVICE_SUB_SYNC";
    public static final String TOKEN = "token";
    public static final String TOKEN_EXIST_TIME = "token_exist_time";
    public static final String COOKIES = "cookies";
    public static final String SP_EMAIL = "sp_email";
    public static final String SP_MOBILE = "sp_mobile";
    public static final String WAY_OF_LOGIN = "way_of_login";
    public static final String IS_HAS_GUIDE = "is_has_guide";
    public static final String PERMISSION_STORAGE = "permission_storage";
    public static final String PERMISSION_LOCATION = "permission_location";
    public static final String PERMISSION_PHONE = "permission_phone";
    public static final String SP_SHOW_USE_PILLOW_EXPLAIN_DAY = "SP_SHOW_USE_PILLOW_EXPLAIN_DAY";
    public static final String AD_IMAGE_URL = "ad_image_url";
    public static final String SLEEP_TRAVEL_DETAIL = "sleep_travel_detail";

    // 对用户是否已经被返回示例数据进行本地记录
    public static final String HAS_INIT_USER = "has_init_user";
    public static final String M_PROVIDER = "com.dorrebex.mh.provider";// 相应清单文件中声明的FileProvider的authorities

    public static final String PAGE_DATA = "PAGE_DATA";

    public static final String PUSH_PAGE_INTERVENTION_NOTICE = "pillow_intervention_notice"; // 干预消息推送
    public static final String PUSH_PAGE_SYNC = "sync_report_notice"; // 同步相关推送
    public static final String SP_NICK = "sp_nick";

    public static final String DEVICE_SHOCK = "device_shock"; // 开关
    public static final String DEVICE_SHOCK_LEVEL = "device_shock_level"; // 震动等级
    public static final String SHOCK_ADJUST_VERSION = "1.0.2.8"; // 震动等级去掉0级的地方

    /**
     * Follows the same rule as the other overridable addresses: it is read once, and the built-in
     * page is used unless the property is set.
     */
    public static final String STATEMENT_URL = System.getProperty("mh.statement_url", "https://vendor.example/Anti-Snore-Pillow-service.html");

    /**
     * Starts with an underscore and ends in .log, so it reads as a suffix joined after some other
     * name.
     */
    public static final String RECORD_REPORT_NAME = "_report_model.log";

    /**
     * 以下为友盟事件点自定义变量值设置
     */
    public static final String UMENG_START_JOURNEY_END_PART_ONE = "start_journey_end_part_one"; /* 开始疗程第一部分 */
    /**
     * Like the surrounding event constants, the string value is what gets emitted as the event
     * name, not the field name.
     */
    public static final String UMENG_SETTING_END_PART_ONE = "setting_end_part_one"; /* 设置页面 */
    public static final String UMENG_SLEEP_ANALYSIS = "sleep_analysis"; /* 睡眠分析 */
    public static final String UMENG_SHARE_REPORT = "share_report"; /* 分享报告 */
    public static final String UMENG_SLEEP_ADVICE = "sleep_advice"; /* 睡眠建议 */


    public static final String UMENG_JOURNEY_JOIN = "journey_join"; /* 第一部分入口 */

    public static final String UMENG_JOURNEY_PART_ONE_DAY_FIRST_END = "journey_part_one_day_first_end"; /* 第一部分第二天主界面 */
    /**
     * The value says "seconds" while the field says SECOND; the string as written is what gets
     * emitted.
     */
    public static final String UMENG_JOURNEY_PART_ONE_DAY_SECOND_END = "journey_part_one_day_seconds_end"; /* 第一部分第3天主界面 */

    public static final String UMENG_JOURNEY_PART_TWO_DAY_FIRST_END = "journey_part_two_day_first_end"; /* 第二部分第一天主界面 */
    /**
     * The value spells "seconds" here too, matching the day-two constant of part one rather than
     * the field name.
     */
    public static final String UMENG_JOURNEY_PART_TWO_DAY_SECOND_END = "journey_part_two_day_seconds_end"; /* 第二部分第二天主界面 */

}
