package com.callavia.android.config.model

import com.callavia.android.feed.model.Block
import com.callavia.android.sections.model.SectionTopic

/**
 * The app config's setup values, feeds and links. Colours held as Int are already parsed.
 */
class Config(
    val appId: String,
    val launchAction: String,
    val launchAdUnit: String,
    val backgroundColor: Int,
    val textColor: Int,
    val headerColor: Int,
    val headerTextColor: Int,
    val menuColor: String,
    val menuLabelColor: String,
    val menuLabelTopics: String,
    val menuLabelMoreLinks: String,
    val menuLabelInfo: String,
    val menuTextColor: Int,
    val accentBar: String,
    val accentColor: Int,
    val accentColorText: Int,
    val loginDisplay: String,
    val aboutText: String,
    val aboutUrl: String,
    val submitFeedbackEmail: String,
    val privacyText: String,
    val privacyUrl: String,
    val termsText: String,
    val termsUrl: String,
    val bannerAdUnit: String,
    val videoAdParams: String,
    val splashAd: String,
    val bannerAdInterval: Int,
    val bannerAdIntervalDisplay: String,
    val videoAdInterval: Int,
    val videoAdUnit: String,
    val weatherPageUrl: String,
    val weatherBug: Boolean,
    val stickyTopicAdUnit: String,
    val stickyAssetAdUnit: String,
    val interstitialAdUnit: String,
    val interstitialAdInterval: Int,
    val paywallDescription: String,
    val weatherZipcode: String,
    val weatherNativePage: Boolean,
    val pinnedContent: Block?,
    val breakingNews: Block?,
    val assetFeed: List<Block>,
    val topics: List<SectionTopic>,
    val moreLinks: List<SectionTopic>,
    val alertBanner: AlertBanner
)
