// Stand-in for Firebase's Kotlin entry object (com.google.firebase.ktx.Firebase), the receiver of
// the per-product extensions such as Firebase.remoteConfig.
package com.google.firebase.ktx

object Firebase
