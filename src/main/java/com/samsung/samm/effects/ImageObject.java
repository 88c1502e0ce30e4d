/*
 * Represents one image frame inside an object record. setImage writes a bitmap to a PNG file named
 * from a path prefix and the frame number, stores the frame number in the inherited shade field,
 * and then sets bounds, opacity and z-order. getImagePath rebuilds the file name from the prefix
 * and shade, so shade must keep holding the frame number. This record body carries no data of its
 * own: writing emits a zero body length, and reading skips whatever body bytes are present.
 */
package com.samsung.samm.effects;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ImageObject extends ObjectBase
{
    private String filePrefix = null;

    public ImageObject(String prefix)
    {
        filePrefix = prefix;
        setParent(null);
        setType(3);
    }

    /**
     * Every inherited attribute is copied from the parent through the setters, so a field's flag
     * is cleared when it matches the parent and only differing fields are serialized.
     */
    public ImageObject(ObjectBase parent, String prefix)
    {
        filePrefix = prefix;
        setParent(parent);
        setType(3);

        if(parent != null) {
            setOpacity(parent.getOpacity());
            setScale(parent.getScale());
            setColor(parent.getColor());
            setShadow(parent.getShadow());
            setBounds(parent.getBounds());
            setRotation(parent.getRotation());
            setShade(parent.getShade());
            setTag(parent.getTag());
            setLabel(parent.getLabel());
        }
    }

    /**
     * Returns true only when both arguments are non-null and the save succeeds; opacity 2 and
     * z-order 1 are applied only in that case.
     */
    public boolean setImage(Bitmap bmp, RectF bounds, int frame, boolean init)
    {
        boolean success = false;

        if(bmp != null && bounds != null) {
            if(saveImage(bmp, frame, init)) {
                if(setBounds(bounds)) {
                    setOpacity(2);
                    setZOrder(1);
                    success = true;
                }
            }
        }

        return success;
    }

    private boolean saveImage(Bitmap bmp, int frame, boolean init)
    {
        boolean success = false;

        // Shade is one byte, so frames are limited to 0 through 254, and any other frame fails
        // before any file is touched. When init is true no file is written and only the frame
        // number is recorded. Example: prefix "p" with frame 7 writes "p7.png", and getImagePath
        // later returns the same name.
        if(bmp != null && frame >= 0 && frame < 255) {
            String imgName = null;

            if(!init) {
                imgName = filePrefix + frame + ".png";
                FileUtil.prepareFile(imgName);
                if(!BitmapSaver.save(imgName, bmp))
                    return false;
            }
            setShade(frame);

            success = true;
        }

        return success;
    }

    @Override
    public int getBodySize()
    {
        return 0;
    }

    @Override
    public int readBody(RandomAccessFile in, int size, int flags, int totalSize)
    {
        int fieldSize = readFields(in, size, flags, totalSize);

        // The body is read only when the header bytes consumed equal computeBodySize() plus 4.
        // This type parses nothing, so actualSize stays 0 and all bodySize bytes are skipped.
        if(fieldSize == (computeBodySize() + 4)) {
            int actualSize = 0;

            try {
                int bodySize = FileUtil.readInt(in);

                fieldSize += 4;

                if(actualSize < bodySize) {
                    in.skipBytes(bodySize - actualSize);
                }

                fieldSize += actualSize;
            }
            catch(IOException e) {
                e.printStackTrace();
                return -1;
            }
        }

        return fieldSize;
    }

    @Override
    public int writeBody(RandomAccessFile out, int size)
    {
        int fieldSize = writeFields(out, size);

        if(fieldSize == (computeBodySize() + 4)) {
            int bodySize = getBodySize();
            FileUtil.writeInt(out, bodySize);
            fieldSize += 4;
        }

        return fieldSize;
    }

    public String getImagePath()
    {
        return filePrefix + getShade() + ".png";
    }
}
