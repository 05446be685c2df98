/*
 * Dialog button handler that starts a scan on the fragment and reports the click as a
 * CLICK_PARTIAL_SCAN event tagged with the read-external-storage dialog.
 */
package app.home;

import android.content.DialogInterface;
import android.os.Bundle;

import analytics.AnalyticsHolder;
import app.util.text.TextHelper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welnozo.fragment.RalroNorFragment;

import emu.core.tags.TagLog;

public final class PartialScanDialogListener implements DialogInterface.OnClickListener {
    public final RalroNorFragment fragment;

    public PartialScanDialogListener(RalroNorFragment ralroNorFragment) {
        this.fragment = ralroNorFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.fragment.onStartScan();
        Bundle bundle = new Bundle();
        bundle.putString("main", "dialog_permission_read_external_storage");
        FirebaseAnalytics analytics = AnalyticsHolder.analytics;
        // TextHelper.logEventAndBuild receives the analytics instance, bundle and event name plus
        // the prefix pieces; the StringBuilder it returns gets ':' and the dialog name appended
        // before it goes to the debug log.
        TagLog.d("AnalyticsMgr",
                TextHelper.INSTANCE.logEventAndBuild(analytics, "CLICK_PARTIAL_SCAN", bundle, "event ", "CLICK_PARTIAL_SCAN").append(':')
                        .append("dialog_permission_read_external_storage").toString());
    }
}
