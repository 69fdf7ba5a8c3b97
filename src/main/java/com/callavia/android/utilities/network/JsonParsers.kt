/*
 * Converts JSON into the app's model objects: articles and their body content, the app config with
 * its feed blocks, cards and section topics, and the customization, monetization, site-experiment
 * and navigation settings. The entry points that take a String parse it with Gson's JsonParser and
 * then read fields through the shared getString, getInt, getBoolean, getJsonObject and
 * getJsonArray helpers. The list parsers and the entry points that take a JsonObject or JsonArray
 * work on trees that are already parsed, and the larger parsers build on them: parseAppConfig
 * calls parseBlockList, which calls parseBlock, which calls parseCards, which calls
 * parseRelatedContent. Each model is built by passing values by position, so the order of
 * arguments must match the order of that model's constructor parameters.
 */
package com.callavia.android.utilities.network

import android.graphics.Color
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.callavia.android.articledetail.model.Article
import com.callavia.android.articledetail.model.Author
import com.callavia.android.articledetail.model.Content
import com.callavia.android.config.model.AlertBanner
import com.callavia.android.config.model.Config
import com.callavia.android.config.model.Customization
import com.callavia.android.config.model.LiveSchedule
import com.callavia.android.config.model.Monetization
import com.callavia.android.config.model.Navigation
import com.callavia.android.config.model.NotificationTopic
import com.callavia.android.config.model.SiteExperiments
import com.callavia.android.config.model.TabSettings
import com.callavia.android.feed.model.Block
import com.callavia.android.feed.model.Card
import com.callavia.android.feed.model.Marker
import com.callavia.android.feed.model.RelatedContent
import com.callavia.android.sections.model.SectionTopic
import com.callavia.android.utilities.Utility

/**
 * Builds an Article from one JSON object. Nested values such as preview_image.url,
 * video_metadata.type, tags.keyword and tags.section are reached by chaining getJsonObject before
 * the final read.
 */
fun parseArticle(jsonString: String): Article {
    // Gson throws JsonSyntaxException for malformed text, and asJsonObject throws
    // IllegalStateException when the root is an array or a primitive instead of an object.
    val jsonObject = JsonParser.parseString(jsonString).asJsonObject


    // The content field is passed as the raw JsonElement and is not flattened here. The fourteenth
    // argument is a fixed false and is not read from the JSON.
    return Article(
        getString(jsonObject, "id"),
        getString(jsonObject, "title"),
        getString(jsonObject, "byline"),
        getString(jsonObject, "type"),
        getString(jsonObject, "url"),
        getString(jsonObject,"canonical_url"),
        getString(jsonObject, "start_time"),
        jsonObject.get("content"),
        getStringArray(jsonObject, "flags"),
        getString(jsonObject, "summary"),
        getString(jsonObject, "source"),
        getString(jsonObject, "resource_url"),
        getBoolean(jsonObject, "hide_headlines"),
        false,
        getString(jsonObject, "update_time"),
        getString(getJsonObject(jsonObject, "preview_image"), "url"),
        getString(getJsonObject(jsonObject, "video_metadata"), "type"),
        getStringArray(getJsonObject(jsonObject, "tags"), "keyword"),
        getStringArray(getJsonObject(jsonObject, "tags"), "section"),
        parseChildren(getJsonArray(getJsonObject(jsonObject, "relationships"), "child")),
        parseAuthors(getJsonArray(jsonObject, "authors"))
    )
}

/**
 * Keeps the id and asset_type of each child. Array order is preserved, and any element that is not
 * a JSON object is skipped.
 */
private fun parseChildren(json: JsonArray): List<Article.Child> {
    val list = ArrayList<Article.Child>()


    // The as? cast yields null for primitives, arrays and JSON null, so those elements are dropped
    // without raising an error.
    json.forEach {
        val jsonObject = it as? JsonObject
        if (jsonObject != null) {
            list.add(
                Article.Child(
                    getString(jsonObject, "id"),
                    getString(jsonObject, "asset_type"),
                )
            )
        }
    }


    return list
}

/**
 * Builds one Author from each object element of the authors array, in array order. Any element
 * that is not an object is skipped, so the result can be shorter than the array.
 */
