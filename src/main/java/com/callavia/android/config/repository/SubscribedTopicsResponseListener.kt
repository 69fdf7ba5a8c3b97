/*
 * Parses the response as a JSON object and takes its "topics" member. Gson turns that member into
 * a List<NotificationTopic> through the type token, and the waiting coroutine resumes with the
 * list. For example, {"topics":[]} yields an empty list.
 */
package com.callavia.android.config.repository

import android.util.Log
import com.android.volley.Response
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.callavia.android.config.model.NotificationTopic
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SubscribedTopicsResponseListener(
    private val cont: Continuation<List<NotificationTopic>>
) : Response.Listener<String> {
    override fun onResponse(response: String) {
        Log.d("subscribedTopics", response)
        val json = JsonParser.parseString(response).asJsonObject.get("topics")
        cont.resume(Gson().fromJson(json.toString(), SubscribedTopicsTypeToken().type))
    }
}
