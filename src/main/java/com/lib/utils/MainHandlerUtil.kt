/*
 * Provides one lazily built Handler that posts to the main looper.
 */
package com.lib.utils

import android.os.Handler
import android.os.Looper

val sMainHandler by lazy { Handler(Looper.getMainLooper()) }