private fun parseAuthors(json: JsonArray): List<Author> {
    val list = ArrayList<Author>()


    json.forEach {
        val jsonObject = it as? JsonObject
        if (jsonObject != null) {
            list.add(
                Author(
                    getString(jsonObject, "id"),
                    getString(jsonObject, "screen_name"),
                    getString(jsonObject, "first_name"),
                    getString(jsonObject, "last_name"),
                    getString(jsonObject, "email"),
                    getString(jsonObject, "title"),
                    getString(jsonObject, "avatar_url"),
                )
            )
        }
    }


    return list
}

/**
 * Flattens the content field into one string and reads the remaining fields directly. For example,
 * a content of ["Hello ", {"content":"world"}] becomes "Hello world".
 */
fun parseArticleContent(
    json: JsonObject
): Content {
    // Stays empty when content is missing, is JSON null or is an object, because none of those
    // match the two checks that follow.
    var content = ""


    // A missing key makes json.get return null, and null fails the is check, so the code falls
    // through to the array branch.
    if (json.get("content") is JsonPrimitive)
        content = json.get("content").asString
    else if (json.get("content") is JsonArray) {
        val arr = json.get("content").asJsonArray
        val stringBuilder = StringBuilder()


        // Pieces are appended in array order with no separator, so any spacing must already be
        // inside the strings.
        arr.forEach { jsonElement ->
            stringBuilder.append(
                if (jsonElement is JsonPrimitive) jsonElement.asString
                else getString(jsonElement.asJsonObject, "content")
            )
        }


        content = stringBuilder.toString()
    }


    // The resource URL is reached through four levels: first_asset, then properties, then
    // resource_url, then url. Several fields come from the same properties object, which is looked
    // up again for each one.
    return Content(
        getString(json, "type"),
        getString(json, "title"),
        content,
        getString(json, "format"),
        getString(getJsonObject(getJsonObject(getJsonObject(json, "first_asset"), "properties"), "resource_url"), "url"),
        getStringArray(json, "items"),
        getStringArray(
            getJsonObject(json, "relationships"),
            "child"
        ),
        getString(getJsonObject(json, "properties"), "asset_type"),
        getString(getJsonObject(json, "properties"), "asset_id"),
        getString(getJsonObject(json, "properties"), "presentation"),
        getString(getJsonObject(json, "properties"), "resource_url"),
        getString(getJsonObject(json, "properties"), "type"),
        getString(getJsonObject(json, "properties"), "html")
    )
}


/**
 * Reads the setup object for theme, menu, legal and ad settings, then reads top-level sections
 * such as paywall, weather, pinned_content, breaking_news, asset_feed, topics, more_links and
 * alert_banner.
 */
fun parseAppConfig(jsonString: String): Config {
    val jsonObject = JsonParser.parseString(jsonString).asJsonObject
    // Most scalar fields come from setupObject. The nested sections that follow are read from
    // jsonObject, the root.
    val setupObject = getJsonObject(jsonObject, "setup")


    // Each text-color flag maps the exact string "dark" to Color.BLACK. Any other value, including
    // a missing one, gives Color.WHITE. The first argument is a fixed literal and is not read from
    // the JSON.
    return Config(
        "YOUR_APP_ID",
        getString(setupObject, "launch_action"),
        getString(setupObject, "launch_ad_unit"),
        Utility.parseColor(getString(setupObject, "background_color")),
        if (getString(setupObject, "text_color") == "dark") Color.BLACK else Color.WHITE,
        Utility.parseColor(getString(setupObject, "header_color")),
        if (getString(setupObject, "header_text_color") == "dark") Color.BLACK else Color.WHITE,
        getString(setupObject, "menu_color"),
        getString(setupObject, "menu_label_color"),
        getString(setupObject, "menu_label_topics"),
        getString(setupObject, "menu_label_more_links"),
        getString(setupObject, "menu_label_info"),
        if (getString(setupObject, "menu_text_color") == "dark") Color.BLACK else Color.WHITE,
        getString(setupObject, "accent_bar"),
        Utility.parseColor(getString(setupObject, "accent_color")),
        Utility.parseColor(getString(setupObject, "accent_color_text")),
        getString(setupObject, "login_display"),
        getString(setupObject, "about_text"),
        getString(setupObject, "about_url"),
        getString(setupObject, "submit_feedback_email"),
        getString(setupObject, "privacy_text"),
        getString(setupObject, "privacy_url"),
        getString(setupObject, "terms_text"),
        getString(setupObject, "terms_url"),
        getString(setupObject, "banner_ad_unit"),
        getString(setupObject, "video_ad_params"),
        getString(setupObject, "splash_ad"),
        getInt(setupObject, "banner_ad_interval"),
        getString(setupObject, "banner_ad_interval_display"),
        getInt(setupObject, "video_ad_interval"),
        getString(setupObject, "video_ad_unit"),
        getString(setupObject, "weather_page_url"),
        getBoolean(setupObject, "weather_bug"),
        getString(getJsonObject(setupObject, "sticky_ad"), "topic_ad_unit"),
        getString(getJsonObject(setupObject,"sticky_ad" ), "asset_ad_unit"),
        getString(getJsonObject(setupObject,"interstitial_ad" ), "unit"),
        getInt(getJsonObject(setupObject,"interstitial_ad" ), "interval"),
        getString(getJsonObject(jsonObject, "paywall"), "paywall_description"),
        getString(getJsonObject(jsonObject, "weather"), "zipcode"),
        getBoolean(getJsonObject(jsonObject, "weather"), "native_page"),
        parseSingleBlockOrNull(getJsonArray(getJsonObject(jsonObject, "pinned_content"), "blocks")),
        parseSingleBlockOrNull(getJsonArray(getJsonObject(jsonObject, "breaking_news"), "blocks")),
        parseBlockList(getJsonArray(getJsonObject(jsonObject, "asset_feed"), "blocks")),
        parseSectionTopics(getJsonArray(jsonObject, "topics")),
        parseSectionTopics(getJsonArray(jsonObject, "more_links")),
        parseAlertBanner(getJsonObject(jsonObject, "alert_banner")),

        )

}


