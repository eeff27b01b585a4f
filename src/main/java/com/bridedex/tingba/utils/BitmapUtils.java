/*
 * Decodes a local image file at a reduced resolution. A first, bounds-only pass reads the image
 * size, calculateInSampleSize turns that size into a sample rate aimed at a 240 by 160 target, and
 * a second pass decodes the pixels at that rate. The caller gets null when the file cannot be
 * decoded.
 */
package com.bridedex.tingba.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {
    
    /**
     * 根据本地图片路径来获取适合大小的图片，避免OOM
     * 
     * @param pathName 本地图片地址
     * 
     * @return Bitmap 返回实例化后的Bitmap图片
     */
    public static Bitmap decodeSampledBitmap(final String pathName) {
        Bitmap bitmap = null;
        // 从本地文件解码图片的步骤：
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 只是获取长宽
        // With inJustDecodeBounds set, this call returns no bitmap. It only fills outWidth and
        // outHeight for calculateInSampleSize.
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateInSampleSize(options, 240, 160); // 计算采样率
        options.inJustDecodeBounds = false;
        try {
            bitmap = BitmapFactory.decodeFile(pathName, options);
        } catch (OutOfMemoryError e) {
            options.inJustDecodeBounds = true;
            // Retries once with a coarser rate: for example, 3 becomes 5, which cuts each side to
            // about a fifth of the source.
            options.inSampleSize += 2;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(pathName, options);
        }
        return bitmap;
    }

    /**
     * 此方法用于计算图片的采样率，否则会导致OOM
     * @param reqWidth 用户需求的宽度
     * @param reqHeight 用户需求的高度
     * @return 采样率inSampleSize
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
}
