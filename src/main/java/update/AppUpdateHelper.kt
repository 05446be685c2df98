package update

import android.content.Context
import e.d.b.e.a.a.i_2
import e.d.b.e.a.a.t

class AppUpdateHelper(appContext:Context) {
    val updateManager: e.d.b.e.a.a.b

    init {
        // Locking on the class means the shared component is created once and reused by every
        // later helper.
        val component: t = synchronized(e.d.b.d.a::class.java) {
            if (e.d.b.d.a.a_4 == null) {
                val context = appContext.applicationContext ?: appContext
                e.d.b.d.a.a_4 = t(i_2(context))
            }
            e.d.b.d.a.a_4
        }
        updateManager = component.f.zza() as e.d.b.e.a.a.b
    }
}
