// Host driver: a stand-in for the device. It starts the app inside Robolectric the way Android
// does, from the manifest's launcher entry, against the stand-in webservice, and prints what the
// screen shows. Not part of the test run; start it with: mvn -B -q test -Dtest=AppHost
package com.callavia.stubs

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.callavia.android.db.Prefs
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppHost {
    @Test
    fun start() {
        val server = WebserviceStandIn.start()
        val app = ApplicationProvider.getApplicationContext<Application>()
        Prefs.setWebserviceUrl(server.baseUrl())
        // The device's push service would have handed the app its token.
        Prefs.setFirebaseToken(System.getProperty("push.token", "device-push-token"))

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        val end = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        println("== ${activity.title} (${activityClass.simpleName}, webservice ${server.baseUrl()})")
        show(activity.window.decorView)
        server.stop()
    }

    private fun show(view: View) {
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is CompoundButton -> println("[switch ${if (view.isChecked) "on" else "off"}] ${view.text}")
            is Button -> println("[button] ${view.text}")
            is EditText -> println("[field] ${view.hint}")
            is TextView -> if (view.text.isNotBlank()) println(view.text)
            is ViewGroup -> for (i in 0 until view.childCount) show(view.getChildAt(i))
        }
    }
}
