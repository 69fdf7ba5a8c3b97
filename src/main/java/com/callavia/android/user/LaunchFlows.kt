/*
 * Starts the two user flows from any screen: sign-in opens OnboardingActivity with the caller's
 * uri as an extra, and subscribing hands a product to the billing service.
 */
package com.callavia.android.user

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.callavia.android.R
import com.callavia.android.config.ProfileConfig
import com.callavia.android.onboarding.OnboardingActivity
import com.callavia.stubs.BillingService

/**
 * Opens the login screen; uri names the screen it was opened from.
 */
fun launchLoginFlow(context: Context, uri: String) =
    context.startActivity(Intent(context, OnboardingActivity::class.java).putExtra("uri", uri))

/**
 * Starts the store's purchase of the first configured product.
 */
fun launchSubscribeFlow(context: Context, uri: String) {
    // first() throws when no subscribe products are configured. A false answer from the billing
    // flow shows a toast.
    if (!BillingService.launchBillingFlow(ProfileConfig.getSubscribeProducts().first())) {
        Toast.makeText(context, R.string.subscription_not_completed, Toast.LENGTH_SHORT).show()
    }
}
