/*
 * Round-trips the effect objects through their binary record format using RandomAccessFile on
 * temporary files. write lays down the head and lets writeBody append the rest, checking that it
 * returns getTotalSize. read parses the head, lets readBody fill a fresh object and checks that
 * the whole record was consumed. It then writes that object again and demands byte-identical
 * output. The tests cover stroke, text, image and offset objects, truncated input, extra entries,
 * children that store only the fields that differ from their parent, and PNG frames.
 */
package com.samsung.samm.effects;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectRecordTest {
    /**
     * Each newFile call gives a fresh empty file in a folder that JUnit deletes after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    // Record head as a file writer puts it: field-section size (computeBodySize) and flags as
    // little-endian ints, then the type byte if flagged; writeBody gets the head's length.
    byte[] write(ObjectBase o) throws IOException {
        File f = tmp.newFile();
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            FileUtil.writeInt(out, o.computeBodySize());
            FileUtil.writeInt(out, o.getFlags());
            // The two little-endian ints take 4 bytes each.
            int head = 8;
            // Flag bit 1 marks that a type byte follows, which adds one byte to the head.
            if ((o.getFlags() & 1) != 0) { out.writeByte(o.getType()); head++; }
            assertEquals(o.getTotalSize(), o.writeBody(out, head));
        }
        return Files.readAllBytes(f.toPath());
    }

    // Reads the record into a new object, which must write the same bytes back.
    <T extends ObjectBase> T read(byte[] rec, T into) throws IOException {
        File f = tmp.newFile();
        Files.write(f.toPath(), rec);
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            // These head values are passed to readBody, which returns the position where it
            // stopped.
            int size = FileUtil.readInt(in), flags = FileUtil.readInt(in), head = 8;
            if ((flags & 1) != 0) { assertEquals(into.getType(), in.readUnsignedByte()); head++; }
            assertEquals(rec.length, into.readBody(in, size, flags, head));
        }
        // Writing the read object again makes any field that readBody drops or alters show up as a
        // byte mismatch.
        assertArrayEquals(rec, write(into));
        return into;
    }

    @Test public void objectsReadBackWhatTheyWrote() throws IOException {
        StrokeObject s = new StrokeObject();
        s.addPoint(new PointF(3, -7)); s.addPoint(new PointF(400, 20));
        s.addPressure(0.5f); s.addPressure(1f);
        s.setColor(0xff102030); s.setBounds(new RectF(-5, 0, 400, 20));
        s.setRotation(45.5f); s.setScale(1.25f); s.setLabel("ab"); s.setBrushStyle(3);
        // Point, pressure, brush style, scale and bounds must all survive, including a negative
        // coordinate and negative bounds.
        StrokeObject s2 = read(write(s), new StrokeObject());
        assertEquals(new PointF(3, -7), s2.getPoint(0));
        assertEquals(0.5f, s2.getPressure(0), 0);
        assertEquals(3, s2.getBrushStyle());
        assertEquals(1.25f, s2.getScale(), 0);
        assertEquals(new RectF(-5, 0, 400, 20), s2.getBounds());

        TextObject t = new TextObject();
        t.setTextInfo("Hi", "Serif", new RectF(1, 2, 30, 40));
        t.setFontSize(12); t.setAlignment(2, 4); t.setTag("x"); t.setShadow(2);
        TextObject t2 = read(write(t), new TextObject());
        assertEquals("Hi", t2.getText());
        assertEquals("Serif", t2.getFontName());
        assertEquals(4, t2.getVerticalAlign());

        ImageObject i = new ImageObject("p");
        i.setOpacity(7); i.setShade(9);
        // The image object is read into one built with the same prefix "p".
        assertEquals(7, read(write(i), new ImageObject("p")).getOpacity());

        OffsetObject o = new OffsetObject(null, "p");
        o.setColor(5);
        assertEquals(5, read(write(o), new OffsetObject(null, "p")).getColor());
    }

    @Test public void truncatedReadAndFailedWriteGiveMinusOne() throws IOException {
        StrokeObject s = new StrokeObject();
        s.setColor(1); s.setBounds(new RectF(0, 0, 9, 9)); s.setLabel("ab");
        byte[] rec = write(s);
        File f = tmp.newFile();
        Files.write(f.toPath(), java.util.Arrays.copyOf(rec, 16)); // cut inside the bounds
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            int size = FileUtil.readInt(in), flags = FileUtil.readInt(in);
            // The type byte is skipped, so readBody starts at 9, the head length.
            in.readUnsignedByte();
            // readBody returns -1 when the record ends before the stroke's bounds are complete.
            assertEquals(-1, new StrokeObject().readBody(in, size, flags, 9));
            assertEquals(-1, s.writeBody(in, 9)); // read-only: the colour can't be written
        }
    }

    @Test public void extraEntriesAreWrittenBackAsRead() throws IOException {
        // ImageObject record: head (flags: type, extra), one 3-byte extra entry, body size 0.
        byte[] rec = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(12).putInt(1 | 1 << 17).put((byte) 3)
                .putShort((short) 1).putShort((short) 3).put(new byte[] {1, 2, 3}).putInt(0).array();
        // Because read rewrites the object, the single extra entry must also come back byte for
        // byte.
        assertEquals(1, read(rec, new ImageObject("p")).getExtra().getCount());
    }

    @Test public void childWritesOnlyWhatDiffersFromParent() throws IOException {
        TextObject p = new TextObject();
        p.setOpacity(3); p.setScale(1.5f); p.setColor(0xff00ff00); p.setShadow(2); p.setShade(4);
        p.setBounds(new RectF(0, 0, 10, 10)); p.setRotation(30); p.setTag("t"); p.setLabel("l");
        TextObject c = new TextObject(p);
        // A child that copies every field of a same-type parent sets no flag bit.
        assertEquals(0, c.getFlags());
        assertEquals(4, c.computeBodySize()); // the flags alone
        // With a parent of another type, only bit 1 is set, so the type byte is written.
        assertEquals(1, new StrokeObject(p).getFlags()); // another type
        c.setColor(0xff0000ff);
        // Changing only the colour sets bit 8 alone.
        assertEquals(8, c.getFlags());
        // The reader needs the same parent, because unchanged fields come from it rather than from
        // the record.
        assertEquals(0xff0000ff, read(write(c), new TextObject(p)).getColor());
    }

    @Test public void setImageSavesFrameAsPng() throws IOException {
        String prefix = tmp.getRoot() + "/frames/img";
        ImageObject i = new ImageObject(prefix);
        Bitmap b = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff336699);
        // Frame index 7 names the file prefix + "7.png"; the frames folder does not exist yet, so
        // saving creates it.
        assertTrue(i.setImage(b, new RectF(0, 0, 4, 3), 7, false));
        assertEquals(prefix + "7.png", i.getImagePath());
        byte[] png = Files.readAllBytes(new File(prefix + "7.png").toPath());
        // Bytes 1 to 3 of a PNG signature read "PNG".
        assertEquals("PNG", new String(png, 1, 3));
        // The decoded corner pixel must keep the exact colour, with nothing lost to compression.
        assertEquals(0xff336699, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(3, 2));
        assertTrue(i.setImage(b, new RectF(0, 0, 4, 3), 8, true)); // init: named, not saved
        assertEquals(prefix + "8.png", i.getImagePath());
        assertFalse(new File(prefix + "8.png").exists());
        // a file where the frame's folder should be: nothing saved, and so no success
        assertFalse(new ImageObject(tmp.newFile() + "/img").setImage(b, new RectF(0, 0, 4, 3), 9, false));
    }
}
