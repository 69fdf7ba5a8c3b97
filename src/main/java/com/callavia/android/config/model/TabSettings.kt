/*
 * One navigation tab: its title, type and click link.
 */
package com.callavia.android.config.model

class TabSettings(val title: String, val type: String, val clickUrl: String)
