/*
 * Dialog button handler that opens the system all-files-access settings page through the
 * fragment's sdcardManagerSettingLauncher. It then logs a CLICK_ENABLE_PERMISSION_ACCESS_ALL_FILE
 * analytics event with an empty "main" value, plus a matching debug line. The settings result
 * arrives later at the callback registered for that launcher, not here.
 */
package app.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;

import analytics.AnalyticsHolder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welnozo.fragment.RalroNorFragment;

import emu.core.tags.TagLog;

public final class AccessAllFilesPermissionDialogListener implements DialogInterface.OnClickListener {
    public final RalroNorFragment fragment;

    public AccessAllFilesPermissionDialogListener(RalroNorFragment ralroNorFragment) {
        this.fragment = ralroNorFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        Context context = this.fragment.getContext();
        ActivityResultLauncher<Intent> launcher = this.fragment.sdcardManagerSettingLauncher;
        // Without a context there is no package name, so the launch is skipped, but the click is
        // still logged below.
        if (context != null) {
            try {
                Uri uri = Uri.parse("package:" + context.getPackageName());
                // Any throwable from this launch, not just a missing screen, sends control to the
                // fallback.
                launcher.launch(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION", uri), null);
            } catch (Throwable error) {
                error.printStackTrace();
                // Fall back to the general settings screen without a package.
                try {
                    launcher.launch(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"), null);
                } catch (Throwable fallbackError) {
                    // A failed fallback is only printed, so the method still goes on to log the
                    // click.
                    fallbackError.printStackTrace();
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("main", "");
        FirebaseAnalytics analytics = AnalyticsHolder.analytics;
        analytics.logEvent("CLICK_ENABLE_PERMISSION_ACCESS_ALL_FILE", bundle);
        TagLog.d("AnalyticsMgr", "event CLICK_ENABLE_PERMISSION_ACCESS_ALL_FILE:");
    }
}
