/*
 * Shows a doctor's reading of one day's sleep report. initPresenter wires an AdviceLoader to
 * adviceCallback. loadData shows the question entry only for Chinese locales and starts the load;
 * the loader pulls request parameters from getParams and reports back through onSuccess or
 * onFailure. onSuccess fills ten content views and hides each title and content pair whose text is
 * empty. Tapping the question entry builds a signed login URL and opens it in WebActivity.
 */
package com.dorrebex.mh.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrebex.mh.R;
import com.dorrebex.mh.account.UserManager;
import com.dorrebex.mh.service.callback.RequestCallback;
import com.dorrebex.mh.service.entity.ChunyuAdviceBean;
import com.dorrebex.mh.service.presenter.AdviceLoader;
import com.dorrebex.mh.ui.base.BaseActivity;

import org.apache.commons.codec.binary.Hex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DoctorAdviceActivity extends BaseActivity {

  @BindView(R.id.content_view) LinearLayout mContentView;
  @BindView(R.id.sleep_len_content_view) TextView mSleepLenContentView;
  @BindView(R.id.asleep_content_view) TextView mAsleepContentView;
  @BindView(R.id.deep_content_view) TextView mDeepContentView;
  @BindView(R.id.rem_content_view) TextView mRemContentView;
  @BindView(R.id.light_content_view) TextView mLightContentView;
  @BindView(R.id.breath_avg_content_view) TextView mBreathAvgContentView;
  @BindView(R.id.heart_avg_content_view) TextView mHeartAvgContentView;
  @BindView(R.id.snore_intervention_content_view) TextView mSnoreInterventionContentView;
  @BindView(R.id.body_move_content_view) TextView mBodyMoveContentView;
  @BindView(R.id.score_content_view) TextView mScoreContentView;
  @BindView(R.id.doctor_question_view) View doctorQuestion;
  @BindView(R.id.share_text_view) TextView mShareTextView;
  @BindView(R.id.sleep_len_title_view) TextView mSleepLenTitleView;
  @BindView(R.id.asleep_title_view) TextView mAsleepTitleView;
  @BindView(R.id.deep_title_view) TextView mDeepTitleView;
  @BindView(R.id.rem_title_view) TextView mRemTitleView;
  @BindView(R.id.light_title_view) TextView mLightTitleView;
  @BindView(R.id.breath_avg_title_view) TextView mBreathAvgTitleView;
  @BindView(R.id.heart_avg_title_view) TextView mHeartAvgTitleView;
  @BindView(R.id.snore_intervention_title_view) TextView mSnoreInterventionTitleView;
  @BindView(R.id.body_move_title_view) TextView mBodyMoveTitleView;
  @BindView(R.id.score_title_view) TextView mScoreTitleView;

  /**
   * Created in initPresenter; loadData relies on it being set first.
   */
  private AdviceLoader presenter;
  /**
   * Supplies the request parameters and receives the parsed advice or a failure message.
   */
  private RequestCallback<ChunyuAdviceBean> adviceCallback
      = new RequestCallback<ChunyuAdviceBean>() {
    @Override public Map<String, String> getParams() {
      Map<String, String> map = new HashMap<>();

      // Locale.CHINESE.toString() is "zh", so any zh locale (any country) sends "chinese" and
      // every other language sends "English".
      String language = getResources().getConfiguration().locale.getLanguage()
          .equals(Locale.CHINESE.toString()) ? "chinese" : "English";

      // Both values come from the launching intent's extras; a missing extra puts null into the
      // map.
      map.put("user_id", getIntent().getStringExtra("user_id"));
      map.put("day", getIntent().getStringExtra("day"));
      map.put("language", language);
      return map;
    }

    @Override public void onSuccess(ChunyuAdviceBean chunyuAdviceBean) {
      // A null result leaves every view as laid out.
      if (chunyuAdviceBean == null) return;
      mSleepLenContentView.setText(chunyuAdviceBean.getSleep_len());
      mAsleepContentView.setText(chunyuAdviceBean.getAsleep());
      mDeepContentView.setText(chunyuAdviceBean.getDeep());
      mRemContentView.setText(chunyuAdviceBean.getRem());
      mLightContentView.setText(chunyuAdviceBean.getLight());
      mBreathAvgContentView.setText(chunyuAdviceBean.getBreath_avg());
      mHeartAvgContentView.setText(chunyuAdviceBean.getHeart_avg());
      mSnoreInterventionContentView.setText(chunyuAdviceBean.getSnore_intervention());
      mBodyMoveContentView.setText(chunyuAdviceBean.getBody_move());
      mScoreContentView.setText(chunyuAdviceBean.getScore());

      // TextUtils.isEmpty is true for both null and "", and either one hides the title together
      // with its content; for example, getRem() returning "" makes both rem views GONE. The same
      // rule repeats for each field below.
      mSleepLenContentView.setVisibility(
          TextUtils.isEmpty(chunyuAdviceBean.getSleep_len()) ? View.GONE : View.VISIBLE);
      mSleepLenTitleView.setVisibility(
          TextUtils.isEmpty(chunyuAdviceBean.getSleep_len()) ? View.GONE : View.VISIBLE);

      mAsleepContentView.setVisibility(
          TextUtils.isEmpty(chunyuAdviceBean.getAsleep()) ? View.GONE : View.VISIBLE);
      mAsleepTitleView.setVisibility(
          TextUtils.isEmpty(chunyuAdviceBean.getAsleep()) ? View.GONE : View.VISIBLE);

      mDeepContentView.setVisibility(
          TextUtils.isEmpty(chunyuAdviceBean.getDeep()) ? View.GONE : View.VISIBLE);
      mDeepTitleView.setVisibility(
          TextUtils.isEmpty(chunyuAdviceBean.getDeep()) ? View.GONE : View.VISIBLE);
      mRemContentView.setVisibility(
          TextUtils.isEmpty(chunyuAdviceBean.getRem()) ? View.GONE : View.VISIBLE);

      mRemTitleView.setVisibility(
          TextUtils.isEmpty(chunyuAdviceBean.getRem()) ? View.GONE : View.VISIBLE);

      mLightContentView.setVisibility(
          TextUtils.isEmpty(chunyuAdviceBean.getLight()) ? View.GONE : View.VISIBLE);
      mLightTitleView.setVisibility(
          TextUtils.isEmpty(chunyuAdviceBean.getLight()) ? View.GONE : View.VISIBLE);

      mBreathAvgContentView.setVisibility(
          TextUtils.isEmpty(chunyuAdviceBean.getBreath_avg()) ? View.GONE : View.VISIBLE);
      mBreathAvgTitleView.setVisibility(
          TextUtils.isEmpty(chunyuAdviceBean.getBreath_avg()) ? View.GONE : View.VISIBLE);

      mHeartAvgContentView.setVisibility(
          TextUtils.isEmpty(chunyuAdviceBean.getHeart_avg()) ? View.GONE : View.VISIBLE);
      mHeartAvgTitleView.setVisibility(
          TextUtils.isEmpty(chunyuAdviceBean.getHeart_avg()) ? View.GONE : View.VISIBLE);

      mSnoreInterventionContentView.setVisibility(
          TextUtils.isEmpty(chunyuAdviceBean.getSnore_intervention()) ? View.GONE : View.VISIBLE);
      mSnoreInterventionTitleView.setVisibility(
          TextUtils.isEmpty(chunyuAdviceBean.getSnore_intervention()) ? View.GONE : View.VISIBLE);

      mBodyMoveContentView.setVisibility(
          TextUtils.isEmpty(chunyuAdviceBean.getBody_move()) ? View.GONE : View.VISIBLE);
      mBodyMoveTitleView.setVisibility(
          TextUtils.isEmpty(chunyuAdviceBean.getBody_move()) ? View.GONE : View.VISIBLE);

      mScoreContentView.setVisibility(
          TextUtils.isEmpty(chunyuAdviceBean.getScore()) ? View.GONE : View.VISIBLE);
      mScoreTitleView.setVisibility(
          TextUtils.isEmpty(chunyuAdviceBean.getScore()) ? View.GONE : View.VISIBLE);
    }

    @Override public void onFailure(String msg) {
      // On failure only a toast is shown; the views keep their layout defaults.
      showToastRes(R.string.tip_load_fail);
    }
  };

  /**
   * 春雨问诊
   */
  @Override protected int getLayoutId() {
    // 春雨问诊 layout: content and title views for each advice field, plus the question entry.
    return R.layout.activity_doctor_advice;
  }

  @Override protected String getTitleText() {
    return getString(R.string.sleep_report_chunyu_advice);
  }

  @Override protected void initPresenter() {
    // The callback must be attached before load is called in loadData.
    presenter = new AdviceLoader();
    presenter.setCallback(adviceCallback);
  }

  @Override protected void loadData() {
    // 这里需要判断语言是否是汉语，如果不是，就不显示
    if (!this.getResources()
        .getConfiguration().locale.getLanguage()
        .equals(Locale.CHINA.getLanguage())) {
      // Locale.CHINA.getLanguage() is "zh", so the entry is hidden for every non-Chinese language,
      // whatever the country.
      doctorQuestion.setVisibility(View.GONE);
    } else {
      doctorQuestion.setVisibility(View.VISIBLE);
    }
    // 加载解读内容
    presenter.load(activity);
  }

  @OnClick(R.id.doctor_question_view) public void onViewClicked() {
    // 跳转到春雨网页，参数为用户ID、时间戳、partner 和 sign 校验值
    // sign 为 key、时间戳、用户ID 拼接后做 md5 并编码，取第 8-24 位

    int userId = UserManager.getInstance().getUserId();
    // Whole seconds since the epoch, e.g. 12,345,678 ms gives "12345"; the same string is sent as
    // atime and fed into the sign.
    String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

    // Parameters are appended without URL encoding; the user id, the timestamp and the hex sign
    // contain only characters that need none.
    StringBuilder sb = new StringBuilder("https://www.chunyuyisheng.com/cooperation/wap/login/?");
    sb.append("user_id=").append(userId)
        .append("&atime=").append(timeStamp)
        .append("&partner=YOUR_PARTNER_ID")
        .append("&sign=").append(buildSign("YOUR_PARTNER_KEY", timeStamp, userId + ""));

    Intent intent = new Intent();
    intent.setClass(activity, WebActivity.class);
    // WebActivity reads the URL from the "EXTRA_DATA" extra.
    intent.putExtra("EXTRA_DATA", sb.toString());
    activity.startActivity(intent);
  }

  /**
   * The input is key + timeStamp + userId joined with no separator, then hashed with MD5, hex
   * encoded and cut down to a 16-character sign.
   */
  private static String buildSign(String key, String timeStamp, String userId) {

    StringBuilder sb = new StringBuilder();
    sb.append(key);
    sb.append(timeStamp);
    sb.append(userId);
    MessageDigest md5 = null;

    try {
      md5 = MessageDigest.getInstance("MD5");
      // getBytes uses the platform default charset, which gives the same bytes for the ASCII
      // digits used here.
      md5.update(sb.toString().getBytes());
      byte[] digest = md5.digest();
      Hex codec = new Hex();
      // Hex encoding gives two lowercase hex characters per byte, so the 16-byte MD5 digest
      // becomes 32 characters.
      byte[] bytes = codec.encode(digest);
      String s = new String(bytes);
      // Keeps indices 8 through 23, the middle 16 of the 32 characters.
      s = s.substring(8, 24);
      return s;
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    // Reached only if MD5 is unavailable; the URL then carries an empty sign.
    return "";
  }
}
