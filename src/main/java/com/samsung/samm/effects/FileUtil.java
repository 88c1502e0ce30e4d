/*
 * Static helpers: each number goes through RandomAccessFile's own call with its bytes reversed,
 * and prepareFile readies the folders before a file is written.
 */
package com.samsung.samm.effects;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Little-endian numbers of the object records, beside RandomAccessFile's own big-endian ones.
 */
public class FileUtil
{
    /**
     * @return the unsigned 16-bit value
     */
    public static int readShort(RandomAccessFile in) throws IOException
    {
        // File bytes 34 12 read as 0x3412 and reverse to 0x1234, which is 4660; the mask keeps FF
        // FF as 65535 rather than -1.
        return Short.reverseBytes(in.readShort()) & 0xffff;
    }

    public static int readInt(RandomAccessFile in) throws IOException
    {
        return Integer.reverseBytes(in.readInt());
    }

    public static void writeShort(RandomAccessFile out, int value)
    {
        try {
            // The cast keeps only the low 16 bits, so 70000 is written as 4464.
            out.writeShort(Short.reverseBytes((short)value));
        }
        catch(IOException e) {
            // The IOException is logged and not rethrown, so the caller goes on as though the
            // write succeeded.
            Log.e("SPenSDK", "Fail to write short", e);
        }
    }

    public static void writeInt(RandomAccessFile out, int value)
    {
        try {
            out.writeInt(Integer.reverseBytes(value));
        }
        catch(IOException e) {
            Log.e("SPenSDK", "Fail to write int", e);
        }
    }

    /**
     * Makes the folders that the file at path needs.
     */
    public static void prepareFile(String path)
    {
        File folder = new File(path).getParentFile();
        if(folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            Log.e("SPenSDK", "Fail to make folder " + folder);
        }
    }
}
