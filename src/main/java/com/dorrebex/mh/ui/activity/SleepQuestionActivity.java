/*
 * Screen that shows a scrollable tip and a QR code panel, with a button that saves that panel as
 * an image. The overridden BaseActivity hooks supply the layout, the title and the view setup, and
 * ButterKnife fills the three fields. onBackClick keeps the base behaviour and only changes the
 * exit animation.
 */
package com.dorrebex.mh.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrebex.mh.R;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.ActManager;
import com.dorrebex.mh.util.FileUtil;
import com.dorrebex.mh.util.ImageUtil;

import java.io.File;

public class SleepQuestionActivity extends BaseActivity {

  @BindView(R.id.ll_root)
  LinearLayout mLlRoot;
  @BindView(R.id.tv_tip)
  TextView mTvTip;
  @BindView(R.id.ll_qrcode)
  LinearLayout mLlQrcode;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_sleep_question;
  }

  @Override
  protected String getTitleName() {
    return getString(R.string.text_sleep_question);
  }

  @Override
  protected void initActivity() {

  }

  @Override
  protected void initView() {
    // Passes two fixed colours, parsed from hex, to the base class's setShapeColor for the root
    // layout.
    setShapeColor(mLlRoot, new int[]{Color.parseColor("#ff4b80"), Color.parseColor("#ff5f07")});
    // Without a movement method, a TextView cuts off text that is longer than its height instead
    // of letting the user scroll it.
    mTvTip.setMovementMethod(ScrollingMovementMethod.getInstance());
  }

  @Override
  protected void onBackClick() {
    super.onBackClick();
    //MainActivity不存在时，使用向下退出的动画
    if (!ActManager.get().existActivity(MainActivity.class)) {
      overridePendingTransition(R.anim.anim_blank, R.anim.push_bottom_out);
    }
  }

  @OnClick(R.id.tv_save_qrcode)
  public void onViewClicked() {
    // The file name is fixed, so each save writes over the image from the previous save in the
    // directory that FileUtil.getFilePath(6) returns.
    File qrCodeFile = new File(FileUtil.getFilePath(6) + "mian_qrcode.jpg");
    boolean isSave = ImageUtil.saveBitmapToFile(ImageUtil.getBitmapByView(mLlQrcode), qrCodeFile);
    // The media scanner is asked to index the file only after a successful write; the toast
    // reports the result in both cases.
    if (isSave) {
      Intent send = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
      send.setData(Uri.fromFile(qrCodeFile));
      sendBroadcast(send);
    }
    showToast(isSave ? R.string.text_save_qr_code_success : R.string.text_save_qr_code_fail);
  }

}
