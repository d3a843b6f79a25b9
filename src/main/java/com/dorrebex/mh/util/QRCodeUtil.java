/*
 * Encodes a string into a QR code bitmap, optionally with a centred logo, and saves it as a JPEG;
 * it also decodes a QR code from an image file, both through ZXing. createQRImage asks the writer
 * for a matrix already at the target size and turns it into black and white ARGB pixels. It passes
 * the bitmap through addLogo when a logo is given, then compresses the result to the path.
 * scanningImage reads the file at reduced size, turns its pixels into luminance and runs the QR
 * reader on them. Handled ZXing and I/O errors come back as false or null instead of exceptions.
 */
package com.dorrebex.mh.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;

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
        // A zero-size source gives null. A zero-size logo, like a null one, returns the source
        // unchanged without drawing.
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
        // The canvas is scaled about the centre by srcWidth / 5 / logoWidth, and the logo is drawn
        // at its unscaled centred offset. This keeps the logo centred while making it one fifth of
        // the QR width. For a 500 px code and a 200 px logo the ratio is 0.5, so the logo appears
        // 100 px wide.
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
            // Any drawing failure discards the new bitmap, and createQRImage then writes no file
            // and returns false.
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
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");// 设置编码方式  
            //设置QR二维码的纠错级别(H为最高级别)具体级别信息  、 
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            // Error correction level H lets the code still be read with part of it covered, which
            // leaves room for the logo over the centre. Encoding failures throw WriterException,
            // which is caught below.
            BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            int width = QR_WIDTH;
            int height = QR_HEIGHT;
            // 二维矩阵转为一维像素数组,也就是一直横着排了  
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Each set module becomes opaque black and each unset one opaque white, stored
                    // row by row at index y * width + x.
                    if (matrix.get(x, y)) {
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
                // Try-with-resources closes the stream. The result is true only when compress
                // reports success. JPEG drops the alpha channel, but every pixel here is already
                // opaque.
                try (FileOutputStream out = new FileOutputStream(path)) {
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        imageSuccess = true;
                    }
                }
            } else {
                imageSuccess = false;
            }
            return imageSuccess;

        } catch (WriterException | IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    /********************************    二维码扫描  ***************************************/

    public static Result scanningImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); //设置二维码内容的编码

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 先获取原大小
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false; // 获取新的大小
        // The sample size aims for a decoded height of about 200 px. A 1000 px tall image gives 5,
        // while anything under 200 px gives 0, which is raised to 1 so the image is read at full
        // size.
        int sampleSize = (int) (options.outHeight / (float) 200);
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        Bitmap scanBitmap = BitmapFactory.decodeFile(path, options);
        int width = scanBitmap.getWidth();
        int height = scanBitmap.getHeight();
        int[] pixels = new int[width * height];

        scanBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // The luminance source and hybrid binarizer turn the colour pixels into the black and
        // white grid the reader expects. A NotFound, Checksum or Format error returns null instead
        // of a Result.
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
        com.google.zxing.qrcode.QRCodeReader reader = new com.google.zxing.qrcode.QRCodeReader();
        try {
            return reader.decode(bitmap1, hints);
        } catch (NotFoundException | ChecksumException | FormatException e) {
            e.printStackTrace();
            return null;
        }
    }
}
