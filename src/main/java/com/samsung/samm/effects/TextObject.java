/*
 * Text record of type 2 holding up to 128 chars of text, an optional font name of up to 32 chars,
 * a font size, and a horizontal and a vertical alignment. The body is the text length and its
 * 16-bit chars, then the font name length and chars, then a 4-byte font size and two alignment
 * bytes, in that order. getBodySize counts exactly those bytes when both flags3 bits are set.
 * Reading follows the same order but stops at the declared body length, and flags3 records which
 * trailing parts were found.
 */
package com.samsung.samm.effects;

import android.graphics.RectF;

import java.io.IOException;
import java.io.RandomAccessFile;

public class TextObject extends ObjectBase
{
    final static private int MAX_TEXT_LENGTH = 128;
    final static private int MAX_FONT_NAME_LENGTH = 32;

    private char[] text = null;
    private char[] fontName = null;
    private int fontSize;
    private int horizontalAlign;
    private int verticalAlign;
    /**
     * Bits for the font size and alignment parts; the setters set them, and readBody clears them
     * and sets back only the parts it finds.
     */
    private int flags3 = 0;

    private final static short TAG3_FONT_SIZE = 0x0001;
    private final static short TAG3_FONT_ALIGN = 0x0002;
    
    public TextObject()
    {
        setFontSize(0);
        // Alignment 1 is also the value setAlignment falls back to for anything other than 1, 2 or
        // 4.
        setAlignment(1, 1);

        setParent(null);
        setType(2);
    }

