// Stand-in for the Google AdMob SDK's AdRequest: what an ad load asks the ad server for. There is
// no ad server here, so a request carries nothing.
package com.google.ads;

public class AdRequest {

    /** Why a load failed; the stand-in's loads never fail, so it names no cause. */
    public enum ErrorCode {
    }
}
