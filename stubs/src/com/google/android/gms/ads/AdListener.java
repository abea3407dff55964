// Stand-in for the ads SDK's AdListener: ad events, onAdClosed among them; all do nothing here.
package com.google.android.gms.ads;

public class AdListener {
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void b() {
    }

    public void onAdClosed() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }
}
