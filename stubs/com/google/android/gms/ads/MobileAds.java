// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds (the SDK is not served by any
// registry). No network: every ad of this stand-in "loads" on the main thread a little later with plain
// test content. Only a test can make loads fail, through failNextLoads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.function.Consumer;

public class MobileAds {
    /** Test hook: while above 0, each ad load fails with a no-fill error and counts it down. */
    public static int failNextLoads = 0;

    /** Nothing to set up: the stand-in has no mediation adapters or remote settings to start. */
    public static void initialize(Context context) {
    }

    /** Stand-in plumbing: delivers a load's result on the main thread 100 ms later. */
    public static void postLoad(Runnable onLoaded, Consumer<LoadAdError> onFailed) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (failNextLoads > 0) {
                failNextLoads--;
                onFailed.accept(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            } else {
                onLoaded.run();
            }
        }, 100);
    }
}
