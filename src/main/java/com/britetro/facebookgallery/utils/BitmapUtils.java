package com.britetro.facebookgallery.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Reads an image file and scales it down, keeping its aspect, so that its longer side is at
     * most maxSize; returns it encoded as JPEG.
     */
    public static byte[] getBytesAfterResize(String imagePath, int maxSize) throws IOException {
        if (!new File(imagePath).isFile()) {
            throw new FileNotFoundException(imagePath);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            throw new IOException("Not an image: " + imagePath);
        }
        int longerSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longerSide > maxSize) {
            float scale = (float) maxSize / longerSide;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        return bytes.toByteArray();
    }
}
