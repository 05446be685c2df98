/*
 * Click handler that opens this app's page on the system all-files-access settings screen through
 * the fragment's sdcardManagerSettingLauncher. If that launch throws, it retries with the same
 * action and no package URI, and it records no analytics.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.welnozo.fragment.RalroNorFragment;

public final class ManageStorageSettingsClickListener implements View.OnClickListener {
    public final TextView textView;
    public final RalroNorFragment fragment;

    public ManageStorageSettingsClickListener(TextView textView, RalroNorFragment ralroNorFragment) {
        this.textView = textView;
        this.fragment = ralroNorFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The context comes from the TextView stored at construction, not from the clicked view or
        // from the fragment.
        Context context = this.textView.getContext();
        ActivityResultLauncher<Intent> launcher = this.fragment.sdcardManagerSettingLauncher;
        // A null context gives no package name, so nothing is launched.
        if (context != null) {
            try {
                Uri uri = Uri.parse("package:" + context.getPackageName());
                launcher.launch(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION", uri), null);
            } catch (Throwable error) {
                error.printStackTrace();
                // Fall back to the general settings screen without a package.
                try {
                    launcher.launch(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"), null);
                } catch (Throwable fallbackError) {
                    // A failed fallback is only printed, and the click ends without launching
                    // anything.
                    fallbackError.printStackTrace();
                }
            }
        }
    }
}
