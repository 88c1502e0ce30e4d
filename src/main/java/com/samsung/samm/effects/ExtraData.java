package com.samsung.samm.effects;

import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * The extra entries of an object record, kept as read so that they are written back unchanged.
 * Layout: a little-endian 16-bit count, then each entry as a little-endian 16-bit length and
 * that many bytes.
 */
public class ExtraData
{
    private ArrayList<byte[]> entries = new ArrayList<byte[]>();

    public int getCount()
    {
        return entries.size();
    }

    /**
     * @return the size in bytes of the written entries, count included
     */
    public int getSize()
    {
        // Example: entries of 3 and 0 bytes give 2 + (2 + 3) + (2 + 0) = 9.
        int size = 2;
        for(byte[] entry : entries) {
            size += 2 + entry.length;
        }
        return size;
    }

    /**
     * @return the number of bytes read, or -1 on failure
     */
    public int read(RandomAccessFile in)
    {
        // Read into a new list, so a failed read leaves the old entries in place.
        ArrayList<byte[]> read = new ArrayList<byte[]>();

        try {
            // The count and each length are unsigned 16-bit, so each is at most 65535.
            int count = FileUtil.readShort(in);
            for(int i = 0; i < count; i += 1) {
                byte[] entry = new byte[FileUtil.readShort(in)];
                // A file that ends early throws EOFException here and takes the failure path.
                in.readFully(entry);
                read.add(entry);
            }
        }
        catch(IOException e) {
            Log.e("SPenSDK", "Fail to read extra data", e);
            return -1;
        }

        // The entries are replaced only after the whole record has been read.
        entries = read;
        return getSize();
    }

    /**
     * @return the number of bytes written, or -1 on failure
     */
    public int write(RandomAccessFile out)
    {
        try {
            // The layout holds at most 65535 entries, each of at most 65535 bytes.
            FileUtil.writeShort(out, entries.size());
            for(byte[] entry : entries) {
                FileUtil.writeShort(out, entry.length);
                out.write(entry);
            }
        }
        catch(IOException e) {
            Log.e("SPenSDK", "Fail to write extra data", e);
            return -1;
        }

        // writeShort logs its own failures instead of throwing, so only out.write can reach the
        // catch.
        return getSize();
    }
}