/**
 * Copies the alert banner's strings one to one. The active, label and inactive appearances each
 * have their own text, color and background fields.
 */
fun parseAlertBanner(json: JsonObject): AlertBanner {
    return AlertBanner(
        getString(json, "feed"),
        getString(json, "url"),
        getString(json, "audio_url"),
        getString(json, "background"),
        getString(json, "color"),
        getString(json, "text"),
        getString(json, "label_text"),
        getString(json, "label_color"),
        getString(json, "label_background"),
        getString(json, "inactive_text"),
        getString(json, "inactive_color"),
        getString(json, "inactive_background"),
        getString(json, "video_player")
    )
}

/**
 * Used for both the topics list and the more_links list in parseAppConfig. Object elements become
 * SectionTopic values in order, and other elements are skipped.
 */
fun parseSectionTopics(array: JsonArray): List<SectionTopic> {
    val list = ArrayList<SectionTopic>()
    array.forEach {
        val json = it as? JsonObject
        if (json != null) {
            list.add(
                SectionTopic(
                    getString(json, "title"),
                    getString(json, "feed_url"),
                    getString(json, "url"),
                    getBoolean(json, "webkit_view"),
                    getString(json, "webkit_view_display"),
                    getString(json, "icon")
                )
            )
        }
    }
    return list
}

/**
 * Parses every object in the array with parseBlock and keeps their order. parseAppConfig uses this
 * for asset_feed, where all blocks are needed.
 */
fun parseBlockList(
    array: JsonArray
): List<Block> {
    val list = ArrayList<Block>()


    array.forEach {
        val jsonObject = it as? JsonObject


        if (jsonObject != null) {
            list.add(parseBlock(jsonObject))
        }
    }


    return list
}

/**
 * Used for pinned content and breaking news, where only one block is shown.
 */
fun parseSingleBlockOrNull(array: JsonArray): Block? {
    if (array.isEmpty) {
        return null // Return null if array is empty
    } else {
        // Only index 0 is examined. Later elements are ignored even when the first one is not an
        // object and a later one is.
        val jsonObject = array[0] as? JsonObject // Get the first item and cast it to JsonObject
        return if (jsonObject != null) {
            parseBlock(jsonObject)
        } else {
            null // Return null if the first item is not a JsonObject
        }
    }
}

/**
 * Maps one feed block. Most styling values stay raw strings and are not converted to colors here.
 */
