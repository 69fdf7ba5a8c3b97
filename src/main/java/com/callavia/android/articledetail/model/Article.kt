/*
 * Holds one asset's fields. Every parameter has a default, so Article() is valid. The var fields
 * (id, title, type, url, startTime, flags, keywords) can be filled in afterwards; the others stay
 * as they were at construction.
 */
package com.callavia.android.articledetail.model

import com.google.gson.JsonElement

/**
 * An editorial asset. The paywall builds one from a feed card with the no-argument constructor
 * and sets the fields it checks.
 */
class Article(
    var id: String = "",
    var title: String = "",
    val byline: String = "",
    var type: String = "",
    var url: String = "",
    val canonicalUrl: String = "",
    var startTime: String = "",
    val content: JsonElement? = null,
    var flags: List<String> = emptyList(),
    val summary: String = "",
    val source: String = "",
    val resourceUrl: String = "",
    val hideHeadlines: Boolean = false,
    val isSaved: Boolean = false,
    val updateTime: String = "",
    val previewImageUrl: String = "",
    val videoType: String = "",
    var keywords: List<String> = emptyList(),
    val sections: List<String> = emptyList(),
    val children: List<Child> = emptyList(),
    val authors: List<Author> = emptyList()
) {
    /**
     * A child asset reference that holds only its id and assetType, not the asset itself.
     */
    class Child(val id: String, val assetType: String)
}
