/*
 * Topics come from the config's notification_topics array and are replaced on each load. The
 * subscribed list is kept only in memory, starts empty and changes only through add and remove,
 * which keep at most one entry per id.
 */
package com.callavia.android.config

import androidx.appcompat.app.AppCompatActivity
import com.callavia.android.R
import com.callavia.android.base.DialogSimpleMessage
import com.callavia.android.config.model.NotificationTopic
import com.callavia.android.db.Prefs
import com.callavia.android.utilities.network.getJsonArray
import com.callavia.android.utilities.network.parseNotificationTopics
import com.google.gson.JsonParser

/**
 * The configured push topics and the ones this device is subscribed to. Topics match by id,
 * ignoring case.
 */
object NotificationConfig {
    private var notificationTopics = emptyList<NotificationTopic>()
    private val subscribedTopics = ArrayList<NotificationTopic>()

    fun load(json: String) {
        notificationTopics = parseNotificationTopics(
            getJsonArray(JsonParser.parseString(json).asJsonObject, "notification_topics")
        )
    }

    fun getNotificationTopics() = notificationTopics

    fun isTopicSubscribed(topic: NotificationTopic) =
        subscribedTopics.any { it.id.equals(topic.id, ignoreCase = true) }

    fun addSubscribedTopic(topic: NotificationTopic) {
        // Checks first, so adding a topic whose id differs only in case from a stored one changes
        // nothing.
        if (!isTopicSubscribed(topic)) subscribedTopics.add(topic)
    }

    fun removeSubscribedTopic(topic: NotificationTopic) {
        // Removes every entry with a matching id. Removing a topic that is not stored does
        // nothing.
        subscribedTopics.removeAll { it.id.equals(topic.id, ignoreCase = true) }
    }

    /**
     * A device is registered once it has a push token. Otherwise the user is told so and the
     * callback gets false.
     */
    fun showNotRegisteredDialogIfNeeded(activity: AppCompatActivity, callback: (Boolean) -> Unit) {
        // The callback runs right away in both cases, not after the dialog closes. For example, an
        // empty stored token shows the dialog and then calls callback(false) at once.
        val registered = Prefs.getFirebaseToken().isNotEmpty()
        if (!registered) {
            DialogSimpleMessage.create(activity.getString(R.string.device_not_registered), activity.supportFragmentManager)
        }
        callback(registered)
    }
}
