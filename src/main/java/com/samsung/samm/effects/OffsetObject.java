/*
 * Record of type 5 whose body is two 16-bit offsets, x then y. The constructor copies the parent's
 * attributes through the setters, so only fields that differ from the parent stay flagged.
 */
package com.samsung.samm.effects;

import java.io.IOException;
import java.io.RandomAccessFile;

public class OffsetObject extends ObjectBase 
{
    private int offsetX = 0;
    private int offsetY = 0;
    
    public OffsetObject(ObjectBase parent, String prefix)
    {
        setParent(parent);
        setType(5);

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

    @Override
    public int getBodySize()
    {
   
        // Counts the two 2-byte offsets, matching the four bytes writeBody emits after the length
        // word.
        return (2 + 2);
    }

    @Override
    public int readBody(RandomAccessFile in, int size, int flags, int totalSize)
    {
        int fieldSize = readFields(in, size, flags, totalSize);

        // The body is read only when the header bytes consumed equal computeBodySize() plus 4. The
        // declared body length may exceed 4, and any surplus is skipped.
        if(fieldSize == computeBodySize() + 4) {
            int actualSize = 0;

            try {
                int bodySize = FileUtil.readInt(in);

                fieldSize += 4;

                offsetX = FileUtil.readShort(in);
                actualSize += 2;
                offsetY = FileUtil.readShort(in);
                actualSize += 2;

                if(actualSize < bodySize) 
                {
                    in.skipBytes(bodySize - actualSize);
                }
            }
            catch(IOException e) {
                e.printStackTrace();
                return -1;
            }

            fieldSize += actualSize;
        }

        return fieldSize;
    }

    @Override
    public int writeBody(RandomAccessFile out, int size)
    {
        int fieldSize = writeFields(out, size);

        // The length and offsets are written only when writeFields returned the expected count;
        // otherwise the body is omitted and the count is returned unchanged.
        if(fieldSize == (computeBodySize() + 4)) {
            int bodySize = getBodySize();
            FileUtil.writeInt(out, bodySize);
            fieldSize += 4;
            FileUtil.writeShort(out, offsetX);
            FileUtil.writeShort(out, offsetY);
            fieldSize += 2 + 2;
        }

        return fieldSize;
    }
}
