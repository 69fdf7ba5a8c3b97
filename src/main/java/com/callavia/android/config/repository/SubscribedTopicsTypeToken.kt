/*
 * Keeps List<NotificationTopic>'s element type at runtime for Gson's generic deserialization.
 */
package com.callavia.android.config.repository

import com.google.gson.reflect.TypeToken
import com.callavia.android.config.model.NotificationTopic

internal class SubscribedTopicsTypeToken: TypeToken<List<NotificationTopic>>()
