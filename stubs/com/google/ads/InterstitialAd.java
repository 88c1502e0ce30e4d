// Stand-in for the Google AdMob SDK's InterstitialAd, a full-screen ad. There is no ad server
// here: every load arrives at once, and show() presents nothing and only logs that it would show.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
    private static final String TAG = InterstitialAd.class.getSimpleName();

    private final String mAdUnitId;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AdListener mAdListener;

    /** The activity would host the ad's screen; nothing is presented here. */
    public InterstitialAd(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    /**
     * Posts the arrival to the main thread, as a real load would report later, so a listener set
     * right after this call is still told.
     */
    public void loadAd(AdRequest request) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onReceiveAd(InterstitialAd.this);
                }
            }
        });
    }

    public void show() {
        Log.i(TAG, "Would show interstitial of ad unit " + mAdUnitId);
    }
}
