/*
 * Declares each server call as a Retrofit method, which RetrofitHelper.createService turns into a
 * proxy; each call returns a cold Observable that sends its request only when subscribed. The
 * calls fall into single-field forms, map forms whose keys the caller chooses, parameterless GETs,
 * and one raw streaming download. The paths are relative with no leading slash, so they are
 * appended to the base URL's path, which Retrofit requires to end in a slash.
 */
package com.dorrebex.mh.service.api;

import com.dorrebex.mh.service.entity.AccountExistBean;
import com.dorrebex.mh.service.entity.BindMapBean;
import com.dorrebex.mh.service.entity.BodySignBreathBean;
import com.dorrebex.mh.service.entity.BodySignHeartBean;
import com.dorrebex.mh.service.entity.BodySignMoveBean;
import com.dorrebex.mh.service.entity.CheckUserSyncBean;
import com.dorrebex.mh.service.entity.ChunyuAdviceBean;
import com.dorrebex.mh.service.entity.DaySleepCycleBean;
import com.dorrebex.mh.service.entity.DaySnoreCycleResult;
import com.dorrebex.mh.service.entity.DaySummaryBean;
import com.dorrebex.mh.service.entity.DealFileResultBean;
import com.dorrebex.mh.service.entity.DeviceUserBean;
import com.dorrebex.mh.service.entity.FollowUser;
import com.dorrebex.mh.service.entity.ForceUnbindNoticeBean;
import com.dorrebex.mh.service.entity.ImageAddressBean;
import com.dorrebex.mh.service.entity.LoginRegisterBean;
import com.dorrebex.mh.service.entity.Model;
import com.dorrebex.mh.service.entity.MonthBreathBean;
import com.dorrebex.mh.service.entity.MonthHeartBean;
import com.dorrebex.mh.service.entity.MonthSummaryBean;
import com.dorrebex.mh.service.entity.MoveRevolveChartBean;
import com.dorrebex.mh.service.entity.RadarBean;
import com.dorrebex.mh.service.entity.SleepCycleBean;
import com.dorrebex.mh.service.entity.SleepTimeBean;
import com.dorrebex.mh.service.entity.SleepTourismSummaryBean;
import com.dorrebex.mh.service.entity.SnoreResultBean;
import com.dorrebex.mh.service.entity.TokenBean;
import com.dorrebex.mh.service.entity.UploadTokenBean;
import com.dorrebex.mh.service.entity.UserBean;
import com.dorrebex.mh.service.entity.VersionBean;
import com.dorrebex.mh.service.entity.WeekBreathBean;
import com.dorrebex.mh.service.entity.WeekHeartBean;
import com.dorrebex.mh.service.entity.WeekSummaryBean;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import java.util.List;
import java.util.Map;

/**
 * Retrofit interface of the server calls made by {@link BaseApi}, relative to Const.API_BASE_URL.
 * <p>
 * Rule: one path per call, named after the method.
 * A call that takes params is POST form-encoded: a Map is sent as is (@FieldMap), a single value
 * as one field named after BaseApi's parameter (@Field). A call without params is a GET.
 * {@link #download(String)} is a streamed GET of an absolute URL.
 * Every answer except download is the JSON envelope {@link Model}: {"error": "", "error_message": "", "data": ...}.
 * Auth (see RetrofitHelper): header "token" (app token) and the session cookie.
 */
public interface ServiceGenerator {

    /**
     * Every map entry becomes one url-encoded field; Retrofit throws IllegalArgumentException for
     * a null map, a null key or a null value when the request is built.
     */
    @FormUrlEncoded
    @POST("addFeedback")
    Observable<Model<String>> addFeedback(@FieldMap Map<String, String> body);

    /**
     * The int id is sent in decimal, so 12 goes on the wire as id=12.
     */
    @FormUrlEncoded
    @POST("addReportFeedBack")
    Observable<Model<String>> addReportFeedBack(@Field("id") int id);

    @FormUrlEncoded
    @POST("addSleepTourism")
    Observable<Model<String>> addSleepTourism(@Field("type") int type);

    @FormUrlEncoded
    @POST("addUserFollow")
    Observable<Model<String>> addUserFollow(@Field("id") String id);

