/*
 * Declares suspend operations that register or refresh a Firebase token and list, subscribe to or
 * unsubscribe from notification topics for a token.
 */
package com.callavia.android.config.repository

import com.callavia.android.config.model.NotificationTopic

interface NotificationRepository {
    suspend fun registerFirebaseToken(token: String): Boolean

    suspend fun updateFirebaseToken(oldToken: String, newToken: String) : Boolean

    suspend fun getSubscribedTopics(token: String): List<NotificationTopic>

    suspend fun subscribe(token: String, topicId: String): Boolean

    suspend fun unsubscribe(token: String, topicId: String): Boolean
}
