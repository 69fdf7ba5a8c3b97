/*
 * The inflate step shared by every binding's companion inflate.
 */
package com.callavia.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * What each binding's inflate does: inflates the layout, adds it to the parent when asked and
 * binds its views.
 */
internal fun <T> inflateBinding(
    inflater: LayoutInflater,
    layout: Int,
    parent: ViewGroup?,
    attachToParent: Boolean,
    bind: (View) -> T
): T {
    // Inflating with the parent but without attaching gives the root the parent's layout params. A
    // null parent with attachToParent true adds nothing.
    val root = inflater.inflate(layout, parent, false)
    if (attachToParent) parent?.addView(root)
    return bind(root)
}
