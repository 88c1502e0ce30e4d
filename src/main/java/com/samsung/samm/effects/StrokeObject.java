/*
 * Stroke record of type 1 holding a point list, a parallel pressure list and a brush style. The
 * body written is a 16-bit point count, then two 16-bit coordinates per point, then one 16-bit
 * pressure per entry in units of 1/4096, then the brush style. getBodySize must stay in step with
 * that layout. Reading parses the same layout but stops at the declared body length, so a shorter
 * body still loads whatever fields fit.
 */
package com.samsung.samm.effects;

import android.graphics.PointF;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;

public class StrokeObject extends ObjectBase
{
    private ArrayList<PointF> points = null;
    private ArrayList<Float> pressures = null;
    private int brushStyle = 0;
    /**
     * Bit field for optional body parts; only TAG2_BRUSH_STYLE is used, and it decides whether
     * getBodySize counts the style.
     */
    private int flags2 = 0;

    private final static int TAG2_BRUSH_STYLE = 0x0001;

    public StrokeObject()
    {
        points = new ArrayList<PointF>();
        pressures = new ArrayList<Float>();
        flags2 = 0;
        setBrushStyle(0);
        setParent(null);
        setType(1);
    }

    public StrokeObject(ObjectBase parent)
    {
        points = new ArrayList<PointF>();
        pressures = new ArrayList<Float>();
        flags2 = 0;
        setBrushStyle(0);
        setParent(parent);
        setType(1);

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
     * ArrayList.add always returns true, so the result is the new point count.
     */
    public int addPoint(PointF point)
    {
        boolean result = points.add(point);
        
        return (result == true) ?points.size() : 0;
    }

    /**
     * The index must already exist in the list; ArrayList.set throws otherwise.
     */
    public void setPoint(int index, PointF point)
    {
         points.set(index, point);
    }

    public PointF getPoint(int index)
    {
        return points.get(index);
    }

    public int getPointCount()
    {
         return points.size();
    }

    public int addPressure(Float pressure)
    {
        boolean result = pressures.add(pressure);

        return (result == true)? pressures.size() : 0;
    }

    public Float getPressure(int index)
    {
        return pressures.get(index);
    }

    public void setBrushStyle(int brushStyle)
    {
         // Masks the style to 16 bits and marks it present. Every constructor calls this, so the
         // style counts toward the size until a read clears the bit.
         brushStyle = brushStyle & 0xffff;
    
         this.brushStyle = brushStyle;
         flags2 |= TAG2_BRUSH_STYLE;
    }

    public int getBrushStyle()
    {
        return brushStyle;
    }

    @Override
    public int getBodySize()
    {
        int size = 0;

        size += 2;
        // Example: 3 points with 3 pressures and a style give 2 + 12 + 6 + 2 = 22 bytes.
        size += points.size() * 2 * 2;
        size += pressures.size() * 2;

        if((flags2 & TAG2_BRUSH_STYLE) != 0)
            size += 2;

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

                // Points and pressures are appended to the existing lists rather than replacing
                // them. Each loop stops early once the declared body length is used up.
                int numPoint = FileUtil.readShort(in);

                actualSize += 2;

                if(numPoint > 0) {
                    for(int i = 0; (i < numPoint) && (actualSize < bodySize); i += 1) {
                        PointF point = new PointF();
                        // Coordinates are read as signed 16-bit values because the short cast
                        // sign-extends.
                        point.x = (short)FileUtil.readShort(in);
                        point.y = (short)FileUtil.readShort(in);

                        actualSize += 2;
                        actualSize += 2;

                        addPoint(point);
                    }

                    boolean isPressureSet = false;
                    for(int i = 0; (i < numPoint) && (actualSize < bodySize); i += 1) {
                        // Example: a stored 2048 becomes 0.5.
                        Float pressure = ((float)FileUtil.readShort(in)) / 4096;
                        if(pressure > 0)
                            isPressureSet = true;

                        actualSize += 2;

                        addPressure(pressure);
                    }

                    // If no stored pressure was positive, every pressure read is replaced by 1.0.
                    if(!isPressureSet) {
                        for(int i = 0; i < pressures.size(); i += 1) {
                            pressures.set(i, 1.0f);
                        }
                    }
                }

                // Clearing flags2 makes the style count as absent unless the body still has bytes
                // for it; setBrushStyle sets the bit back.
                flags2 = 0;

                if(actualSize < bodySize) {
                    int brushStyle = FileUtil.readShort(in);
                    actualSize += 2;
                    setBrushStyle(brushStyle);
                    // Bytes after the style are skipped only when a style was present; if the body
                    // ends before the style, nothing is skipped.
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

        if(fieldSize == (computeBodySize() + 4)) {
            int bodySize = getBodySize();
            FileUtil.writeInt(out, bodySize);
            fieldSize += 4;

            int numPoint = points.size();
            FileUtil.writeShort(out, numPoint);
            fieldSize += 2;

            if(numPoint > 0) {
                Iterator it = points.iterator();
                while(it.hasNext()) {
                    PointF point = (PointF)it.next();
                    FileUtil.writeShort(out, (int)point.x);
                    FileUtil.writeShort(out, (int)point.y);
                    fieldSize += 2 + 2;
                }

                // A count mismatch is only logged. Every pressure is still written, and
                // getBodySize counts the pressure list's own size.
                if(pressures.size() != numPoint) {
                    Log.e("SPenSDK", "Number of points and pressures diffent!");
                }

                it = pressures.iterator();
                while(it.hasNext()) {
                    Float pressure = (Float)it.next();
                    // Multiplies by 4096 and truncates, the inverse of the scaling in readBody;
                    // 0.5 is written as 2048.
                    FileUtil.writeShort(out, (int)(pressure * 4096));
                    fieldSize += 2;
                }
            }

            // The style is always written, and its bit is set so that later size computations
            // include it.
            FileUtil.writeShort(out, brushStyle);
            flags2 |= TAG2_BRUSH_STYLE;
            fieldSize += 2;
        }

        return fieldSize;
    }
}