fun parseBlock(json: JsonObject): Block {
    // Unit, video unit and interval all come from the nested ad_unit object. notification_topics
    // is reduced to its topic strings, and unlike the other lists it calls asJsonObject on every
    // element, so each element must be an object.
    return Block(
        getString(json, "id"),
        getString(json, "title"),
        getString(json, "style"),
        getString(json, "background_color"),
        getString(json, "text_color"),
        getString(json, "accent_bar"),
        getString(json, "accent_color"),
        getString(json, "accent_color_text"),
        getString(json, "pos"),
        getString(json, "unit"),
        getString(json, "text_color_secondary"),
        getString(json, "text_color_condition"),
        getString(json, "text_color_value"),
        getString(json, "text_rectangle_selected"),
        getString(json, "text_rectangle_unselected"),
        getString(json, "bg_rectangle_selected"),
        getString(json, "bg_rectangle_unselected"),
        getString(json, "bg_details"),
        getString(json, "text_details"),
        getString(json, "arrow_color"),
        getString(json, "text_title"),
        getString(json, "text_title_align"),
        getString(json, "text"),
        getString(json, "link"),
        getString(json, "text_title_color"),
        getString(json, "img"),
        getString(getJsonObject(json, "ad_unit"), "unit"),
        getString(getJsonObject(json, "ad_unit"), "video_ad_unit"),
        getInt(getJsonObject(json, "ad_unit"), "interval"),
        getJsonArray(json, "notification_topics").map { getString(it.asJsonObject, "topic") },
        parseCards(getJsonArray(json, "assets"))
    )
}

/**
 * Builds one Card per object element of the assets array. The order is kept and elements that are
 * not objects are skipped.
 */
fun parseCards(array: JsonArray): List<Card> {
    val list = ArrayList<Card>()
    array.forEach {
        val json = it as? JsonObject
        if (json != null) {
            list.add(parseCard(json))
        }
    }
    return list
}

/**
 * keywords and flags are read as single strings here, not as arrays. Related content is parsed
 * into its own list through parseRelatedContent.
 */
fun parseCard(json: JsonObject): Card {
    return Card(
        getString(json, "title"),
        getString(json, "uuid"),
        getString(json, "asset_type"),
        getString(json, "type"),
        getString(json, "asset_icon"),
        getString(json, "source"),
        getString(json, "pubDate"),
        getString(json, "url"),
        getString(json, "keywords"),
        getString(json, "flags"),
        getString(json, "thumbnail"),
        getString(json, "thumb_orientation"),
        getString(json, "resource_url"),
        getString(json, "summary"),
        parseRelatedContent(getJsonArray(json, "related_content"))
    )
}

/**
 * Keeps only the title and url of each related item, in array order, and skips elements that are
 * not objects.
 */
fun parseRelatedContent(array: JsonArray): List<RelatedContent> {
    val list = ArrayList<RelatedContent>()
    array.forEach {
        val json = it as? JsonObject
        if (json != null) {
            list.add(
                RelatedContent(
                    getString(json, "title"),
                    getString(json, "url")
                )
            )
        }
    }
    return list
}

/**
 * The values are passed by position as end, title, begin, key, url, so this order must stay in
 * step with the LiveSchedule constructor.
 */
fun parseLiveSchedule(array: JsonArray): List<LiveSchedule> {
    val list = ArrayList<LiveSchedule>()

    array.forEach {
        val json = it as? JsonObject
        if (json != null) {
            list.add(
                LiveSchedule(
                    getString(json, "end"),
                    getString(json, "title"),
                    getString(json, "begin"),
                    getString(json, "key"),
                    getString(json, "url")
                )
            )
        }
    }

    return list
}

/**
 * The sections value is handed to NotificationTopic as a raw JsonArray and is not parsed further.
 * user_segment is read as an integer.
 */
fun parseNotificationTopics(array: JsonArray): List<NotificationTopic> {
    val list = ArrayList<NotificationTopic>()
    array.forEach {
        val json = it as? JsonObject
        if (json != null) {
            list.add(
                NotificationTopic(
                    getString(json, "id"),
                    getString(json, "label"),
                    getString(json, "description"),
                    getInt(json, "user_segment"),
                    getJsonArray(json, "sections")
                )
            )
        }
    }
    return list
}

/**
 * Builds continue-watching markers in array order. The duration and seconds values are read as
 * integers, which keeps the saved position and the total length together in each Marker.
 */
