/*
 * Robolectric tests of the map note screen's drawing layer. Each test starts the activity with the
 * layer shown or hidden, finds the CanvasView and its SettingView panel, and drives them with
 * clicks, canvas touches and panel widgets. It then checks pixels read from a copy of the drawing,
 * view visibility, or the image written for sharing. The pixel checks rest on the default pen:
 * black, 10 wide and fully opaque.
 */
package com.misalor.mapnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.samsung.sdraw.AbstractSettingView;
import com.samsung.sdraw.CanvasView;
import com.samsung.sdraw.SettingView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DrawingLayerTest {
	private static final int CLEAR = Color.TRANSPARENT;
	private ActivityController<MapNoteActivity> controller;
	private MapNoteActivity activity;
	private CanvasView canvas;
	private SettingView settings;

	/** Starts the app as the system would; the layer's flag is static, so it is set first. */
	private void start(boolean layerShown) {
		// Granted before the activity is built, so it finds the location and network permissions
		// already given.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
		ReflectionHelpers.setStaticField(MapNoteActivity.class, "sIsCanvasShowing", layerShown);
		// visible attaches the window, so the views are laid out and the canvas gets its size and
		// its bitmap.
		controller = Robolectric.buildActivity(MapNoteActivity.class).setup().visible();
		findViews();
	}

	private void findViews() {
		activity = controller.get();
		canvas = activity.findViewById(R.id.spen_canvas_view);
		ViewGroup content = activity.findViewById(R.id.content_layout);
		// The panel is looked up as the content layout's last child, not by id.
		settings = (SettingView) content.getChildAt(content.getChildCount() - 1);
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private void click(int id) {
		view(id).performClick();
		// Idling the main looper runs whatever the click posted before the test checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last shown widget of the panel whose text or description holds the word, or null. */
	private View widget(String word) {
		ArrayList<View> found = new ArrayList<>();
		settings.findViewsWithText(found, word,
				View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		// The search ignores case and matches any part of the text, so "Width" finds both the
		// label and the bar, and the bar comes last. Hidden panels are not searched, so null means
		// that the word's panel is hidden.
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	private void stroke(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		// One move in the middle: the eraser clears on move and on up, while the pen draws into
		// the bitmap only on up.
		touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	private void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		canvas.dispatchTouchEvent(event);
		event.recycle();
	}

	private int pixel(int x, int y) {
		return canvas.getBitmap(true).getPixel(x, y);
	}

	private void assertLayer(boolean shown) {
		ImageButton toggle = (ImageButton) view(R.id.show_spen_canvas_button);
		assertEquals(shown ? R.drawable.ic_menu_mapmode : R.drawable.ic_menu_edit,
				shadowOf(toggle.getDrawable()).getCreatedFromResId());
		int visibleWithLayer = shown ? View.VISIBLE : View.GONE;
		assertEquals(visibleWithLayer, view(R.id.spen_content_layout).getVisibility());
		assertEquals(visibleWithLayer, view(R.id.spen_clear_button).getVisibility());
		assertEquals(shown ? View.GONE : View.VISIBLE,
				view(R.id.show_my_location_button).getVisibility());
	}

	@Test
	public void canvasToggleShowsAndHidesTheDrawingLayer() {
		start(false);
		assertLayer(false);
		click(R.id.show_spen_canvas_button);
		assertLayer(true);
		click(R.id.show_spen_canvas_button);
		assertLayer(false);
	}

	@Test
	public void penStrokeLeavesThePenColourAlongItsPath() {
		start(true);
		stroke(50, 100, 250, 100);
		for (int x = 50; x <= 250; x += 25) {
			assertEquals(Color.BLACK, pixel(x, 100));
		}
		assertEquals(CLEAR, pixel(150, 120));
	}

	@Test
	public void penPanelSettingsChangeTheNextStrokeAndReachTheListener() {
		start(true);
		final List<String> heard = new ArrayList<>();
		settings.setOnSettingChangeListener(new AbstractSettingView.SettingChangeListener() {
			public void onPenWidthChanged(int width) {
				heard.add("width " + width);
			}

			public void onPenTypeChanged(int type) {
				heard.add("type " + type);
			}

			public void onPenAlphaChanged(int alpha) {
				heard.add("alpha " + alpha);
			}

			public void onEraserWidthChanged(int width) {
				heard.add("eraser " + width);
			}

			public void onColorChanged(int color) {
				heard.add("color " + color);
			}

			public void onClearAll() {
				heard.add("clear");
			}
		});
		click(R.id.show_spen_settings_button);
		assertTrue(settings.isShown());
		// Pen mode hides the eraser panel, so its button isn't found.
		assertNull(widget("Clear all"));
		((SeekBar) widget("Width")).setProgress(20);
		((SeekBar) widget("Alpha")).setProgress(128);
		widget("Red").performClick();
		widget("Marker").performClick();
		// One message per change, in the order made; the colour arrives as its value, not its
		// index.
		assertEquals(Arrays.asList("width 20", "alpha 128", "color " + Color.RED, "type 1"), heard);

		stroke(50, 100, 250, 100);
		// A marker: half the alpha, twice the width (20 each side), flat ends.
		assertEquals(Color.argb(64, 255, 0, 0), pixel(150, 100));
		assertEquals(Color.argb(64, 255, 0, 0), pixel(150, 117));
		// 117 lies 17 from the line, inside the 20; 123 lies 23 away, outside; 253 lies 3 past the
		// end, which a flat end doesn't cover.
		assertEquals(CLEAR, pixel(150, 123));
		assertEquals(CLEAR, pixel(253, 100));
	}

	@Test
	public void eraseButtonOpensTheEraserWhoseStrokeClearsWhatItCrosses() {
		start(true);
		stroke(50, 100, 250, 100);
		click(R.id.spen_clear_button);
		assertTrue(settings.isShown());
		// Eraser mode hides the pen panel, so "Width" below finds only the eraser bar.
		assertNull(widget("Alpha"));
		((SeekBar) widget("Width")).setProgress(40);
		stroke(150, 50, 150, 150);
		assertEquals(CLEAR, pixel(150, 100));
		// Width 40 with round ends clears 20 to each side of x 150: 167 is cleared, 173 keeps the
		// black, and 60 is far off.
		assertEquals(CLEAR, pixel(167, 100));
		assertEquals(Color.BLACK, pixel(173, 100));
		assertEquals(Color.BLACK, pixel(60, 100));
	}

	@Test
	public void clearAllEmptiesTheDrawingClosesThePanelAndReturnsToThePen() {
		start(true);
		stroke(50, 100, 250, 100);
		click(R.id.spen_clear_button);
		// The panel's button only empties the canvas and calls onClearAll, so the closed panel and
		// the pen mode checked next come from whatever listens.
		widget("Clear all").performClick();
		assertTrue(canvas.getBitmap(true).sameAs(Bitmap.createBitmap(canvas.getWidth(),
				canvas.getHeight(), Bitmap.Config.ARGB_8888)));
		assertFalse(settings.isShown());
		stroke(50, 100, 250, 100);
		assertEquals(Color.BLACK, pixel(150, 100));
	}

	@Test
	public void drawingSurvivesRecreationCentredWhenTheViewGrows() {
		start(true);
		stroke(50, 100, 250, 100);
		controller.recreate();
		findViews();
		assertEquals(Color.BLACK, pixel(150, 100));

		int width = canvas.getWidth();
		int height = canvas.getHeight();
		RuntimeEnvironment.setQualifiers("+land");
		controller.recreate();
		findViews();
		// Wider and lower: centred across, kept whole from the top down.
		int dx = (canvas.getWidth() - width) / 2;
		assertTrue(dx > 0 && canvas.getHeight() < height);
		assertEquals(Color.BLACK, pixel(150 + dx, 100));
		// The stroke started at x 50; shifted right by dx, that old place is now clear.
		assertEquals(CLEAR, pixel(50, 100));
	}

	@Test
	public void recreationBeforeTheLayerWasEverShownKeepsAnEmptyDrawing() {
		// The layer stays hidden for the whole first life, and the drawing shown after recreation
		// must still be empty.
		start(false);
		controller.recreate();
		findViews();
		click(R.id.show_spen_canvas_button);
		assertEquals(CLEAR, pixel(150, 100));
	}

	@Test
	public void shareDrawsTheStrokesOverTheMapOnlyWithTheLayerShown() throws IOException {
		start(true);
		stroke(50, 100, 250, 100);
		Bitmap shown = share();
		assertTrue(near(Color.BLACK, shown.getPixel(150, 100)));
		assertFalse(near(shown.getPixel(150, 100), shown.getPixel(150, 200)));
		click(R.id.show_spen_canvas_button);
		Bitmap bare = share();
		// With the layer hidden, the stroke point and the point 100 below it look alike, so the
		// strokes were left out.
		assertTrue(near(bare.getPixel(150, 100), bare.getPixel(150, 200)));
	}

	@Test
	public void shareWorksWhereWorldReadableFilesAreRefusedAndSurvivesAFailedWrite() throws IOException {
		start(false);
		// From target N the platform refuses world-readable files and file URIs passed to other
		// apps, so sharing must do without them.
		activity.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		share();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

		// A file where the files folder should be: the image can't be written, and nothing is shared.
		File dir = activity.getFilesDir();
		for (File file : dir.listFiles()) {
			file.delete();
		}
		// The emptied files folder is swapped for a plain file of the same name.
		assertTrue(dir.delete() && dir.createNewFile());
		// Drops the chooser from the first share, so any activity found next must come from this
		// click.
		shadowOf(activity).clearNextStartedActivities();
		click(R.id.share_button);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** The JPEG that storeImage writes. */
	private Bitmap share() throws IOException {
		// Robolectric's media provider refuses the _data column; without one the resolver takes it.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
		File dir = activity.getFilesDir();
		// Emptied first, so the image this share writes is the only file and is read below as the
		// first entry.
		for (File file : dir.listFiles()) {
			file.delete();
		}
		click(R.id.share_button);
		// decodeFile closes its file through a Robolectric hook that Java 17 refuses (java.io).
		byte[] jpeg = Files.readAllBytes(dir.listFiles()[0].toPath());
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}

	private static boolean near(int a, int b) {
		// JPEG is lossy, so two colours count as alike when their red, green and blue differences
		// add up to less than 48.
		return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
				+ Math.abs(Color.blue(a) - Color.blue(b)) < 48;
	}
}
