/*
 * Dialog button handler that requests READ_EXTERNAL_STORAGE through the fragment's
 * sdcardPermissionLauncher. It then logs a CLICK_ENABLE_PERMISSION_READ_EXTERNAL_STORAGE analytics
 * event with an empty "main" value.
 */
package app.home;

import android.content.DialogInterface;
import android.os.Bundle;

import analytics.AnalyticsHolder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welnozo.fragment.RalroNorFragment;

import emu.core.tags.TagLog;

public final class ReadStoragePermissionDialogListener implements DialogInterface.OnClickListener {
    public final RalroNorFragment fragment;

    public ReadStoragePermissionDialogListener(RalroNorFragment ralroNorFragment) {
        this.fragment = ralroNorFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // launch only starts the request; the grant or denial reaches the launcher's callback
        // later, after this method has already logged the click.
        this.fragment.sdcardPermissionLauncher.launch("android.permission.READ_EXTERNAL_STORAGE", null);
        Bundle bundle = new Bundle();
        bundle.putString("main", "");
        FirebaseAnalytics analytics = AnalyticsHolder.analytics;
        analytics.logEvent("CLICK_ENABLE_PERMISSION_READ_EXTERNAL_STORAGE", bundle);
        TagLog.d("AnalyticsMgr", "event CLICK_ENABLE_PERMISSION_READ_EXTERNAL_STORAGE:");
    }
}
