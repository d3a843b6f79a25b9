/*
 * Shows sleep totals from a SleepTourismSummaryBean, plus a drop panel holding a QR code that can
 * be saved to storage. initActivity creates the presenter and attaches the callback held in the
 * view field. initView fills the four text views with "--" placeholders and then asks the
 * presenter to load. The callback swaps in real values on success, or shows the error text as a
 * toast. onDestroy stops the presenter. Clicks either finish the screen, toggle the drop panel, or
 * save the QR image and hand it to the media scanner.
 */
package com.dorrebex.mh.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.entity.SleepTourismSummaryBean;
import com.dorrebex.mh.service.presenter.GetSleepTourismSummaryPresenter;
import com.dorrebex.mh.service.view.BaseParamErrorView;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.FileUtil;
import com.dorrebex.mh.util.ImageUtil;
import com.dorrebex.mh.util.StringUtil;
import com.dorrebex.mh.widget.AppButton;
import com.dorrebex.mh.widget.AppImageView;
import com.dorrebex.mh.widget.drop.DrawerLayout;

import java.io.File;

public class TravelCompleteActivity extends BaseActivity {
  @BindView(R.id.tv_sleep_time)
  TextView mTvSleepTime;
  @BindView(R.id.tv_snore_count)
  TextView mTvSnoreCount;
  @BindView(R.id.tv_interrupt_count)
  TextView mTvInterruptCount;
  @BindView(R.id.tv_score_times)
  TextView mTvScoreTimes;
  @BindView(R.id.bt_bob)
  AppButton mBtBob;
  @BindView(R.id.aiv_qrcode)
  AppImageView mAivQrcode;
  @BindView(R.id.dl_root)
  DrawerLayout mDlRoot;

  private GetSleepTourismSummaryPresenter mGetSleepTourismSummaryPresenter;

  @Override protected int getLayoutId() {
    return R.layout.activity_travel_complete;
  }

  @Override protected String getTitleName() {
    return null;
  }

  @Override protected void initActivity() {
    mGetSleepTourismSummaryPresenter = new GetSleepTourismSummaryPresenter();
    // attachView must come before initView calls handle, so results have a callback to reach.
    mGetSleepTourismSummaryPresenter.attachView(view);
  }

  @Override @SuppressLint("StringFormatMatches") protected void initView() {
    // Placeholders stay visible until onSuccess overwrites them; on error they remain.
    mTvSleepTime.setText(StringUtil.getSpannable("--", "小时"));
    mTvSnoreCount.setText(StringUtil.getSpannable("--", "次"));
    mTvInterruptCount.setText(StringUtil.getSpannable("--", "次"));
    mTvScoreTimes.setText(getString(R.string.text_bob_score, "--"));
    mGetSleepTourismSummaryPresenter.handle(context);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Stops the presenter so no callback touches views after the activity is gone.
    mGetSleepTourismSummaryPresenter.onStop();
  }

  /**
   * A field initializer, so the callback exists from construction, before initActivity passes it
   * to attachView.
   */
  private BaseParamErrorView<SleepTourismSummaryBean> view = new BaseParamErrorView<SleepTourismSummaryBean>() {
    @Override public Object getParam() {
      return 10;
    }

    @Override public void onErrorMsg(String s) {
      // Concatenating with "" shows a null message as the text "null" rather than throwing.
      showToast("" + s);
    }

    @Override public void onSuccess(SleepTourismSummaryBean bean) {
      // The total duration is divided by 3600; for example 27000 becomes 7 if the getter returns
      // an integer type, or 7.5 if it returns a floating type.
      mTvSleepTime.setText(StringUtil.getSpannable("" + bean.getAll_sleep_duration_time() / (60 * 60), "小时"));
      mTvSnoreCount.setText(StringUtil.getSpannable("" + bean.getAll_sleep_snore_count(), "次"));
      mTvInterruptCount.setText(StringUtil.getSpannable("" + bean.getAll_sleep_stop_snore(), "次"));
      mTvScoreTimes.setText(getString(R.string.text_bob_score, bean.getAll_sleep_num() + ""));
    }
  };
  @OnClick({ R.id.bt_bob, R.id.aiv_close, R.id.tv_save_qrcode, R.id.bt_start })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      // Both cases fall through to finish, so the start button and the close icon act the same.
      case R.id.bt_start:
      case R.id.aiv_close:
        finish();
        break;
      case R.id.bt_bob:
        // One button both opens and closes the drop panel, depending on its current state.
        if (mDlRoot.isDrawerOpen()) {
          mDlRoot.closeDrop();
        } else {
          mDlRoot.openDrop();
        }
        break;
      case R.id.tv_save_qrcode:
        File qrcodeFile = new File(FileUtil.getFilePath(6) + "mian_wx_qrcode.jpg");
        // The QR view is drawn into a bitmap and written to the file. The returned flag decides
        // both the broadcast and which toast appears.
        boolean saved = ImageUtil.saveBitmapToFile(ImageUtil.getBitmapByView(mAivQrcode), qrcodeFile);
        if (saved) {
          // let the media scanner pick up the saved image
          Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
          // The scan broadcast is sent only on success, so the gallery never learns of a file that
          // was not written.
          intent.setData(Uri.fromFile(qrcodeFile));
          this.sendBroadcast(intent);
        }
        showToast(saved ? R.string.text_save_qr_code_success : R.string.text_save_qr_code_fail);
        break;
    }
  }
}
