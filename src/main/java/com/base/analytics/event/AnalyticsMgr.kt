package com.base.analytics.event

/**
 * The one analytics holder, under the name RalroNorViewModel reads.
 */
typealias AnalyticsMgr = analytics.AnalyticsHolder
