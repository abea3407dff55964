// Stand-in for the ads SDK's InterstitialAd: a load makes it ready; show() uses it up and
// reports it closed at once, as no ad service is here.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean ready;
    private AdListener listener = new AdListener();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        ready = true;
    }

    public boolean isLoaded() {
        return ready;
    }

    public void show() {
        if (!ready) return;
        ready = false;
        listener.onAdClosed();
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
