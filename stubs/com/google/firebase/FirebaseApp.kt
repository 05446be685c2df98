// Stand-in for Firebase's FirebaseApp (com.google.firebase): initializeApp keeps the application context.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {
    companion object {
        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp? = FirebaseApp(context.applicationContext)
    }
}
