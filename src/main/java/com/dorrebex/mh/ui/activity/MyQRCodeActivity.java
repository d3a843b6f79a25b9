/*
 * Shows the signed-in user's QR code and lets the user copy it into the public Pictures folder.
 * initView reads the stored user id and closes the screen if none is stored. Otherwise it waits
 * for the first layout pass so the card width is known, sizes the card and image from that width,
 * writes the QR image to a timestamped file and loads it into the image view. The save button
 * copies that file to a public path named after the user id, and onDestroy deletes the working
 * file.
 */
package com.dorrebex.mh.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.AppCompatImageView;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrebex.mh.R;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.EncryptionUtils;
import com.dorrebex.mh.util.FileUtil;
import com.dorrebex.mh.util.KLog;
import com.dorrebex.mh.util.QRCodeUtil;
import com.dorrebex.mh.util.SpUtil;

import java.io.File;

/**
 * Description:我的二维码
 */
public class MyQRCodeActivity extends BaseActivity {
    @BindView(R.id.aiv_qrcode)
    AppCompatImageView mAivQrcode;
    @BindView(R.id.ll_card)
    LinearLayout mLlCard;
    /**
     * Path of the QR image written after the first layout. It stays null until then, which is why
     * onDestroy checks it before deleting.
     */
    private String mQRCodeFilePath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_qrcode;
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.my_qrcode);
    }


    @Override
    protected void initActivity() {

    }

    @Override
    protected void initView() {
        // -1 is the fallback when no id is stored, and any negative value counts as missing: the
        // screen shows a failure toast and finishes without installing the layout listener.
        int userId = SpUtil.get("main_user_id", -1);
        if (userId < 0) {
            showToast(R.string.tip_load_fail);
            context.finish();
            return;
        }
        // Views report zero width before layout, so sizing and QR generation run in a global
        // layout callback.
        mLlCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the work runs once; the requestLayout calls
                // below would otherwise fire it again and write a new file each pass.
                mLlCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The card height becomes 4:3 of its width. For example, a 600 px wide card gets a
                // height of (int) 799.8 = 799 px.
                mLlCard.getLayoutParams().height = (int) (mLlCard.getWidth() * 1.333f);
                mLlCard.requestLayout();
                // The millisecond timestamp keeps each opening's file name distinct.
                mQRCodeFilePath = FileUtil.getFilePath(4) + System.currentTimeMillis() + "qrcode.jpg";
                // The QR bitmap is a square 90% of the card width, for example 540 px for a 600 px
                // card. The image view is set to the same size so it matches the bitmap.
                int qrcodeSize = (int) (mLlCard.getWidth() * 0.9f);
                ViewGroup.LayoutParams params = mAivQrcode.getLayoutParams();
                params.width = params.height = qrcodeSize;
                mAivQrcode.requestLayout();
                String content = EncryptionUtils.encrypt("DorreBex_" + userId, 2403);
                // The result of generating the image is only logged; Glide loads the path either
                // way.
                KLog.d("qrImage=" + QRCodeUtil.createQRImage(content, qrcodeSize, qrcodeSize,
                        null, mQRCodeFilePath));
                // Disk caching is off, so no cached copy of this short-lived file is kept.
                Glide.with(context)
                        .load(mQRCodeFilePath)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(mAivQrcode);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQRCodeFilePath == null) {
            return;
        }
        // Only the working file is removed; a copy saved to Pictures stays.
        File f = new File(mQRCodeFilePath);
        if (f.exists()) {
            f.delete();
        }
    }


    @OnClick(R.id.tv_save_qrcode)
    public void onViewClicked() {
        // The target is Pictures/<userId>.jpg, so saving again for the same user replaces the
        // earlier file, which is deleted first.
        String mSaveFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath() + File.separator + SpUtil.get("main_user_id", -1) + ".jpg";
        File saveFile = new File(mSaveFilePath);
        if (saveFile.exists()) {
            saveFile.delete();
        }
        boolean saveSuccess = FileUtil.copyOrMoveFile(new File(mQRCodeFilePath), saveFile, true);
        if (saveSuccess) {
            // The media scanner broadcast makes the new file visible to gallery apps. It is sent
            // only when the copy succeeded.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(saveFile);
            intent.setData(uri);
            sendBroadcast(intent);
        }
        showToast(saveSuccess ? R.string.text_save_qr_code_success : R.string.text_save_qr_code_fail);
    }
}
