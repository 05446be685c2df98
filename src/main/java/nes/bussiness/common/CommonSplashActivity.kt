package nes.bussiness.common

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.welnozo.activity.FlashRalroNorActivity

/**
 * Launcher screen: checks the package, opens the flash scan or the main screen, and closes.
 */
abstract class CommonSplashActivity : AppCompatActivity() {

    abstract fun navigateToMain()

    abstract fun getRequiredPackageName(): String

    abstract fun needsFlashScan(): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Close when running under a package other than the required one.
        val packageName: String? = getPackageName()
        if (!packageName.isNullOrBlank() && packageName != getRequiredPackageName()) {
            finish()
            return
        }
        if (needsFlashScan()) {
            startActivity(Intent(this, FlashRalroNorActivity::class.java))
        } else {
            navigateToMain()
        }
        finish()
    }
}
