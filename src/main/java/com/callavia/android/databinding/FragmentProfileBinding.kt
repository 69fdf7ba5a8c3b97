/*
 * Binds the profile screen's views by id into typed fields. inflate goes through inflateBinding,
 * and the private constructor runs every lookup once, in declaration order. Most rows follow a
 * naming pattern: an ll LinearLayout, a tv label and an ind ImageView, with line views and icon
 * images on some rows.
 */
package com.callavia.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.callavia.android.R

/**
 * Written by hand for fragment_profile.xml, as view binding would generate it.
 */
class FragmentProfileBinding private constructor(val root: View) {
    /**
     * Every field is non-null. The layout must contain each id with a matching view type, or
     * building the binding throws.
     */
    val svMain: ScrollView = root.findViewById(R.id.svMain)
    /**
     * The row containers. llTextSettings has no tv or ind partner here, and llNotification pairs
     * with tvNotificationSettings and indNotification.
     */
    val llNotification: LinearLayout = root.findViewById(R.id.llNotification)
    val llTextSettings: LinearLayout = root.findViewById(R.id.llTextSettings)
    val llFavorites: LinearLayout = root.findViewById(R.id.llFavorites)
    val llContact: LinearLayout = root.findViewById(R.id.llContact)
    val llTerms: LinearLayout = root.findViewById(R.id.llTerms)
    val llAbout: LinearLayout = root.findViewById(R.id.llAbout)
    val llPolicy: LinearLayout = root.findViewById(R.id.llPolicy)
    val llReadingExperience: LinearLayout = root.findViewById(R.id.llReadingExperience)
    val llNewsletter: LinearLayout = root.findViewById(R.id.llNewsletter)
    val llWeather: LinearLayout = root.findViewById(R.id.llWeather)
    val llLogin: LinearLayout = root.findViewById(R.id.llLogin)
    val llLogout: LinearLayout = root.findViewById(R.id.llLogout)
    val llSubscribe: LinearLayout = root.findViewById(R.id.llSubscribe)
    /**
     * Labels do not always repeat the row name: llTerms goes with tvTermsOfUse and indTerms, and
     * llAbout with tvAboutUs and indAboutUs.
     */
    val tvPolicy: TextView = root.findViewById(R.id.tvPolicy)
    val tvTermsOfUse: TextView = root.findViewById(R.id.tvTermsOfUse)
    val tvAboutUs: TextView = root.findViewById(R.id.tvAboutUs)
    val tvLogin: TextView = root.findViewById(R.id.tvLogin)
    val tvLogout: TextView = root.findViewById(R.id.tvLogout)
    val tvSubscribe: TextView = root.findViewById(R.id.tvSubscribe)
    /**
     * tvUserName has no row or indicator of its own.
     */
    val tvUserName: TextView = root.findViewById(R.id.tvUserName)
    val tvNotificationSettings: TextView = root.findViewById(R.id.tvNotificationSettings)
    val tvNewsletter: TextView = root.findViewById(R.id.tvNewsletter)
    val tvArticleContent: TextView = root.findViewById(R.id.tvArticleContent)
    val tvReadingExperience: TextView = root.findViewById(R.id.tvReadingExperience)
    val tvFavorites: TextView = root.findViewById(R.id.tvFavorites)
    val tvWeather: TextView = root.findViewById(R.id.tvWeather)
    val tvContact: TextView = root.findViewById(R.id.tvContact)
    /**
     * tvAccount, tvNotifications, tvAppSetting and tvAbout likewise stand alone. tvAbout is a
     * separate view from tvAboutUs, the About row's label.
     */
    val tvAccount: TextView = root.findViewById(R.id.tvAccount)
    val tvNotifications: TextView = root.findViewById(R.id.tvNotifications)
    val tvAppSetting: TextView = root.findViewById(R.id.tvAppSetting)
    val tvAbout: TextView = root.findViewById(R.id.tvAbout)
    /**
     * One indicator image per row except the text settings row. indArticleContent pairs with
     * tvArticleContent, which has no ll row.
     */
    val indLogin: ImageView = root.findViewById(R.id.indLogin)
    val indLogout: ImageView = root.findViewById(R.id.indLogout)
    val indSubscribe: ImageView = root.findViewById(R.id.indSubscribe)
    val indNotification: ImageView = root.findViewById(R.id.indNotification)
    val indNewsletter: ImageView = root.findViewById(R.id.indNewsletter)
    val indArticleContent: ImageView = root.findViewById(R.id.indArticleContent)
    val indReadingExperience: ImageView = root.findViewById(R.id.indReadingExperience)
    val indFavorites: ImageView = root.findViewById(R.id.indFavorites)
    val indWeather: ImageView = root.findViewById(R.id.indWeather)
    val indPolicy: ImageView = root.findViewById(R.id.indPolicy)
    val indTerms: ImageView = root.findViewById(R.id.indTerms)
    val indAboutUs: ImageView = root.findViewById(R.id.indAboutUs)
    val indContact: ImageView = root.findViewById(R.id.indContact)
    /**
     * Only the login and subscribe rows have an extra icon image.
     */
    val ivLoginIcon: ImageView = root.findViewById(R.id.ivLoginIcon)
    val ivSubscribeIcon: ImageView = root.findViewById(R.id.ivSubscribeIcon)
    /**
     * Plain View fields, present only for the login, logout, subscribe, reading experience and
     * newsletter rows.
     */
    val lineLogin: View = root.findViewById(R.id.lineLogin)
    val lineLogout: View = root.findViewById(R.id.lineLogout)
    val lineSubscribe: View = root.findViewById(R.id.lineSubscribe)
    val lineReadingExperience: View = root.findViewById(R.id.lineReadingExperience)
    val lineNewsletter: View = root.findViewById(R.id.lineNewsletter)

    companion object {
        // Passes the constructor reference as the bind step.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            inflateBinding(inflater, R.layout.fragment_profile, parent, attachToParent, ::FragmentProfileBinding)
    }
}
