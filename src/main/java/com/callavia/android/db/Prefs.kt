/*
 * Wraps one private SharedPreferences file with typed getters and setters. Each key is either a
 * fixed name or a prefix plus an id, such as meter_<id> or action_<number>. init must run first
 * because every member reads the lateinit prefs. Writes use apply, so memory updates at once and
 * the disk later.
 */
package com.callavia.android.db

import android.content.Context
import android.content.SharedPreferences
import com.callavia.android.R

/**
 * The app's stored settings and counters, in one SharedPreferences file. init runs at start.
 */
object Prefs {
    private lateinit var prefs: SharedPreferences
    private lateinit var defaultWebserviceUrl: String

    fun init(context: Context) {
        prefs = context.getSharedPreferences("callavia", Context.MODE_PRIVATE)
        defaultWebserviceUrl = context.getString(R.string.webservice_url)
    }

    /**
     * The webservice address, e.g. "https://localhost:8443/"; the site's address by default.
     */
    fun getWebserviceUrl(): String = prefs.getString("webservice_url", null) ?: defaultWebserviceUrl

    fun setWebserviceUrl(url: String) = prefs.edit().putString("webservice_url", url).apply()

    /**
     * Meter counts start at 0. For example, two addMeterCount calls on an unseen id give 2, and
     * resetMeter removes the key, so it reads 0 again.
     */
    fun getMeter(id: String): Int = prefs.getInt("meter_$id", 0)

    fun addMeterCount(id: String) = increment("meter_$id")

    fun resetMeter(id: String) = prefs.edit().remove("meter_$id").apply()

    fun getMeterResetDate(id: String): Long = prefs.getLong("meter_reset_$id", 0)

    fun setMeterResetDate(id: String) =
        prefs.edit().putLong("meter_reset_$id", System.currentTimeMillis()).apply()

    fun isMeterDays(): Boolean = prefs.getBoolean("meter_days", false)

    fun setMeterDays(meterDays: Boolean) = prefs.edit().putBoolean("meter_days", meterDays).apply()

    fun isFreeAsset(id: String): Boolean = freeAssets().contains(id)

    /**
     * Writes a new set made of the stored one plus id instead of changing the stored set. Adding
     * an id twice keeps one copy.
     */
    fun addFreeAsset(id: String) = prefs.edit().putStringSet("free_assets", freeAssets() + id).apply()

    private fun freeAssets(): Set<String> = prefs.getStringSet("free_assets", null) ?: emptySet()

    /**
     * Counts how often an action happened, e.g. a login.
     */
    fun addActionCount(action: Int) = increment("action_$action")

    /**
     * Reads the current value, defaulting to 0, and stores that value plus one. The meter_ and
     * action_ prefixes keep the two kinds of counter apart.
     */
    private fun increment(key: String) = prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply()

    @JvmStatic
    fun getUnsubscribeTopicTime(topicId: String): Long = prefs.getLong("unsubscribe_$topicId", 0)

    @JvmStatic
    fun saveUnsubscribeTopicTime(topicId: String, time: Long) =
        prefs.edit().putLong("unsubscribe_$topicId", time).apply()

    @JvmStatic
    fun getFirebaseToken(): String = prefs.getString("firebase_token", null) ?: ""

    fun setFirebaseToken(token: String) = prefs.edit().putString("firebase_token", token).apply()

    /**
     * The sections the user chose for the for-you feed, in their order.
     */
    @JvmStatic
    fun getForYouSections(): List<String> =
        prefs.getString("for_you_sections", null)?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()

    /**
     * Sections are stored comma-joined, so names must not contain commas. An empty list is stored
     * as an empty string, which reads back as an empty list because empty pieces are dropped.
     */
    fun setForYouSections(sections: List<String>) =
        prefs.edit().putString("for_you_sections", sections.joinToString(",")).apply()

    fun getUserEmail(): String? = prefs.getString("user_email", null)

    fun getUserPassword(): String? = prefs.getString("user_password", null)

    fun saveUserCredentials(email: String, password: String) =
        prefs.edit().putString("user_email", email).putString("user_password", password).apply()

    fun clearUserPassword() = prefs.edit().remove("user_password").apply()
}
