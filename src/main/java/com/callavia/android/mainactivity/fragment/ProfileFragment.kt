/*
 * Builds the profile screen. onCreateView inflates the layout, colors the sections, headers, cells
 * and indicators from CustomizationConfig, and wires each row's click to one of three targets: a
 * route name passed to MainViewModel.openFragment, a web page, or an email, login or subscribe
 * flow. The account rows depend on login state, which UserViewModel publishes. Its observer calls
 * setLoggedIn or setLoggedOut, each of which ends in updateSubscription, and then applies
 * checkHideView. onStart asks UserViewModel to verify the user, which can change that state, and
 * onResume applies checkHideView again so the config-driven hiding wins.
 */
package com.callavia.android.mainactivity.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.callavia.android.AnalyticsCollector
import com.callavia.android.R
import com.callavia.android.base.DialogSimpleMessage
import com.callavia.android.base.ExternalWebViewActivity
import com.callavia.android.config.AppConfig
import com.callavia.android.config.CustomizationConfig
import com.callavia.android.config.NavigationConfig
import com.callavia.android.config.ProfileConfig
import com.callavia.android.databinding.FragmentProfileBinding
import com.callavia.android.db.Prefs
import com.callavia.android.mainactivity.MainViewModel
import com.callavia.android.user.launchLoginFlow
import com.callavia.android.user.launchSubscribeFlow
import com.callavia.android.user.UserProfile
import com.callavia.android.user.UserViewModel

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Hilt generates Hilt_ProfileFragment as the superclass, and it performs field injection before
 * the fragment's own lifecycle code runs.
 */
