/*
 * Routes navigation to a target screen through an optional interstitial ad. loadAd must run first:
 * it stores the ad, requests one when StorageUtils.isCacheExpired allows it, and installs a
 * listener. setTargetIntent then names the screen. launch either shows a loaded ad and records the
 * time in AppPrefs, or starts the intent at once. When a shown ad closes, the listener starts the
 * same intent, so the target opens on both paths. The context must be an Activity, since both
 * paths cast it to apply the fade transition.
 */
package gallery.shukra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import gallery.shukra.UiUtils.StorageUtils;

public class FolderSelectListener
{
    private InterstitialAd interstitial;
    private Intent targetIntent;
    Context context;
    private AdRequest adRequest;

    public FolderSelectListener(Context context, AdRequest adRequest)
    {
        this.context = context;
        this.adRequest = adRequest;
    }

    private void requestAdIfAllowed()
    {
        // No request is made when this returns false, so launch then finds no loaded ad and
        // navigates directly.
        if (StorageUtils.isCacheExpired(context))
            interstitial.loadAd(adRequest);

    }

    // Shows the interstitial when one is ready; otherwise opens the target right away
    public void launch()
    {
        if (interstitial.isLoaded())
        {
            interstitial.show();
            AppPrefs.markAdShown(context);

        }
        else
        {
            context.startActivity(targetIntent);
            ((Activity)context).overridePendingTransition(R.anim.act_fade_in, R.anim.hold);
        }
    }

    public void setTargetIntent(Intent intent)
    {
        this.targetIntent = intent;
    }
    public void loadAd(InterstitialAd interstitialAd)
    {
        this.interstitial = interstitialAd;
        requestAdIfAllowed();

        this.interstitial.setAdListener(new AdListener()
        {
            @Override
            public void a()
            {
                super.a();
            }

            @Override
            public void onAdFailedToLoad(int i)
            {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void b()
            {
                super.b();
            }

            @Override
            public void onAdClosed()
            {
                super.onAdClosed();
                // Reads targetIntent at close time, so the intent set before launch is the one
                // that opens.
                context.startActivity(targetIntent);
                ((Activity)context).overridePendingTransition(R.anim.act_fade_in, R.anim.hold);

            }

            @Override
            public void d()
            {
                super.d();
            }

            @Override
            public void e()
            {
                super.e();
            }

            @Override
            public void f()
            {
                super.f();
            }
        });
    }
}
