/*
 * Receives the map returned by a multiple-permissions request and writes one debug line per
 * permission, tagged with the requesting activity's class name.
 */
package app.activity;

import androidx.activity.result.ActivityResultCallback;

import com.lib.activity.BaseActivity;

import emu.core.tags.TagLog;

import java.util.Map;

/**
 * Result of BaseActivity's multiple-permissions request: logs each permission with its grant.
 */
public final class PermissionResultCallback implements ActivityResultCallback<Map<String, Boolean>> {
    public final BaseActivity activity;

    public PermissionResultCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Map<String, Boolean> result) {
        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
            // An empty result map logs nothing. Each line has the form "onPermissionResult
            // <permission>=<granted>".
            TagLog.d(activity.getClass().getSimpleName(), "onPermissionResult " + entry.getKey() + "=" + entry.getValue());
        }
    }
}
