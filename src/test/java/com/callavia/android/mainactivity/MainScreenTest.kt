/*
 * Robolectric tests of the main screen against the webservice that WebserviceTest supplies as
 * server. They cover the signed-out profile rows, the notification cards' topic switches and the
 * sub-section bar. The screen and the test share the push token in Prefs and the server's
 * subscriptions. So a test stores the token or subscribes on the server before launch, then reads
 * the server back to see what a switch changed.
 */
package com.callavia.android.mainactivity

import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.callavia.android.PUSH_TOKEN
import com.callavia.android.R
import com.callavia.android.Reply
import com.callavia.android.WebserviceTest
import com.callavia.android.base.DialogSimpleMessage
import com.callavia.android.db.Prefs
import com.callavia.android.feed.adapter.SubSectionAdapter
import com.callavia.android.idleUntil
import com.callavia.android.services.APIService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : WebserviceTest() {

    /** Starts the app as Android does, from the manifest's launcher entry. */
    private fun launch(): MainActivity {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // buildActivity below always makes MainActivity, so only this check fails the test when
        // the launcher entry names another activity.
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** The topic switches of the n-th notification card. */
    private fun switches(activity: MainActivity, card: Int): List<SwitchCompat> {
        val list = activity.findViewById<LinearLayout>(R.id.llNotificationBlocks).getChildAt(card) as RecyclerView
        // RecyclerView adds its rows on a layout pass, so this waits for them. It assumes each
        // card has exactly two topics; a card with any other count never meets the condition.
        idleUntil { list.childCount == 2 }
        return (0 until 2).map { list.getChildAt(it).findViewById(R.id.swSubscribe) }
    }

    private fun toggle(switch: SwitchCompat) {
        // performClick does not set the pressed state, so it is set around the click. A listener
        // that checks isPressed to tell a tap from a programmatic setChecked then sees a tap.
        // Clearing it afterwards keeps later changes made by the screen itself from looking like
        // taps.
        switch.isPressed = true
        switch.performClick()
        switch.isPressed = false
    }

    @Test
    fun launcherShowsProfileRows() {
        val activity = launch()
        assertEquals("Log in", activity.findViewById<TextView>(R.id.tvLogin).text.toString())
        assertEquals("Subscribe", activity.findViewById<TextView>(R.id.tvSubscribe).text.toString())
        assertEquals("Terms of service", activity.findViewById<TextView>(R.id.tvTermsOfUse).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llLogout).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llReadingExperience).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llNewsletter).visibility)
    }

    @Test
    fun topicSwitchesFollowAndChangeTheServersSubscriptions() {
        Prefs.setFirebaseToken(PUSH_TOKEN)
        // The subscription is made on the server directly and before launch, so a checked sports
        // switch can only come from the topics the screen loads for this token.
        Reply().also { APIService.subscribeUnSubscribeTopics("subscribe", PUSH_TOKEN, "sports", it) }.await()
        val activity = launch()
        // the cards are bound again once the server's topics have loaded
        idleUntil { switches(activity, 1)[0].isChecked }
        assertFalse(switches(activity, 1)[1].isChecked)

        val breaking = switches(activity, 0)[0]
        toggle(breaking)
        // The switch flips at the click while the request ends later, so the test waits on the
        // server and only then checks that the switch stayed on.
        idleUntil { "breaking" in server.topicsOf(PUSH_TOKEN) }
        assertTrue(breaking.isChecked)
        toggle(breaking)
        idleUntil { "breaking" !in server.topicsOf(PUSH_TOKEN) }
        assertFalse(breaking.isChecked)
    }

    @Test
    fun failedSubscriptionTurnsTheSwitchBack() {
        Prefs.setFirebaseToken(PUSH_TOKEN)
        val weather = switches(launch(), 0)[1]
        // The server is stopped after the rows exist, so only the subscribe request fails.
        server.stop()
        toggle(weather)
        // The switch is already on at the click, before the request ends; the next line waits for
        // the failure to turn it back off.
        assertTrue(weather.isChecked)
        idleUntil { !weather.isChecked }
    }

    @Test
    fun unregisteredDeviceIsToldAndTheSwitchStaysOff() {
        // Unlike the two tests above, this one stores no push token.
        val activity = launch()
        val sports = switches(activity, 1)[0]
        toggle(sports)
        // A committed dialog fragment is attached only when pending transactions run, and running
        // them now lets findFragmentByTag see it.
        activity.supportFragmentManager.executePendingTransactions()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(DialogSimpleMessage.TAG))
        assertFalse(sports.isChecked)
        assertEquals("Error", ShadowToast.getTextOfLatestToast())
        assertEquals(emptySet<String>(), server.topicsOf(""))
    }

    @Test
    fun tappingASubSectionMovesTheHighlight() {
        val bar = launch().findViewById<RecyclerView>(R.id.rvSubSections)
        idleUntil { bar.childCount == 3 }
        // The adapter's listener is replaced with one that records the tapped item's title, which
        // the last assertion checks.
        var tapped = ""
        (bar.adapter as SubSectionAdapter).setListener { tapped = it.title }
        fun background(i: Int) = (bar.getChildAt(i).background as ColorDrawable).color
        assertEquals(Color.WHITE, background(0))

        bar.getChildAt(1).performClick()
        // The highlight moves once the rows are bound again, which can happen after the click
        // returns, so this waits before checking that row 0 has lost it.
        idleUntil { background(1) == Color.WHITE }
        assertEquals(Color.TRANSPARENT, background(0))
        assertEquals("Sports", tapped)
    }
}
