/*
 * Feature switches from site experiments. ProfileConfig reads nativeLogin and
 * nativeShowRequestLoginBtn; the others are only held as parsed.
 */
package com.callavia.android.config.model

class SiteExperiments(
    val nativeLogin: Boolean,
    val nativeMarketingYourStories: Boolean,
    val nativeArticleShoppingCartEvent: Boolean,
    val nativeNielsenTracking: Boolean,
    val nativeCustomerIo: Boolean,
    val nativeHideLiveIndicator: Boolean,
    val nativeShowRequestLoginBtn: Boolean,
    val nativeAdFreeExperience: Boolean
)
