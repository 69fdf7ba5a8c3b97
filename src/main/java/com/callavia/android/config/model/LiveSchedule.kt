/*
 * A live slot with its begin and end, title, key and URL.
 */
package com.callavia.android.config.model

class LiveSchedule(val end: String, val title: String, val begin: String, val key: String, val url: String)
