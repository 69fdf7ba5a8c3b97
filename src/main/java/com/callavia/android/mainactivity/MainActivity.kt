/*
 * Builds the main screen in onCreate. It shows a horizontal list of the configured sub-section
 * topics, one list per feed block that offers notification topics, and the profile fragment. Each
 * block's adapter is kept, so that every list can be asked to rebind once the server answers the
 * request for this device's subscribed topics. The handler never reads the response body; it only
 * triggers that rebind.
 */
package com.callavia.android.mainactivity

import android.os.Bundle
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callavia.android.R
import com.callavia.android.base.BaseActivity
import com.callavia.android.config.AppConfig
import com.callavia.android.config.NotificationConfig
import com.callavia.android.db.Prefs
import com.callavia.android.feed.adapter.NotificationSliderAdapter
import com.callavia.android.feed.adapter.NotificationTopicsAdapter
import com.callavia.android.feed.adapter.SubSectionAdapter
import com.callavia.android.mainactivity.fragment.ProfileFragment
import com.callavia.android.services.APIService
import com.loopj.android.http.JsonHttpResponseHandler
import cz.msebera.android.httpclient.Header
import dagger.hilt.android.AndroidEntryPoint
import org.json.JSONObject

/**
 * The launcher: the sub-section bar, the feed's notification topic cards and the profile screen.
 */
@AndroidEntryPoint(BaseActivity::class)
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val subSections = findViewById<RecyclerView>(R.id.rvSubSections)
        subSections.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        subSections.adapter = SubSectionAdapter().apply { setValues(AppConfig.config.topics) }

        // Each feed block that offers notification topics is a card: a list, or a slider by its style.
        val blocks = findViewById<LinearLayout>(R.id.llNotificationBlocks)
        val adapters = AppConfig.config.assetFeed.filter { it.notificationTopics.isNotEmpty() }.map { block ->
            val topics = NotificationConfig.getNotificationTopics().filter { it.id in block.notificationTopics }
            // Any other style, including an empty one, gets the vertical list adapter.
            val slider = block.style == "slider"
            val adapter = if (slider) NotificationSliderAdapter(block).apply { setValues(topics) }
            else NotificationTopicsAdapter(block).apply { setValues(topics) }
            blocks.addView(RecyclerView(this).apply {
                layoutManager = LinearLayoutManager(context, if (slider) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL, false)
                this.adapter = adapter
            })
            // The map's result is the adapter list that the subscription callback rebinds.
            adapter
        }

        // After a configuration change the fragment manager restores the profile fragment itself,
        // so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.profileContainer, ProfileFragment()).commit()
        }

        // The switches show the server's subscriptions once they have loaded.
        val token = Prefs.getFirebaseToken()
        // Without a stored push token no request is made, and the lists keep their first binding.
        if (token.isNotEmpty()) {
            APIService.getSubscribedTopics("topics", token, object : JsonHttpResponseHandler() {
                override fun onSuccess(statusCode: Int, headers: Array<out Header>?, response: JSONObject) {
                    adapters.forEach { it.notifyDataSetChanged() }
                }
            })
        }
    }
}
