/*
 * Ad switches, units and intervals for article pages, media collection pages and the e-edition
 * reader's sticky ad.
 */
package com.callavia.android.config.model

class Monetization(
    val enableArticlePageAds: Boolean,
    val inlineArticleAdUnit: String,
    val inlineArticleInterval: Int,
    val inlineArticleType: String,
    val enableMediaPageAds: Boolean,
    val collectionPageAdUnit: String,
    val collectionPageInterval: Int,
    val enableEeditionPageAds: Boolean,
    val eeditionReaderStickyAdUnit: String,
    val eeditionReaderStickyAdInterval: Int
)
