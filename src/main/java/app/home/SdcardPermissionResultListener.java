package app.home;

import android.os.Build;
import android.os.Environment;

import androidx.activity.result.ActivityResultCallback;

import com.welnozo.fragment.RalroNorFragment;

import emu.core.tags.TagLog;

public final class SdcardPermissionResultListener implements ActivityResultCallback<Boolean> {
    public final RalroNorFragment fragment;

    public SdcardPermissionResultListener(RalroNorFragment ralroNorFragment) {
        this.fragment = ralroNorFragment;
    }

    @Override
    public final void onActivityResult(Boolean granted) {
        // The launcher result is a Boolean. Boolean.TRUE.equals treats null as denied without an
        // unboxing exception.
        // Used only in the error log below; it does not affect whether scanning starts.
        boolean isStorageManager = Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager();
        if (Boolean.TRUE.equals(granted)) {
            TagLog.d("vzRalroNorFragment", "sdcardPermissionLauncher1");
            this.fragment.onStartScan();
        } else {
            TagLog.e("vzRalroNorFragment",
                    "sdcardPermissionLauncher error readPermission=" + granted + ", isStorageMgr=" + isStorageManager);
        }
    }
}
