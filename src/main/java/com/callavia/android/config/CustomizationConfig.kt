/*
 * Works out the colours for blocks, buttons and sections from the parsed Customization; each group
 * is switched on by its own enable flag. color() is the shared rule: when the group is on, the
 * configured string goes to Utility.parseColor with the hard-coded default as its fallback; when
 * the group is off, the default is returned without parsing. load must run before any getter.
 */
package com.callavia.android.config

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.Button
import com.callavia.android.config.model.Customization
import com.callavia.android.feed.model.Block
import com.callavia.android.utilities.Utility
import com.callavia.android.utilities.network.parseCustomization

/**
 * Colours and switches from the config's customization. A group that is not enabled, or a colour
 * that is not set, gives the app's default.
 */
object CustomizationConfig {
    private lateinit var customization: Customization

    fun load(json: String) {
        customization = parseCustomization(json)
    }

    private fun color(enabled: Boolean, value: String, default: Int) =
        if (enabled) Utility.parseColor(value, default) else default

    /**
     * Two levels of fallback: the block's own textColor wins, then primaryColor if block card
     * settings are on, then black. For example, with settings off and no block colour set, the
     * text is black.
     */
    fun getTextColor(block: Block) = Utility.parseColor(
        block.textColor,
        color(customization.enableBlockCardSettings, customization.primaryColor, Color.BLACK)
    )

    fun getBackgroundColor(block: Block) = Utility.parseColor(
        block.backgroundColor,
        color(customization.enableBlockCardSettings, customization.cardBgColor, Color.WHITE)
    )

    fun getButtonColor() =
        color(customization.enableNavigationSettings, customization.buttonColor, Color.rgb(21, 101, 192))

    fun getButtonTextColor() =
        color(customization.enableNavigationSettings, customization.buttonTextColor, Color.WHITE)

    /**
     * Selected and unselected swap the same pair of colours. Selected uses the button colour as
     * the background tint and the button text colour for the text; unselected does the reverse.
     */
    fun setSelectedColors(button: Button) {
        button.backgroundTintList = ColorStateList.valueOf(getButtonColor())
        button.setTextColor(getButtonTextColor())
    }

    fun setUnselectedColors(button: Button) {
        button.backgroundTintList = ColorStateList.valueOf(getButtonTextColor())
        button.setTextColor(getButtonColor())
    }

    fun getSectionBackgroundColor() =
        color(customization.enableSectionSettings, customization.sectionViewColor, Color.rgb(238, 238, 238))

    fun getSectionTextColor() =
        color(customization.enableSectionSettings, customization.sectionTextColor, Color.BLACK)

    fun getSectionHeaderColor() =
        color(customization.enableSectionSettings, customization.sectionHeaderTextColor, Color.DKGRAY)

    fun getSectionCellBackgroundColor() =
        color(customization.enableSectionSettings, customization.sectionCellFillColor, Color.WHITE)

    /**
     * The config gives the indicator colour as a colour int.
     */
    fun getSectionIndicatorColor() =
        if (customization.enableSectionSettings) customization.sectionIndicatorColor else Color.GRAY

    /**
     * Returned exactly as configured; no enable flag controls it.
     */
    fun showNativeNewsletter() = customization.enableNewsletterSubscriptions
}
