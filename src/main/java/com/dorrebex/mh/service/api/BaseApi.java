/*
 * Wraps each call on a shared service object in a fixed RxJava pipeline and hands the result to an
 * observer that the caller supplies. Most methods run the request on the IO scheduler and pass
 * each emitted Model through ErrorEventConsumer while still on that thread. They then switch to
 * the Android main thread and attach RetryEventFunction through retryWhen before subscribing. A
 * few break this pattern: download and downloadImage skip ErrorEventConsumer, getToken skips both
 * hooks, getADAddress runs the consumer after the thread switch, and forceLogout and refreshToken
 * return an Observable<Integer> instead of taking an observer. Every method uses the one static
 * service built from the static RetrofitHelper.
 */
package com.dorrebex.mh.service.api;

import okhttp3.ResponseBody;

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
import com.dorrebex.mh.util.KLog;
import com.dorrebex.mh.util.SpUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import java.io.File;
import java.util.List;
import java.util.Map;

import static io.reactivex.schedulers.Schedulers.io;

/**
 * Holds only static members. Each void method starts its request as soon as it is called, while
 * forceLogout and refreshToken do nothing until someone subscribes to the Observable they return.
 */
public class BaseApi {

    /**
     * Created during class initialisation, so it is fixed for the life of the process. If
     * RetrofitHelper.get throws here, the class fails to initialise and no method in it can be
     * used.
     */
    private static RetrofitHelper retrofit = RetrofitHelper.get(false);
    /**
     * Static fields initialise in textual order, so this line relies on the retrofit field above
     * being set first. Swapping the two declarations would call createService on a null reference.
     */
    private static ServiceGenerator service = retrofit.createService();

