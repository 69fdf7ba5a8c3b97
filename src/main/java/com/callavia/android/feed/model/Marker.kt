package com.callavia.android.feed.model

/**
 * A continue-watching marker: how far the user got in a video.
 */
class Marker(
    val resourceUrl: String,
    val resourceUpdateTime: String,
    val assetId: String,
    val videoProvider: String,
    val duration: Int,
    val seconds: Int,
    val assetTitle: String,
    val assetSummary: String,
    val previewUrl: String
)
