/*
 * Dialog button handler that starts a scan on the RalroNorFragment it was built with. It then
 * records the click as a CLICK_PARTIAL_SCAN analytics event whose "main" value names the
 * all-files-access dialog, and repeats the event in the debug log.
 */
package app.home;

import android.content.DialogInterface;
import android.os.Bundle;

import analytics.AnalyticsHolder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welnozo.fragment.RalroNorFragment;

import emu.core.tags.TagLog;

public final class AccessAllFilesDialogListener implements DialogInterface.OnClickListener {
    public final RalroNorFragment fragment;

    public AccessAllFilesDialogListener(RalroNorFragment ralroNorFragment) {
        this.fragment = ralroNorFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The scan starts before any logging, so a failure in the analytics calls cannot stop it.
        this.fragment.onStartScan();
        Bundle bundle = new Bundle();
        bundle.putString("main", "dialog_permission_access_all_file");
        FirebaseAnalytics analytics = AnalyticsHolder.analytics;
        analytics.logEvent("CLICK_PARTIAL_SCAN", bundle);
        TagLog.d("AnalyticsMgr", "event CLICK_PARTIAL_SCAN:dialog_permission_access_all_file");
    }
}
