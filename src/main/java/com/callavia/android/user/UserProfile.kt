/*
 * Keeps the signed-in user in memory for this process. login sets the name and token, and logout
 * clears both plus the subscriber flag. Logged in means only that the token is non-empty, while
 * the subscription answers are asked of the billing service on each call.
 */
package com.callavia.android.user

import com.callavia.stubs.BillingService

/**
 * The signed-in user of this run. Sign-in fills it; the stored credentials live in Prefs.
 */
object UserProfile {
    var isSubscriber = false
    private var userName = ""
    private var authToken = ""

    @JvmStatic
    fun isLoggedIn(): Boolean = authToken.isNotEmpty()

    @JvmStatic
    fun getAuthToken(): String = authToken

    /**
     * The email address the user signed in with.
     */
    fun getUserName(): String = userName

    fun login(userName: String, authToken: String) {
        this.userName = userName
        this.authToken = authToken
    }

    fun logout() {
        login("", "")
        isSubscriber = false
    }

    fun hasIAPSubscription(): Boolean = BillingService.getActiveSubscription() != null

    fun getSubscription(): String = BillingService.getActiveSubscription() ?: ""
}
