package com.callavia.android.config.model

/**
 * The customization groups in the order parseCustomization reads them: block cards, sections,
 * navigation elements, article detail, collections, general and analytics settings.
 */
class Customization(
    val enableBlockCardSettings: Boolean,
    val blockViewColor: String,
    val cardBgColor: String,
    val primaryColor: String,
    val secondaryColor: String,
    val blockTitleColor: String,
    val blockAccentColor: String,
    val timestampSetting: Int,
    val sourceAppearance: Int,
    val accentBarAppearance: Int,

    val enableSectionSettings: Boolean,
    val sectionViewColor: String,
    val sectionTextColor: String,
    val sectionHeaderTextColor: String,
    val sectionCellFillColor: String,
    val sectionIndicatorColor: Int,

    val enableNavigationSettings: Boolean,
    val navBarBgColor: String,
    val navBarTextColor: String,
    val tabBarBgColor: String,
    val tabBarIconSelectedColor: String,
    val tabBarIconUnselectedColor: String,
    val stickyAdBgColor: String,
    val buttonColor: String,
    val buttonTextColor: String,

    val enableArticleDetailSettings: Boolean,
    val fontStyle: String,
    val primaryTextColor: String,
    val secondaryLinkColor: String,
    val embeddedContentBgColor: String,
    val embeddedContentTextColor: String,
    val footerEmbeddedContent: String,
    val showRelatedContent: Int,

    val enableCollectionSettings: Boolean,
    val collectionBackgroundColor: String,
    val bodyTextColor: String,
    val captionTextColor: String,
    val gridButtonBackgroundColor: String,
    val gridButtonIconColor: String,
    val gridCellFillColor: String,
    val gridCellStrokeColor: String,

    val useNativeEndpoint: Boolean,
    val customEndpointUrl: String,
    val enableCustomEndpoint: Boolean,
    val enableNewsletterSubscriptions: Boolean,
    val enableWebLogin: Boolean,
    val enableSectionSlider: Boolean,
    val androidMinVersion: String,
    val darkStatusBar: Boolean,

    val enableChartbeatAnalytics: Boolean,
    val chartbeatAnalyticsId: String,
    val chartbeatAnalyticsDomain: String,
    val enableCustomerIo: Boolean,
    val customerIoSiteId: String,
    val customerIoApiKey: String,
    val enableOsana: Boolean,
    val osanaCustomerId: String,
    val osanaConfigurationId: String,
    val osanaConsentDomain: String
)
