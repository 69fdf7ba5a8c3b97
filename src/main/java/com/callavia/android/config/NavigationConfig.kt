/*
 * Keeps the Navigation that load parses. tabExists needs an exact, case-sensitive type match and
 * returns false when no tabs are configured.
 */
package com.callavia.android.config

import com.callavia.android.config.model.Navigation
import com.callavia.android.utilities.network.parseNavigation

object NavigationConfig {
    private lateinit var navigation: Navigation

    fun load(json: String) {
        navigation = parseNavigation(json)
    }

    fun getLoginDescription() = navigation.loginDescription

    fun tabExists(type: String) = navigation.tabs.any { it.type == type }
}
