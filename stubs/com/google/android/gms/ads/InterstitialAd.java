// Stand-in for Google's ads SDK, which is not served here: a blank interstitial that loads at once,
// with no network, and closes on the main looper's next turn after show().
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        // Closes next turn; real ads await dismissal.
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdClosed());
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
