/*
 * load, called at start, stores the parsed SiteExperiments and the product list. The login getters
 * read two of its switches.
 */
package com.callavia.android.config

import com.callavia.android.config.model.SiteExperiments
import com.callavia.android.utilities.network.parseSiteExperiments

/**
 * Login options from the config's site experiments, and the subscription products from the
 * app's settings.
 */
object ProfileConfig {
    private lateinit var siteExperiments: SiteExperiments
    /**
     * Starts empty, so getSubscribeProducts before load returns an empty list, whereas the login
     * getters throw until load has run.
     */
    private var subscribeProducts = emptyList<String>()

    fun load(json: String, products: List<String>) {
        siteExperiments = parseSiteExperiments(json)
        subscribeProducts = products
    }

    fun showNativeLogin() = siteExperiments.nativeLogin

    fun showRequestLoginLinkButton() = siteExperiments.nativeShowRequestLoginBtn

    fun getSubscribeProducts() = subscribeProducts
}
