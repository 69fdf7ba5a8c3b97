/*
 * Ties the onboarding screens together through the activity-scoped OnboardingViewModel. Steps
 * posted to it are observed here, its loading flag drives the activity's progress dialog, and the
 * login screen goes into a container view created in code.
 */
package com.callavia.android.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.callavia.android.R
import com.callavia.android.base.BaseActivity
import com.callavia.android.onboarding.fragment.LoginFragment

/**
 * The onboarding host: shows the login screen and follows the steps it asks for. The notification
 * step ends the login flow.
 */
class OnboardingFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Scoped to the activity, so every fragment of this activity that asks gets this same
        // instance.
        val viewModel = ViewModelProvider(requireActivity())[OnboardingViewModel::class.java]
        val activity = requireActivity() as BaseActivity
        viewModel.step.observe(viewLifecycleOwner) {
            // Every other step, SIGN_UP_FRAGMENT included, is ignored here.
            if (it == NOTIFICATION_FRAGMENT) activity.finish()
        }
        viewModel.isLoading.observe(viewLifecycleOwner) {
            if (it) activity.showProgressDialog() else activity.hideProgressDialog()
        }
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().add(R.id.onboarding_container, LoginFragment()).commit()
        }
        // The container id must be set on the returned view, because the child transaction above
        // only runs after this view is attached.
        return FrameLayout(requireContext()).apply { id = R.id.onboarding_container }
    }

    companion object {
        const val SIGN_UP_FRAGMENT = "sign_up"
        const val NOTIFICATION_FRAGMENT = "notification"
    }
}
