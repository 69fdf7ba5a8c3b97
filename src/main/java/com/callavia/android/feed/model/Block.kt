package com.callavia.android.feed.model

/**
 * A feed block. notificationTopics holds the ids of the topics a notification block offers.
 */
class Block(
    val id: String,
    val title: String,
    val style: String,
    val backgroundColor: String,
    val textColor: String,
    val accentBar: String,
    val accentColor: String,
    val accentColorText: String,
    val pos: String,
    val unit: String,
    val textColorSecondary: String,
    val textColorCondition: String,
    val textColorValue: String,
    val textRectangleSelected: String,
    val textRectangleUnselected: String,
    val bgRectangleSelected: String,
    val bgRectangleUnselected: String,
    val bgDetails: String,
    val textDetails: String,
    val arrowColor: String,
    val textTitle: String,
    val textTitleAlign: String,
    val text: String,
    val link: String,
    val textTitleColor: String,
    val img: String,
    val adUnit: String,
    val videoAdUnit: String,
    val adInterval: Int,
    val notificationTopics: List<String>,
    val cards: List<Card>
)
