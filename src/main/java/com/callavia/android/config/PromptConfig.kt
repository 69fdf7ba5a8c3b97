/*
 * Passes each triggered action number to Prefs, which keeps one counter per action.
 */
package com.callavia.android.config

import android.content.Context
import com.callavia.android.db.Prefs

object PromptConfig {
    /**
     * Counts a user action, e.g. 5 for a login, towards the app's prompts.
     */
    fun actionTriggered(action: Int, context: Context) = Prefs.addActionCount(action)
}
