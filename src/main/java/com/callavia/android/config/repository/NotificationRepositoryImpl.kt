/*
 * Turns each notification call into one GET request on an injected Volley queue and suspends the
 * caller until a response arrives. Every method takes the same path: it builds the endpoint from
 * baseUrl plus an "action" query parameter and its own arguments, then wraps it in a
 * VolleyGetRequest with the continuation and a listener for that action, then enqueues it. The
 * listener resumes the continuation from Volley's response callback. The queue is the only shared
 * state.
 */
package com.callavia.android.config.repository

import android.net.Uri
import com.android.volley.RequestQueue
import com.callavia.android.config.model.NotificationTopic
import com.callavia.android.utilities.Utility
import com.callavia.android.utilities.network.VolleyGetRequest
import javax.inject.Inject
import kotlin.coroutines.suspendCoroutine

class NotificationRepositoryImpl @Inject constructor(
    private val requestQueue: RequestQueue
) : NotificationRepository {
    /**
     * A getter, so the host is read from Utility on every call rather than once at construction.
     */
    private val baseUrl get() = "https://${Utility.getBaseUrlWithoutPrefix()}tncms/webservice/v1/app/notification"

    /**
     * Resumes with true for any delivered response, because the listener never reads the body.
     * suspendCoroutine is not cancellable, so the caller stays suspended until the continuation is
     * resumed.
     */
    override suspend fun registerFirebaseToken(token: String): Boolean =
        suspendCoroutine { cont ->
            val listener = RegisterFirebaseTokenResponseListener(cont)
            // appendQueryParameter encodes each value, so a token with reserved characters such as
            // ':' stays a single parameter.
            val endpoint = Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("action", "register")
                .appendQueryParameter("token", token)
                .appendQueryParameter("profile", "YOUR_PROFILE_ID")
                .build()

            val request = VolleyGetRequest(
                endpoint,
                cont,
                listener
            )

            // Enqueuing is the last step. The continuation must be resumed exactly once, and a
            // second resume throws IllegalStateException.
            requestQueue.add(request)
        }

    /**
     * Sends both tokens in one request with action token_refresh.
     */
    override suspend fun updateFirebaseToken(oldToken: String, newToken: String): Boolean =
        suspendCoroutine { cont ->
            val listener = UpdateFirebaseTokenResponseListener(cont)
            val endpoint = Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("action", "token_refresh")
                .appendQueryParameter("old_token", oldToken)
                .appendQueryParameter("new_token", newToken)
                .appendQueryParameter("profile", "YOUR_PROFILE_ID")
                .build()

            val request = VolleyGetRequest(
                endpoint,
                cont,
                listener
            )

            requestQueue.add(request)
        }

    override suspend fun getSubscribedTopics(token: String): List<NotificationTopic> =
        suspendCoroutine { cont ->
            val listener = SubscribedTopicsResponseListener(cont)
            // The current millisecond timestamp gives each call its own URL, so two calls with the
            // same token never share a URL.
            val endpoint = Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("action", "topics")
                .appendQueryParameter("token", token)
                .appendQueryParameter("timestamp", System.currentTimeMillis().toString())
                .appendQueryParameter("profile", "YOUR_PROFILE_ID")
                .build()

            val request = VolleyGetRequest(
                endpoint,
                cont,
                listener
            )

            requestQueue.add(request)
        }

    override suspend fun subscribe(token: String, topicId: String): Boolean =
        suspendCoroutine { cont ->
            val listener = SubscribeResponseListener(cont)
            val endpoint = Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("action", "subscribe")
                .appendQueryParameter("token", token)
                .appendQueryParameter("topic", topicId)
                .appendQueryParameter("profile", "YOUR_PROFILE_ID")
                .build()

            val request = VolleyGetRequest(
                endpoint,
                cont,
                listener
            )

            requestQueue.add(request)
        }

    /**
     * Differs from subscribe only in the action value and the listener.
     */
    override suspend fun unsubscribe(token: String, topicId: String): Boolean =
        suspendCoroutine { cont ->
            val listener = UnsubscribeResponseListener(cont)
            val endpoint = Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("action", "unsubscribe")
                .appendQueryParameter("token", token)
                .appendQueryParameter("topic", topicId)
                .appendQueryParameter("profile", "YOUR_PROFILE_ID")
                .build()

            val request = VolleyGetRequest(
                endpoint,
                cont,
                listener
            )

            requestQueue.add(request)
        }
}
