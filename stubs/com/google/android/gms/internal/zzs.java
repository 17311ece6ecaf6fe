// Stand-in for the ad SDK's internal class whose log tag the activity borrows.
package com.google.android.gms.internal;

public class zzs {
    public static final String TAG = "Ads";
}
