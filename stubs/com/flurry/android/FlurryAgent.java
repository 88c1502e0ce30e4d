// Stand-in for the Flurry Analytics SDK's FlurryAgent. There is no analytics server here, so each
// call only logs what it would send.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static final String TAG = FlurryAgent.class.getSimpleName();

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "Would start session for " + context.getClass().getSimpleName()
                + " with key " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "Would end session for " + context.getClass().getSimpleName());
    }

    public static void onPageView() {
        Log.i(TAG, "Would send page view");
    }

    public static void onEvent(String eventId) {
        Log.i(TAG, "Would send event " + eventId);
    }
}