fun parseContinueWatchingMarkers(array: JsonArray): List<Marker> {
    val list = ArrayList<Marker>()

    array.forEach {
        val json = it as? JsonObject
        if (json != null) {
            list.add(
                Marker(
                    getString(json, "resource_url"),
                    getString(json, "resource_update_time"),
                    getString(json, "asset_id"),
                    getString(json, "video_provider"),
                    getInt(json, "duration"),
                    getInt(json, "seconds"),
                    getString(json, "asset_title"),
                    getString(json, "asset_summary"),
                    getString(json, "preview_url")
                )
            )
        }
    }

    return list
}

/**
 * Parses the whole profile string again on every call and reads seven settings groups under
 * customization.
 */
fun parseCustomization(profileConfig: String): Customization {
    val root = JsonParser.parseString(profileConfig).asJsonObject
    val customizationJson = getJsonObject(root, "customization")


    // Each settings group is fetched once and reused for all of its fields, instead of being
    // looked up again for every field as parseNavigation does.
    val blockCardSettingsJson = getJsonObject(customizationJson, "block_card_settings")
    val sectionSettingsJson = getJsonObject(customizationJson, "section_settings")
    val navigationElementSettingsJson = getJsonObject(customizationJson, "navigation_element_settings")
    val articleDetailSettingsJson = getJsonObject(customizationJson, "article_detail_settings")
    val collectionSettingsJson = getJsonObject(customizationJson, "collection_settings")
    val generalSettingsJson = getJsonObject(customizationJson, "general_settings")
    val analyticsSettingsJson = getJsonObject(customizationJson, "analytics_settings")


    // Integer switches become booleans only for the exact value 1, so 0, 2 or any other number
    // gives false. status_bar_appearance is a string, and it is true only when it equals "dark".
    // indicator_color is read with getInt, while the other colors are kept as strings.
    return Customization(
        getInt(blockCardSettingsJson, "enable_settings") == 1,
        getString(blockCardSettingsJson, "view_color"),
        getString(blockCardSettingsJson, "card_bg_color"),
        getString(blockCardSettingsJson, "primary_color"),
        getString(blockCardSettingsJson, "secondary_color"),
        getString(blockCardSettingsJson, "block_title_color"),
        getString(blockCardSettingsJson, "accent_color"),
        getInt(blockCardSettingsJson, "timestamp_setting"),
        getInt(blockCardSettingsJson, "source_appearance"),
        getInt(blockCardSettingsJson, "accent_bar_appearance"),


        getInt(sectionSettingsJson, "enable_settings") ==  1,
        getString(sectionSettingsJson, "view_color"),
        getString(sectionSettingsJson, "text_color"),
        getString(sectionSettingsJson, "header_text_color"),
        getString(sectionSettingsJson, "cell_fill_color"),
        getInt(sectionSettingsJson, "indicator_color"),


        getInt(navigationElementSettingsJson, "enable_settings") == 1,
        getString(navigationElementSettingsJson, "nav_bar_bg_color"),
        getString(navigationElementSettingsJson, "nav_bar_text_color"),
        getString(navigationElementSettingsJson, "tab_bar_bg_color"),
        getString(navigationElementSettingsJson, "tab_bar_icon_selected_color"),
        getString(navigationElementSettingsJson, "tab_bar_icon_unselected_color"),
        getString(navigationElementSettingsJson, "sticky_ad_bg_color"),
        getString(navigationElementSettingsJson, "button_color"),
        getString(navigationElementSettingsJson, "button_text_color"),


        getInt(articleDetailSettingsJson, "enable_settings") == 1,
        getString(articleDetailSettingsJson, "font_style"),
        getString(articleDetailSettingsJson, "primary_text_color"),
        getString(articleDetailSettingsJson, "secondary_link_color"),
        getString(articleDetailSettingsJson, "embedded_content_bg_color"),
        getString(articleDetailSettingsJson, "embedded_content_text_color"),
        getString(articleDetailSettingsJson, "footer_embedded_content"),
        getInt(articleDetailSettingsJson, "show_related_content"),


        getInt(collectionSettingsJson, "enable_settings") == 1,
        getString(collectionSettingsJson, "background_color"),
        getString(collectionSettingsJson, "body_text_color"),
        getString(collectionSettingsJson, "caption_text_color"),
        getString(collectionSettingsJson, "grid_button_background_color"),
        getString(collectionSettingsJson, "grid_button_icon_color"),
        getString(collectionSettingsJson, "grid_cell_fill_color"),
        getString(collectionSettingsJson, "grid_cell_stroke_color"),


        getInt(generalSettingsJson, "use_native_endpoint") == 1,
        getString(generalSettingsJson, "custom_endpoint_url"),
        getInt(generalSettingsJson, "enable_custom_endpoint") == 1,
        getInt(generalSettingsJson, "enable_newsletter_subscriptions") == 1,
        getInt(generalSettingsJson, "enable_web_login") == 1,
        getInt(generalSettingsJson, "enable_section_slider") == 1,
        getString(generalSettingsJson, "android_min_version"),
        getString(generalSettingsJson, "status_bar_appearance") == "dark",


        getInt(analyticsSettingsJson, "enable_chartbeat_analytics") == 1,
        getString(analyticsSettingsJson, "chartbeat_analytics_id"),
        getString(analyticsSettingsJson, "chartbeat_analytics_domain"),
        getInt(analyticsSettingsJson, "enable_customer_io") == 1,
        getString(analyticsSettingsJson, "customer_io_site_id"),
        getString(analyticsSettingsJson, "customer_io_api_key"),
        getInt(analyticsSettingsJson, "enable_osana") == 1,
        getString(analyticsSettingsJson, "osana_customer_id"),
        getString(analyticsSettingsJson, "osana_configuration_id"),
        getString(analyticsSettingsJson, "osana_consent_domain")
    )
}

