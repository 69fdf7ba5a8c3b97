/*
 * Binds a sub-section row that holds a single TextView. inflate is the only way to build it, and
 * it runs the lookup once through inflateBinding.
 */
package com.callavia.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.callavia.android.R

/**
 * Written by hand for item_sub_section.xml, as view binding would generate it.
 */
class ItemSubSectionBinding private constructor(val root: View) {
    /**
     * Non-null, so the layout must contain tvSubSection as a TextView.
     */
    val tvSubSection: TextView = root.findViewById(R.id.tvSubSection)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            inflateBinding(inflater, R.layout.item_sub_section, parent, attachToParent, ::ItemSubSectionBinding)
    }
}
