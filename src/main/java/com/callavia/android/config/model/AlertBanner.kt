/*
 * An alert banner's settings: its feed, link, audio and video player, label, and separate text and
 * colours for the inactive state.
 */
package com.callavia.android.config.model

class AlertBanner(
    val feed: String,
    val url: String,
    val audioUrl: String,
    val background: String,
    val color: String,
    val text: String,
    val labelText: String,
    val labelColor: String,
    val labelBackground: String,
    val inactiveText: String,
    val inactiveColor: String,
    val inactiveBackground: String,
    val videoPlayer: String
)
