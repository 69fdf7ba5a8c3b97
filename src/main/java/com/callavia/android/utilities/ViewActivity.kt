/*
 * Unwraps ContextWrapper base contexts until one is a BaseActivity; a context that is neither
 * makes the cast throw.
 */
package com.callavia.android.utilities

import android.content.ContextWrapper
import android.view.View
import com.callavia.android.base.BaseActivity

/**
 * The BaseActivity that hosts this view.
 */
fun View.activity(): BaseActivity {
    var context = context
    while (context !is BaseActivity) context = (context as ContextWrapper).baseContext
    return context
}
