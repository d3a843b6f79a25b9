/*
 * Lists the users the current user follows. The user can follow someone by scanning a QR code, or
 * unfollow by tapping a row. Three presenters each drive one request and report back through view
 * callbacks: the get-follow callback fills the adapter, and the add and cancel callbacks supply
 * their argument from getParam, which returns mScanResult or mCancelFollow. Those fields must
 * therefore be set before the matching presenter's handle is called. A scan result is decrypted,
 * checked for a fixed prefix and split on underscores to get a numeric user id. That id is
 * rejected if it equals the current user's own id.
 */
package com.dorrebex.mh.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.bus.OneEvent;
import com.dorrebex.mh.service.bus.RxBus;
import com.dorrebex.mh.service.entity.FollowUser;
import com.dorrebex.mh.service.presenter.AddUserFollowPresenter;
import com.dorrebex.mh.service.presenter.CancelUserFollowPresenter;
import com.dorrebex.mh.service.presenter.GetUserFollowPresenter;
import com.dorrebex.mh.service.view.BaseErrorView;
import com.dorrebex.mh.service.view.BaseParamErrorView;
import com.dorrebex.mh.ui.adapter.MyFocusAdapter;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.ui.other.OnRecyclerItemClickListener;
import com.dorrebex.mh.util.EncryptionUtils;
import com.dorrebex.mh.widget.dialog.CommonDialog;

import java.util.List;

public class MyFocusActivity extends BaseActivity {

  @BindView(R.id.ll_my_focus)
  LinearLayout mLlMyFocus;
  @BindView(R.id.rv_my_focus)
  RecyclerView mRvMyFocus;

  private GetUserFollowPresenter mGetUserFollowPresenter;
  private AddUserFollowPresenter mAddUserFollowPresenter;
  /**
   * Id string of the user to follow, taken from a valid scan; read by addFollow.getParam.
   */
  private String mScanResult;
  /**
   * Id of the row chosen for unfollowing; read by cancelFollow.getParam when the confirm button
   * fires.
   */
  private String mCancelFollow;

  private MyFocusAdapter mAdapter;
  private BaseErrorView<List<FollowUser>> getFollowView = new BaseErrorView<List<FollowUser>>() {
    @Override
    public void onErrorMsg(String msg) {
      showToast(R.string.text_get_follow_fail);
    }

    @Override
    public void onSuccess(List<FollowUser> followUserList) {
      // Replaces the whole list and redraws every row.
      mAdapter.setList(followUserList);
      mAdapter.notifyDataSetChanged();
    }
  };

  private CancelUserFollowPresenter mCancelUserFollowPresenter;
  private BaseParamErrorView<String> addFollow = new BaseParamErrorView<String>() {
    @Override
    public void onErrorMsg(String msg) {
      // follow_duplicated 重复关注
      if (msg == null) {
        return;
      }

      String msgException = msg;

      switch (msgException) {
        case "follow_duplicated":
          showToast(R.string.tip_had_focus);
          break;
        default:
          showToast(R.string.text_follow_fail);
          break;
      }
    }

    @Override
    public void onSuccess(String data) {
      // After a successful follow, the list is reloaded and the global flag asks for the score
      // user list to be refreshed. The scanned id is then posted as event 9, and this screen
      // closes.
      mGetUserFollowPresenter.handle(context);
      showToast(R.string.text_follow_success);
      MGlobal.get().setRefreshScoreUserList(true);
      //把扫码结果传过去
      RxBus.get().post(new OneEvent(9, mScanResult));
      context.finish();
    }

    @Override
    public Object getParam() {
      return mScanResult;
    }
  };

  private BaseParamErrorView<String> cancelFollow = new BaseParamErrorView<String>() {
    @Override
    public void onErrorMsg(String msg) {
      showToast(R.string.text_cancel_fail);
    }

    @Override
    public void onSuccess(String data) {
      showToast(R.string.text_cancel_success);
      // Unlike a follow, a successful unfollow keeps this screen open and only reloads the list.
      mGetUserFollowPresenter.handle(context);
      MGlobal.get().setRefreshScoreUserList(true);
    }

    @Override
    public Object getParam() {
      return mCancelFollow;
    }
  };

