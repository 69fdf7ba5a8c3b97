/*
 * One feed item; AccessControl.verifyCard reads its keywords and flags, which AccessControlTest
 * passes as text such as "bridge, council".
 */
package com.callavia.android.feed.model

class Card(
    val title: String,
    val uuid: String,
    val assetType: String,
    val type: String,
    val assetIcon: String,
    val source: String,
    val pubDate: String,
    val url: String,
    val keywords: String,
    val flags: String,
    val thumbnail: String,
    val thumbOrientation: String,
    val resourceUrl: String,
    val summary: String,
    val relatedContent: List<RelatedContent>
)