/**
 * Parses the config string again on each call and reads three ad groups under monetization:
 * article pages, media pages and e-edition pages.
 */
fun parseMonetization(config: String): Monetization {
    val root = JsonParser.parseString(config).asJsonObject
    val monetization = getJsonObject(root, "monetization")


    val articlePageAdsJson = getJsonObject(monetization, "article_page_ads")
    val mediaPageAdsJson = getJsonObject(monetization, "media_page_ads")
    val eeditionPageAdsJson = getJsonObject(monetization, "eedition_page_ads")


    // Each group starts with an enable_settings flag that is true only when its value is 1,
    // followed by that group's ad unit and interval.
    return Monetization(
        getInt(articlePageAdsJson, "enable_settings") == 1,
        getString(articlePageAdsJson, "inline_article_ad_unit"),
        getInt(articlePageAdsJson, "inline_article_interval"),
        getString(articlePageAdsJson, "inline_article_type"),


        getInt(mediaPageAdsJson, "enable_settings") == 1,
        getString(mediaPageAdsJson, "collection_page_ad_unit"),
        getInt(mediaPageAdsJson, "collection_page_interval"),


        getInt(eeditionPageAdsJson, "enable_settings") == 1,
        getString(eeditionPageAdsJson, "eedition_reader_sticky_ad_unit"),
        getInt(eeditionPageAdsJson, "eedition_reader_sticky_ad_interval")
    )


}

/**
 * Parses the config string again on each call and reads the site_experiments flags.
 */
fun parseSiteExperiments(config: String): SiteExperiments {
    val root = JsonParser.parseString(config).asJsonObject
    val siteExperiments = getJsonObject(root, "site_experiments")


    // The || means that when native_login is present, the result is exactly what getBoolean
    // returns for it. Each of the other flags is taken directly from getBoolean.
    return SiteExperiments(
        // native_login counts as enabled when the key is missing
        getBoolean(siteExperiments, "native_login") || !siteExperiments.has("native_login"),
        getBoolean(siteExperiments, "native_marketing_your_stories"),
        getBoolean(siteExperiments, "native_article_shopping_cart_event"),
        getBoolean(siteExperiments, "native_nielsen_tracking"),
        getBoolean(siteExperiments, "native_customer_io"),
        getBoolean(siteExperiments, "native_hide_live_indicator"),
        getBoolean(siteExperiments, "native_show_request_login_btn"),
        getBoolean(siteExperiments, "native_ad_free_experience_lee"),
    )
}


/**
 * Parses the config string again on each call and builds the tab list along with the onboarding,
 * login, notification, topic, weather, reader and subscription screens.
 */
