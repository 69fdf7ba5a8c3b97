/*
 * showFragment sets step directly, so it must be called on the main thread; observers receive step
 * names such as OnboardingFragment's constants.
 */
package com.callavia.android.onboarding

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the onboarding screens: the step to show and whether a call is running.
 */
class OnboardingViewModel : ViewModel() {
    val step = MutableLiveData<String>()
    val isLoading = MutableLiveData(false)

    fun showFragment(step: String) {
        this.step.value = step
    }
}
