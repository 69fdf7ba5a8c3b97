/*
 * Holds the Config that parseAppConfig builds in load, which NewsApplication.onCreate calls. Each
 * getter returns one field of it directly.
 */
package com.callavia.android.config

import com.callavia.android.config.model.Config
import com.callavia.android.utilities.network.parseAppConfig

/**
 * The app config's setup values, loaded at start from the bundled config file.
 */
object AppConfig {
    /**
     * Only load can replace it. Any getter called before load throws because the lateinit property
     * is still unset.
     */
    lateinit var config: Config
        private set

    fun load(json: String) {
        config = parseAppConfig(json)
    }

    fun getFeedBackEmail() = config.submitFeedbackEmail

    fun getTermsUrl() = config.termsUrl

    fun getAboutUrl() = config.aboutUrl

    fun getPrivacyUrl() = config.privacyUrl

    fun getPrivacyText() = config.privacyText

    fun getTermsText() = config.termsText

    fun getAboutText() = config.aboutText
}
