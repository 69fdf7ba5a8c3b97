/*
 * Stateless helpers. The address and cookie helpers read the webservice URL from Prefs at each
 * call, and the cookie helper also takes the token UserProfile holds.
 */
package com.callavia.android.utilities

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import com.callavia.android.db.Prefs
import com.callavia.android.user.UserProfile
import java.util.Calendar
import java.util.Date

object Utility {
    /**
     * Six hex digits, or eight with alpha. matches needs the whole string, so "#ff0000" fails here
     * and goes to Color.parseColor unchanged.
     */
    private val hexColor = Regex("[0-9a-fA-F]{6}([0-9a-fA-F]{2})?")

    fun isSameMonth(first: Date, second: Date): Boolean {
        val a = Calendar.getInstance().apply { time = first }
        val b = Calendar.getInstance().apply { time = second }
        // The year must match too, so January of two different years is not the same month.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH)
    }

    /**
     * The webservice address without its scheme and with a trailing slash, e.g. "localhost:8443/".
     */
    @JvmStatic
    fun getBaseUrlWithoutPrefix(): String =
        Prefs.getWebserviceUrl().substringAfter("://").trimEnd('/') + "/"

    /**
     * Parses "#rrggbb", "rrggbb" or a colour name; anything else gives the default.
     */
    fun parseColor(color: String, default: Int = Color.TRANSPARENT): Int = try {
        Color.parseColor(if (color.matches(hexColor)) "#$color" else color)
    } catch (e: RuntimeException) {
        // Color.parseColor throws IllegalArgumentException on unknown text, which this
        // RuntimeException catch covers.
        default
    }

    fun hideKeyboard(activity: Activity) {
        // With nothing focused there is no window token, so it returns without hiding.
        val view = activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Hands the signed-in session to the app's web views: the site's pages get the auth token as
     * a cookie, which the cookie store writes in the background.
     */
    fun loadAssertionUrlInBackground(context: Context) {
        CookieManager.getInstance().run {
            setCookie(Prefs.getWebserviceUrl(), "tncms-authtoken=${UserProfile.getAuthToken()}; path=/")
            flush()
        }
    }
}
