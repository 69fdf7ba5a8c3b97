/*
 * Binds the slider variant of a notification topic row. It uses the same tvTitle and swSubscribe
 * ids as the block row but has no divider, and inflate is the only way to build it.
 */
package com.callavia.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.callavia.android.R

/**
 * Written by hand for item_notification_slider_block.xml, as view binding would generate it.
 */
class ItemNotificationSliderBlockBinding private constructor(val root: View) {
    val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    /**
     * Typed as AppCompat's SwitchCompat, so the layout must use that class there.
     */
    val swSubscribe: SwitchCompat = root.findViewById(R.id.swSubscribe)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            inflateBinding(inflater, R.layout.item_notification_slider_block, parent, attachToParent, ::ItemNotificationSliderBlockBinding)
    }
}
