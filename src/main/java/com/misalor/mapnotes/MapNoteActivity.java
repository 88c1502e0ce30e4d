/*
 * Shows a map with a pen drawing layer over it, so the user can sketch on the map and share the
 * combined picture as a JPEG. onCreate builds the map, links the pen setting panel to the canvas
 * and sends every button to onClick, which dispatches by view id. Sharing reads the map's drawing
 * cache, lays the canvas bitmap over it when the drawing layer is visible, writes the result to
 * app-private storage, registers it in the media store and offers it through a chooser. The
 * drawing and the canvas visibility flag live in static fields, so they survive the activity being
 * recreated within the process. While the activity is started, a timer deletes old files from the
 * app's files directory.
 */
package com.misalor.mapnotes;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.samsung.sdraw.AbstractSettingView;
import com.samsung.sdraw.CanvasView;
import com.samsung.sdraw.SettingView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MapNoteActivity extends MapActivity implements
		View.OnClickListener, AdListener {
	private static final String TAG = MapNoteActivity.class.getSimpleName();
	/**
	 * Serves as both the cleanup period and the age limit. A file is removed on the first run
	 * after it turns 30 minutes old, so it can remain for up to about an hour.
	 */
	private static final int MAX_IMAGE_AGE_MS = 1800000; // 30 Minutes
	/**
	 * Static so the drawing outlives the activity instance. onSaveInstanceState fills it and the
	 * canvas initialisation listener set in onRestoreInstanceState reads it back.
	 */
	private static Bitmap bmpData = null;
	private InterstitialAd interstitial;
	private AdRequest adRequest;

	private enum MapType {
		MAP, SATELITE;
	}

	private MapView mMapView;
	private CanvasView mCanvasView;
	private SettingView mSettingView;
	private MyLocationOverlay mMyLocationOverlay;
	private View mSpenContentView;
	private MapType mSelectedMapType;
	private PopupWindow mMapTypePopup;
	/**
	 * Static so a recreated activity opens in the same mode; onCreate applies it through
	 * showCanvas.
	 */
	private static boolean sIsCanvasShowing = false;
	private Timer mTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		ViewGroup contentView = (ViewGroup) findViewById(R.id.content_layout);
		mMapView = getMapView();
		// Index 0 places the map beneath the other children, so the canvas and buttons draw over
		// it.
		contentView.addView(mMapView, 0);

		mSettingView = new SettingView(this);
		contentView.addView(mSettingView);

		mCanvasView = (CanvasView) findViewById(R.id.spen_canvas_view);
		mCanvasView.setSettingView(mSettingView);
		mSettingView.setOnSettingChangeListener(new AbstractSettingView.SettingChangeListener() {

			@Override
			public void onPenWidthChanged(int width) {
			}

			@Override
			public void onPenTypeChanged(int type) {
			}

			@Override
			public void onPenAlphaChanged(int alpha) {
			}

			@Override
			public void onEraserWidthChanged(int width) {
			}

			@Override
			public void onColorChanged(int color) {
			}

			// Closes the panel and returns the canvas to the same mode the settings button
			// selects.
			@Override
			public void onClearAll() {
				mSettingView.closeView();
				mCanvasView.changeModeTo(1);
			}
		});

		mSpenContentView = findViewById(R.id.spen_content_layout);

		// Required by shareImage, which reads the map picture through getDrawingCache.
		mMapView.setDrawingCacheEnabled(true);

		findViewById(R.id.share_button).setOnClickListener(this);
		findViewById(R.id.show_spen_settings_button).setOnClickListener(this);
		findViewById(R.id.show_my_location_button).setOnClickListener(this);
		findViewById(R.id.map_mode_button).setOnClickListener(this);
		findViewById(R.id.spen_clear_button).setOnClickListener(this);

		final ImageButton showCanvasButton = (ImageButton) findViewById(R.id.show_spen_canvas_button);
		showCanvasButton.setOnClickListener(this);

		// Brings the layout in line with the static flag, which may be true after a recreation.
		showCanvas(showCanvasButton, sIsCanvasShowing);

		interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
		adRequest = new AdRequest();
		// Once the ad arrives, onReceiveAd shows it straight away.
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the current drawing in the static field so the restore path can redraw it on the
		// new canvas.
		bmpData = mCanvasView.getBitmap(true);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The restore waits until the canvas reports that it has finished initialising, because
		// the view size read below and setBitmap depend on it.
		mCanvasView
				.setInitializeFinishListener(new CanvasView.InitializeFinishListener() {

					@Override
					public void onFinish() {
						if (bmpData != null) {
							Log.i(TAG, "Restoring drawing");

							int picWidth = bmpData.getWidth();
							int picHeight = bmpData.getHeight();
							int viewWidth = mCanvasView.getWidth();
							int viewHeight = mCanvasView.getHeight();

							// If the view is larger in either direction the saved picture is
							// centered on a new bitmap of the larger size per axis. A 480x800
							// picture in an 800x480 view gives an 800x800 bitmap drawn at (160,
							// 0). A smaller view leaves the picture as it is.
							if (viewWidth > picWidth || viewHeight > picHeight) {
								Bitmap bmp = Bitmap.createBitmap(
										Math.max(viewWidth, picWidth),
										Math.max(viewHeight, picHeight),
										bmpData.getConfig());
								Canvas c = new Canvas(bmp);
								c.drawBitmap(bmpData,
										(bmp.getWidth() - picWidth) / 2,
										(bmp.getHeight() - picHeight) / 2, null);
								bmpData = bmp;
							}
							mCanvasView.setBitmap(bmpData, false);
						}
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();

		FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
		FlurryAgent.onPageView();

		Log.i(TAG, "Starting clean timer");
		mTimer = new Timer();
		// A delay of 0 runs a cleanup as soon as the activity starts, then once per period on the
		// timer's own thread.
		mTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				cleanImages();
			}
		}, 0, MAX_IMAGE_AGE_MS);
	}

	@Override
	protected void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);
		Log.i(TAG, "Stopping clean timer");
		// A cancelled Timer cannot be reused, which is why onStart creates a new one each time.
		mTimer.cancel();
		// Stops location updates while the activity is not visible.
		mMyLocationOverlay.disableMyLocation();

		if (mMapTypePopup != null && mMapTypePopup.isShowing()) {
			mMapTypePopup.dismiss();
		}
	}

	private MapView getMapView() {
		final MapView mapView;
		Log.i(TAG, "Using productive map key");
		mapView = new MapView(this, getString(R.string.map_key));

		// Layout
		mapView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// Settings
		mapView.setClickable(true);
		mapView.setBuiltInZoomControls(true);

		mMyLocationOverlay = new MyLocationOverlay(this, mapView);
		mapView.getOverlays().add(mMyLocationOverlay);

		// Mirrors the view's current satellite flag, so the map type popup checks the matching
		// button.
		mSelectedMapType = mapView.isSatellite() ? MapType.SATELITE
				: MapType.MAP;

		return mapView;
	}

	/**
	 * Passed to runOnFirstFix, so the map scrolls to the user only after the first location fix
	 * arrives.
	 */
	private Runnable mAnimateToMyLocation = new Runnable() {
		@Override
		public void run() {
			mMapView.getController().animateTo(
					mMyLocationOverlay.getMyLocation());
		}
	};

	private void shareImage() {
		Bitmap image = mMapView.getDrawingCache(true);
		Bitmap drawing;
		// The drawing is merged only while the pen layer is visible; otherwise the map is shared
		// on its own.
		if (mSpenContentView.getVisibility() == View.VISIBLE) {
			drawing = mCanvasView.getBitmap(true);
			image = overlay(image, drawing);
		}

		File f = storeImage(image);
		// storeImage returns null after any failure, and nothing is shared then.
		if (f == null) {
			return;
		}

		ContentValues values = new ContentValues(2);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
		// Registers the private file's path in the media store; the URI it returns is what the
		// share intent carries, together with the read grant.
		Uri uri = this.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Log.i(TAG, "Image URI " + uri.toString());

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		share.putExtra(Intent.EXTRA_STREAM, uri);
		share.putExtra(Intent.EXTRA_TITLE, getString(R.string.share_msg_title));
		share.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.share_msg_title));
		share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg_body));
		share.putExtra("sms_body", getString(R.string.share_msg_body)); // add
																		// sms
																		// support
		share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(share, "Share Image"));

		FlurryAgent.onEvent(getString(R.string.flurry_share_image));
	}

	private File storeImage(Bitmap bmp) {
		FileOutputStream fileOutputStream = null;
		// The name is the current time in milliseconds, which is why cleanImages can go by file
		// age alone.
		String fileName = System.currentTimeMillis() + ".jpg";
		try {
			// Private, as Android 7 on refuses world readable files; shareImage hands the image on
			// through its media store URI.
			fileOutputStream = openFileOutput(fileName, MODE_PRIVATE);
			File f = getFileStreamPath(fileName);
			BufferedOutputStream bos = new BufferedOutputStream(
					fileOutputStream);

			// JPEG at quality 80, written through the buffer, which is flushed before the size is
			// logged.
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			Log.i(TAG, "Saved image as " + f.getAbsolutePath() + " (size = "
					+ f.length() + ")");
			return f;
		} catch (Exception e) {
			Log.e(TAG, "Store image", e);
		} finally {
			// Runs on success and on failure, so the stream is closed on both paths.
			if (fileOutputStream != null)
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					// ignore me
				}
		}
		return null;
	}

	private void cleanImages() {
		File dir = getFilesDir();
		// With now at 10,000,000 ms, the limit is 8,200,000, and any file last modified before
		// that is deleted. This covers every file in the directory, whatever its name.
		final long timeLimit = System.currentTimeMillis() - MAX_IMAGE_AGE_MS;
		for (File f : dir.listFiles()) {
			if (f.lastModified() < timeLimit) {
				Log.w(TAG, "Deleting image " + f.getAbsolutePath());
				f.delete();
			}
		}
	}

	/**
	 * If bmp2 is null, bmp1 is returned unchanged, and if bmp1 is null, bmp2 is returned.
	 * Otherwise a new bitmap with bmp1's size and config gets bmp1 and then bmp2 at the origin, so
	 * bmp2 is clipped to bmp1. For example, a 480x800 map with an 800x800 drawing gives a 480x800
	 * result.
	 */
	public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
		if (bmp2 != null) {
			if (bmp1 == null) {
				bmp1 = bmp2;
			} else {
				Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(),
						bmp1.getHeight(), bmp1.getConfig());
				Canvas canvas = new Canvas(bmOverlay);
				canvas.drawBitmap(bmp1, new Matrix(), null);
				canvas.drawBitmap(bmp2, 0, 0, null);
				bmp1 = bmOverlay;
			}
		}
		return bmp1;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_button:
			Log.i(TAG, "Share map");
			// Requests a fresh ad on each share; onReceiveAd shows it while the chooser is
			// opening.
			interstitial.loadAd(adRequest);
			shareImage();
			break;
		case R.id.show_spen_settings_button:
			Log.i(TAG, "Showing sPen settings");
			// The canvas mode and the panel passed to showView use the same number: 1 here and 2
			// for the clear button.
			mCanvasView.changeModeTo(1);
			mSettingView.showView(1);
			break;
		case R.id.show_my_location_button:
			toggleMyLocationOn();
			break;
		case R.id.map_mode_button:
			toggleMapModeDialog();
			break;
		case R.id.show_spen_canvas_button:
			// The static flag is flipped first and then applied, so a recreation keeps the new
			// state.
			sIsCanvasShowing = !sIsCanvasShowing;
			showCanvas((ImageButton) v, sIsCanvasShowing);
			break;
		case R.id.spen_clear_button:
			mCanvasView.changeModeTo(2);
			mSettingView.showView(2);
			break;
		}
	}

	/**
	 * Swaps the toggle icon and fades the pen layer in or out. While drawing, the erase button
	 * takes the place of the my-location button.
	 */
	private void showCanvas(ImageButton ib, boolean show) {
		final Animation inAnim = AnimationUtils.loadAnimation(this,
				R.anim.fade_button_in);
		final Animation outAnim = AnimationUtils.loadAnimation(this,
				R.anim.fade_button_out);

		final View myLocButton = findViewById(R.id.show_my_location_button);
		final View eraseButton = findViewById(R.id.spen_clear_button);
		if (show) {
			ib.setImageResource(R.drawable.ic_menu_mapmode);
			mSpenContentView.setVisibility(View.VISIBLE);
			mSpenContentView.startAnimation(inAnim);

			myLocButton.setVisibility(View.GONE);
			eraseButton.setVisibility(View.VISIBLE);
		} else {
			ib.setImageResource(R.drawable.ic_menu_edit);
			mSpenContentView.setVisibility(View.GONE);
			mSpenContentView.startAnimation(outAnim);

			myLocButton.setVisibility(View.VISIBLE);
			eraseButton.setVisibility(View.GONE);
		}
	}

	private void toggleMyLocationOn() {
		if (mMyLocationOverlay.isMyLocationEnabled()) {
			mMyLocationOverlay.disableMyLocation();
		} else {
			// The first-fix action is registered before location is enabled, so the fix that
			// enabling produces triggers it.
			mMyLocationOverlay.runOnFirstFix(mAnimateToMyLocation);
			mMyLocationOverlay.enableMyLocation();
		}
	}

	private void toggleMapModeDialog() {
		// The popup is inflated once and then reused. Its root view must be the RadioGroup,
		// because the content view is cast to one below.
		if (mMapTypePopup == null) {
			final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			final View popupContentView = inflater.inflate(
					R.layout.map_mode_dialog, null);

			mMapTypePopup = new PopupWindow(popupContentView,
					ViewGroup.LayoutParams.WRAP_CONTENT, 200, true);
			mMapTypePopup.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.popup_background));
		}

		final RadioGroup rg = (RadioGroup) mMapTypePopup.getContentView();
		// The current type is checked before the listener is attached, so this preset does not run
		// the new listener.
		if (mSelectedMapType == MapType.MAP) {
			((RadioButton) rg.findViewById(R.id.radio_map)).setChecked(true);
		} else {
			((RadioButton) rg.findViewById(R.id.radio_satellite))
					.setChecked(true);
		}
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than the map button counts as satellite. The map is switched and
				// the popup closes after a single choice.
				mSelectedMapType = checkedId == R.id.radio_map ? MapType.MAP
						: MapType.SATELITE;
				mMapView.setSatellite(mSelectedMapType != MapType.MAP);
				mMapTypePopup.dismiss();
			}
		});

		mMapTypePopup.showAsDropDown(findViewById(R.id.map_mode_button));
	}

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
		// Only the interstitial is shown; other ads reaching this listener are ignored.
		if (ad == interstitial) {
			interstitial.show();
		}
	}
}
