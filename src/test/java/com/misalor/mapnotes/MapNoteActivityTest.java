/*
 * Drives MapNoteActivity on Robolectric and checks four things: its map mode, its my-location
 * behaviour, its analytics session log and its interstitial ad loading, all through the activity's
 * own views and log output. setUp grants the permissions and then builds the activity through one
 * controller. Each test then steps that controller through the lifecycle with pause, stop, start
 * and resume. click performs a view click and drains the main looper, so posted work has finished
 * before any assertion. Map colours are sampled from the map's drawing cache at its centre pixel.
 */
package com.misalor.mapnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.google.ads.Ad;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MapNoteActivityTest {
	/**
	 * Expected centre pixels of the map in map mode and in satellite mode, compared as exact ARGB
	 * values, so any change in how either mode draws its centre breaks the colour assertions.
	 */
	private static final int MAP_COLOR = 0xFFEDE4C8;
	private static final int SATELLITE_COLOR = 0xFF1C3550;

	private ActivityController<MapNoteActivity> controller;
	private MapNoteActivity activity;
	private MapView map;

	@Before
	public void setUp() {
		// The system grants an app that targets SDK 23 its manifest's permissions at install.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
		// The grant comes first so the activity already holds the permissions when setup runs
		// create, start and resume on it.
		controller = Robolectric.buildActivity(MapNoteActivity.class).setup();
		activity = controller.get();
		// The map is taken as the first child of content_layout; if the layout puts another view
		// first, this cast fails for every test.
		map = (MapView) ((ViewGroup) activity.findViewById(R.id.content_layout)).getChildAt(0);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// idle runs every task already queued on the main looper, so work that the click posts has
		// finished before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Read as shareImage reads the map. */
	private int mapColor() {
		return map.getDrawingCache(true).getPixel(map.getWidth() / 2, map.getHeight() / 2);
	}

	private List<String> logs(String tag) {
		// Keeps only the message text of each entry for the tag, in logging order, so tests can
		// compare exact message sequences.
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void startShowsTheMap() {
		assertFalse(map.isSatellite());
		assertEquals(MAP_COLOR, mapColor());
	}

	@Test
	public void myLocationMovesMapOnFirstFixOnlyWhileOnAndStarted() {
		// A single GPS fix is reused by each simulate call, which delivers it to any registered
		// listener and then drains the looper to run the callbacks.
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.137154);
		fix.setLongitude(11.576124);
		Runnable simulate = () -> {
			shadowOf(lm).simulateLocation(fix);
			shadowOf(Looper.getMainLooper()).idle();
		};

		// On, then onStop turns the updates off.
		click(R.id.show_my_location_button);
		// Once stopped, the fix must not reach the map: the centre stays at 0,0 although the
		// button was left on.
		controller.pause().stop();
		simulate.run();
		assertCenter(0, 0);

		// On and off again.
		controller.start().resume();
		// Two clicks turn location on and then off again, so this fix must also leave the centre
		// unmoved.
		click(R.id.show_my_location_button);
		click(R.id.show_my_location_button);
		simulate.run();
		assertCenter(0, 0);

		// On: the first fix centres the map on it.
		click(R.id.show_my_location_button);
		simulate.run();
		// Expected values are the fix's degrees times one million: 48.137154 gives 48137154 and
		// 11.576124 gives 11576124.
		assertCenter(48137154, 11576124);
	}

	private void assertCenter(int latE6, int lonE6) {
		// Comparing both coordinates as one list makes a failure show latitude and longitude
		// together.
		GeoPoint center = map.getMapCenter();
		assertEquals(Arrays.asList(latE6, lonE6),
				Arrays.asList(center.getLatitudeE6(), center.getLongitudeE6()));
	}

	@Test
	public void mapModePopupSwitchesModeClosesAndChecksCurrentModeWhenReopened() {
		click(R.id.map_mode_button);
		// The popup is fetched once as the latest popup the application has shown; the later
		// isShowing checks on this same object prove that reopening reuses it.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		RadioGroup group = (RadioGroup) popup.getContentView();
		assertEquals(R.id.radio_map, group.getCheckedRadioButtonId());

		// A click on the satellite radio button must switch the mode, dismiss the popup and change
		// the sampled colour.
		group.findViewById(R.id.radio_satellite).performClick();
		assertFalse(popup.isShowing());
		assertTrue(map.isSatellite());
		assertEquals(SATELLITE_COLOR, mapColor());

		click(R.id.map_mode_button);
		assertTrue(popup.isShowing());
		assertEquals(R.id.radio_satellite, group.getCheckedRadioButtonId());
		group.findViewById(R.id.radio_map).performClick();
		assertFalse(popup.isShowing());
		assertEquals(MAP_COLOR, mapColor());

		// onStop closes a popup left open.
		click(R.id.map_mode_button);
		// The popup is left open here so that stopping the activity must close it.
		controller.pause().stop();
		assertFalse(popup.isShowing());
	}

	@Test
	public void analyticsSessionStartsAndEndsWithActivity() {
		// Starting logs exactly these two messages; the end message is appended after them, so it
		// is read at index start.size().
		List<String> start = Arrays.asList("Would start session for MapNoteActivity with key "
				+ activity.getString(R.string.flurry_key), "Would send page view");
		assertEquals(start, logs("FlurryAgent"));
		controller.pause().stop();
		assertEquals("Would end session for MapNoteActivity",
				logs("FlurryAgent").get(start.size()));
	}

	@Test
	public void shareLoadsInterstitialAndOnlyThatAdIsShown() {
		// Robolectric's fake media provider refuses the _data column that shareImage registers
		// the file by; without a provider the shadow resolver takes the insert.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
		// onCreate's load arrives after setAdListener and is shown.
		assertEquals(1, logs("InterstitialAd").size());
		// Sharing must add exactly one InterstitialAd log entry, taking the count from one to two.
		click(R.id.share_button);
		assertEquals(2, logs("InterstitialAd").size());
		// An ad that arrives later through onReceiveAd must add no further InterstitialAd entry.
		activity.onReceiveAd(new Ad() {
		});
		assertEquals(2, logs("InterstitialAd").size());
	}
}
