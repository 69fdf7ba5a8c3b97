/*
 * Hosts OnboardingFragment as the whole content view, added only on a first start because the
 * fragment manager restores it after recreation.
 */
package com.callavia.android.onboarding

import android.os.Bundle
import com.callavia.android.base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseActivity::class)
class OnboardingActivity : Hilt_OnboardingActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, OnboardingFragment()).commit()
        }
    }
}
