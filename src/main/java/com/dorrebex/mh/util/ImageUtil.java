/*
 * Bitmap helpers that render drawables and views into ARGB_8888 bitmaps, stack two bitmaps
 * vertically at a shared width, save a bitmap as a JPEG file and open the gallery picker. The
 * capture methods return null when the view has no size. The merge helper falls back to whichever
 * input is still usable.
 */
package com.dorrebex.mh.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtil {

    private ImageUtil() {
    }

    /**
     * 资源图片转 Bitmap（支持非 BitmapDrawable，如 vector）
     */
    public static Bitmap getBitmapFromDrawable(Context context, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is returned directly rather than copied, so it is shared
        // with the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as a ColorDrawable, report -1, and
        // createBitmap rejects sizes below 1, so such drawables render at 1x1.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before drawing; the default bounds are empty, and nothing would be
        // drawn.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 对 View 截图，View 未测量时返回 null
     */
    public static Bitmap getBitmapByView(View view) {
        // A view that has not been laid out has width or height 0, so there is nothing to capture.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background == null) {
            // Without a background the bitmap would stay transparent behind the content, so it is
            // filled with opaque white first; view.draw paints the view's own background when
            // there is one.
            canvas.drawColor(0xFFFFFFFF);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 对 ScrollView 的全部内容截图（包括未显示部分）
     */
    public static Bitmap getBitmapByScrollView(ScrollView scrollView) {
        if (scrollView == null || scrollView.getWidth() <= 0) {
            return null;
        }
        int height = 0;
        // The total height is the sum of the children's heights, which includes the part scrolled
        // out of view.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        // No children, or children that have not been laid out, give a height of 0 and a null
        // result.
        if (height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = scrollView.getBackground();
        if (background == null) {
            canvas.drawColor(0xFFFFFFFF);
        } else {
            // ScrollView 只在可见高度内画背景，这里铺满全部内容
            Rect bounds = background.copyBounds();
            background.setBounds(0, 0, bitmap.getWidth(), height);
            background.draw(canvas);
            // Restoring the saved bounds leaves the on-screen background as it was.
            background.setBounds(bounds);
        }
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 上下拼接两张图片
     *
     * @param isBaseMax true 以宽的图片为准放大窄的，false 以窄的为准缩小宽的
     */
    public static Bitmap mergeBitmap_TB(Bitmap topBitmap, Bitmap bottomBitmap, boolean isBaseMax) {
        if (topBitmap == null || topBitmap.isRecycled()) {
            // When one input is null or recycled, the other is returned as is (not copied), or
            // null if neither is usable.
            return bottomBitmap == null || bottomBitmap.isRecycled() ? null : bottomBitmap;
        }
        if (bottomBitmap == null || bottomBitmap.isRecycled()) {
            return topBitmap;
        }
        // Example: top 720 px wide, bottom 1080x1620, isBaseMax false: the width is 720, the
        // bottom is scaled to 720x1080, and the result is 720 by top height + 1080.
        int width = isBaseMax ? Math.max(topBitmap.getWidth(), bottomBitmap.getWidth())
                : Math.min(topBitmap.getWidth(), bottomBitmap.getWidth());
        Bitmap top = scaleToWidth(topBitmap, width);
        Bitmap bottom = scaleToWidth(bottomBitmap, width);
        // Both parts already have the target width, so the destination rectangles only position
        // them: top at y=0 and bottom directly below it.
        Bitmap bitmap = Bitmap.createBitmap(width, top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(top, new Rect(0, 0, top.getWidth(), top.getHeight()),
                new Rect(0, 0, width, top.getHeight()), null);
        canvas.drawBitmap(bottom, new Rect(0, 0, bottom.getWidth(), bottom.getHeight()),
                new Rect(0, top.getHeight(), width, top.getHeight() + bottom.getHeight()), null);
        return bitmap;
    }

    private static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        if (bitmap.getWidth() == width) {
            return bitmap;
        }
        // The height keeps the aspect ratio and is at least 1; a 1080x1 bitmap scaled to 100 wide
        // rounds to 0 and becomes 1 px tall.
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 保存为 JPEG 文件，必要时创建目录
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, File file) {
        if (bitmap == null || bitmap.isRecycled() || file == null) {
            return false;
        }
        File dir = file.getParentFile();
        // Missing parent directories are created; if that fails, nothing is written.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG drops the alpha channel, and 100 is the highest quality; an existing file at
            // this path is overwritten.
            boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // The compress result is returned, so false can mean encoding failed even without an
            // exception.
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed on every path, including after an IOException.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 打开相册选择图片，结果在 onActivityResult 的 requestCode 1（Const.GALLERY_PHOTO）
     */
    public static void handleGalleryIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setDataAndType is used because setData and setType each clear the other's value.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The chosen image comes back in the activity's onActivityResult under
        // Const.GALLERY_PHOTO.
        activity.startActivityForResult(intent, Const.GALLERY_PHOTO);
    }
}
