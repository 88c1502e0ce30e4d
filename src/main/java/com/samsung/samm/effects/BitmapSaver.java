/*
 * Saves a bitmap as a PNG file; a failure shows as a false result and a log line, not as an
 * IOException.
 */
package com.samsung.samm.effects;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver
{
    /**
     * Writes bmp to path as PNG.
     *
     * @return whether the file was written
     */
    public static boolean save(String path, Bitmap bmp)
    {
        // Try-with-resources closes the stream on every path, the early return included.
        try(FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect.
            if(!bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                Log.e("SPenSDK", "Fail to compress " + path);
                return false;
            }
        }
        catch(IOException e) {
            Log.e("SPenSDK", "Fail to save " + path, e);
            return false;
        }
        return true;
    }
}
