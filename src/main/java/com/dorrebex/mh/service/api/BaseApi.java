package com.dorrebex.mh.service.api;

import a.ae;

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
import com.dorrebex.mh.service.entity.UploadTokenFileBean;
import com.dorrebex.mh.service.entity.UserBean;
import com.dorrebex.mh.service.entity.VersionBean;
import com.dorrebex.mh.service.entity.WeekBreathBean;
import com.dorrebex.mh.service.entity.WeekHeartBean;
import com.dorrebex.mh.service.entity.WeekSummaryBean;
import com.dorrebex.mh.util.KLog;
import com.dorrebex.mh.util.SpUtil;

import io.reactivex.android.b.a_2;
import io.reactivex.c.e;
import io.reactivex.e_2;
import io.reactivex.f_2;
import io.reactivex.h_2;

import java.io.File;
import java.util.List;
import java.util.Map;

import static io.reactivex.g.a_2.b;

public class BaseApi {

    private static RetrofitHelper retrofit = RetrofitHelper.get(false);
    private static ServiceGenerator service = retrofit.createService();

    public static void addFeedback(Map<String, String> body, h_2<Model<String>> observer) {
        service.addFeedback(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void addFollowUser(String id, h_2<Model<String>> observer) {
        service.addUserFollow(id).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void addReportFeedBack(int id, h_2<Model<String>> observer) {
        service.addReportFeedBack(id).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void addSleepTourism(int type, h_2<Model<String>> observer) {
        service.addSleepTourism(type).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void bindDevice(Map<String, String> body, h_2<Model<String>> observer) {
        service.bindDevice(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void bindEmail(Map<String, String> body, h_2<Model<String>> observer) {
        service.bindEmail(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void bindMobile(Map<String, String> body, h_2<Model<String>> observer) {
        service.bindMobile(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void bindThirdPart(Map<String, String> body, h_2<Model<String>> observer) {
        service.bindThirdPart(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void bodySignBreath(Map<String, String> body, h_2<Model<BodySignBreathBean>> observer) {
        service.bodySignBreath(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void bodySignHeart(Map<String, String> body, h_2<Model<BodySignHeartBean>> observer) {
        service.bodySignHeart(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void bodySignMove(Map<String, String> body, h_2<Model<BodySignMoveBean>> observer) {
        service.bodySignMove(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void cancelFollowUser(String id, h_2<Model<String>> observer) {
        service.cancelUserFollow(id).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void checkDealFileResult(int id, h_2<Model<DealFileResultBean>> observer) {
        KLog.i("checkDealFileResult  " + id);
        service.checkDealFileResult(id).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void checkEmailCode(Map<String, String> body, h_2<Model<String>> observer) {
        service.checkEmailCode(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void checkEmailExist(String email, h_2<Model<AccountExistBean>> observer) {
        service.checkEmailExist(email).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void checkMobileCode(Map<String, String> body, h_2<Model<String>> observer) {
        service.checkMobileCode(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void checkMobileExist(String mobile, h_2<Model<AccountExistBean>> observer) {
        service.checkMobileExist(mobile).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void checkUserSyncData(h_2<Model<CheckUserSyncBean>> observer) {
        service.checkUserSyncData().b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void daySleepCycle(Map<String, String> body, h_2<Model<DaySleepCycleBean>> observer) {
        service.daySleepCycle(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void daySummary(Map<String, String> body, h_2<Model<DaySummaryBean>> observer) {
        service.daySummary(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void dealReportFile(int id, h_2<Model<String>> observer) {
        KLog.i("dealReportFile  " + id);
        service.dealReportFile(id).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void download(String url, h_2<ae> observer) {
        service.download(url).b(b()).a(a_2.a()).c(new RetryEventFunction()).a(observer);
    }

    public static void downloadImage(String url, e<ae, f_2<File>> map) {
        service.download(url).b(b()).a(b()).c(new RetryEventFunction()).a(map).f();
    }

    public static void editSelf(Map<String, String> body, h_2<Model<String>> observer) {
        service.editSelf(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void fastLogin(Map<String, String> body, h_2<Model<LoginRegisterBean>> observer) {
        service.fastLogin(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void forceBindDevice(String id, h_2<Model<String>> observer) {
        service.forceBindDevice(id).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static e_2<Integer> forceLogout() {
        // Emits 1 once the logout request answers, whatever its content
        return service.logout().b(b()).a(a_2.a()).a(new e<Model<String>, f_2<Integer>>() {
            @Override
            public f_2<Integer> apply(Model<String> model) throws Exception {
                return e_2.a(1);
            }
        });
    }

    public static void getADAddress(h_2<Model<ImageAddressBean>> observer) {
        service.getAdAddress().b(b()).a(a_2.a()).a(new ErrorEventConsumer()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void getAntiSnoreVersion(String version, h_2<Model<VersionBean>> observer) {
        service.getAntiSnoreVersion(version).b(b()).a(new ErrorEventConsumer()).a(a_2.a())
                .c(new RetryEventFunction()).a(observer);

    }

    public static void getBindMap(h_2<Model<BindMapBean>> observer) {
        service.getBindMap().b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction()).a(observer);
    }

    public static void getChunyuAdvice(Map<String, String> body, h_2<Model<ChunyuAdviceBean>> observer) {
        service.getChunyuAdvice(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void getFileUpdateToken(int fileId, h_2<Model<UploadTokenFileBean>> observer) {
        KLog.i("getFileUpdateToken  ");
        service.getFileUpdateToken(fileId).b(b()).a(new ErrorEventConsumer()).a(a_2.a())
                .c(new RetryEventFunction()).a(observer);
    }

    public static void getFollowList(h_2<Model<List<FollowUser>>> observer) {
        service.getUserFollowList().b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void getForceUnbindNotice(h_2<Model<ForceUnbindNoticeBean>> observer) {
        service.getForceUnbindNotice().b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void getRadarMap(Map<String, String> body, h_2<Model<RadarBean>> observer) {
        service.getRadarMap(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void getSleepTourismSummary(int reportId, h_2<Model<SleepTourismSummaryBean>> observer) {
        service.getSleepTourismSummary(reportId).b(b()).a(new ErrorEventConsumer()).a(a_2.a())
                .c(new RetryEventFunction()).a(observer);
    }

    public static void getSnoreCycle(Map<String, String> body, h_2<Model<DaySnoreCycleResult>> observer) {

        service.getSnoreCycle(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void getSubUserScore(Map<String, String> body, h_2<Model<List<UserBean>>> observer) {
        service.getSubUserScore(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void getToken(h_2<Model<TokenBean>> observer) {
        service.getToken("YOUR_APP_ID", "YOUR_APP_SECRET")
                .b(b()).a(a_2.a()).a(observer);
    }

    public static void getUploadToken(h_2<Model<UploadTokenBean>> observer) {
        service.getUploadToken().b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void getUserDevice(h_2<Model<Map<String, DeviceUserBean>>> observer) {
        service.getUserDevice().b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void getUserInfo(h_2<Model<UserBean>> observer) {
        service.getUserInfo().b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void getVersionInfo(String version, h_2<Model<VersionBean>> observer) {
        service.getVersionInfo(version).b(b()).a(new ErrorEventConsumer()).a(a_2.a())
                .c(new RetryEventFunction()).a(observer);
    }

    public static void login(Map<String, String> body, h_2<Model<LoginRegisterBean>> observer) {
        service.login(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void logout(h_2<Model<String>> observer) {
        service.logout().b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void monthBreath(Map<String, String> body, h_2<Model<MonthBreathBean>> observer) {
        service.monthBreath(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void monthHeart(Map<String, String> body, h_2<Model<MonthHeartBean>> observer) {
        service.monthHeart(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void monthMove(Map<String, String> body, h_2<Model<MoveRevolveChartBean>> observer) {
        service.monthMove(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void monthSleepCycle(Map<String, String> body,
                                       h_2<Model<SleepCycleBean>> observer) {
        service.monthSleepCycle(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a())
                .c(new RetryEventFunction()).a(observer);
    }

    public static void monthSleepDuration(Map<String, String> body,
                                          h_2<Model<SleepTimeBean>> observer) {
        service.monthSleepDuration(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a())
                .c(new RetryEventFunction()).a(observer);
    }

    public static void monthSnore(Map<String, String> body, h_2<Model<SnoreResultBean>> observer) {
        service.monthSnore(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void monthSummary(Map<String, String> body, h_2<Model<MonthSummaryBean>> observer) {
        service.monthSummary(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static e_2<Integer> refreshToken() {
        // Stores the fresh token, if any, then emits 1
        return service.getToken("YOUR_APP_ID", "YOUR_APP_SECRET")
                .b(b()).a(a_2.a()).a(new e<Model<TokenBean>, f_2<Integer>>() {
            @Override
            public f_2<Integer> apply(Model<TokenBean> tokenBeanModel) throws Exception {
                if (tokenBeanModel != null && tokenBeanModel.getData() != null) {
                    SpUtil.put("token", tokenBeanModel.getData().getToken());
                }
                return e_2.a(1);
            }
        });
    }

    public static void registerByEmail(Map<String, String> body, h_2<Model<LoginRegisterBean>> observer) {
        service.registerByEmail(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a())
                .c(new RetryEventFunction()).a(observer);
    }

    public static void registerByPhone(Map<String, String> body, h_2<Model<LoginRegisterBean>> observer) {
        service.registerByPhone(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a())
                .c(new RetryEventFunction()).a(observer);
    }

    public static void resetPasswordByEmail(Map<String, String> body, h_2<Model<String>> observer) {
        service.resetPasswordByEmail(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a())
                .c(new RetryEventFunction()).a(observer);
    }

    public static void resetPasswordByPhone(Map<String, String> body, h_2<Model<String>> observer) {
        service.resetPasswordByPhone(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a())
                .c(new RetryEventFunction()).a(observer);
    }

    public static void sendEmailCode(Map<String, String> body, h_2<Model<String>> observer) {
        service.sendEmailCode(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void sendMobileCode(Map<String, String> body, h_2<Model<String>> observer) {
        service.sendMobileCode(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void unbindAccount(String accountId, h_2<Model<String>> observer) {
        service.unbindAccount(accountId).b(b()).a(new ErrorEventConsumer()).a(a_2.a())
                .c(new RetryEventFunction()).a(observer);
    }

    public static void unbindDevice(Map<String, String> body, h_2<Model<String>> observer) {
        service.unbindDevice(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void updateDeviceShock(Map<String, String> body, h_2<Model<String>> observer) {
        service.updateDeviceShock(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a())
                .c(new RetryEventFunction()).a(observer);
    }

    public static void updateDeviceVersion(Map<String, String> body, h_2<Model<String>> observer) {
        service.updateDeviceVersion(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a())
                .c(new RetryEventFunction()).a(observer);
    }

    public static void updateSleepTourismStatus(int id, h_2<Model<String>> observer) {
        service.updateSleepTourismStatus(id).b(b()).a(new ErrorEventConsumer()).a(a_2.a())
                .c(new RetryEventFunction()).a(observer);
    }

    public static void updateSyncTime(String mac, h_2<Model<String>> observer) {
        service.updateSyncTime(mac).b(b()).a(new ErrorEventConsumer()).a(a_2.a())
                .c(new RetryEventFunction()).a(observer);
    }

    public static void updateUserExtraColumn(Map<String, String> body, h_2<Model<String>> observer) {
        service.updateUserExtraColumn(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a())
                .c(new RetryEventFunction()).a(observer);
    }

    public static void weekBreath(Map<String, String> body, h_2<Model<WeekBreathBean>> observer) {
        service.weekBreath(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void weekHeart(Map<String, String> body, h_2<Model<WeekHeartBean>> observer) {
        service.weekHeart(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void weekMove(Map<String, String> body, h_2<Model<MoveRevolveChartBean>> observer) {
        service.weekMove(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void weekSleepCycle(Map<String, String> body, h_2<Model<SleepCycleBean>> observer) {
        service.weekSleepCycle(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a())
                .c(new RetryEventFunction()).a(observer);
    }

    public static void weekSleepDuration(Map<String, String> body, h_2<Model<SleepTimeBean>> observer) {
        service.weekSleepDuration(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a())
                .c(new RetryEventFunction()).a(observer);
    }

    public static void weekSnore(Map<String, String> body, h_2<Model<SnoreResultBean>> observer) {
        service.weekSnore(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }

    public static void weekSummary(Map<String, String> body,  h_2<Model<WeekSummaryBean>> observer) {
        service.weekSummary(body).b(b()).a(new ErrorEventConsumer()).a(a_2.a()).c(new RetryEventFunction())
                .a(observer);
    }
}
