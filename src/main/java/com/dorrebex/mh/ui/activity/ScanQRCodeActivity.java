/*
 * Hosts a QR-code scanner that reads codes either from the live camera or from an image picked in
 * the gallery, and returns the decoded text to the calling screen. The CaptureManager is set up
 * from the launching intent and saved state, and it only starts decoding after the camera
 * permission is granted. The activity's pause, resume and destroy callbacks are passed on to it.
 * The gallery path runs from the title bar's right-hand text, through onActivityResult, to an
 * image decode done by QRCodeUtil. Either path ends by finishing with result code 1 and the text
 * under "scanString".
 */
package com.dorrebex.mh.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.CaptureManager;
import com.dorrebex.mh.R;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.ImageUtil;
import com.dorrebex.mh.util.MUtil;
import com.dorrebex.mh.util.QRCodeUtil;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class ScanQRCodeActivity extends BaseActivity {
    @BindView(R.id.dbv_view)
    DecoratedBarcodeView mDbvView;
    @BindView(R.id.tv_activity_right)
    TextView mTvActivityRight;

    /**
     * Drives the camera preview and decoding inside mDbvView; it is created in initActivity and
     * then used by the lifecycle callbacks below.
     */
    private CaptureManager mCaptureManager;
    /**
     * Bundle from onCreate, kept so initActivity can hand it to the CaptureManager.
     */
    private Bundle mSavedInstanceState;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_qrcode;
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.title_scan_qrcode);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initActivity() {
        mCaptureManager = new CaptureManager(this, mDbvView);
        // Lets the CaptureManager read scan options from the launching intent and restore any
        // state saved by an earlier instance.
        mCaptureManager.initializeFromIntent(getIntent(), mSavedInstanceState);
        // Decoding starts only when CAMERA is granted; if it is refused, the user gets a dialog
        // that points to the system settings.
        new RxPermissions(context)
                .request(
                        Manifest.permission.CAMERA

                ).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    // 启动摄像头
                    mCaptureManager.decode();
                } else {
                    MUtil.showGoSettingDialog(context, getString(R.string.permission_camera));
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Reuses the shared title-bar right-hand text as the photo-album button that onViewClicked
        // handles.
        mTvActivityRight.setText(R.string.photo_album);
        mTvActivityRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick gives a result other than RESULT_OK, so it is ignored and the scanner
        // stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 1 is the only one handled here; any other code falls through to the
                // default and does nothing.
                case 1:
                    try {
                        Uri uri = data.getData();
                        ContentResolver cr = getContentResolver();
                        String[] projection = {MediaStore.Images.ImageColumns.DATA};
                        // Resolves the picked content URI to a file path through the MediaStore
                        // DATA column, because scanningImage takes a path.
                        Cursor cursor = cr.query(uri, projection, null, null, null);
                        cursor.moveToFirst();
                        int column_index = cursor.getColumnIndex(projection[0]);
                        String img_path = cursor.getString(column_index); // 图片在的路径
                        cursor.close();
                        // Any failure on this path, such as null data, an empty cursor or an image
                        // with no readable code, throws into the catch below, which shows the
                        // scan-failure toast and keeps the activity open.
                        String scanString = QRCodeUtil.scanningImage(img_path).getText();
                        Intent intent = new Intent();
                        intent.putExtra("scanString", scanString);
                        // Result code 1 is RESULT_FIRST_USER, not RESULT_OK (-1), so the caller
                        // has to test for 1 to get "scanString".
                        setResult(1, intent);
                        ScanQRCodeActivity.this.finish();
                    } catch (Exception e) {
                        showToast(R.string.scan_fail);
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate so the bundle is already in place if the base class calls
        // initActivity during that call.
        mSavedInstanceState = savedInstanceState;
        super.onCreate(mSavedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and assumes initActivity has already created the manager.
        mCaptureManager.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCaptureManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCaptureManager.onResume();
    }

    @OnClick(R.id.tv_activity_right)
    public void onViewClicked() {
        ImageUtil.handleGalleryIntent(context);
    }
}
