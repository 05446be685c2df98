package com.welnozo.hilt.service

/**
 * Distribution channel the build targets: with or without Google Play.
 */
enum class AppStoreChannel {
    GP,     //Google Play
    NGP,    //no google play
}
