/*
 * Callback for the return from the all-files-access settings page. It ignores the ActivityResult
 * and checks the current storage-manager state itself.
 */
package app.home;

import android.os.Build;
import android.os.Environment;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.welnozo.fragment.RalroNorFragment;

import emu.core.tags.TagLog;

public final class SdcardManagerSettingsResultListener implements ActivityResultCallback<ActivityResult> {
    public final RalroNorFragment fragment;

    public SdcardManagerSettingsResultListener(RalroNorFragment ralroNorFragment) {
        this.fragment = ralroNorFragment;
    }

    @Override
    public final void onActivityResult(ActivityResult obj) {
        // Before Android 11 there is no all-files access to grant.
        boolean isStorageManager = Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager();
        TagLog.d("vzRalroNorFragment", "sdcardManagerSettingLauncher isStorageMgr=" + isStorageManager);
        // Only with that access in place does it go on to request READ_EXTERNAL_STORAGE, whose
        // answer reaches the fragment's sdcardPermissionLauncher callback; otherwise nothing
        // follows the log line.
        if (isStorageManager) {
            this.fragment.sdcardPermissionLauncher.launch("android.permission.READ_EXTERNAL_STORAGE", null);
        }
    }
}
