/*
 * A titled link that a Card lists among its related content.
 */
package com.callavia.android.feed.model

class RelatedContent(val title: String, val url: String)
