/*
 * Login step of the onboarding flow. It reads the email and password fields, asks the
 * fragment-scoped UserViewModel to authenticate or to send a login link, and reacts to that
 * model's loading, error and logged-in LiveData. Navigation never happens here directly: every
 * screen change goes through the activity-scoped OnboardingViewModel, which the sibling onboarding
 * fragments share. When the screen resumes and the user is already a subscriber or logged in, it
 * moves on to the notification step without waiting for input.
 */
package com.callavia.android.onboarding.fragment

import android.content.res.ColorStateList
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.callavia.android.AnalyticsCollector
import com.callavia.android.R
import com.callavia.android.base.DialogSimpleMessage
import com.callavia.android.base.ExternalWebViewActivity
import com.callavia.android.config.CustomizationConfig
import com.callavia.android.config.NavigationConfig
import com.callavia.android.config.ProfileConfig
import com.callavia.android.config.PromptConfig
import com.callavia.android.databinding.FragmentLoginBinding
import com.callavia.android.onboarding.OnboardingFragment
import com.callavia.android.onboarding.OnboardingViewModel
import com.callavia.android.user.UserProfile
import com.callavia.android.user.UserViewModel
import com.callavia.android.utilities.Utility
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The Fragment::class argument and the Hilt_LoginFragment superclass go together: the generated
 * base class performs injection, so changing one means changing the other.
 */
@AndroidEntryPoint(Fragment::class)
class LoginFragment : Hilt_LoginFragment()  {

    private lateinit var binding : FragmentLoginBinding
    /**
     * Scoped to the activity rather than the fragment, so navigation requests reach the host that
     * swaps onboarding steps. It is assigned in onCreateView, and every use comes after that.
     */
    private lateinit var viewModel : OnboardingViewModel
    /**
     * Scoped to this fragment, so the authentication state is dropped when the fragment is
     * destroyed.
     */
    private val userViewModel : UserViewModel by viewModels()

    override fun onCreateView(inflater : LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        viewModel = ViewModelProvider(requireActivity())[OnboardingViewModel::class.java]

        binding = FragmentLoginBinding.inflate(inflater, container,false)

        // The configured description wins. Only an empty value falls back to the string resource,
        // formatted with the app name.
        binding.tvLoginDescription.text = NavigationConfig.getLoginDescription().ifEmpty {
            String.format(Locale.getDefault(), getString(R.string.login_description),
                          getString(R.string.app_name))
        }

        // OR-ing the flag keeps the view's existing paint flags and only adds underlining.
        binding.tvForgotPassword.paintFlags = binding.tvForgotPassword.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.tvForgotPassword.setOnClickListener {
            ExternalWebViewActivity.create(requireActivity(),
                "https://news-site.example//users/forgot")
        }

        binding.tvSignUp.paintFlags = binding.tvSignUp.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.tvSignUp.setOnClickListener {
            viewModel.showFragment(OnboardingFragment.SIGN_UP_FRAGMENT)
        }

        binding.ivTop.backgroundTintList = ColorStateList.valueOf(CustomizationConfig.getButtonColor())
        binding.ivTop.setColorFilter(CustomizationConfig.getButtonTextColor())

        CustomizationConfig.setSelectedColors(binding.bLogin)
        CustomizationConfig.setUnselectedColors(binding.bSkip)

        // Skip button
        binding.bSkip.setOnClickListener {
            val params = mutableMapOf<String, Any>()
            // Skip and login send the same tutorial-completion event, and only SUCCESS tells them
            // apart: false here, true for login.
            params[AFInAppEventParameterName.SUCCESS] = false
            params[AFInAppEventParameterName.TUTORIAL_ID] = 0
            params[AFInAppEventParameterName.CONTENT] = "User login"
            AnalyticsCollector.sendAppsFlyerEvent(requireContext(),AFInAppEventType.TUTORIAL_COMPLETION, params)

            viewModel.showFragment(OnboardingFragment.NOTIFICATION_FRAGMENT)
        }

        // login button
        binding.bLogin.setOnClickListener {
            val params = mutableMapOf<String, Any>()
            // The event is sent before authentication runs, so it records the tap, not a
            // successful login.
            params[AFInAppEventParameterName.SUCCESS] = true
            params[AFInAppEventParameterName.TUTORIAL_ID] = 0
            params[AFInAppEventParameterName.CONTENT] = "User login"
            AnalyticsCollector.sendAppsFlyerEvent(requireContext(),AFInAppEventType.TUTORIAL_COMPLETION, params)

            userViewModel.authenticate(
                    email = binding.etEmail.text.toString(),
                    password = binding.etPassword.text.toString(),
                    uri = "onboarding"
                            )
        }

        // send email link button
        binding.tvEmailLogin.setOnClickListener {
            userViewModel.sendEmailLoginLink(
                emailAddress = binding.etEmail.text.toString())
        }

        // GONE rather than INVISIBLE, so the hidden link button takes no layout space.
        binding.tvEmailLogin.visibility =
            if ( ProfileConfig.showRequestLoginLinkButton() ) View.VISIBLE else View.GONE

        // observe the isLoading LiveData and forward it to the onboarding view model
        userViewModel.isLoading.observe( viewLifecycleOwner )
        {
            // postValue queues the update onto the main thread instead of setting it at once. The
            // keyboard is hidden only when loading starts.
            viewModel.isLoading.postValue( it )
            if ( it )
                Utility.hideKeyboard(requireActivity())
        }

        // observe the error message LiveData
        userViewModel.showError.observe( viewLifecycleOwner )
        {
             // A null value means no pending error. consumeError clears the error after it is
             // shown, so the retained LiveData value does not reopen the dialog when a new view
             // observer attaches.
             it?.let {
                 showErrorDialog( it  )
                 userViewModel.consumeError()
             }
        }

        // observe the userLoggedIn boolean
        userViewModel.userLoggedIn.observe( viewLifecycleOwner )
        {
            // False emissions are ignored. Only a successful login triggers the dialog and the
            // later navigation.
            if ( it )
            {
                Utility.loadAssertionUrlInBackground( requireContext() )
                DialogSimpleMessage.create(
                    getString( R.string.success ),
                    getString(R.string.login_successful),
                    {
                        // Navigation waits for this dialog callback instead of happening as soon
                        // as login succeeds.
                        viewModel.showFragment( OnboardingFragment.NOTIFICATION_FRAGMENT )
                    },
                    childFragmentManager )

                PromptConfig.actionTriggered(5, requireContext())

                userViewModel.loginCompleted()
            }
        }

        return binding.root
    }

    private fun showErrorDialog( message: String ) {
        DialogSimpleMessage.create(
            message,
            childFragmentManager
         )
    }

    override fun onResume()
    {
        super.onResume()

        // Already logged in?
        if ( UserProfile.isSubscriber || UserProfile.isLoggedIn() )
        {
            // Transition to notifications
            lifecycleScope.launch(Dispatchers.Main) {
                // Runs on each resume, not only on first display. The coroutine belongs to
                // lifecycleScope, so it is cancelled if the fragment is destroyed before the 200
                // ms pass.
                delay(200) // wait a moment then transition
                viewModel.showFragment(OnboardingFragment.NOTIFICATION_FRAGMENT)
            }
        }
    }
}