fun parseNavigation(config: String): Navigation {
    val root = JsonParser.parseString(config).asJsonObject


    // Each subsection is looked up again with getJsonObject for every field that is read from it.
    val navigationSettings = getJsonObject(root, "navigation")


    // Each appearance switch is true only when its integer is 1. The text fields for cover images,
    // titles and descriptions are passed through unchanged.
    return Navigation(
        parseTabSettings(getJsonObject(navigationSettings, "tabs")),

        getInt(getJsonObject(navigationSettings, "general"), "on_boarding") == 1,
        getInt(getJsonObject(navigationSettings, "login_subscribe"), "login_appearance") == 1,
        getString(getJsonObject(navigationSettings, "login_subscribe"), "login_description"),
        getInt(getJsonObject(navigationSettings, "notification"), "notification_appearance") == 1,
        getString(getJsonObject(navigationSettings, "notification"), "cover_image"),
        getString(getJsonObject(navigationSettings, "notification"), "header_title"),
        getString(getJsonObject(navigationSettings, "notification"), "header_description"),
        getString(getJsonObject(navigationSettings, "notification"), "ctr_title"),
        getString(getJsonObject(navigationSettings, "notification"), "ctr_subtitle"),
        getInt(getJsonObject(navigationSettings, "select_topics"), "topics_appearance") == 1,
        getString(getJsonObject(navigationSettings, "select_topics"), "cover_image"),
        getString(getJsonObject(navigationSettings, "select_topics"), "header_title"),
        getString(getJsonObject(navigationSettings, "select_topics"), "header_description"),
        getString(getJsonObject(navigationSettings, "select_topics"), "ctr_title"),
        getString(getJsonObject(navigationSettings, "select_topics"), "ctr_subtitle"),


        getInt(getJsonObject(navigationSettings, "enable_weather"), "weather_appearance") == 1,
        getString(getJsonObject(navigationSettings, "enable_weather"), "cover_image"),


        getInt(getJsonObject(navigationSettings, "reader_experience"), "reader_appearance") == 1,
        getString(getJsonObject(navigationSettings, "reader_experience"), "landing_1_title"),
        getString(getJsonObject(navigationSettings, "reader_experience"), "landing_1_description"),
        getString(getJsonObject(navigationSettings, "reader_experience"), "landing_2_title"),
        getString(getJsonObject(navigationSettings, "reader_experience"), "landing_2_description"),


        getString(getJsonObject(navigationSettings, "subscription"), "cover_image"),
        getString(getJsonObject(navigationSettings, "subscription"), "subscribe_title"),
        getString(getJsonObject(navigationSettings, "subscription"), "subscribe_subtitle")
    )
}

/**
 * Checks the fixed keys tab1 to tab5 in that order, so the list follows key number and not the
 * order of the JSON. It holds at most five entries, and any further tab keys are ignored.
 */
fun parseTabSettings(json: JsonObject): List<TabSettings> {
    val tabSettingsList = mutableListOf<TabSettings>()


    // A tab key that is missing is skipped, and a tab whose type is empty is dropped. For example,
    // if tab1 has type "home", tab2 is absent and tab3 has type "", the result is a list with only
    // the home tab.
    if (json.has("tab1")) {
        parseTab(getJsonObject(json, "tab1")).also {
            if (it.type.isNotEmpty())
                tabSettingsList.add(it)
        }
    }


    if (json.has("tab2")) {
        parseTab(getJsonObject(json, "tab2")).also {
            if (it.type.isNotEmpty())
                tabSettingsList.add(it)
        }
    }


    if (json.has("tab3")) {
        parseTab(getJsonObject(json, "tab3")).also {
            if (it.type.isNotEmpty())
                tabSettingsList.add(it)
        }
    }


    if (json.has("tab4")) {
        parseTab(getJsonObject(json, "tab4")).also {
            if (it.type.isNotEmpty())
                tabSettingsList.add(it)
        }
    }


    if (json.has("tab5")) {
        parseTab(getJsonObject(json, "tab5")).also {
            if (it.type.isNotEmpty())
                tabSettingsList.add(it)
        }
    }


    // The list can be empty when no tab key is present or every tab's type is empty.
    return tabSettingsList
}


/**
 * Reads a single tab's title, type and click_url. parseTabSettings decides whether the tab is kept
 * by looking at its type.
 */
fun parseTab(json: JsonObject): TabSettings {
    return TabSettings(
        getString(json, "title"),
        getString(json, "type"),
        getString(json, "click_url")
    )
}
