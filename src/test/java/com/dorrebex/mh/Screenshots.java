/*
 * Turns an activity's window into a PNG file in two calls: `capture` draws the decor view into an
 * ARGB_8888 bitmap of its laid-out size, and `writePng` saves that bitmap.
 */
package com.dorrebex.mh;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Draws an activity's whole window (decor view) into a PNG. Needs @GraphicsMode(NATIVE). */
public final class Screenshots {
    private Screenshots() {}

    public static Bitmap capture(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The view must already be laid out. A width or height of zero makes `createBitmap` throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static File writePng(Bitmap bitmap, String path) throws IOException {
        File file = new File(path).getAbsoluteFile();
        // Missing directories are created; a relative path is taken against the working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
