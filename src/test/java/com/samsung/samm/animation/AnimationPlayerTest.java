/*
 * Exercises AnimationPlayer with the test object itself acting as drawing callback, animation
 * listener and progress listener. Each callback appends a readable line to log, and progress
 * values go to pct. player builds a 20x10 player, adds the given objects to its library and
 * registers all three callbacks. stroke builds a stroke with opacity 9, scale 2, colour 5, brush
 * style 7 and n points at (i, 2i), each with pressure 0.5. Playback runs as tasks on the main
 * looper, which the tests step through with runOneTask, idle and idleFor. failAt makes drawObject
 * report failure for one chosen index.
 */
package com.samsung.samm.animation;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.Looper;
import com.samsung.samm.common.SObject;
import com.samsung.samm.common.SOptionPlay;
import com.samsung.samm.effects.ImageObject;
import com.samsung.samm.effects.ObjectBase;
import com.samsung.samm.effects.StrokeObject;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AnimationPlayerTest implements AnimationPlayer.DrawingCallback,
        AnimationPlayer.AnimationListener, AnimationPlayer.ProgressListener {
    /**
     * Holds entries in callback order: "objN" for an object, "a x,y s len" for a point, "bmp",
     * "pen ...", "end" and "fin ok".
     */
    private final List<String> log = new ArrayList<>();
    private final List<Integer> pct = new ArrayList<>();
    private final List<ObjectBase> drawn = new ArrayList<>();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    /**
     * -1 matches no object index, so by default every drawObject call succeeds.
     */
    private int failAt = -1;
    /**
     * Counts drawPoint calls; tests reset it to zero just before measuring one frame.
     */
    private int points = 0;
    /**
     * Keeps the last bitmap passed to drawBitmap, so the effect test can inspect its size and
     * pixels.
     */
    private Bitmap bmp;

    public boolean drawObject(SObject o, int i) {
        log.add("obj" + i);
        drawn.add(o.getObject());
        // Returning false at index failAt is how the tests make drawAll and start stop early.
        return i != failAt;
    }

    public void drawPoint(int a, float x, float y, float s, int len, long t0, long t) {
        points++;
        // Coordinates are truncated to int, so point k of a stroke logs as "k,2k".
        log.add(a + " " + (int) x + "," + (int) y + " " + s + " " + len);
    }

    public boolean drawBitmap(Bitmap b, int r) {
        bmp = b;
        log.add("bmp");
        return true;
    }

    public boolean setPen(int m, float w, int c, int a, int i) {
        log.add("pen " + m + " " + w + " " + c + " " + a + " " + i);
        return true;
    }

    public void onProgress(int p) {
        pct.add(p);
    }

    public void onComplete() {
        log.add("end");
    }

    public void onFinished(boolean ok) {
        log.add("fin " + ok);
    }

    private AnimationPlayer player(ObjectBase... objects) {
        // The 20x10 size is the canvas that applyBitmapEffect scales its input to.
        AnimationPlayer p = new AnimationPlayer(RuntimeEnvironment.getApplication(), 20, 10);
        for (ObjectBase o : objects)
            p.getLibrary().addObject(o);
        p.setDrawingCallback(this);
        p.setAnimationListener(this);
        p.setProgressListener(this);
        return p;
    }

    private static StrokeObject stroke(int n) {
        StrokeObject s = new StrokeObject();
        s.setOpacity(9);
        s.setScale(2);
        s.setColor(5);
        s.setBrushStyle(7);
        for (int i = 0; i < n; i++) {
            s.addPoint(new PointF(i, 2 * i));
            s.addPressure(0.5f);
        }
        return s;
    }

    @Test
    public void playsStrokePointByPointThenObjectHalfway() {
        // The image is added second, so it logs as obj1.
        AnimationPlayer p = player(stroke(3), new ImageObject("x"));
        p.setPrepared(true);

        // At speed 1 a frame draws one point, so a single runOneTask gives the pen setup and the
        // first point only.
        p.setSpeed(1);
        assertTrue(p.startAnimation(false));
        looper.runOneTask();
        assertTrue(p.pauseAnimation());
        // After the pause, draining the looper must draw nothing more.
        looper.idle();
        assertEquals(asList("pen 9 2.0 5 7 0", "0 0,0 0.5 7"), log);
        // play resumes at the second point rather than restarting the stroke.
        assertTrue(p.play());
        looper.idle();
        assertEquals(asList("pen 9 2.0 5 7 0", "0 0,0 0.5 7", "2 1,2 0.5 7", "1 2,4 0.5 7",
                "obj1", "end"), log);
        assertEquals(24, pct.size()); // 0, one per step but the last of 23, then 100
        // 4 and 8 match 100*k/23 truncated for k = 1 and 2; 200/23 is 8.69, so rounding would give
        // 9 instead of 8.
        assertEquals(asList(0, 4, 8), pct.subList(0, 3));
        assertEquals(100, (int) pct.get(23));
    }

    @Test
    public void stopWithSkipDrawsTheRestAtOnce() {
        AnimationPlayer p = player(stroke(5), new ImageObject("x"));
        p.setPrepared(true);

        // The special pen changes the logged pen mode from 9 to 4; the other pen values stay the
        // same.
        p.setSpecialPen(true);
        p.startAnimation(false);
        looper.runOneTask(); // speed 2: three points
        // Stopping with both flags set still draws the remaining points and the object, all on the
        // next drain, and still ends at 100%.
        assertTrue(p.stopAnimation(true, true));
        looper.idle();
        // In this and the other stroke logs, the first point carries 0, middle points 2 and the
        // last point 1.
        assertEquals(asList("pen 4 2.0 5 7 0", "0 0,0 0.5 7", "2 1,2 0.5 7", "2 2,4 0.5 7",
                "2 3,6 0.5 7", "1 4,8 0.5 7", "obj1", "end"), log);
        assertEquals(100, (int) pct.get(pct.size() - 1));
    }

    @Test
    public void setSpeedSetsStepsPerFrameAndRefusesOthers() {
        AnimationPlayer p = player(stroke(250));
        p.setPrepared(true);

        // Speeds 5 and -1 are refused and the speed stays at its default of 2.
        assertFalse(p.setSpeed(5));
        assertFalse(p.setSpeed(-1));
        assertEquals(2, p.getAnimationSpeed());
        // Points in one frame for speeds 1 to 4: speed 3 draws the whole stroke at once, and speed
        // 4 gives 250/100 = 2.5, truncated to 2.
        int[] perFrame = {1, 3, 250, 2}; // speed 4: 250 steps / 100
        for (int s = 1; s <= 4; s++) {
            assertTrue(p.setSpeed(s));
            // Each round restarts, counts the points of one frame, then pauses and drains the
            // looper so the next round starts clean.
            p.startAnimation(false);
            points = 0;
            looper.runOneTask();
            p.pauseAnimation();
            looper.idle();
            assertEquals(perFrame[s - 1], points);
        }
        p.setSpeed(0); // one point each 50 ms, however often play is called
        p.startAnimation(false);
        p.play();
        points = 0;
        // idle runs only tasks that are already due, so no point is drawn until the clock advances
        // 50 ms.
        looper.idle();
        assertEquals(0, points);
        looper.idleFor(Duration.ofMillis(50));
        assertEquals(1, points);
    }

    @Test
    public void drawAllDrawsEveryObjectUntilOneFails() {
        StrokeObject s = stroke(2);
        ImageObject i = new ImageObject("x");
        AnimationPlayer p = player(s, i);
        // drawAll needs no setPrepared. It hands over the bitmap first, then each object with its
        // index, and passes the library's own object instances.
        p.drawAll();
        assertEquals(asList("bmp", "obj0", "obj1"), log);
        assertEquals(asList(s, i), drawn);
        // A failure at index 0 stops drawAll before obj1.
        failAt = 0;
        log.clear();
        p.drawAll();
        assertEquals(asList("bmp", "obj0"), log);
    }

    @Test
    public void startDrawsObjectByObjectWithDialog() {
        // start needs a real activity to show its ProgressDialog on.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AnimationPlayer p = player(stroke(2), new ImageObject("x"));
        p.start(a, false);
        ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        looper.idle();
        assertEquals(asList("obj0", "obj1", "fin true"), log);
        // With two objects, progress goes 0, 50, 100, the dialog is dismissed, and onFinished
        // reports true.
        assertEquals(asList(0, 50, 100), pct);
        assertFalse(d.isShowing());
        failAt = 0;
        log.clear();
        pct.clear();
        p.start(a, false);
        looper.idle();
        // A failure at the first object skips the rest, jumps progress to 100, reports false and
        // still dismisses the dialog.
        assertEquals(asList("obj0", "fin false"), log);
        assertEquals(asList(0, 100), pct);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        failAt = 1; // the last object, without a dialog
        log.clear();
        p.start(null, false);
        looper.idle();
        assertEquals(asList("obj0", "obj1", "fin false"), log);
    }

    @Test
    public void applyBitmapEffectScalesToCanvasAndChecksOptions() {
        AnimationPlayer p = player();
        Bitmap b = Bitmap.createBitmap(10, 5, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        // The 10x5 input comes back scaled to the player's 20x10 canvas.
        assertTrue(p.applyBitmapEffect(b, 3, 0));
        assertEquals(20, bmp.getWidth());
        assertEquals(10, bmp.getHeight());
        assertEquals(Color.rgb(76, 76, 76), bmp.getPixel(7, 7));
        // Effect 8 and level 5 are refused before drawBitmap, so the log still holds the single
        // "bmp" from the first call.
        assertFalse(p.applyBitmapEffect(b, 8, 0));
        assertFalse(p.applyBitmapEffect(b, 1, 5));
        assertEquals(asList("bmp"), log);
    }

    @Test
    public void backgroundAudioPlaysOrFailsWhileAnimationRuns() {
        MediaPlayer[] mp = new MediaPlayer[1];
        // The create listener captures the MediaPlayer the library makes, and the media info gives
        // /a.ogg a 9000 ms duration with no preparation delay, so the shadow can play it.
        ShadowMediaPlayer.setCreateListener((m, s) -> mp[0] = m);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/a.ogg"), new MediaInfo(9000, 0));
        AnimationPlayer p = player(stroke(2));
        p.setPrepared(true);
        p.getLibrary().setBGAudio(2, "/a.ogg");
        SOptionPlay o = new SOptionPlay();
        o.setPlayBGAudio(false);
        p.setPlayOption(o);
        p.startAnimation(false);
        // With background audio off in the play option, starting creates no MediaPlayer at all.
        assertNull(mp[0]);
        p.getPlayOption().setPlayBGAudio(true);
        p.startAnimation(false);
        // With background audio on, the audio plays while the animation runs, pauses with it and
        // resumes with play.
        assertTrue(mp[0].isPlaying());
        p.pauseAnimation();
        assertFalse(mp[0].isPlaying());
        p.play();
        assertTrue(mp[0].isPlaying());
        // Successful playback must log nothing under SAMMLibrary.
        assertTrue(ShadowLog.getLogsForTag("SAMMLibrary").isEmpty());
        log.clear();
        // An unregistered path and a first argument of 12 each log one SAMMLibrary entry, and the
        // animation still runs to its end.
        p.getLibrary().setBGAudio(2, "/none.ogg");
        p.startAnimation(false);
        p.getLibrary().setBGAudio(12, "/a.ogg");
        p.startAnimation(false);
        assertEquals(2, ShadowLog.getLogsForTag("SAMMLibrary").size());
        looper.idle();
        assertTrue(log.contains("end"));
    }

    @Test
    public void playWithoutStartPlaysTheObjects() {
        AnimationPlayer p = player(stroke(2));
        p.setPrepared(true);
        assertTrue(p.play());
        looper.idle();
        // play without startAnimation still sets the pen and draws both points before "end".
        assertEquals(asList("pen 9 2.0 5 7 0", "0 0,0 0.5 7", "1 1,2 0.5 7", "end"), log);
    }

    @Test
    public void strokeWithoutPointsStopsAnimation() {
        AnimationPlayer p = player(stroke(0), new ImageObject("x"));
        p.setPrepared(true);

        p.startAnimation(false);
        looper.idle();
        // A stroke with no points sets the pen and then ends, so the image after it is never
        // drawn.
        assertEquals(asList("pen 9 2.0 5 7 0", "end"), log);
    }
}