    public TextObject(ObjectBase parent)
    {
        setFontSize(0);
        setAlignment(1, 1);

        setParent(parent);
        setType(2);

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
     * The text is stored before the font name and bounds are checked, so a false result can still
     * leave the new text in place. A null font name keeps the existing one, and null bounds make
     * the result false.
     */
    public boolean setTextInfo(String text, String fontName, RectF bounds)
    {
        boolean success = false;

        if(setText(text)) {
            if(fontName != null) {
                if(setFontName(fontName)) {
                     success = true;
                }    
            }
            else
                success = true;

            if(success == true) {
                success = setBounds(bounds);
            }
        }

        return success;
    }

    /**
     * A null argument leaves the current text untouched and returns false. Text longer than 128
     * chars clears the current text to null and also returns false.
     */
    public boolean setText(String text)
    {
        boolean success = false;

        if(text != null) {
            this.text = null;
            
            int length = text.length();
            if(length <= MAX_TEXT_LENGTH) {
                this.text = new char[length];
                char[] c = text.toCharArray();

                for(int i = 0; i < length; i += 1) {
                    this.text[i] = c[i];
                }

                success = true;
            }
        }

        return success;
    }

    public String getText()
    {
        return (text != null)? String.copyValueOf(text) : null;
    }

    /**
     * Follows the same rules as setText, with a 32-char limit.
     */
    public boolean setFontName(String fontName)
    {
        boolean success = false;

        if(fontName != null) {
            this.fontName = null;
            
            int length = fontName.length();
            if(length <= MAX_FONT_NAME_LENGTH) {
                this.fontName = new char[length];
                char[] c = fontName.toCharArray();

                for(int i = 0; i < length; i += 1) {
                    this.fontName[i] = c[i];
                }

                success = true;
            }
        }

        return success;
    }

    public String getFontName()
    {
        return (fontName != null)? String.copyValueOf(fontName) : null;
    }

    public void setFontSize(int fontSize)
    {
        this.fontSize = fontSize;
        flags3 |= TAG3_FONT_SIZE;
    }

    public void setAlignment(int horiz, int vert)
    {
        // Any value other than 1, 2 or 4 is replaced by 1, so both stored alignments are always
        // one of those three.
        if(horiz != 1 && horiz != 2 && horiz != 4)
            horiz = 1;
        horizontalAlign = horiz;

        if(vert != 1 && vert != 2 && vert != 4)
            vert = 1;
        verticalAlign = vert;

        flags3 |= TAG3_FONT_ALIGN;
    }

    public int getHorizontalAlign()
    {
        return horizontalAlign;
    }

    public int getVerticalAlign()
    {
        return verticalAlign;
    }

    private int getTextLength()
    {
        return (text != null)? text.length : 0;
    }

    private int getFontNameLength()
    {
        return (fontName != null)? fontName.length : 0;
    }

    @Override
    public int getBodySize()
    {
        int size = 0;

        if((flags3 & TAG3_FONT_SIZE) != 0)
            size += 4;

        if((flags3 & TAG3_FONT_ALIGN) != 0)
            size += 1 * 2;

        // The final 4 bytes are the two 16-bit length prefixes. Example: text "Hi" with no font
        // name gives 4 + 2 + 2*2 + 4 = 14, the same 14 bytes writeBody emits.
        size += (getTextLength() + getFontNameLength()) * 2;
        size += 4;
        
        return size;
    }

    @Override
    public int readBody(RandomAccessFile in, int size, int flags, int totalSize)
    {
        int fieldSize = readFields(in, size, flags, totalSize);

        if(fieldSize == (computeBodySize() + 4)) {
            int actualSize = 0;

            try {
                int bodySize = FileUtil.readInt(in);
                fieldSize += 4;

                // The text loop stops early if the body runs out, and chars not read stay '\0'.
                int length = FileUtil.readShort(in);

                actualSize += 2;

                text = null;
                if(length > 0) {
                    text = new char[length];
                    for(int i = 0; (i < length) && (actualSize<bodySize); i += 1, actualSize += 2) {
                        text[i] = (char) FileUtil.readShort(in);
                    }
                }

                int fontNameLen = 0;
                // The font name length is read only if body bytes remain; otherwise the name is
                // left null.
                if(actualSize < bodySize) {
                    fontNameLen = FileUtil.readShort(in);
                    actualSize += 2;
                }

                fontName = null;
                if(fontNameLen > 0) {
                    fontName = new char[fontNameLen];
                    for(int i = 0; (i < fontNameLen) && (actualSize < bodySize); i += 1, actualSize += 2) {
                        fontName[i] = (char) FileUtil.readShort(in);
                    }
                }

                // flags3 is cleared so that font size and alignment count as present only when the
                // body still holds them; their setters set the bits back.
                flags3 = 0;

                if(actualSize < bodySize) {
                    // Uses RandomAccessFile.readInt, which is big-endian, matching out.writeInt in
                    // writeBody.
                    fontSize = in.readInt();
                    setFontSize(fontSize);
                    actualSize += 4;
                }

                if(actualSize < bodySize) {
                    // The alignment bytes pass through setAlignment, so unexpected values become
                    // 1.
                    horizontalAlign = in.readUnsignedByte();
                    verticalAlign = in.readUnsignedByte();
                    setAlignment(horizontalAlign, verticalAlign);
                    actualSize += 2;
                }

                // Skips any trailing body bytes not parsed above.
                if(actualSize < bodySize)
                    in.skipBytes(bodySize - actualSize);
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

        // The body is written only when the header bytes written equal computeBodySize() plus 4;
        // otherwise the count is returned unchanged.
        if(fieldSize == (computeBodySize() + 4)) {
            try {
                int bodySize = getBodySize();
                FileUtil.writeInt(out, bodySize);
                fieldSize += 4;

                int textLength = getTextLength();
                FileUtil.writeShort(out, textLength);

                fieldSize += 2;

                if (textLength > 0) {
                    for(int i = 0; i < textLength; i += 1) {
                        FileUtil.writeShort(out, text[i]);
                        fieldSize += 2;
                    }
                }

                int fontNameLength = getFontNameLength();
                FileUtil.writeShort(out, fontNameLength);

                fieldSize += 2;

                if(fontNameLength > 0) {
                    for(int i = 0; i < fontNameLength; i += 1) {
                       FileUtil.writeShort(out, fontName[i]);
                       fieldSize += 2;
                    }
                }

                // Font size and alignment are always written and their bits set, so later size
                // computations include them.
                out.writeInt(fontSize);
                flags3 |= TAG3_FONT_SIZE;
                fieldSize += 4;

                out.writeByte(horizontalAlign);
                out.writeByte(verticalAlign);
                flags3 |= TAG3_FONT_ALIGN;
                fieldSize += 1 * 2;
            }
            catch(IOException e) {
                e.printStackTrace();
                return -1;
            }
        }

        return fieldSize;
    }
}
