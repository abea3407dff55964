/*
 * Stores and reads a few app-wide values in the default SharedPreferences: an opened count, a
 * rate-later day, a demo flag, the time an ad was last shown, and whether the rate prompt may
 * still appear. Each setter writes one key and commits it; each getter returns a fixed default
 * when its key was never written.
 */
package gallery.shukra;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPrefs
{
    /**
     * Key for the opened count; setOpenedCount and getOpenedCount both read this field, so
     * changing it at runtime makes a count stored under the old key unreachable.
     */
    public static String openedTimeKey = "OPENED_TIME";

    public static void setOpenedCount(int i, Context context)
    {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(openedTimeKey, i);
        // commit blocks until the write is persisted and returns whether it succeeded; that result
        // is not checked here.
        editor.commit();
    }

    public static void setRateLaterDay(Context context, long day)
    {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("RATE_LATER_DAY_KEY", day);
        editor.commit();
    }


    public static void setDemoMode(Context context, boolean status)
    {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IS_DEMO_1", status);
        editor.commit();
    }

    public static boolean isDemoMode(Context context)
    {
        // Reads true until setDemoMode stores a value, so a fresh install starts in demo mode.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IS_DEMO_1", true);
    }


    public static long getAdShownTime(Context context)
    {
        // 0 means no ad time has been recorded; otherwise this is epoch milliseconds from
        // markAdShown.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("AD_SHOWN_TIME", 0);
    }

    public static void markAdShown(Context context)
    {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("AD_SHOWN_TIME", System.currentTimeMillis());
        editor.commit();
    }

    public static int getOpenedCount(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(openedTimeKey, 0);
    }

    public static boolean isRatePromptAllowed(Context context)
    {
        // Reads true until disableRatePrompt writes false; no method here sets it back to true.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("NEVER_RATE_KEY", true);
    }

    public static long getRateLaterDay(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("RATE_LATER_DAY_KEY", 0);
    }

    public static void disableRatePrompt(Context context)
    {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("NEVER_RATE_KEY", false);
        editor.commit();
    }
}
