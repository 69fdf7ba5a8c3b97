/*
 * Runs once at process start, in a fixed order: Prefs, DbUtil and AnalyticsCollector are set up
 * first. Then the raw config is read into one string and handed to each config object, which
 * parses only its own part.
 */
package com.callavia.android

import android.app.Application
import com.callavia.android.config.AppConfig
import com.callavia.android.config.CustomizationConfig
import com.callavia.android.config.NavigationConfig
import com.callavia.android.config.NotificationConfig
import com.callavia.android.config.ProfileConfig
import com.callavia.android.db.Prefs
import com.callavia.android.sections.DbUtil
import dagger.hilt.android.HiltAndroidApp

/**
 * The app's start: storage, analytics and the bundled config file.
 */
@HiltAndroidApp(Application::class)
class NewsApplication : Hilt_NewsApplication() {
    override fun onCreate() {
        super.onCreate()
        Prefs.init(this)
        DbUtil.init(this)
        AnalyticsCollector.init(this)

        // use closes the reader after the whole file is read. Every loader gets the same text, and
        // ProfileConfig also gets the subscribe_products string array as a list. The config
        // objects' getters throw until their load has run here.
        val config = resources.openRawResource(R.raw.config).bufferedReader().use { it.readText() }
        AppConfig.load(config)
        CustomizationConfig.load(config)
        NavigationConfig.load(config)
        ProfileConfig.load(config, resources.getStringArray(R.array.subscribe_products).toList())
        NotificationConfig.load(config)
    }
}
