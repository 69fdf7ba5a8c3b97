/*
 * Every helper ends in sendAppsFlyerEvent, which logs through the AppsFlyer instance with whatever
 * context its caller passes. The screen and notification helpers pass the stored application
 * context instead, so init must run first; otherwise reading the unset lateinit property throws.
 */
package com.callavia.android

import android.content.Context
import com.appsflyer.AppsFlyerLib

/**
 * Sends the app's events to AppsFlyer. init keeps the application context for the events that are
 * sent without one.
 */
object AnalyticsCollector {
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun sendAppsFlyerEvent(context: Context, eventName: String, params: Map<String, Any>) =
        AppsFlyerLib.getInstance().logEvent(context, eventName, params)

    fun sendScreenEvent(screenName: String) =
        sendAppsFlyerEvent(context, "screen_view", mapOf("screen_name" to screenName))

    /**
     * subscribed picks notification_subscribe or notification_unsubscribe. The source, topic label
     * and topic id go along as parameters unchanged.
     */
    fun sendNotificationSubscribeEvent(source: String, topicLabel: String, topicId: String, subscribed: Boolean) =
        sendAppsFlyerEvent(
            context,
            if (subscribed) "notification_subscribe" else "notification_unsubscribe",
            mapOf("source" to source, "topic_label" to topicLabel, "topic_id" to topicId)
        )
}