@AndroidEntryPoint(Fragment::class)
class ProfileFragment : Hilt_ProfileFragment() {
    /**
     * Set in onCreateView. Every helper below reads it, so none of them may run before the view
     * exists.
     */
    private lateinit var binding: FragmentProfileBinding
    /**
     * Scoped to the hosting activity, so this is the same instance the activity and its other
     * fragments use for navigation.
     */
    private lateinit var viewModel: MainViewModel
    /**
     * Scoped to this fragment, unlike viewModel. Its LiveData drives the account rows and the
     * login prompt.
     */
    private val userViewModel by viewModels<UserViewModel>()
    private var longClickTimer: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentProfileBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)

        binding.svMain.setBackgroundColor(CustomizationConfig.getSectionBackgroundColor())

        // These rows navigate by handing a route name to the shared MainViewModel instead of doing
        // fragment transactions here.
        binding.llNotification.setOnClickListener { viewModel.openFragment("notificationslist") }
        binding.llTextSettings.setOnClickListener { viewModel.openFragment("textsettings") }
        binding.llFavorites.setOnClickListener { viewModel.openFragment("favorites") }
        binding.llContact.setOnClickListener {
            // With no feedback address configured, a tap on this row does nothing, but the row
            // stays visible.
            if (AppConfig.getFeedBackEmail().isNotEmpty()) {
                // ACTION_SENDTO with a bare mailto: URI limits handlers to email apps. EXTRA_EMAIL
                // takes an array of recipients, so the single address is wrapped in one.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("mailto:")
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(AppConfig.getFeedBackEmail()))
                intent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    getString(R.string.question_about_the_android_app)
                )
                startActivity(Intent.createChooser(intent, ""))
            }
        }
        // The terms, about and policy rows open the configured URLs in the in-app web view
        // activity.
        binding.llTerms.setOnClickListener { ExternalWebViewActivity.create(requireContext(), AppConfig.getTermsUrl()) }
        binding.llAbout.setOnClickListener { ExternalWebViewActivity.create(requireContext(), AppConfig.getAboutUrl()) }
        binding.llPolicy.setOnClickListener { ExternalWebViewActivity.create(requireContext(), AppConfig.getPrivacyUrl()) }
        binding.llReadingExperience.setOnClickListener { viewModel.openFragment("readingexperience") }

        binding.llNewsletter.setOnClickListener {
            var url = "https://station.example/newsletters/"

            // For a logged-in user named jdoe, the opened URL is the base page followed by
            // #email=jdoe. Logged-out users get the bare page.
            if (UserProfile.isLoggedIn()) {
                url = "$url#email=${UserProfile.getUserName()}"
            }

            ExternalWebViewActivity.create(requireContext(), url)
            // The event is sent on every tap, after the web view has been started.
            AnalyticsCollector.sendScreenEvent("Link: Newsletters")
        }

        binding.llWeather.setOnClickListener { viewModel.openFragment("manageweather") }

        // Set user customized text
        if (AppConfig.getPrivacyText().isNotEmpty()) {
            // Only non-empty configured texts replace the labels, so an empty value keeps the text
            // defined in the layout.
            binding.tvPolicy.text = AppConfig.getPrivacyText()
        }
        if (AppConfig.getTermsText().isNotEmpty()) {
            binding.tvTermsOfUse.text = AppConfig.getTermsText()
        }
        if (AppConfig.getAboutText().isNotEmpty()) {
            binding.tvAboutUs.text = AppConfig.getAboutText()
        }

        // Views are grouped by role so that one config color applies to each group. A view that is
        // missing from these arrays keeps its layout color.
        val textViews = arrayOf(
            binding.tvLogin,
            binding.tvLogout,
            binding.tvSubscribe,
            binding.tvUserName,
            binding.tvNotificationSettings,
            binding.tvNewsletter,
            binding.tvArticleContent,
            binding.tvReadingExperience,
            binding.tvFavorites,
            binding.tvWeather,
            binding.tvPolicy,
            binding.tvTermsOfUse,
            binding.tvAboutUs,
            binding.tvContact
        )
        for (i in textViews.indices) {
            textViews[i].setTextColor(CustomizationConfig.getSectionTextColor())
        }

        val headers = arrayOf(
            binding.tvAccount,
            binding.tvNotifications,
            binding.tvAppSetting,
            binding.tvAbout
        )
        for (i in headers.indices) {
            headers[i].setTextColor(CustomizationConfig.getSectionHeaderColor())
        }

        // Cells get their own background color, separate from the scroll view color set above.
        val cells = arrayOf(
            binding.llLogin,
            binding.llLogout,
            binding.llSubscribe,
            binding.llNotification,
            binding.llNewsletter,
            binding.llTextSettings,
            binding.llReadingExperience,
            binding.llFavorites,
            binding.llWeather,
            binding.llPolicy,
            binding.llTerms,
            binding.llAbout,
            binding.llContact
        )
        for (i in cells.indices) {
            cells[i].setBackgroundColor(CustomizationConfig.getSectionCellBackgroundColor())
        }

        // setColorFilter tints the indicator images themselves, not the view backgrounds.
        val indicators = arrayOf(
            binding.indLogin,
            binding.indLogout,
            binding.indSubscribe,
            binding.indNotification,
            binding.indNewsletter,
            binding.indArticleContent,
            binding.indReadingExperience,
            binding.indFavorites,
            binding.indWeather,
            binding.indPolicy,
            binding.indTerms,
            binding.indAboutUs,
            binding.indContact
        )
        for (i in indicators.indices) {
            indicators[i].setColorFilter(CustomizationConfig.getSectionIndicatorColor())
        }

        // Each change of login state rebuilds the account rows and replaces the click listeners on
        // llLogin and llLogout, so the current listeners always match the current state. A change
        // can come after onResume (a verification or a log-out), so the hide rules run again.
        userViewModel.userLoggedIn.observe(viewLifecycleOwner) { loggedIn ->
            if (loggedIn) setLoggedIn() else setLoggedOut()
            checkHideView()
        }

        // promptToLogin acts as a one-shot event. Consuming it after the login flow starts keeps
        // the flow from launching again when the observer receives the stored value after being
        // re-attached.
        userViewModel.promptToLogin.observe(viewLifecycleOwner) {
            if (it) {
                launchLoginFlow(requireContext(), "profile")
                userViewModel.consumeLoginPrompt()
            }
        }

        // Sent whenever the view is created, so coming back from the back stack records the screen
        // again.
        AnalyticsCollector.sendScreenEvent("Profile")

        return binding.root
    }

    private fun onLongClickTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                longClickTimer = lifecycleScope.launch(Dispatchers.Default) {
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                longClickTimer?.cancel()
                return true
            }
        }

        return false
    }

    override fun onStart() {
        super.onStart()

        // isNullOrEmpty treats a missing stored password the same as an empty one, so neither
        // starts verification for a logged-out user.
        if (UserProfile.isLoggedIn() || !Prefs.getUserPassword().isNullOrEmpty()) {
            // Verify the user on every onStart when logged in or a password is stored.
            userViewModel.verifyUser()
        }
    }

    private fun setLoggedIn() {
        binding.tvUserName.visibility = View.VISIBLE
        // The user name is read from UserProfile when the observer fires, not taken from the
        // observed boolean.
        binding.tvUserName.text = String.format(getString(R.string.logged_in_as), UserProfile.getUserName())
        binding.tvLogin.setText(R.string.modify_account_information)
        binding.ivLoginIcon.setImageResource(R.drawable.ic_person)
        binding.llLogin.setOnClickListener { viewModel.openFragment("manageaccount") }

        binding.lineLogout.visibility = View.VISIBLE
        binding.llLogout.visibility = View.VISIBLE
        // Logout runs only from the dialog's yes listener. The dialog is shown through
        // childFragmentManager, so it belongs to this fragment.
        binding.llLogout.setOnClickListener {
            DialogSimpleMessage.Builder()
                .setMessage(getString(R.string.confirm_logout))
                .setYesMessage(getString(R.string.logout))
                .setNoMessage(getString(R.string.cancel))
                .setYesListener { userViewModel.logout() }
                .show(childFragmentManager)
        }

        updateSubscription()
    }

    /**
     * llLogout keeps whatever listener setLoggedIn last gave it, but hiding the row makes that
     * listener unreachable.
     */
    private fun setLoggedOut() {
        binding.tvUserName.visibility = View.GONE
        binding.tvLogin.setText(R.string.log_in)
        binding.ivLoginIcon.setImageResource(R.drawable.ic_log_in)
        binding.llLogin.setOnClickListener { launchLoginFlow(requireContext(), "profile") }

        binding.lineLogout.visibility = View.GONE
        binding.llLogout.visibility = View.GONE

        updateSubscription()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, after the login observer has already fired from onStart; the
        // observer runs these hide rules too, so they override the visibility that setLoggedIn,
        // setLoggedOut and updateSubscription give the login, user name and subscribe rows.
        checkHideView()
    }

    /**
     * Each rule here only sets GONE and never VISIBLE. Rows that setLoggedIn, setLoggedOut or
     * updateSubscription made visible are hidden again whenever their config says so, because the
     * observer calls this method right after them.
     */
    private fun checkHideView() {
        // Without native login the whole account block is hidden, including a subscribe row that
        // updateSubscription may just have shown.
        if (!ProfileConfig.showNativeLogin()) {
            binding.tvAccount.visibility = View.GONE
            binding.llSubscribe.visibility = View.GONE
            binding.lineSubscribe.visibility = View.GONE
            binding.llLogin.visibility = View.GONE
            binding.lineLogin.visibility = View.GONE
            binding.tvUserName.visibility = View.GONE
        }

        //Hide read e-edition if it isnt on menu
        if (!NavigationConfig.tabExists("eedition")) {
            binding.llReadingExperience.visibility = View.GONE
            binding.lineReadingExperience.visibility = View.GONE
        }
        //Hide newsletter if it isnt native signup
        if (!CustomizationConfig.showNativeNewsletter()) {
            binding.llNewsletter.visibility = View.GONE
            binding.lineNewsletter.visibility = View.GONE
        }
    }

    /**
     * Picks one of three states, checked in this order. First, an active in-app subscription shows
     * a manage row. Otherwise, an empty list of subscribe products hides the row. Otherwise, a
     * subscribe row launches the purchase flow. For example, a user with no subscription and no
     * configured products sees no subscribe row, whether logged in or not.
     */
    private fun updateSubscription() {
        if (UserProfile.hasIAPSubscription()) {
            binding.llSubscribe.visibility = View.VISIBLE
            binding.lineSubscribe.visibility = View.VISIBLE
            binding.tvSubscribe.setText(R.string.manage_subscription)
            binding.ivSubscribeIcon.setImageResource(R.drawable.ic_subscription)
            binding.llSubscribe.setOnClickListener {
                try {
                    // The store's subscription page receives the subscription id and this app's
                    // package name as query parameters. Any exception while starting it, such as
                    // no activity able to view the URL, shows a toast instead of crashing.
                    val sku = UserProfile.getSubscription()
                    val packageName = requireContext().packageName
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/account/subscriptions?sku=$sku&package=$packageName")
                    )
                    startActivity(intent)
                } catch (e: Exception) {
                    Toast.makeText(requireContext(), R.string.cant_open_playstore, Toast.LENGTH_SHORT).show()
                    e.printStackTrace()
                }
            }
        } else if (ProfileConfig.getSubscribeProducts().isEmpty()) {
            binding.llSubscribe.visibility = View.GONE
            binding.lineSubscribe.visibility = View.GONE
        } else {
            binding.llSubscribe.visibility = View.VISIBLE
            binding.lineSubscribe.visibility = View.VISIBLE
            binding.tvSubscribe.setText(R.string.subscribe)
            binding.ivSubscribeIcon.setImageResource(R.drawable.ic_subscribe)
            // The source string "profile" is passed to the subscribe flow, matching the one used
            // for the login flow.
            binding.llSubscribe.setOnClickListener { launchSubscribeFlow(requireContext(), "profile") }
        }
    }
}
