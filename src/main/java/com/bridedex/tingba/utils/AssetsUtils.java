/*
 * Reads files bundled in the app's assets. viewSetImage decodes one asset into an image for a
 * view, and getFileNamesInPath lists a folder's entries in sorted order. Both catch IOException,
 * log a warning and carry on, so callers get either no image or a null list.
 */
package com.bridedex.tingba.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AssetsUtils {
    private static final String TAG = "AssetsUtils";
    
    /**
     * 通过View设置图片
     * @param target View to set image.
     * @param filename File name to load image from.
     */
    public static void viewSetImage(Context context, View target, String filename) {
        try {
            InputStream stream = context.getAssets().open(filename);
            // An ImageView gets the bitmap as its content. Any other view gets it as a background
            // drawable, which fills the view's bounds.
            if (target instanceof ImageView) {
                ((ImageView) target).setImageBitmap(BitmapFactory.decodeStream(stream));
            } else {
                target.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeStream(stream)));
            }
            stream.close();
        } catch (IOException e) {
            // When opening fails, the view is left as it was.
            Log.w(TAG, "viewSetImage(): " + e.getMessage());
        }
    }
    
    /**
     * 获取assets指定目录下的文件名
     * 
     * @param context 上下文
     * @param path assets下的目录名
     * @return 排序后的文件名列表，出错时返回null
     */
    public static List<String> getFileNamesInPath(Context context, String path) {
        String[] tagNames = null;
        try {
            tagNames = context.getAssets().list(path);
            List<String> tagNameList = new ArrayList<String>();
            for (String name : tagNames) {
                tagNameList.add(name);
            }
            // This uses natural String order, so it is case-sensitive: "B.png" sorts before
            // "a.png". An empty array from list gives an empty list, not null.
            Collections.sort(tagNameList); // 排序
            return tagNameList;
        } catch (IOException e) {
            Log.w(TAG, "getFileNamesInPath(): " + e.getMessage());
        }
        return null;
    }
    
}
