/*
 * Shared Robolectric test support. idleUntil pumps the main looper so that loopj callbacks and
 * main-dispatcher coroutines can finish. await and Reply build on it to block a test until an
 * answer arrives. WebserviceTest starts a local WebserviceStandIn for each test and signs in
 * through the real UserViewModel.
 */
package com.callavia.android

import android.os.Looper
import com.callavia.android.config.AccessControl
import com.callavia.android.config.NotificationConfig
import com.callavia.android.db.Prefs
import com.callavia.android.user.UserProfile
import com.callavia.android.user.UserViewModel
import com.callavia.stubs.BillingService
import com.callavia.stubs.WebserviceStandIn
import com.loopj.android.http.JsonHttpResponseHandler
import cz.msebera.android.httpclient.Header
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf

const val READER = "reader@news-site.example"
const val READER_PASSWORD = "morning-edition"
const val PUSH_TOKEN = "device-push-token"

/** Runs the main looper until the condition holds. */
fun idleUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    // The condition is checked before each idle, so one already true returns at once. The timeout
    // is checked only after an idle, so a slow step can overrun it.
    while (!condition()) {
        shadowOf(Looper.getMainLooper()).idle()
        if (System.currentTimeMillis() > end) throw AssertionError("timed out")
        // The sleep lets background threads, such as the HTTP client's, make progress before the
        // next idle.
        Thread.sleep(10)
    }
}

/** Runs a suspending call on the main thread, as the app's coroutines do. */
fun <T> await(block: suspend () -> T): Result<T> {
    var result: Result<T>? = null
    // runCatching turns a thrown exception into a failed Result, so await returns whether or not
    // the block threw.
    CoroutineScope(Dispatchers.Main).launch { result = runCatching { block() } }
    idleUntil { result != null }
    return result!!
}

/** A response handler that keeps what the webservice answered. */
class Reply : JsonHttpResponseHandler() {
    var status = 0
    var json: Any? = null
    var failure: Throwable? = null
    private var done = false

    val obj get() = json as JSONObject
    val array get() = json as JSONArray

    /**
     * Waits on done rather than on status or json, which a finished failure can leave at 0 or
     * null.
     */
    fun await() = apply { idleUntil { done } }

    private fun end(statusCode: Int, body: Any?, error: Throwable?) {
        status = statusCode
        json = body
        failure = error
        done = true
    }

    /**
     * Object and array overloads all land in end, so json holds whichever kind arrived, and obj or
     * array casts it.
     */
    override fun onSuccess(statusCode: Int, headers: Array<out Header>?, response: JSONObject) = end(statusCode, response, null)
    override fun onSuccess(statusCode: Int, headers: Array<out Header>?, response: JSONArray) = end(statusCode, response, null)
    override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable, errorResponse: JSONObject?) =
        end(statusCode, errorResponse, throwable)
    override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable, errorResponse: JSONArray?) =
        end(statusCode, errorResponse, throwable)
}

/**
 * Starts the stand-in webservice and points the app at it. The app's objects outlive a test in
 * Robolectric, so their state is set back to a fresh start's.
 */
abstract class WebserviceTest {
    lateinit var server: WebserviceStandIn

    @Before
    fun startWebservice() {
        server = WebserviceStandIn.start()
        // Must come before any request, since Utility.getBaseUrlWithoutPrefix reads this URL from
        // Prefs each time it builds an address.
        Prefs.setWebserviceUrl(server.baseUrl())
        UserProfile.logout()
        AccessControl.resetUserAccess()
        BillingService.setActiveSubscription(null)
        NotificationConfig.getNotificationTopics().forEach { NotificationConfig.removeSubscribedTopic(it) }
    }

    @After
    fun stopWebservice() = server.stop()

    fun signIn(email: String = READER, password: String = READER_PASSWORD) {
        UserViewModel().authenticate(email, password, "test")
        // authenticate answers on the main looper, so the test waits until the login handler has
        // stored the token.
        idleUntil { UserProfile.isLoggedIn() }
    }
}
