/*
 * Gives every subclass a private SharedPreferences file named after its own runtime class. It also
 * registers a multiple-permission request launcher whose results go to PermissionResultCallback.
 */
package com.lib.activity

import android.content.Context
import android.content.SharedPreferences
import androidx.activity.result.contract.ActivityResultContracts
import app.activity.PermissionResultCallback
import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {

    val privateSP: SharedPreferences by lazy {
        getSharedPreferences(javaClass.simpleName, Context.MODE_PRIVATE)
    }

    /**
     * This runs as a field initializer because registerForActivityResult must be called before the
     * activity reaches STARTED, and calling it later throws.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), PermissionResultCallback(this))

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object{
        const val ZERO_FLAG = 0;
    }
}