    @FormUrlEncoded
    @POST("bindDevice")
    Observable<Model<String>> bindDevice(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("bindEmail")
    Observable<Model<String>> bindEmail(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("bindMobile")
    Observable<Model<String>> bindMobile(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("bindThirdPart")
    Observable<Model<String>> bindThirdPart(@FieldMap Map<String, String> body);

    /**
     * The three bodySign calls share the map form, and each answer wraps its own bean type in
     * data.
     */
    @FormUrlEncoded
    @POST("bodySignBreath")
    Observable<Model<BodySignBreathBean>> bodySignBreath(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("bodySignHeart")
    Observable<Model<BodySignHeartBean>> bodySignHeart(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("bodySignMove")
    Observable<Model<BodySignMoveBean>> bodySignMove(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("cancelUserFollow")
    Observable<Model<String>> cancelUserFollow(@Field("id") String id);

    /**
     * Takes the same int id field as dealReportFile, and its data is a DealFileResultBean.
     */
    @FormUrlEncoded
    @POST("checkDealFileResult")
    Observable<Model<DealFileResultBean>> checkDealFileResult(@Field("id") int id);

    @FormUrlEncoded
    @POST("checkEmailCode")
    Observable<Model<String>> checkEmailCode(@FieldMap Map<String, String> body);

    /**
     * checkEmailExist and checkMobileExist each send one field and answer with AccountExistBean,
     * whose exists flag stays false when the JSON leaves it out.
     */
    @FormUrlEncoded
    @POST("checkEmailExist")
    Observable<Model<AccountExistBean>> checkEmailExist(@Field("email") String email);

    @FormUrlEncoded
    @POST("checkMobileCode")
    Observable<Model<String>> checkMobileCode(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("checkMobileExist")
    Observable<Model<AccountExistBean>> checkMobileExist(@Field("mobile") String mobile);

    /**
     * A GET with no query or body; auth comes only from the token header and cookies that the
     * client adds.
     */
    @GET("checkUserSyncData")
    Observable<Model<CheckUserSyncBean>> checkUserSyncData();

    @FormUrlEncoded
    @POST("daySleepCycle")
    Observable<Model<DaySleepCycleBean>> daySleepCycle(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("daySummary")
    Observable<Model<DaySummaryBean>> daySummary(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("dealReportFile")
    Observable<Model<String>> dealReportFile(@Field("id") int id);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

    @FormUrlEncoded
    @POST("editSelf")
    Observable<Model<String>> editSelf(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("fastLogin")
    Observable<Model<LoginRegisterBean>> fastLogin(@FieldMap Map<String, String> body);

    /**
     * Sends a String id, unlike the int id of the report calls.
     */
    @FormUrlEncoded
    @POST("forceBindDevice")
    Observable<Model<String>> forceBindDevice(@Field("id") String id);

    @GET("getAdAddress")
    Observable<Model<ImageAddressBean>> getAdAddress();

    /**
     * getAntiSnoreVersion and getVersionInfo post the same single version field, and both return a
     * VersionBean.
     */
    @FormUrlEncoded
    @POST("getAntiSnoreVersion")
    Observable<Model<VersionBean>> getAntiSnoreVersion(@Field("version") String version);

    @GET("getBindMap")
    Observable<Model<BindMapBean>> getBindMap();

    @FormUrlEncoded
    @POST("getChunyuAdvice")
    Observable<Model<ChunyuAdviceBean>> getChunyuAdvice(@FieldMap Map<String, String> body);

    /**
     * The field name comes from the annotation, not from the Java parameter, so fileId goes on the
     * wire as file_id, like report_id and account_id.
     */
    @FormUrlEncoded
    @POST("getFileUpdateToken")
    Observable<Model<UploadTokenBean>> getFileUpdateToken(@Field("file_id") int fileId);

    /**
     * Takes no fields and so is a GET, as is every method here that has no parameters, apart from
     * download.
     */
    @GET("getForceUnbindNotice")
    Observable<Model<ForceUnbindNoticeBean>> getForceUnbindNotice();

    @FormUrlEncoded
    @POST("getRadarMap")
    Observable<Model<RadarBean>> getRadarMap(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("getSleepTourismSummary")
    Observable<Model<SleepTourismSummaryBean>> getSleepTourismSummary(@Field("report_id") int reportId);

    @FormUrlEncoded
    @POST("getSnoreCycle")
    Observable<Model<DaySnoreCycleResult>> getSnoreCycle(@FieldMap Map<String, String> body);

    /**
     * data is a JSON array that Gson parses into a List of UserBean; an empty array gives an empty
     * list.
     */
    @FormUrlEncoded
    @POST("getSubUserScore")
    Observable<Model<List<UserBean>>> getSubUserScore(@FieldMap Map<String, String> body);

    /**
     * Two fields in one form, written in the declared order: app_id first, then app_secret.
     */
    @FormUrlEncoded
    @POST("getToken")
    Observable<Model<TokenBean>> getToken(@Field("app_id") String appId, @Field("app_secret") String appSecret);

    @GET("getUploadToken")
    Observable<Model<UploadTokenBean>> getUploadToken();

    /**
     * data is a JSON object whose keys become the map keys, with one DeviceUserBean for each key.
     */
    @GET("getUserDevice")
    Observable<Model<Map<String, DeviceUserBean>>> getUserDevice();

    @GET("getUserFollowList")
    Observable<Model<List<FollowUser>>> getUserFollowList();

    @GET("getUserInfo")
    Observable<Model<UserBean>> getUserInfo();

    @FormUrlEncoded
    @POST("getVersionInfo")
    Observable<Model<VersionBean>> getVersionInfo(@Field("version") String version);

    @FormUrlEncoded
    @POST("login")
    Observable<Model<LoginRegisterBean>> login(@FieldMap Map<String, String> body);

    @GET("logout")
    Observable<Model<String>> logout();

    /**
     * The week and month calls all take the caller's map. Each week and month pair shares one bean
     * for move, sleep cycle, duration and snore, while breath, heart and summary use a separate
     * bean for each period.
     */
    @FormUrlEncoded
    @POST("monthBreath")
    Observable<Model<MonthBreathBean>> monthBreath(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("monthHeart")
    Observable<Model<MonthHeartBean>> monthHeart(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("monthMove")
    Observable<Model<MoveRevolveChartBean>> monthMove(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("monthSleepCycle")
    Observable<Model<SleepCycleBean>> monthSleepCycle(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("monthSleepDuration")
    Observable<Model<SleepTimeBean>> monthSleepDuration(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("monthSnore")
    Observable<Model<SnoreResultBean>> monthSnore(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("monthSummary")
    Observable<Model<MonthSummaryBean>> monthSummary(@FieldMap Map<String, String> body);

    /**
     * registerByEmail, registerByPhone, login and fastLogin all answer with a LoginRegisterBean.
     */
    @FormUrlEncoded
    @POST("registerByEmail")
    Observable<Model<LoginRegisterBean>> registerByEmail(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("registerByPhone")
    Observable<Model<LoginRegisterBean>> registerByPhone(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("resetPasswordByEmail")
    Observable<Model<String>> resetPasswordByEmail(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("resetPasswordByPhone")
    Observable<Model<String>> resetPasswordByPhone(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("sendEmailCode")
    Observable<Model<String>> sendEmailCode(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("sendMobileCode")
    Observable<Model<String>> sendMobileCode(@FieldMap Map<String, String> body);

    /**
     * The account id is a String, so it is sent exactly as given, with no number formatting.
     */
    @FormUrlEncoded
    @POST("unbindAccount")
    Observable<Model<String>> unbindAccount(@Field("account_id") String accountId);

    @FormUrlEncoded
    @POST("unbindDevice")
    Observable<Model<String>> unbindDevice(@FieldMap Map<String, String> body);

    /**
     * updateDeviceShock and updateDeviceVersion post the caller's map and get only a String back
     * in data.
     */
    @FormUrlEncoded
    @POST("updateDeviceShock")
    Observable<Model<String>> updateDeviceShock(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("updateDeviceVersion")
    Observable<Model<String>> updateDeviceVersion(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("updateSleepTourismStatus")
    Observable<Model<String>> updateSleepTourismStatus(@Field("id") int id);

    @FormUrlEncoded
    @POST("updateSyncTime")
    Observable<Model<String>> updateSyncTime(@Field("mac") String mac);

    @FormUrlEncoded
    @POST("updateUserExtraColumn")
    Observable<Model<String>> updateUserExtraColumn(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("weekBreath")
    Observable<Model<WeekBreathBean>> weekBreath(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("weekHeart")
    Observable<Model<WeekHeartBean>> weekHeart(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("weekMove")
    Observable<Model<MoveRevolveChartBean>> weekMove(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("weekSleepCycle")
    Observable<Model<SleepCycleBean>> weekSleepCycle(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("weekSleepDuration")
    Observable<Model<SleepTimeBean>> weekSleepDuration(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("weekSnore")
    Observable<Model<SnoreResultBean>> weekSnore(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("weekSummary")
    Observable<Model<WeekSummaryBean>> weekSummary(@FieldMap Map<String, String> body);
}
