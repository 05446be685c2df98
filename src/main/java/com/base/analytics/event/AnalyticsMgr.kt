package com.base.analytics.event

/**
 * The one analytics holder, under the name ScanRomsViewModel reads.
 */
typealias AnalyticsMgr = analytics.AnalyticsHolder
