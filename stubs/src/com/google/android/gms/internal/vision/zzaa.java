// Stand-in for the vision SDK's internal recognizer options (zzaa): the defaults.
package com.google.android.gms.internal.vision;

public class zzaa {
}
