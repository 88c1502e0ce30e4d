/*
 * Holds the attributes shared by every drawable record and serializes them as a flag word followed
 * by a packed list of optional fields. Each setter compares the new value with the parent's value.
 * It sets the field's bit in flags when there is no parent or the value differs, and clears it
 * when the value matches, so a child record carries only its differences. computeBodySize sums the
 * byte sizes of the flagged fields. writeFields and readFields emit and consume those fields in
 * one fixed bit order, and both must keep that order. Subclasses append their own body through
 * getBodySize, readBody and writeBody.
 */
package com.samsung.samm.effects;

import android.graphics.RectF;

import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class ObjectBase
{
    /**
     * The setters mask stored values to their wire width: one byte for type, opacity, scaleWhole,
     * shade and shadow, and 16 bits for rotation and scaleFraction.
     */
    private int type;
    private ExtraData extra = null;
    private int opacity = 0;
    protected int scaleWhole = 0;
    private int color = 0;
    private RectF bounds = new RectF();
    private int priority = 0;
    private int depth = 0;
    private int group = 0;
    private int handle = 0;
    private int mode = 0;
    private int shade = 0;
    private int shadow = 0;
    private int rotation = 0;
    private int scaleFraction = 0;
    private String tag = null;
    private String label = null;
    private int startTime = 0;
    private int endTime = 0;
    private int cachedSize = 0;
    private int zOrder = 0;
    /**
     * This is the reference record that decides which flags are set; when it is null, every setter
     * flags its field.
     */
    private ObjectBase parent = null;
    /**
     * Bitmask of TAG_ constants naming the optional fields that are present; it drives
     * computeBodySize, writeFields and readFields alike.
     */
    private int flags = TAG_NONE;
    /**
     * Byte count of the extra data, cached by setExtra and refreshed by every read or write of
     * that data.
     */
    private int extraSize = 0;

    /**
     * Each bit both marks a field and fixes its place in the serialized order; renumbering a bit
     * or reordering readFields/writeFields changes how stored flag words are interpreted.
     */
    private final static int TAG_NONE = 0;
    private final static int TAG_TYPE = 1 << 0;
    private final static int TAG_OPACITY = 1 << 1;
    private final static int TAG_SCALE_WHOLE = 1 << 2;
    private final static int TAG_COLOR = 1 << 3;
    private final static int TAG_PRIORITY = 1 << 4;
    private final static int TAG_DEPTH = 1 << 5;
    private final static int TAG_GROUP = 1 << 6;
    private final static int TAG_HANDLE = 1 << 7;
    private final static int TAG_MODE = 1 << 8;
    private final static int TAG_SHADE = 1 << 9;
    private final static int TAG_SHADOW = 1 << 10;
    private final static int TAG_BOUNDS = 1 << 11;
    private final static int TAG_ROTATION = 1 << 12;
    private final static int TAG_SCALE_FRACTION = 1 << 13;
    private final static int TAG_LABEL = 1 << 14;
    private final static int TAG_TAG = 1 << 15;
    private final static int TAG_TIME = 1 << 16;
    private final static int TAG_EXTRA = 1 << 17;

    public ObjectBase()
    {
        extra = new ExtraData();
    }

    public void setType(int type)
    {
        // Every setter follows this pattern: with no parent the bit is always set, otherwise it is
        // set when the value differs and cleared when it matches. The byte-wide setters compare
        // the unmasked argument against the parent's masked value.
        if(parent == null) {
            // no parent, always required
            flags |= TAG_TYPE;
        }
        else if(parent.type != type) {
            flags |= TAG_TYPE;
        }
        else
            flags &= ~TAG_TYPE;

        this.type = type & 0xff;
    }

    public void setOpacity(int opacity)
    {
        if(parent == null) {
            // no parent, always required
            flags |= TAG_OPACITY;
        }
        else if(parent.opacity != opacity) {
            flags |= TAG_OPACITY;
        }
        else
            flags &= ~TAG_OPACITY;

        this.opacity = opacity & 0xff;
    }

    private void setScaleWhole(int scaleWhole)
    {
        if(parent == null) {
            // no parent, always required
            flags |= TAG_SCALE_WHOLE;
        }
        else if(parent.scaleWhole != scaleWhole) {
            flags |= TAG_SCALE_WHOLE;
        }
        else
            flags &= ~TAG_SCALE_WHOLE;

        this.scaleWhole = scaleWhole & 0xff;
    }

    public void setColor(int color)
    {
        if(parent == null) {
            // no parent, always required
            flags |= TAG_COLOR;
        }
        else if(parent.color != color) {
            flags |= TAG_COLOR;
        }
        else
            flags &= ~TAG_COLOR;

        this.color = color;
    }

    public void setShade(int shade)
    {
        if(parent == null) {
            // no parent, always required
            flags |= TAG_SHADE;
        }
        else if(parent.shade != shade) {
            flags |= TAG_SHADE;
        }
        else 
            flags &= ~TAG_SHADE;

        this.shade = shade & 0xff;
    }

    public void setShadow(int shadow)
    {
        if(parent == null) {
            // no parent, always required
            flags |= TAG_SHADOW;
        }
        else if(parent.shadow != shadow) {
            flags |= TAG_SHADOW;
        }
        else
            flags &= ~TAG_SHADOW;

        this.shadow = shadow & 0xff;

    }

    /**
     * A null rectangle is rejected without changing anything. The four edges are compared exactly
     * as floats, and the rectangle is copied into the held instance rather than kept by reference.
     */
    public boolean setBounds(RectF bounds)
    {
        if(bounds == null) return false;
       
        if(parent == null) {
            // no parent, always required
            flags |= TAG_BOUNDS;
        }
        else if((parent.bounds.left == bounds.left) &&
           (parent.bounds.right == bounds.right) &&
           (parent.bounds.top == bounds.top) &&
           (parent.bounds.bottom == bounds.bottom)) {
            flags &= ~TAG_BOUNDS;
        }
        else
            flags |= TAG_BOUNDS;

        this.bounds.set(bounds);
        return true;
    }

    public void setRotation(float degree)
    {
        // Strips whole turns, keeps hundredths of a degree, then keeps 16 bits. Example: 370.5
        // becomes 10.5 and then 1050; -90 becomes -9000, which the mask stores as 56536.
        int rotation = (int) ((degree - ((int) (degree / 360)) * 360) * 100);
        rotation &= 0xffff;
        
        if(parent == null) {
            // no parent, always required
            flags |= TAG_ROTATION;
        }
        else if(parent.rotation != rotation) {
            flags |= TAG_ROTATION;
        }
        else
            flags &= ~TAG_ROTATION;

        this.rotation = rotation;
    }

    public void setScale(float scale)
    {
        // The whole part is stored first because the fraction below is computed from the stored,
        // byte-masked scaleWhole. Example: 1.25 gives whole 1 and fraction 2500, and getScale
        // returns 1 + 2500/10000 = 1.25.
        setScaleWhole((int)scale);
        int scaleFraction = (int) ((scale - scaleWhole) * 10000);
        scaleFraction &= 0xffff;
        
        if(parent == null) {
            // no parent, always required
            flags |= TAG_SCALE_FRACTION;
        }
        else if(parent.scaleFraction != scaleFraction) {
            flags |= TAG_SCALE_FRACTION;
        }
        else
            flags &= ~TAG_SCALE_FRACTION;

        this.scaleFraction = scaleFraction;
    }

    public void setLabel(String label)
    {
        if(parent == null) {
            // no parent, always required
            flags |= TAG_LABEL;
        }
        else if(parent.label != null) {
            // String.equals treats a null label as different from the parent's non-null label, so
            // that case sets the flag.
            if(!parent.label.equals(label)) {
                flags |= TAG_LABEL;
            }
            else
                flags &= ~TAG_LABEL;
        }
        else {
            // The parent has no label, so the flag is set only when this label is non-null.
            if(label != null) {
                flags |= TAG_LABEL;
            }
            else
                flags &= ~TAG_LABEL;
        }

        this.label = label;
    }

    public void setTag(String tag)
    {
        // Uses the same null-aware comparison against the parent as setLabel.
        if(parent == null) {
            // no parent, always required
            flags |= TAG_TAG;
        }
        else if(parent.tag != null) {
            if(!parent.tag.equals(tag)) {
                flags |= TAG_TAG;
            }
            else
                flags &= ~TAG_TAG;
        }
        else {
            if(tag != null) {
                flags |= TAG_TAG;
            }
            else
                flags &= ~TAG_TAG;
        }

        this.tag = tag;
    }

    public void setExtra(ExtraData extra)
    {
        // The previous extra data is dropped first. An ExtraData with zero entries is treated like
        // null, so only a non-empty one is kept and flagged, and its size is cached at this
        // moment.
        this.extra = null;

        if(extra != null) {    
            if(extra.getCount() > 0) {
                flags |= TAG_EXTRA;
                this.extra = extra;
                extraSize = this.extra.getSize();
            }
            else {
                flags &= ~TAG_EXTRA;
                extraSize = 0;
            }
        }
        else {
            flags &= ~TAG_EXTRA;
            extraSize = 0;
        }
    }

    /**
     * zOrder is neither flagged nor serialized by this class; it exists only in memory.
     */
    public void setZOrder(int zOrder)
    {
         this.zOrder = zOrder;
    }

    public int getType()
    {
        return type;
    }

    public int getOpacity()
    {
        return opacity;
    }

    public int getColor()
    {
        return color;
    }

    public int getShadow()
    {
        return shadow;
    }

    public int getShade()
    {
        return shade;
    }

    public RectF getBounds()
    {
        // Returns the held rectangle itself. Changing it alters what is written without going
        // through setBounds, so the bounds flag is not updated.
        return bounds;
    }

    public float getRotation()
    {
       // Converts stored hundredths back to degrees; for example, 1050 becomes 10.5.
       return rotation / 100.0f;
    }

    public int getZOrder()
    {
        return zOrder;
    }

    /**
     * Recombines the two stored parts; for example, whole 2 and fraction 5000 give 2.5.
     */
    public float getScale()
    {
       return scaleWhole + scaleFraction / 10000.0f;
    }

    public String getTag()
    {
        return this.tag;
    }

    public String getLabel()
    {
        return this.label;
    }

    public int getFlags()
    {
        return flags;
    }

    public ExtraData getExtra()
    {
        return extra;
    }

    abstract public int getBodySize();

    protected void setParent(ObjectBase parent)
    {
        this.parent = parent;
    }

    public int getTotalSize()
    {
        // Adds eight bytes to the flagged fields, which already include the 4-byte flag word, and
        // to the subclass body size.
        return 8 + computeBodySize() + getBodySize();
    }

    /**
     * The result depends only on the current flags and the string lengths, so it changes whenever
     * a setter flips a bit. Example: a child whose only differing fields are type and bounds gives
     * 1 + 8 + 4 = 13 bytes.
     */
    public int computeBodySize()
    {
        int size = 0;

        if((flags & TAG_TYPE) != 0)
            size ++;

        if((flags & TAG_OPACITY) != 0)
            size ++;

        if((flags & TAG_SCALE_WHOLE) != 0)
            size ++;

        if((flags & TAG_COLOR) != 0)
            size += 4;

        if((flags & TAG_PRIORITY) != 0)
            size ++;

        if((flags & TAG_DEPTH) != 0)
            size ++;

        if((flags & TAG_GROUP) != 0)
            size ++;

        if((flags & TAG_HANDLE) != 0)
            size += 2;

        if((flags & TAG_MODE) != 0)
            size ++;

        if((flags & TAG_SHADE) != 0)
            size ++;

        if((flags & TAG_SHADOW) != 0)
            size ++;

        if((flags & TAG_BOUNDS) != 0)
            size += 8;

        if((flags & TAG_ROTATION) != 0)
            size += 2;

        if((flags & TAG_SCALE_FRACTION) != 0)
            size += 2;

        // Label and tag each cost a 2-byte length plus 2 bytes per char, matching the 16-bit chars
        // writeFields emits; for example, a 5-char label adds 12.
        if((flags & TAG_LABEL) != 0) {
            size += 2;
            size += getLabelLength() * 2;
        }

        if((flags & TAG_TAG) != 0) {
            size += 2;
            size += getTagLength() * 2;
        }

        if((flags & TAG_TIME) != 0)
            size += 8;

        // Uses the size cached by setExtra or by the last read or write, not a fresh measurement
        // of the data.
        if((flags & TAG_EXTRA) != 0)
        {
            size += extraSize;
        }

        size += 4; // For flags
        cachedSize = size;
        return cachedSize;
    }

    private int getTagLength() 
    {
        int length = 0;
        if(tag != null)
            length = tag.length();

        return length;
    }

    private int getLabelLength() 
    {
        int length = 0;
        if(label != null)
            length = label.length();

        return length;
    }

    public abstract int readBody(RandomAccessFile in, int size, int flags, int totalSize);
    public abstract int writeBody(RandomAccessFile out, int size);

    public int readFields(RandomAccessFile in, int size, int flags, int totalSize)
    {
        // fieldSize starts from the caller's totalSize and grows by every byte consumed, so the
        // subclass compares the result against its own expected count.
        int fieldSize = totalSize;
        int actualSize = 0;

        try {
            // Resets flags to the incoming type bit only. Each field read below adds its bit back,
            // so after the call flags mirrors what was read. No type byte is consumed here.
            this.flags = flags & TAG_TYPE;
            
            if((flags & TAG_OPACITY) != 0) {
                opacity = in.readUnsignedByte();
                this.flags |= TAG_OPACITY;

                fieldSize += 1;
            }

            if((flags & TAG_SCALE_WHOLE) != 0) {
                scaleWhole = in.readUnsignedByte();
                this.flags |= TAG_SCALE_WHOLE;

                fieldSize += 1;
            }

            if((flags & TAG_COLOR) != 0) {
                // Color uses RandomAccessFile's own big-endian readInt, matching out.writeInt in
                // writeFields, while the 16-bit fields go through FileUtil.
                color = in.readInt();
                this.flags |= TAG_COLOR;

                fieldSize += 4;
            }

            // The priority, depth, group, handle and mode bytes are consumed to stay aligned, but
            // their values are discarded.
            if((flags & TAG_PRIORITY) != 0) {
                in.readUnsignedByte();
                this.flags |= TAG_PRIORITY;

                fieldSize += 1;
            }

            if((flags & TAG_DEPTH) != 0) {
                in.readUnsignedByte();
                this.flags |= TAG_DEPTH;

                fieldSize += 1;
            }

            if((flags & TAG_GROUP) != 0) {
                in.readUnsignedByte();
                this.flags |= TAG_GROUP;

                fieldSize += 1;
            }

            if((flags & TAG_HANDLE) != 0) {
                in.readUnsignedByte();
                in.readUnsignedByte();
                this.flags |= TAG_HANDLE;

                fieldSize += 2;
            }

            if((flags & TAG_MODE) != 0) {
                in.readUnsignedByte();
                this.flags |= TAG_MODE;

                fieldSize += 1;
            }

            if((flags & TAG_SHADE) != 0) {
                shade = in.readUnsignedByte();
                this.flags |= TAG_SHADE;

                fieldSize += 1;
            }

            if((flags & TAG_SHADOW) != 0) {
                shadow = in.readUnsignedByte();
                this.flags |= TAG_SHADOW;

                fieldSize += 1;
            }

            if((flags & TAG_BOUNDS) != 0) {
                // Each edge is read as a signed 16-bit value, because the short cast sign-extends,
                // and is then copied into the held rectangle.
                RectF r = new RectF();
                r.left = (short)FileUtil.readShort(in);
                r.top = (short)FileUtil.readShort(in);
                r.right = (short)FileUtil.readShort(in);
                r.bottom = (short)FileUtil.readShort(in);
                bounds.set(r);

                this.flags |= TAG_BOUNDS;
                fieldSize += 8;
            }

            // remain is the caller's size less (fieldSize minus 4). When it is positive, the
            // fields from rotation onward are read and any part of remain left unread is skipped
            // at the end. When it is zero or negative, none of those fields is read.
            int remain = size - (fieldSize - 4);

            if(remain > 0) {
                actualSize = 0;

                if((flags & TAG_ROTATION) != 0) {
                    rotation = FileUtil.readShort(in);
                    this.flags |= TAG_ROTATION;

                    fieldSize += 2;
                    actualSize += 2;
                }

                if((flags & TAG_SCALE_FRACTION) != 0) {
                    scaleFraction = FileUtil.readShort(in);
                    this.flags |= TAG_SCALE_FRACTION;

                    fieldSize += 2;
                    actualSize += 2;
                }

                if((flags & TAG_LABEL) != 0) {
                    int labelLength = FileUtil.readShort(in);

                    fieldSize += 2;
                    actualSize += 2;

                    label = null;
                    // The char loop stops once actualSize reaches remain. A truncated label
                    // therefore keeps its full declared length, with the unread chars left as
                    // '\0'.
                    if(labelLength > 0) {
                        char[] c = new char[labelLength];
                        for(int i = 0; (i < labelLength) && (remain > actualSize); i += 1, actualSize += 2) {
                            c[i] = (char) FileUtil.readShort(in);
                            fieldSize += 2;
                        }

                        label = new String(c);
                    }

                    this.flags |= TAG_LABEL;
                }

               if((flags & TAG_TAG) != 0) {
                    int tagLength = FileUtil.readShort(in);

                    fieldSize += 2;
                    actualSize += 2;
                  
                    tag = null;
                    // Uses the same truncation rule as the label loop above.
                    if(tagLength > 0) {
                        char[] c = new char[tagLength];
                        for(int i = 0; (i < tagLength) && (remain > actualSize); i += 1, actualSize += 2) {
                             c[i] = (char) FileUtil.readShort(in);
                             fieldSize += 2;
                        }
                        tag = new String(c);
                    }

                    this.flags |= TAG_TAG;
                }

                if((flags & TAG_TIME) != 0) {
                    startTime = FileUtil.readInt(in);
                    endTime = FileUtil.readInt(in);
                    this.flags |= TAG_TIME;

                    fieldSize += 8;
                    actualSize += 8;
                }

                if((flags & TAG_EXTRA) != 0) {
                    if(extra == null)
                        extra = new ExtraData();
                    // A negative size from ExtraData aborts the whole read with -1.
                    extraSize = extra.read(in);
                    if(extraSize < 0)
                    {
                        return -1;
                    }

                    this.flags |= TAG_EXTRA;
                    fieldSize += extraSize;
                    actualSize += extraSize;
                }

                // Skips whatever part of remain the known fields did not consume, so trailing
                // bytes this code does not parse are passed over.
                int skip = remain - actualSize;
                if(skip > 0) {
                    in.skipBytes(skip);
                }
            }
        }
        catch(IOException e) {
            e.printStackTrace();
            return -1;
        }

        return fieldSize;
    }

    /**
     * Writes the flagged fields in the same order readFields consumes them. Returns size plus the
     * bytes written, or -1 on an I/O error or a failed extra write.
     */
    public int writeFields(RandomAccessFile out, int size)
    {
        try {
            if((flags & TAG_OPACITY) != 0) {
                out.writeByte(opacity);
                size += 1;
            }

            if((flags & TAG_SCALE_WHOLE) != 0) {
                out.writeByte(scaleWhole);
                size += 1;
            }

            if((flags & TAG_COLOR) != 0) {
                out.writeInt(color);
                size += 4;
            }

            if((flags & TAG_PRIORITY) != 0) {
                out.writeByte(priority);
                size += 1;
            }

            if((flags & TAG_DEPTH) != 0) {
                out.writeByte(depth);
                size += 1;
            }

            if((flags & TAG_GROUP) != 0) {
                out.writeByte(group);
                size += 1;
            }

            if((flags & TAG_HANDLE) != 0) {
                FileUtil.writeShort(out, handle);
                size += 2;
            }

            if((flags & TAG_MODE) != 0) {
                out.writeByte(mode);
                size += 1;
            }

            if((flags & TAG_SHADE) != 0) {
                out.writeByte(shade);
                size += 1;
            }

            if((flags & TAG_SHADOW) != 0) {
                out.writeByte(shadow);
                size += 1;
            }

            if((flags & TAG_BOUNDS) != 0) {
                // Edges are truncated to int and written as 16-bit values, so fractional parts are
                // lost; readFields sign-extends them back.
                FileUtil.writeShort(out, (int)bounds.left);
                FileUtil.writeShort(out, (int)bounds.top);
                FileUtil.writeShort(out, (int)bounds.right);
                FileUtil.writeShort(out, (int)bounds.bottom);

                size += 8;
            }

            if((flags & TAG_ROTATION) != 0) {
                FileUtil.writeShort(out, rotation);
                size += 2;
            }

            if((flags & TAG_SCALE_FRACTION) != 0) {
                FileUtil.writeShort(out, scaleFraction);
                size += 2;
            }

            if((flags & TAG_LABEL) != 0) {
                int labelLength = getLabelLength();
                FileUtil.writeShort(out, labelLength);

                size += 2;

                if(labelLength > 0) {
                    // Each char is written as one 16-bit unit, and the count written is
                    // String.length(), matching what computeBodySize adds.
                    char[] c = label.toCharArray();
                    for(int i = 0; i < labelLength; i += 1) {
                        FileUtil.writeShort(out, c[i]);
                        size += 2;
                    }
                }
            }

            if((flags & TAG_TAG) != 0) {
                int tagLength = getTagLength();
                FileUtil.writeShort(out, tagLength);

                size += 2;

                if(tagLength > 0) {
                    char[] c = tag.toCharArray();
                    for(int i = 0; i < tagLength; i += 1) {
                        FileUtil.writeShort(out, c[i]);
                        size += 2;
                    }
                }
            }

            if((flags & TAG_TIME) != 0) {
               FileUtil.writeInt(out, startTime);
               size += 4;
               FileUtil.writeInt(out, endTime);
               size += 4;
            }

            if((flags & TAG_EXTRA) != 0) {
                // extraSize is rewritten from the actual write so that later size computations
                // reflect it.
                extraSize = extra.write(out);
                if(extraSize < 0)
                    return -1;
                size += extraSize;
            }
        }
        catch(IOException e) {
            e.printStackTrace();
            return -1;
        }

        return size;
    }
}
