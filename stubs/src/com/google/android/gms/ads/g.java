// Stand-in for the ads SDK's initializer (letter-named g): there is no ad service to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class g {
    public static void a(Context context, String applicationId) {
    }
}
