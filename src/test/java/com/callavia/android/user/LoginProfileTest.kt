/*
 * Tests of signing in and out and of the profile screen's rows, run against the server through
 * MainActivity and OnboardingActivity. The helpers build activities through setup and take the
 * intents those activities start from the shadow Application one at a time. They also find the
 * DialogSimpleMessage a fragment shows, and read or edit the bundled raw config. Loads of
 * ProfileConfig, NavigationConfig and CustomizationConfig change what screens built later in the
 * same test show. So each load must come before the activity it is meant to affect.
 */
package com.callavia.android.user

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.callavia.android.R
import com.callavia.android.READER
import com.callavia.android.READER_PASSWORD
import com.callavia.android.WebserviceTest
import com.callavia.android.base.DialogSimpleMessage
import com.callavia.android.base.ExternalWebViewActivity
import com.callavia.android.config.AccessControl
import com.callavia.android.config.CustomizationConfig
import com.callavia.android.config.NavigationConfig
import com.callavia.android.config.ProfileConfig
import com.callavia.android.db.Prefs
import com.callavia.android.idleUntil
import com.callavia.android.mainactivity.MainActivity
import com.callavia.android.mainactivity.MainViewModel
import com.callavia.android.onboarding.OnboardingActivity
import com.callavia.android.onboarding.OnboardingFragment
import com.callavia.android.onboarding.OnboardingViewModel
import com.callavia.stubs.BillingService
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginProfileTest : WebserviceTest() {
    /**
     * This is a getter, so the current test's Application is fetched on each use.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup()

    /**
     * With no intent, Robolectric builds the activity from a default intent for its class. A
     * started intent is passed when the flow should run as another screen launched it.
     */
    private fun onboarding(intent: Intent? = null) = Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    private fun nextStarted(): Intent {
        // peekNextStartedActivity leaves the intent queued, so it is used for waiting.
        // getNextStartedActivity then removes it, so each call returns the following start.
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    private fun profile(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.profileContainer)!!

    private fun login(activity: OnboardingActivity) =
        activity.supportFragmentManager.fragments[0].childFragmentManager.fragments[0]

    /** The message dialog a fragment shows, once it is up. */
    private fun dialog(fragment: Fragment): AlertDialog {
        var shown: AlertDialog? = null
        // The fragment is added before its dialog is showing, so both are waited for, and shown is
        // read again on each pass.
        idleUntil {
            shown = (fragment.childFragmentManager.findFragmentByTag(DialogSimpleMessage.TAG) as DialogSimpleMessage?)
                ?.dialog as AlertDialog?
            shown?.isShowing == true
        }
        return shown!!
    }

    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    private fun AlertDialog.confirm() {
        getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling runs the work the click posted to the main looper before the next assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun signInOn(activity: OnboardingActivity, password: String) {
        activity.findViewById<EditText>(R.id.etEmail).setText(READER)
        activity.findViewById<EditText>(R.id.etPassword).setText(password)
        click(activity, R.id.bLogin)
    }

    private fun config(change: JsonObject.() -> Unit): String {
        val json = app.resources.openRawResource(R.raw.config).bufferedReader().use { it.readText() }
        // The change is made to a parsed copy, so the raw resource stays as it is and only the
        // returned string carries the change.
        return JsonParser.parseString(json).asJsonObject.apply(change).toString()
    }

    @Test
    fun logInFromTheProfileShowsSuccessAndTheUser() {
        val controller = main()
        val activity = controller.get()
        click(activity, R.id.llLogin)
        // The onboarding flow is built from the intent the profile row started, so it runs with
        // the extras it was started with.
        val flow = onboarding(nextStarted()).get()
        signInOn(flow, READER_PASSWORD)
        val success = dialog(login(flow))
        assertEquals("You are logged in.", success.message())
        success.confirm()
        assertTrue(flow.isFinishing)
        assertTrue(UserProfile.isSubscriber)

        // The main screen goes through the states it passes while onboarding is in front and comes
        // back to resumed, as on returning from the flow. The row texts are then awaited.
        controller.pause().stop().restart().resume()
        idleUntil { text(activity, R.id.tvUserName) == "Logged in as $READER" }
        assertEquals("Modify account information", text(activity, R.id.tvLogin))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llLogout).visibility)
    }

    @Test
    fun wrongPasswordShowsTheError() {
        val flow = onboarding().get()
        signInOn(flow, "wrong")
        assertEquals("The email address or password is not correct.", dialog(login(flow)).message())
        assertFalse(UserProfile.isLoggedIn())
        // A refused sign-in leaves no stored password.
        assertNull(Prefs.getUserPassword())
    }

    @Test
    fun loginScreenLinksSkipAndConfig() {
        val flow = onboarding().get()
        flow.findViewById<EditText>(R.id.etEmail).setText(READER)
        // The link goes to the email entered above, and the dialog repeats it.
        click(flow, R.id.tvEmailLogin)
        assertEquals("A login link was sent to $READER.", dialog(login(flow)).message())

        click(flow, R.id.tvForgotPassword)
        assertEquals("https://news-site.example//users/forgot", nextStarted().getStringExtra("url"))
        click(flow, R.id.tvSignUp)
        // Sign-up is a step of the same onboarding view model, not a new activity.
        assertEquals(OnboardingFragment.SIGN_UP_FRAGMENT, ViewModelProvider(flow)[OnboardingViewModel::class.java].step.value)
        click(flow, R.id.bSkip)
        assertTrue(flow.isFinishing)

        // Turning off native_show_request_login_btn in the loaded profile config hides the
        // email-login link on onboarding screens built afterwards.
        ProfileConfig.load(config { getAsJsonObject("site_experiments").addProperty("native_show_request_login_btn", false) }, listOf())
        assertEquals(View.GONE, onboarding().get().findViewById<View>(R.id.tvEmailLogin).visibility)

        // an already signed-in user goes straight on
        signIn()
        val signedIn = onboarding().get()
        // Running the looper 300 ms ahead lets work that the already signed-in flow posted with a
        // delay run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(signedIn.isFinishing)
    }

    @Test
    fun logOutThroughTheConfirmation() {
        signIn()
        val activity = main().get()
        // The logout row appears only once the stored sign-in has been checked, so this waits for
        // it.
        idleUntil { activity.findViewById<View>(R.id.llLogout).visibility == View.VISIBLE }
        click(activity, R.id.llNewsletter)
        // The newsletter row opens a page whose address carries the signed-in email after #email=.
        assertEquals("https://station.example/newsletters/#email=$READER", nextStarted().getStringExtra("url"))

        click(activity, R.id.llLogout)
        // The confirmation is a child of the profile fragment held in profileContainer.
        val confirm = dialog(profile(activity))
        assertEquals("Do you want to log out?", confirm.message())
        confirm.confirm()
        assertEquals("Log in", text(activity, R.id.tvLogin))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llLogout).visibility)
        assertFalse(UserProfile.isLoggedIn())
        assertNull(Prefs.getUserPassword())
        // Confirming clears the login, the stored password and AccessControl's subscriber flag
        // together.
        assertFalse(AccessControl.isSubscriber)
    }

    @Test
    fun refusedStoredCredentialsAskForLogin() {
        // The stored password does not match the server's, so the sign-in made on launch is
        // refused. The expected results are the onboarding screen and a cleared password.
        Prefs.saveUserCredentials(READER, "changed-elsewhere")
        main()
        assertEquals(OnboardingActivity::class.java.name, nextStarted().component!!.className)
        assertNull(Prefs.getUserPassword())
    }

    @Test
    fun rowsOpenPagesMailAndScreens() {
        val activity = main().get()
        click(activity, R.id.llTerms)
        // ExternalWebViewActivity is built from the row's intent, and its WebView is expected to
        // be the content view's first child.
        val page = Robolectric.buildActivity(ExternalWebViewActivity::class.java, nextStarted()).setup().get()
        val webView = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals("https://news-site.example/terms/", shadowOf(webView).lastLoadedUrl)

        click(activity, R.id.llContact)
        // The contact row starts a chooser whose EXTRA_INTENT holds the mail intent, with the
        // recipient in EXTRA_EMAIL.
        val mail = nextStarted().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto:", mail.dataString)
        assertEquals("app-feedback@news-site.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])

        click(activity, R.id.llFavorites)
        // Favorites opens through MainViewModel's fragmentToOpen rather than an intent.
        assertEquals("favorites", ViewModelProvider(activity)[MainViewModel::class.java].fragmentToOpen.value)
    }

    @Test
    fun configHidesRows() {
        val json = config {
            getAsJsonObject("site_experiments").addProperty("native_login", false)
            getAsJsonObject("navigation").getAsJsonObject("tabs").remove("tab2")
            getAsJsonObject("customization").getAsJsonObject("general_settings").addProperty("enable_newsletter_subscriptions", 0)
        }
        // All three configs load the same edited JSON, and ProfileConfig also takes a product
        // list, here holding premium_monthly.
        ProfileConfig.load(json, listOf("premium_monthly"))
        NavigationConfig.load(json)
        CustomizationConfig.load(json)
        signIn()
        val activity = main().get()
        // the stored sign-in is verified after the screen has resumed
        idleUntil { text(activity, R.id.tvLogin) == "Modify account information" }
        // With native login off, tab2 removed and newsletters off, all these rows stay hidden even
        // while signed in.
        for (id in listOf(R.id.tvAccount, R.id.tvUserName, R.id.llLogin, R.id.llSubscribe, R.id.llReadingExperience, R.id.llNewsletter)) {
            assertEquals(View.GONE, activity.findViewById<View>(id).visibility)
        }
    }

    @Test
    fun subscribeRowOffersBuysOrManages() {
        val offer = main().get()
        assertEquals("Subscribe", text(offer, R.id.tvSubscribe))
        // With no active subscription the row starts a purchase. The toast shows it did not
        // complete, and no in-app subscription is recorded.
        click(offer, R.id.llSubscribe)
        assertEquals("The subscription was not completed.", ShadowToast.getTextOfLatestToast())
        assertFalse(UserProfile.hasIAPSubscription())

        // With premium_monthly active, the row turns to managing it and opens a link naming that
        // sku and the app's package.
        BillingService.setActiveSubscription("premium_monthly")
        val manage = main().get()
        assertEquals("Manage subscription", text(manage, R.id.tvSubscribe))
        click(manage, R.id.llSubscribe)
        assertTrue(nextStarted().dataString!!.contains("sku=premium_monthly&package=com.callavia.android"))

        BillingService.setActiveSubscription(null)
        // With the subscription cleared and a config loaded with no products, the row is gone.
        ProfileConfig.load(config {}, emptyList())
        assertEquals(View.GONE, main().get().findViewById<View>(R.id.llSubscribe).visibility)
    }
}