  private OnRecyclerItemClickListener mOnRecyclerItemClickListener = new OnRecyclerItemClickListener() {
    @Override
    public void onItemClick(View view, int position) {
      // The id is stored first because the dialog's confirm button triggers the cancel presenter,
      // which reads it through getParam.
      mCancelFollow = mAdapter.getList().get(position).getId();
      // An empty id stops here with a failure toast and an analytics error report, so no dialog is
      // shown.
      if (TextUtils.isEmpty(mCancelFollow)) {
        showToast(R.string.text_cancel_fail);
        MobclickAgent.reportError(context, "取消关注失败 id 为空");
        return;
      }
      CommonDialog.Builder builder = new CommonDialog.Builder(context, 1);
      builder.setTitleContent(getString(R.string.text_prompt), getString(R.string.text_cancle_follow));
      builder.setLeftRightText(getString(R.string.tv_cancel), getString(R.string.tv_confirm));
      // Only the right-hand confirm button sends the unfollow request; no handler is set here for
      // the left button.
      builder.setRightClick(new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          mCancelUserFollowPresenter.handle(context);

        }
      });
      CommonDialog build = builder.create();
      build.show();

    }
  };

  @OnClick(R.id.fl_to_scan)
  public void onViewClicked() {

    customScan();
  }

  private void customScan() {
    // With 10 or more followed users, scanning is refused; a null list, before the first load
    // returns, lets the scan go ahead.
    if (mAdapter.getList() != null && mAdapter.getList().size() >= 10) {
      showToast(R.string.tip_almost);
      return;
    }
    // Launches the ZXing scanner in ScanQRCodeActivity for QR codes only, using camera 0, with no
    // beep and no orientation lock.
    new IntentIntegrator(this)
        .setOrientationLocked(false)
        .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
        .setPrompt(getString(R.string.tip_scan_qrcode)) //底部屏幕提示信息
        .setCameraId(0)
        .setBeepEnabled(false)
        .setOrientationLocked(false)
        .setCaptureActivity(ScanQRCodeActivity.class) //扫描界面控制
        .initiateScan();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    String scanText;
    // Two result shapes are accepted for the scanner's request code. RESULT_OK carries a ZXing
    // result, while result code 1 carries the text in the scanString extra; every other result is
    // ignored.
    if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == RESULT_OK) {
      IntentResult mQrCodeResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
      if (mQrCodeResult == null) {
        return;
      }
      scanText = mQrCodeResult.getContents();
    } else if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == 1) {
      scanText = data.getStringExtra("scanString");
    } else {
      return;
    }
    dispatchResult(scanText);
  }

  private void dispatchResult(String scanResult) {
    // Example: if decryption gives the expected prefix followed by _123, splitting on underscores
    // puts "123" at index 1, which parses to user id 123.
    String decrypted = EncryptionUtils.decrypt(scanResult, 2403);
    // A failed decryption and a missing prefix both end with a scan-failure toast.
    if (TextUtils.isEmpty(decrypted) || !decrypted.startsWith("DorreBex")) {
      showToast(R.string.scan_fail);
      return;
    }
    int currentUserId;
    try {
      // A non-numeric id segment is caught and reported as a scan failure.
      currentUserId = Integer.parseInt(decrypted.split("_")[1]);
    } catch (NumberFormatException e) {
      e.printStackTrace();
      showToast(R.string.scan_fail);
      return;
    }
    // Compares the parsed id with the logged-in user's id so users cannot follow themselves.
    if (currentUserId == MGlobal.get().getUserId()) {
      showToast(R.string.tip_cant_focus_self);
      return;
    }
    // The id is kept as the original string. It must be set before handle, because the add
    // presenter fetches it through getParam.
    mScanResult = decrypted.split("_")[1];
    //请求接口
    mAddUserFollowPresenter.handle(context);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_my_focus;
  }

  @Override
  protected String getTitleName() {
    return getString(R.string.text_to_focus);
  }

  @Override
  protected void initActivity() {
    // Each presenter is attached to its callback here; initView and the click paths call handle on
    // them afterwards.
    mGetUserFollowPresenter = new GetUserFollowPresenter();
    mGetUserFollowPresenter.attachView(getFollowView);
    mAddUserFollowPresenter = new AddUserFollowPresenter();
    mAddUserFollowPresenter.attachView(addFollow);
    mCancelUserFollowPresenter = new CancelUserFollowPresenter();
    mCancelUserFollowPresenter.attachView(cancelFollow);

  }

  @Override
  protected void initView() {
    mGetUserFollowPresenter.handle(context);
    mRvMyFocus.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    mAdapter = new MyFocusAdapter(context);
    // Row taps go to the unfollow listener defined above.
    mAdapter.setOnRecyclerItemClickListener(mOnRecyclerItemClickListener);

    mRvMyFocus.setAdapter(mAdapter);

  }

}
