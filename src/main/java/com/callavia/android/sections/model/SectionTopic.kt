/*
 * One sub-section topic; as a data class, its equality compares all six fields.
 */
package com.callavia.android.sections.model

data class SectionTopic(
    val title: String,
    val feedUrl: String,
    val url: String,
    val webkitView: Boolean,
    val webkitViewDisplay: String,
    val icon: String
)
