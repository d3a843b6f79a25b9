package com.dorrebex.mh.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.google.zxing.a_2;
import com.google.zxing.b.b_2;
import com.google.zxing.b.j;
import com.google.zxing.c_2;
import com.google.zxing.d_2;
import com.google.zxing.e_2;
import com.google.zxing.f_2;
import com.google.zxing.g_2;
import com.google.zxing.h.a.f;
import com.google.zxing.k;
import com.google.zxing.m;
import com.google.zxing.p;
import com.google.zxing.t;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 二维码工具类
 */

public class QRCodeUtil {

    /**
     * 为二维码添加logo
     *
     * @param src  原始bitmap，这里为生成的二维码
     * @param logo logo图片
     * @return bitmap对象
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        if (src == null) {
            return null;
        }
        if (logo == null) {
            return src;
        }
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }
        //缩放比例
        float zoomRatio = srcWidth * 1.0f / 5 / logoWidth;
        //用于绘制的Bitmap
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            //原图
            canvas.drawBitmap(src, 0f, 0f, null);
            //logo缩放
            canvas.scale(zoomRatio, zoomRatio, srcWidth / 2, srcHeight / 2);
            //起始位置
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }

    /**
     * 生成中间有logo的矩阵式二维码
     *
     * @param url       二维码配置的URL地址
     * @param QR_WIDTH  二维码宽度
     * @param QR_HEIGHT 二维码高度
     * @param bp        二维码logo图标配置
     * @param path      二维码存储地址
     * @return 二维码生成状态
     */
    public static boolean createQRImage(String url, int QR_WIDTH, int QR_HEIGHT, Bitmap bp, String path) {
        if ((url == null) || "".equals(url)) {
            return false;
        }
        try {
            KLog.d("qrcode:" + url);
            // 生成二维矩阵,编码时指定大小,不 要生成了图片以后再进行缩放,这样会模糊导致识别失败  
            Map<f_2, Object> hints = new HashMap<>();
            hints.put(f_2.CHARACTER_SET, "utf-8");// 设置编码方式  
            //设置QR二维码的纠错级别(H为最高级别)具体级别信息  、 
            hints.put(f_2.ERROR_CORRECTION, f.H);

            b_2 matrix = new com.google.zxing.h.b_2().a(url, a_2.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            int width = QR_WIDTH;
            int height = QR_HEIGHT;
            // 二维矩阵转为一维像素数组,也就是一直横着排了  
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.a(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            // 在二维码中添加logo图案
            if (bp != null) {
                bitmap = addLogo(bitmap, bp);
            }
            boolean imageSuccess = false;
            if (null != bitmap) {
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(path))) {
                    imageSuccess = true;
                }
            } else {
                imageSuccess = false;
            }
            return imageSuccess;

        } catch (t | IOException e) {
            com.google.a.a.a.a.a.a_2.a(e);
            return false;
        }
    }


    /********************************    二维码扫描  ***************************************/

    public static p scanningImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Hashtable<e_2, String> hints = new Hashtable();
        hints.put(e_2.CHARACTER_SET, "utf-8"); //设置二维码内容的编码

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 先获取原大小
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false; // 获取新的大小
        int sampleSize = (int) (options.outHeight / (float) 200);
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        Bitmap scanBitmap = BitmapFactory.decodeFile(path, options);
        int width = scanBitmap.getWidth();
        int height = scanBitmap.getHeight();
        int[] pixels = new int[width * height];

        scanBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        m source = new m(width, height, pixels);
        c_2 bitmap1 = new c_2(new j(source));
        com.google.zxing.h.a_2 reader = new com.google.zxing.h.a_2();
        try {
            return reader.a(bitmap1, hints);
        } catch (k | d_2 | g_2 e) {
            com.google.a.a.a.a.a.a_2.a(e);
            return null;
        }
    }
}
