// Stand-in for the app store's billing service, which isn't here: no purchase can be made, so
// every billing flow answers unpaid. Only a test's own call to setActiveSubscription sets one.
package com.callavia.stubs

import androidx.annotation.VisibleForTesting

object BillingService {
    private var activeSubscription: String? = null

    /**
     * The product id of the user's active subscription, or null.
     */
    fun getActiveSubscription(): String? = activeSubscription

    /**
     * Asks the store to sell the product; answers whether it was paid for.
     */
    fun launchBillingFlow(productId: String): Boolean = false

    @VisibleForTesting
    fun setActiveSubscription(productId: String?) {
        activeSubscription = productId
    }
}
