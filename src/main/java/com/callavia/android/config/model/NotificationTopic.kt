package com.callavia.android.config.model

import com.google.gson.JsonArray

/**
 * A push topic. Gson also builds it from the server's topic list, where only id and label are
 * sent.
 */
data class NotificationTopic(
    val id: String,
    val label: String,
    val description: String,
    val userSegment: Int,
    val sections: JsonArray
)
