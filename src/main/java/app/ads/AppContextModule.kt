/*
 * Calls Hilt's generated factory to get the Application held by an ApplicationContextModule,
 * exposed as a static call that Java code can use.
 */
package app.ads

import android.app.Application
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory

object AppContextModule {
    /**
     * The application held by Hilt's application-context module.
     */
    @JvmStatic
    fun provideApplication(module: ApplicationContextModule): Application =
        ApplicationContextModule_ProvideApplicationFactory.provideApplication(module)
}