    /**
     * subscribeOn(io()) moves the subscription, and so the service call, off the caller's thread.
     * doOnNext sits before observeOn, so ErrorEventConsumer sees each Model on the IO thread, and
     * anything it throws becomes onError. retryWhen comes after observeOn and receives errors from
     * every stage above it. When the stream from its function emits, it resubscribes the whole
     * upstream, running the service call and ErrorEventConsumer again. The observer gets onNext
     * and onError only on the main thread.
     */
    public static void addFeedback(Map<String, String> body, Observer<Model<String>> observer) {
        service.addFeedback(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * The String id is forwarded unchanged, with no null or empty check here, to a service method
     * whose name differs from this wrapper's.
     */
    public static void addFollowUser(String id, Observer<Model<String>> observer) {
        service.addUserFollow(id).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * Takes an int id, so there is no null case; the value is passed on as is.
     */
    public static void addReportFeedBack(int id, Observer<Model<String>> observer) {
        service.addReportFeedBack(id).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * type is forwarded untouched, with the same pipeline as addFeedback.
     */
    public static void addSleepTourism(int type, Observer<Model<String>> observer) {
        service.addSleepTourism(type).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * bindDevice, bindEmail, bindMobile and bindThirdPart all take a Map body and differ only in
     * the service method they call.
     */
    public static void bindDevice(Map<String, String> body, Observer<Model<String>> observer) {
        service.bindDevice(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    public static void bindEmail(Map<String, String> body, Observer<Model<String>> observer) {
        service.bindEmail(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    public static void bindMobile(Map<String, String> body, Observer<Model<String>> observer) {
        service.bindMobile(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    public static void bindThirdPart(Map<String, String> body, Observer<Model<String>> observer) {
        service.bindThirdPart(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * The three bodySign methods share one shape and differ in the bean inside Model. The
     * observer's generic type must match what the service call emits, and the compiler checks
     * this.
     */
    public static void bodySignBreath(Map<String, String> body, Observer<Model<BodySignBreathBean>> observer) {
        service.bodySignBreath(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    public static void bodySignHeart(Map<String, String> body, Observer<Model<BodySignHeartBean>> observer) {
        service.bodySignHeart(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    public static void bodySignMove(Map<String, String> body, Observer<Model<BodySignMoveBean>> observer) {
        service.bodySignMove(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * Counterpart of addFollowUser, taking the same String id form and calling the differently
     * named cancelUserFollow.
     */
    public static void cancelFollowUser(String id, Observer<Model<String>> observer) {
        service.cancelUserFollow(id).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    public static void checkDealFileResult(int id, Observer<Model<DealFileResultBean>> observer) {
        // Logs on the caller's thread before the request is scheduled. The line appears even if
        // the request later fails, and a retry does not log again, because retryWhen resubscribes
        // only the chain built after this statement.
        KLog.i("checkDealFileResult  " + id);
        service.checkDealFileResult(id).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * checkEmailCode and checkMobileCode return only a String payload, so any verdict on the code
     * reaches the observer through the Model itself.
     */
    public static void checkEmailCode(Map<String, String> body, Observer<Model<String>> observer) {
        service.checkEmailCode(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * Returns an AccountExistBean inside Model. As with every Model result on this path,
     * ErrorEventConsumer sees it before the observer does.
     */
    public static void checkEmailExist(String email, Observer<Model<AccountExistBean>> observer) {
        service.checkEmailExist(email).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    public static void checkMobileCode(Map<String, String> body, Observer<Model<String>> observer) {
        service.checkMobileCode(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    public static void checkMobileExist(String mobile, Observer<Model<AccountExistBean>> observer) {
        service.checkMobileExist(mobile).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * Takes no parameters, and nothing here deduplicates calls, so two overlapping calls make two
     * independent requests.
     */
    public static void checkUserSyncData(Observer<Model<CheckUserSyncBean>> observer) {
        service.checkUserSyncData().subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * The day, week and month query methods share one shape: a Map of query fields goes in and a
     * typed bean comes out. The keys the body needs are not defined in this class.
     */
    public static void daySleepCycle(Map<String, String> body, Observer<Model<DaySleepCycleBean>> observer) {
        service.daySleepCycle(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    public static void daySummary(Map<String, String> body, Observer<Model<DaySummaryBean>> observer) {
        service.daySummary(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * Uses the same one-shot logging as checkDealFileResult, so only the first attempt is
     * recorded.
     */
    public static void dealReportFile(int id, Observer<Model<String>> observer) {
        KLog.i("dealReportFile  " + id);
        service.dealReportFile(id).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * Emits the raw ResponseBody instead of a Model, and ErrorEventConsumer is left out. The body
     * passes only through retryWhen before it reaches the observer on the main thread.
     */
    public static void download(String url, Observer<ResponseBody> observer) {
        service.download(url).subscribeOn(io()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction()).subscribe(observer);
    }

    /**
     * Keeps every stage on the IO scheduler, so the caller's map function, which turns the body
     * into a File source, runs off the main thread. retryWhen sits before flatMap, so it repeats
     * only the download. An error raised inside map skips retry and goes straight to the error
     * consumer.
     */
    public static void downloadImage(String url, Function<ResponseBody, ObservableSource<File>> map) {
        // The Disposable from subscribe is dropped and the method returns void. The caller
        // therefore learns of completion only through whatever map itself does.
        service.download(url).subscribeOn(io()).observeOn(io()).retryWhen(new RetryEventFunction()).flatMap(map).subscribe(new Consumer<File>() {
            // The File that map produces is ignored; success needs no further action here.
            @Override
            public void accept(File file) throws Exception {
            }
        }, new Consumer<Throwable>() {
            // Failures from the download, from exhausted retries or from map all end here. They
            // are only logged and never rethrown, so no caller sees them.
            @Override
            public void accept(Throwable throwable) throws Exception {
                KLog.i("downloadImage failed  " + throwable);
            }
        });
    }

    /**
     * Body fields go to the service unchanged, and the observer receives only a String payload.
     */
    public static void editSelf(Map<String, String> body, Observer<Model<String>> observer) {
        service.editSelf(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * fastLogin and login both yield a LoginRegisterBean. Storing anything from it is left to the
     * observer, unlike refreshToken, which writes to SpUtil itself.
     */
    public static void fastLogin(Map<String, String> body, Observer<Model<LoginRegisterBean>> observer) {
        service.fastLogin(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * Takes a String id where bindDevice takes a Map body.
     */
    public static void forceBindDevice(String id, Observer<Model<String>> observer) {
        service.forceBindDevice(id).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * Unlike logout, this uses neither ErrorEventConsumer nor retryWhen. A failed request
     * therefore reaches the subscriber as onError instead of producing the 1.
     */
    public static Observable<Integer> forceLogout() {
        // Emits 1 once the logout request answers, whatever its content
        return service.logout().subscribeOn(io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<Model<String>, ObservableSource<Integer>>() {
            @Override
            public ObservableSource<Integer> apply(Model<String> model) throws Exception {
                // Observable.just completes right after its one item, so the returned stream emits
                // once and completes after the single logout response.
                return Observable.just(1);
            }
        });
    }

    /**
     * Here doOnNext follows observeOn, so in this method alone ErrorEventConsumer runs on the main
     * thread. A retry still resubscribes from the IO-scheduled service call.
     */
    public static void getADAddress(Observer<Model<ImageAddressBean>> observer) {
        service.getAdAddress().subscribeOn(io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new ErrorEventConsumer()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * The version string is sent as given. getVersionInfo has the same shape and result type but
     * calls a different service method.
     */
    public static void getAntiSnoreVersion(String version, Observer<Model<VersionBean>> observer) {
        service.getAntiSnoreVersion(version).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryEventFunction()).subscribe(observer);

    }

    /**
     * Takes no input and returns a BindMapBean through the standard pipeline.
     */
    public static void getBindMap(Observer<Model<BindMapBean>> observer) {
        service.getBindMap().subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction()).subscribe(observer);
    }

    /**
     * The Map body is forwarded unchanged, and a ChunyuAdviceBean comes back inside Model.
     */
    public static void getChunyuAdvice(Map<String, String> body, Observer<Model<ChunyuAdviceBean>> observer) {
        service.getChunyuAdvice(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * Needs an int fileId, unlike getUploadToken, although both return an UploadTokenBean.
     */
    public static void getFileUpdateToken(int fileId, Observer<Model<UploadTokenBean>> observer) {
        // The log text does not include fileId, so calls for different files produce identical
        // lines.
        KLog.i("getFileUpdateToken  ");
        service.getFileUpdateToken(fileId).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryEventFunction()).subscribe(observer);
    }

    /**
     * The payload is a List inside Model, and nothing here turns a missing list into an empty one,
     * so the observer must handle both cases.
     */
    public static void getFollowList(Observer<Model<List<FollowUser>>> observer) {
        service.getUserFollowList().subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * Takes no input and returns a ForceUnbindNoticeBean through the standard pipeline.
     */
    public static void getForceUnbindNotice(Observer<Model<ForceUnbindNoticeBean>> observer) {
        service.getForceUnbindNotice().subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * The Map body is forwarded unchanged, and a RadarBean comes back inside Model.
     */
    public static void getRadarMap(Map<String, String> body, Observer<Model<RadarBean>> observer) {
        service.getRadarMap(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * reportId is an int, like the ids taken by addSleepTourism and updateSleepTourismStatus.
     */
    public static void getSleepTourismSummary(int reportId, Observer<Model<SleepTourismSummaryBean>> observer) {
        service.getSleepTourismSummary(reportId).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryEventFunction()).subscribe(observer);
    }

    /**
     * The result type is named DaySnoreCycleResult, not a Bean, but it flows through the same
     * pipeline.
     */
    public static void getSnoreCycle(Map<String, String> body, Observer<Model<DaySnoreCycleResult>> observer) {

        service.getSnoreCycle(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * Returns a List of UserBean, so the observer's type carries two levels of generics.
     */
    public static void getSubUserScore(Map<String, String> body, Observer<Model<List<UserBean>>> observer) {
        service.getSubUserScore(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * Sends two fixed string arguments on every call and attaches neither ErrorEventConsumer nor
     * retryWhen. A single failure therefore reaches the observer directly, and the returned token
     * is not stored here, in contrast to refreshToken.
     */
    public static void getToken(Observer<Model<TokenBean>> observer) {
        service.getToken("YOUR_APP_ID", "YOUR_APP_SECRET")
                .subscribeOn(io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Takes no file id, unlike getFileUpdateToken.
     */
    public static void getUploadToken(Observer<Model<UploadTokenBean>> observer) {
        service.getUploadToken().subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * The payload is a Map from String to DeviceUserBean. What its keys denote is not set by this
     * class.
     */
    public static void getUserDevice(Observer<Model<Map<String, DeviceUserBean>>> observer) {
        service.getUserDevice().subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * Takes no input and returns a UserBean through the standard pipeline.
     */
    public static void getUserInfo(Observer<Model<UserBean>> observer) {
        service.getUserInfo().subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * Same pipeline as getAntiSnoreVersion, and it returns the same VersionBean type.
     */
    public static void getVersionInfo(String version, Observer<Model<VersionBean>> observer) {
        service.getVersionInfo(version).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryEventFunction()).subscribe(observer);
    }

    public static void login(Map<String, String> body, Observer<Model<LoginRegisterBean>> observer) {
        service.login(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * Calls the same service method as forceLogout, but with the full pipeline and the raw Model
     * passed to the observer.
     */
    public static void logout(Observer<Model<String>> observer) {
        service.logout().subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    public static void monthBreath(Map<String, String> body, Observer<Model<MonthBreathBean>> observer) {
        service.monthBreath(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    public static void monthHeart(Map<String, String> body, Observer<Model<MonthHeartBean>> observer) {
        service.monthHeart(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * monthMove and weekMove both return a MoveRevolveChartBean, so one chart type serves both
     * ranges.
     */
    public static void monthMove(Map<String, String> body, Observer<Model<MoveRevolveChartBean>> observer) {
        service.monthMove(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * Shares SleepCycleBean with weekSleepCycle.
     */
    public static void monthSleepCycle(Map<String, String> body,
                                       Observer<Model<SleepCycleBean>> observer) {
        service.monthSleepCycle(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryEventFunction()).subscribe(observer);
    }

    /**
     * Shares SleepTimeBean with weekSleepDuration.
     */
    public static void monthSleepDuration(Map<String, String> body,
                                          Observer<Model<SleepTimeBean>> observer) {
        service.monthSleepDuration(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryEventFunction()).subscribe(observer);
    }

    /**
     * Shares SnoreResultBean with weekSnore.
     */
    public static void monthSnore(Map<String, String> body, Observer<Model<SnoreResultBean>> observer) {
        service.monthSnore(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    public static void monthSummary(Map<String, String> body, Observer<Model<MonthSummaryBean>> observer) {
        service.monthSummary(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * Sends the same fixed arguments as getToken but returns the stream instead of taking an
     * observer. No retryWhen is attached, so a failed token request surfaces as onError to whoever
     * subscribes.
     */
    public static Observable<Integer> refreshToken() {
        // Stores the fresh token, if any, then emits 1
        return service.getToken("YOUR_APP_ID", "YOUR_APP_SECRET")
                .subscribeOn(io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<Model<TokenBean>, ObservableSource<Integer>>() {
            @Override
            public ObservableSource<Integer> apply(Model<TokenBean> tokenBeanModel) throws Exception {
                // A null Model or a null data field skips the write and leaves SpUtil untouched,
                // yet 1 is still emitted. A subscriber therefore cannot tell a stored token from a
                // skipped one.
                if (tokenBeanModel != null && tokenBeanModel.getData() != null) {
                    // Runs on the main thread because observeOn comes before flatMap. The "token"
                    // key must match the key used wherever the token is read back.
                    SpUtil.put("token", tokenBeanModel.getData().getToken());
                }
                return Observable.just(1);
            }
        });
    }

    /**
     * registerByEmail and registerByPhone return the same LoginRegisterBean as the login methods.
     */
    public static void registerByEmail(Map<String, String> body, Observer<Model<LoginRegisterBean>> observer) {
        service.registerByEmail(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryEventFunction()).subscribe(observer);
    }

    public static void registerByPhone(Map<String, String> body, Observer<Model<LoginRegisterBean>> observer) {
        service.registerByPhone(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryEventFunction()).subscribe(observer);
    }

    /**
     * The reset methods return only a String payload, so success or failure is judged from the
     * Model.
     */
    public static void resetPasswordByEmail(Map<String, String> body, Observer<Model<String>> observer) {
        service.resetPasswordByEmail(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryEventFunction()).subscribe(observer);
    }

    public static void resetPasswordByPhone(Map<String, String> body, Observer<Model<String>> observer) {
        service.resetPasswordByPhone(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryEventFunction()).subscribe(observer);
    }

    /**
     * If RetryEventFunction triggers a retry, resubscription repeats this send, so the service
     * receives the request more than once.
     */
    public static void sendEmailCode(Map<String, String> body, Observer<Model<String>> observer) {
        service.sendEmailCode(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * Same retry behaviour as sendEmailCode, applied to the mobile variant.
     */
    public static void sendMobileCode(Map<String, String> body, Observer<Model<String>> observer) {
        service.sendMobileCode(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * accountId is a String forwarded with no check, unlike the Map body that unbindDevice takes.
     */
    public static void unbindAccount(String accountId, Observer<Model<String>> observer) {
        service.unbindAccount(accountId).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryEventFunction()).subscribe(observer);
    }

    /**
     * The Map body is forwarded unchanged through the standard pipeline.
     */
    public static void unbindDevice(Map<String, String> body, Observer<Model<String>> observer) {
        service.unbindDevice(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * updateDeviceShock and updateDeviceVersion both send a Map body and get a String payload
     * back.
     */
    public static void updateDeviceShock(Map<String, String> body, Observer<Model<String>> observer) {
        service.updateDeviceShock(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryEventFunction()).subscribe(observer);
    }

    public static void updateDeviceVersion(Map<String, String> body, Observer<Model<String>> observer) {
        service.updateDeviceVersion(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryEventFunction()).subscribe(observer);
    }

    /**
     * Takes an int id, matching getSleepTourismSummary's reportId type.
     */
    public static void updateSleepTourismStatus(int id, Observer<Model<String>> observer) {
        service.updateSleepTourismStatus(id).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryEventFunction()).subscribe(observer);
    }

    /**
     * The mac string is forwarded as given, with no format check here.
     */
    public static void updateSyncTime(String mac, Observer<Model<String>> observer) {
        service.updateSyncTime(mac).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryEventFunction()).subscribe(observer);
    }

    /**
     * The Map body is forwarded unchanged and the observer receives only a String payload.
     */
    public static void updateUserExtraColumn(Map<String, String> body, Observer<Model<String>> observer) {
        service.updateUserExtraColumn(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryEventFunction()).subscribe(observer);
    }

    /**
     * The week methods mirror the month ones one for one, with separate bean types only for
     * breath, heart and summary.
     */
    public static void weekBreath(Map<String, String> body, Observer<Model<WeekBreathBean>> observer) {
        service.weekBreath(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    public static void weekHeart(Map<String, String> body, Observer<Model<WeekHeartBean>> observer) {
        service.weekHeart(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    public static void weekMove(Map<String, String> body, Observer<Model<MoveRevolveChartBean>> observer) {
        service.weekMove(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    public static void weekSleepCycle(Map<String, String> body, Observer<Model<SleepCycleBean>> observer) {
        service.weekSleepCycle(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryEventFunction()).subscribe(observer);
    }

    public static void weekSleepDuration(Map<String, String> body, Observer<Model<SleepTimeBean>> observer) {
        service.weekSleepDuration(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryEventFunction()).subscribe(observer);
    }

    public static void weekSnore(Map<String, String> body, Observer<Model<SnoreResultBean>> observer) {
        service.weekSnore(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }

    /**
     * Last of the three summary calls, alongside daySummary and monthSummary, each of which
     * returns its own bean type.
     */
    public static void weekSummary(Map<String, String> body,  Observer<Model<WeekSummaryBean>> observer) {
        service.weekSummary(body).subscribeOn(io()).doOnNext(new ErrorEventConsumer()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryEventFunction())
                .subscribe(observer);
    }
}
