/*
 * Checks the static bitmap effects of ImageEffectUtils on a 40x20 image whose left half is RED and
 * right half GRAY. It also checks that each effect that takes a level returns null for a level
 * outside 0 to 4. Most expected pixels are exact ARGB values. Blur at the boundary and the sketch
 * rows are checked by ranges instead, since they mix the two halves.
 */
package com.samsung.samm.effects;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageEffectUtilsTest {
    static final int RED = 0xffc04020, GRAY = 0xff808080; // lumas 98 and 128

    // 40x20: left half RED, right half GRAY.
    static Bitmap src() {
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(GRAY);
        for (int x = 0; x < 20; x++) for (int y = 0; y < 20; y++) b.setPixel(x, y, RED);
        return b;
    }

    @Test public void eachEffectChangesPixelsItsOwnWay() {
        Bitmap b = src();
        Bitmap blur = ImageEffectUtils.blur(b, 2);
        // Far from the boundary, level-2 blur leaves RED unchanged; at x 19, next to GRAY, the red
        // channel must fall strictly between GRAY's 0x80 and RED's 0xc0.
        assertEquals(RED, blur.getPixel(0, 10));
        int edge = Color.red(blur.getPixel(19, 10));
        assertTrue(edge > 0x80 && edge < 0xc0);

        Bitmap mosaic = ImageEffectUtils.mosaic(b, 4);
        assertEquals(40, mosaic.getWidth());
        // Mosaic keeps the size, and the corners from opposite halves come out as the same colour.
        assertEquals(mosaic.getPixel(0, 0), mosaic.getPixel(39, 19));

        // 0x62 is 98, RED's luma from the constants above.
        assertEquals(0xff626262, ImageEffectUtils.grayscale(b).getPixel(0, 0));
        assertEquals(0xffb27247, ImageEffectUtils.sepia(b, 2).getPixel(39, 0));
        // Even level 0 brightens: GRAY's 128 becomes 0x9e, which is 158.
        assertEquals(0xff9e9e9e, ImageEffectUtils.brighten(b, 0).getPixel(39, 0));
        assertEquals(0xffffae8e, ImageEffectUtils.brighten(b, 4).getPixel(0, 0));
        assertEquals(0xff520000, ImageEffectUtils.darken(b, 4).getPixel(0, 0));

        // Every pixel of row 10 from x 2 to 37 must be gray, at least as light as the luma of its
        // half: 98 on the left, 128 on the right.
        Bitmap sketch = ImageEffectUtils.sketch(b, 0);
        assertEquals(Color.WHITE, sketch.getPixel(0, 0)); // white border
        for (int x = 2; x < 38; x++) {
            int p = sketch.getPixel(x, 10);
            assertTrue(Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p));
            assertTrue(Color.red(p) >= (x < 20 ? 98 : 128));
        }
        // The effects leave the source bitmap unchanged.
        assertEquals(RED, b.getPixel(0, 0));

        // Noise shifts the negative a little, so flat gray still sketches near white.
        sketch = ImageEffectUtils.sketch(b, 4);
        int sum = 0;
        for (int x = 23; x < 38; x++) for (int y = 2; y < 18; y++) sum += Color.red(sketch.getPixel(x, y));
        // Averaged over 15 x 16 = 240 pixels inside the gray half, the red channel must exceed
        // 200.
        assertTrue(sum / (15 * 16) > 200);
    }

    @Test public void levelOutsideZeroToFourGivesNull() {
        Bitmap b = src();
        // -1 and 5 sit just outside the accepted range of 0 to 4.
        for (int n : new int[] {-1, 5}) {
            assertNull(ImageEffectUtils.blur(b, n));
            assertNull(ImageEffectUtils.mosaic(b, n));
            assertNull(ImageEffectUtils.sepia(b, n));
            assertNull(ImageEffectUtils.brighten(b, n));
            assertNull(ImageEffectUtils.darken(b, n));
            assertNull(ImageEffectUtils.sketch(b, n));
        }
    }
}
