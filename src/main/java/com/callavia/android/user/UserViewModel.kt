/*
 * Runs the user webservice calls and exposes their outcome as LiveData for screens to observe.
 * Every call goes through post, which raises isLoading, sends form parameters and lowers isLoading
 * when either handler runs. signIn adds the success path that fills UserProfile, stores the
 * credentials and applies the access answer to AccessControl. The consume methods reset one-shot
 * values after a screen has acted on them.
 */
package com.callavia.android.user

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.callavia.android.config.AccessControl
import com.callavia.android.db.Prefs
import com.callavia.android.utilities.Utility
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import cz.msebera.android.httpclient.Header
import org.json.JSONObject

/**
 * Sign-in against the webservice's user endpoints. A signed-in user's credentials are stored, so
 * verifyUser can sign in again when a screen starts.
 */
class UserViewModel : ViewModel() {
    val isLoading = MutableLiveData(false)
    val showError = MutableLiveData<String?>()
    val userLoggedIn = MutableLiveData(false)
    val promptToLogin = MutableLiveData(false)

    fun authenticate(email: String, password: String, uri: String) =
        signIn(email, password) { _, message -> showError.value = message }

    /**
     * Signs in again with the stored credentials. When the webservice refuses them, the user is
     * logged out here and asked to log in.
     */
    fun verifyUser() {
        val email = Prefs.getUserEmail()
        val password = Prefs.getUserPassword()
        if (email == null || password == null) {
            // Without stored credentials no request is made, and the in-memory state is reported
            // as it stands.
            userLoggedIn.value = UserProfile.isLoggedIn()
            return
        }
        signIn(email, password) { statusCode, _ ->
            if (statusCode == 401) {
                logout()
                promptToLogin.value = true
            } else {
                userLoggedIn.value = UserProfile.isLoggedIn()
            }
        }
    }

    fun sendEmailLoginLink(emailAddress: String) = post(
        "send_login_link", RequestParams("email", emailAddress),
        { showError.value = it.optString("message") },
        { _, message -> showError.value = message }
    )

    fun logout() {
        UserProfile.logout()
        Prefs.clearUserPassword()
        AccessControl.resetUserAccess()
        userLoggedIn.value = false
    }

    fun consumeError() {
        showError.value = null
    }

    fun loginCompleted() {
        userLoggedIn.value = false
    }

    fun consumeLoginPrompt() {
        promptToLogin.value = false
    }

    private fun signIn(email: String, password: String, onFailure: (Int, String) -> Unit) = post(
        "login", RequestParams("email", email, "password", password),
        { response ->
            UserProfile.login(email, response.getString("authtoken"))
            // Only credentials the server accepted are stored for verifyUser.
            Prefs.saveUserCredentials(email, password)
            AccessControl.setUserAccess(response)
            // Must follow setUserAccess, since the flag is read from the access answer just
            // applied.
            UserProfile.isSubscriber = AccessControl.isSubscriber
            userLoggedIn.value = true
        },
        onFailure
    )

    private fun post(
        action: String,
        params: RequestParams,
        onSuccess: (JSONObject) -> Unit,
        onFailure: (Int, String) -> Unit
    ) {
        isLoading.value = true
        val url = "https://API_USER:API_KEY@" + Utility.getBaseUrlWithoutPrefix() + "tncms/webservice/v1/user/" + action
        // The handler is created on the calling thread, and loopj delivers its callbacks to that
        // thread's looper, so the LiveData values can be set directly.
        AsyncHttpClient().post(url, params, object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, response: JSONObject) {
                isLoading.value = false
                onSuccess(response)
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable, errorResponse: JSONObject?) {
                isLoading.value = false
                // With no JSON body the throwable's text is used, so onFailure always receives a
                // message.
                onFailure(statusCode, errorResponse?.optString("message") ?: throwable.toString())
            }
        })
    }
}
