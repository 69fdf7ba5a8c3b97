/*
 * Decides whether the user may open an article, a feed card or an e-edition page, using a rule set
 * and meters loaded from JSON. createRules fills the shared rule and meter lists, sorts rules by
 * descending priority and restarts stored meter counts whose period has ended; setUserAccess fills
 * the set of granted ids. verifyArticle, verifyCard and verifyEdition walk the rules in order, and
 * the first rule whose criteria all pass decides by trying its methods until one grants access. If
 * no rule applies, access is granted. Meter methods record views in Prefs, and an article let
 * through by a meter is stored as a free asset so later checks skip the rules. createRules must
 * run first, because with no rules loaded everything is open.
 */
package com.callavia.android.config

import android.util.Log
import android.util.Pair
import com.callavia.android.articledetail.model.Article
import com.callavia.android.db.Prefs
import com.callavia.android.eedition.model.PageModel
import com.callavia.android.feed.model.Card
import com.callavia.android.user.UserProfile
import com.callavia.android.utilities.Utility
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONObject

object AccessControl {

    /**
     * Compared for equality with the profile_id of "appman" criteria; that criterion passes only
     * when both strings are identical.
     */
    private const val appmanProfileId = "YOUR_APPMAN_PROFILE_ID"

    /**
     * Enabled rules only, sorted highest priority first by createRules; this order decides which
     * matching rule wins.
     */
    private val sRules = ArrayList<Rule>()
    /**
     * Meters from the last createRules call. Methods and metercheck criteria find a meter by id
     * with a linear scan, so an unknown id matches no meter.
     */
    private val sMeters = ArrayList<Meter>()
    /**
     * Ids granted by setUserAccess; read by subscription methods and by isSubscriber.
     */
    private val sUserAccess = HashSet<String>()

    /**
     * Length of the meter period in days. It is set only when meter_lifespan mode is total_days;
     * otherwise it keeps its earlier value, which starts at 0.
     */
    private var meterDaysCount = 0

    /**
     * Exact, case-sensitive lookup of one granted id.
     */
    @JvmStatic
    fun hasAuthorization(id: String): Boolean {
        return sUserAccess.contains(id)
    }


    /**
     * Checks one article against the rules. An id already stored as a free asset, such as one a
     * meter let through earlier, bypasses the rules. A rule returns null when any criterion fails,
     * so the loop moves on to the next rule, and the first non-null result is final.
     */
    @JvmStatic
    fun verifyArticle(article: Article): Result {
        if (sRules.isEmpty()) return Result(true)
        if (Prefs.isFreeAsset(article.id)) return Result(true)

        for (rule in sRules) {
            val result = verifyRule(article, rule)
            if (result != null) return result
        }
        return Result(true)
    }


    /**
     * Same flow as verifyArticle, but only over editionRules and with page data in place of an
     * article. A null date becomes an empty string, which makes any starttime criterion fail to
     * parse and count as failed.
     */
    @JvmStatic
    fun verifyEdition(
        date: String?,
        page: PageModel,
        editionOpen: Boolean
    ): Result {
        val rules = editionRules
        if (rules.isEmpty()) return Result(true)

        for (rule in rules) {
            val result = verifyEditionRule(rule, date ?: "", page, editionOpen)
            if (result != null) return result
        }
        return Result(true)
    }

    /**
     * Copies the card into a temporary Article so that cards go through exactly the same rule path
     * as articles.
     */
    @JvmStatic
    fun verifyCard(card: Card): Result {
        val article = Article()
        article.id = card.uuid
        article.title = card.title
        article.url = card.url
        article.type = card.assetType

        var date: Date? = Date()
        try {
            // If pubDate is missing or in another format, parsing throws and date keeps the
            // current time, so the card counts as just published and passes starttime criteria.
            date = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.getDefault()).parse(card.pubDate)
        } catch (error: Exception) {
            error.printStackTrace()
        }
        // Reformatted into the pattern that the article starttime criterion parses.
        article.startTime =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).format(date ?: Date())

        val flags: MutableList<String> = ArrayList()
        // The whole flags string becomes one lowercased entry and is not split, so "Premium,Local"
        // is stored as the single flag "premium,local".
        if (card.flags.isNotEmpty()) flags.add(card.flags.lowercase(Locale.getDefault()))
        article.flags = flags

        if (card.keywords.isNotEmpty()) {
            if (card.keywords.contains(",")) {
                // Splits only on a comma followed by a space: "a, b" gives [a, b], but "a,b" stays
                // the single keyword "a,b". Trailing empty pieces are dropped.
                val keywords = card.keywords.split(", ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                article.keywords = listOf(*keywords)
            } else {
                article.keywords = listOf(card.keywords)
            }
        }
        return verifyArticle(article)
    }

    /**
     * All criteria must pass after negation, or the rule does not apply and null is returned.
     * Methods are then tried in order until one grants access. A rule with no methods therefore
     * denies access and shows its offer message.
     */
    private fun verifyRule(article: Article, rule: Rule): Result? {
        var result = Result(false)

        for (criteria in rule.criteria) {
            val criteriaResult = verifyCriteria(article, criteria)
            // Each criterion gets a fresh Result, so flipping it here affects only this criterion.
            // Example: a matching keyword criterion with negate set makes the rule not apply.
            if (criteria.negate) criteriaResult.access = !criteriaResult.access
            if (!criteriaResult.access) return null
            // Keeps a non-empty criterion message, such as a meter's show_at text from a
            // metercheck, so it reaches the caller when access is granted.
            if (criteriaResult.message.first.isNotEmpty()) result.message = criteriaResult.message
        }

        for (method in rule.methods) {
            // After one method grants access, the later ones are skipped, so a meter listed after
            // a "free" method is never counted.
            if (result.access) continue

            // Unknown method types leave the result unchanged.
            when (method.type) {
                "subscription" -> result =
                    Result(UserProfile.isSubscriber || hasAuthorization(method.id))

                "user" -> result = Result(UserProfile.isLoggedIn())

                "free" -> result = Result(true)

                "meter" -> for (meter in sMeters)
                    if (meter.id == method.id)
                        // Counts a view and may store the article as a free asset. If several
                        // meters share this id, each one is counted and the last result is kept.
                        result = verifyMeter(meter, article.id, false)
            }
        }

        if (!result.access) {
            // Denial replaces any criterion message with the rule's offer text and title.
            result.message = rule.message
        }

        return result
    }


    /**
     * A rule qualifies for editions if its only criterion is url or urlpattern, or if any of its
     * assettype criteria lists "edition" or "page". The contains check stops the same rule being
     * added twice. Malformed assettype data is logged, and that criterion is ignored.
     */
    private val editionRules: List<Rule>
        get() {
            val rules = ArrayList<Rule>()

            for (rule in sRules) {

                if (rule.criteria.size == 1) {
                    val criteria = rule.criteria[0]
                    if (criteria.type == "url" || criteria.type == "urlpattern") rules.add(rule)
                }

                for (criteria in rule.criteria) {

                    if ("assettype" == criteria.type) {
                        try {
                            val assettypes = criteria.data.getJSONArray("assettype")
                            for (i in 0 until assettypes.length()) {
                                if (!rules.contains(rule) && (assettypes.getString(i) == "edition" || assettypes.getString(
                                        i
                                    ) == "page")
                                )
                                    rules.add(rule)
                            }
                        } catch (error: Exception) {
                            error.printStackTrace()
                        }
                    }
                }
            }
            return rules
        }

    private fun verifyEditionRule(
        rule: Rule, date: String,
        page: PageModel, editionOpen: Boolean
    ): Result? {
        // Same structure as verifyRule. The difference is that meters are only consulted when the
        // page is treated as metered.
        var result = Result(false)

        // && binds tighter than ||, so an assettype entry sets this when it is "page", or when it
        // is "edition" and editionOpen is true.
        var isMeterPage =
            rule.criteria.size == 1 && (rule.criteria[0].type == "url" || rule.criteria[0].type == "urlpattern")

        for (criteria in rule.criteria) {
            if (criteria.type == "assettype") {
                try {
                    val assettypes = criteria.data.getJSONArray("assettype")
                    for (j in 0 until assettypes.length()) {
                        if (assettypes.getString(j) == "edition" && editionOpen || assettypes.getString(
                                j
                            ) == "page"
                        )
                            isMeterPage = true
                    }
                } catch (error: Exception) {
                    error.printStackTrace()
                }
            }
        }
        for (criteria in rule.criteria) {
            val criteriaResult = verifyEditionCriteria(criteria, date, isMeterPage, page)
            if (criteria.negate) criteriaResult.access = !criteriaResult.access
            if (!criteriaResult.access) return null
            if (criteriaResult.message.first.isNotEmpty()) result.message = criteriaResult.message
        }
        for (method in rule.methods) {
            if (result.access) continue

            when (method.type) {
                "subscription" -> result =
                    Result(UserProfile.isSubscriber || hasAuthorization(method.id))

                "user" -> result = Result(UserProfile.isLoggedIn())

                "free" -> result = Result(true)

                "meter" -> if (isMeterPage) for (meter in sMeters)
                    if (meter.id == method.id)
                        result = verifyMeter(meter, "", false)
            }
        }
        if (!result.access) result.message = rule.message

        return result
    }

    /**
     * Evaluates one criterion for an e-edition page. keyword and assetflag always fail here, so
     * rules that use them apply to pages only when those criteria are negated. Any exception, such
     * as a missing key, an unparsable date or a starttime with no digits, yields false.
     */
    private fun verifyEditionCriteria(
        criteria: Criteria, date: String,
        isMeterPage: Boolean, page: PageModel
    ): Result {
        try {
            // Empty when the page has no section. The url criterion then throws inside
            // isUrlMatching and counts as failed.
            val editionUrl = createEEditionUrl(page)

            when (criteria.type) {
                "starttime" -> {
                    val criteriaHoursString = criteria.data.getString("starttime")
                    // Only the digits are kept, and they are used as a count of days: "7 days"
                    // gives 7, and the page date must be after the moment seven days ago.
                    val criteriaNumber =
                        criteriaHoursString.replace("[^0-9]".toRegex(), "").toInt()

                    val yesterdayCal = Calendar.getInstance()
                    yesterdayCal.add(Calendar.DAY_OF_YEAR, -criteriaNumber)

                    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

                    val pageDate = sdf.parse(date)
                    return Result(pageDate != null && pageDate.after(yesterdayCal.time))
                }

                "appman" -> {
                    val profileId = criteria.data.getString("profile_id")
                    return Result(profileId == appmanProfileId)
                }

                "keyword" -> {
                    return Result(false)
                }

                "assetflag" -> {
                    return Result(false)
                }

                "user" -> {
                    val requiredLoginValue = criteria.data.getString("login_required")
                    return if (requiredLoginValue == "1")
                        Result(UserProfile.isLoggedIn())
                    else if (requiredLoginValue == "0")
                        Result(!UserProfile.isLoggedIn())
                    else Result(false)
                }

                "metercheck" -> {
                    // Passes fromCriteria as true, so this only previews the next count without
                    // storing it.
                    if (isMeterPage) {
                        val meterId = criteria.data.getString("meter")
                        for (meter in sMeters)
                            if (meter.id == meterId)
                                return verifyMeter(meter, "", true)
                    }
                    return Result(false)
                }

                "assettype" -> {
                    val assetTypes = criteria.data.getJSONArray("assettype")
                    for (j in 0 until assetTypes.length()) {
                        if (assetTypes.getString(j) == "edition" || assetTypes.getString(j) == "page")
                            return Result(true)
                    }
                    return Result(false)
                }

                "url" -> {
                    // Passes if any listed path matches under the page's site. After that, any
                    // url_exclude entry found anywhere in the URL overrides the match. url_exclude
                    // must exist, or the criterion fails.
                    val csurls = criteria.data.getJSONArray("url")
                    var passed = false
                    for (j in 0 until csurls.length()) {
                        val csurl = csurls.getString(j)
                        if (isUrlMatching(editionUrl, csurl)) {
                            passed = true
                        }
                    }
                    val exclUrls = criteria.data.getJSONArray("url_exclude")
                    for (j in 0 until exclUrls.length()) {
                        val exUrl = exclUrls.getString(j)
                        if (editionUrl.contains(exUrl)) {
                            passed = false
                        }
                    }
                    return Result(passed)
                }

                "urlpattern" -> {
                    val patterns = criteria.data.getJSONArray("pattern")
                    for (p in 0 until patterns.length()) {
                        val pattern = patterns.getString(p)
                        // Plain substring test, not a regular expression.
                        if (editionUrl.contains(pattern)) return Result(true)
                    }
                    return Result(false)
                }
            }
        } catch (error: Exception) {
            error.printStackTrace()
        }

        return Result(false)
    }


    /**
     * Evaluates one criterion against an article; any exception makes the criterion fail.
     */
    private fun verifyCriteria(article: Article, criteria: Criteria): Result {
        try {
            when (criteria.type) {
                "starttime" -> {
                    val criteriaHoursString = criteria.data.getString("starttime")
                    val criteriaNumber =
                        criteriaHoursString.replace("[^0-9]".toRegex(), "").toInt()

                    val yesterdayCal = Calendar.getInstance()
                    yesterdayCal.add(Calendar.DAY_OF_YEAR, -criteriaNumber)

                    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())

                    // startTime must use this exact pattern; verifyCard produces it, and any other
                    // format throws and fails the criterion.
                    val pubDate = sdf.parse(article.startTime)
                    return Result(pubDate != null && pubDate.after(yesterdayCal.time))
                }

                "appman" -> {
                    val profileId = criteria.data.getString("profile_id")
                    return Result(profileId == appmanProfileId)
                }

                "keyword" -> {
                    val keywords = criteria.data.getJSONArray("keyword")
                    for (k in 0 until keywords.length()) {
                        // Exact, case-sensitive match of whole keyword strings; one shared keyword
                        // is enough.
                        if (article.keywords.contains(keywords.getString(k)))
                            return Result(true)
                    }
                    return Result(false)
                }

                "assetflag" -> {
                    val assetFlags = criteria.data.getJSONArray("assetflag")
                    for (j in 0 until assetFlags.length()) {
                        // Flags built by verifyCard are lowercase, so criterion values must be
                        // lowercase to match cards.
                        if (article.flags.contains(assetFlags.getString(j)))
                            return Result(true)
                    }
                    return Result(false)
                }

                "user" -> {
                    val requiredLoginValue = criteria.data.getString("login_required")
                    if (requiredLoginValue == "1") return Result(UserProfile.isLoggedIn())
                    else if (requiredLoginValue == "0") return Result(!UserProfile.isLoggedIn())
                    return Result(false)
                }

                "metercheck" -> {
                    val meterId = criteria.data.getString("meter")
                    for (meter in sMeters)
                        // Does not store a view; it checks whether the next view would still be
                        // within the limit, and returns that count's message if there is one.
                        if (meter.id == meterId) return verifyMeter(meter, article.id, true)
                    return Result(false)
                }

                "assettype" -> {
                    val assetTypes = criteria.data.getJSONArray("assettype")
                    for (j in 0 until assetTypes.length())
                        if (article.type == assetTypes.getString(j)) return Result(true)
                    return Result(false)
                }

                "url" -> {
                    val csurls = criteria.data.getJSONArray("url")
                    var passed = false
                    for (j in 0 until csurls.length()) {
                        val csurl = csurls.getString(j)
                        if (isUrlMatching(article.url, csurl)) passed = true
                    }

                    val excludeUrls = criteria.data.getJSONArray("url_exclude")
                    for (j in 0 until excludeUrls.length()) {
                        val csurl = excludeUrls.getString(j)
                        if (article.url.contains(csurl)) passed = false
                    }
                    return Result(passed)
                }

                "urlpattern" -> {
                    val patterns = criteria.data.getJSONArray("pattern")
                    for (p in 0 until patterns.length()) {
                        val pattern = patterns.getString(p)
                        if (article.url.contains(pattern)) return Result(true)
                    }
                    return Result(false)
                }
            }
        } catch (error: Exception) {
            error.printStackTrace()
        }

        return Result(false)
    }

    private fun isUrlMatching(pageUrl: String, checkUrl: String): Boolean {
        val firstSlash = pageUrl.indexOf("/", 8)
        val siteUrl = pageUrl.substring(0, firstSlash)

        return pageUrl.startsWith("$siteUrl$checkUrl")
    }

    /**
     * Builds the page URL from the first section, the page number and the page id.
     */
    private fun createEEditionUrl(model: PageModel): String {
        if (model.section != null && !model.section.isEmpty())
            return String.format(
                "%s%s/page-%s/page_%s.html", "https://eedition.example/",
                model.section[0], model.page, model.id
            )
        else
            return ""
    }

    /**
     * Direct method calls store the increment first and then read the count, so the count rises
     * even when access is denied. Criteria calls add one only locally. Example with limit 5:
     * stored 4 becomes 5, and 5 > 5 is false, so access is granted; the next call stores 6 and is
     * denied. A criteria check at a stored 5 computes 6 and is denied.
     */
    private fun verifyMeter(meter: Meter, id: String?, fromCriteria: Boolean): Result {

        if (!fromCriteria) Prefs.addMeterCount(meter.id)

        var meterCount = Prefs.getMeter(meter.id)
        if (fromCriteria) meterCount++

        if (meterCount > meter.meter)
            return Result(false)
        else {
            // Only granted, counted views with a real id become free assets, so reopening that
            // article later costs nothing.
            if (id != null && id.isNotEmpty() && !fromCriteria) Prefs.addFreeAsset(id)

            // Messages are keyed by show_at; a message at 3 is returned only when the count is
            // exactly 3.
            if (meter.messages.containsKey(meterCount))
                return Result(meter.messages[meterCount], true)
            else
                return Result("", true)
        }
    }

    @JvmStatic
    fun createRules(data: JSONObject) {
        try {
            sRules.clear()
            sMeters.clear()

            val rules = data.getJSONArray("rules")
            for (i in 0 until rules.length()) {
                // A malformed rule is skipped without dropping the others
                try {
                    val rule = rules.getJSONObject(i)

                    val criteria = ArrayList<Criteria>()
                    val criteriaList = rule.getJSONArray("criteria")
                    for (j in 0 until criteriaList.length()) {
                        val criteriaObj = criteriaList.getJSONObject(j)
                        // The JSON "driver" field becomes the criterion type that the verify
                        // methods switch on.
                        val crit = Criteria(
                            criteriaObj.getString("id"),
                            criteriaObj.getString("driver"),
                            criteriaObj.getString("name"),
                            criteriaObj.getInt("negate") == 1,
                            criteriaObj.getJSONObject("data")
                        )
                        // Disabled criteria are dropped, so a rule whose criteria are all disabled
                        // has none left and applies to every item. A missing "enabled" key throws
                        // and drops the whole rule.
                        if (criteriaObj.getInt("enabled") == 1) criteria.add(crit)
                    }

                    val methods = ArrayList<Method>()
                    val methodsList = rule.getJSONArray("methods")
                    for (k in 0 until methodsList.length()) {
                        val methodObj = methodsList.getJSONObject(k)
                        // Empty when metadata or its service_id is absent or null.
                        val serviceId = if (!methodObj.isNull("metadata") &&
                            !methodObj.getJSONObject("metadata").isNull("service_id")
                        ) methodObj.getJSONObject("metadata")
                            .getString("service_id") else ""
                        val meth = Method(
                            methodObj.getString("id"),
                            methodObj.getString("name"),
                            methodObj.getString("type"),
                            serviceId
                        )
                        methods.add(meth)
                    }

                    var title: String? = null
                    var message: String? = null
                    // offer_config is optional. If message is missing, title may already be set
                    // while message stays null, and a warning is logged.
                    if (!rule.isNull("offer_config")) {
                        try {
                            title = rule.getJSONObject("offer_config").getString("title")
                            message = rule.getJSONObject("offer_config").getString("message")
                        } catch (e: Exception) {
                            Log.w("Error", "Offer config incorrect")
                        }
                    }

                    val ruleObj = Rule(
                        rule.getString("name"),
                        rule.getString("id"),
                        rule.getInt("priority"),
                        criteria,
                        methods,
                        title,
                        message
                    )
                    if (rule.getInt("enabled") == 1) sRules.add(ruleObj)
                } catch (error: Exception) {
                    error.printStackTrace()
                }
            }

            // Highest priority first. The sort is stable, so rules with equal priority keep their
            // JSON order.
            sRules.sortWith { o1, o2 -> o2.priority - o1.priority }

            // Meters have no per-item try. A malformed meter jumps to the outer catch, which
            // leaves the later meters unloaded and skips the lifespan handling and resets.
            val meters = data.getJSONArray("meters")
            for (i in 0 until meters.length()) {
                val meter = meters.getJSONObject(i)

                val messages = HashMap<Int, String>()
                val msgs = meter.getJSONArray("messages")
                for (j in 0 until msgs.length()) {
                    val msg = msgs.getJSONObject(j)
                    // A duplicate show_at keeps the last message given for it.
                    messages[msg.getInt("show_at")] = msg.getString("message")
                }

                val meterObj = Meter(
                    meter.getString("id"),
                    meter.getString("name"),
                    meter.getInt("meter"),
                    messages
                )

                sMeters.add(meterObj)
            }

            try {
                // If meter_lifespan is missing, the stored mode and meterDaysCount stay as they
                // were.
                val meterLifespan = data.getJSONObject("meter_lifespan")
                val useTotalDaysValue = meterLifespan.getString("mode") == "total_days"
                if (useTotalDaysValue) meterDaysCount = meterLifespan.getInt("number_of_days")

                // A change between day-count and monthly mode restarts every meter's count and
                // period.
                if (useTotalDaysValue != Prefs.isMeterDays()) resetAllMeters()
                Prefs.setMeterDays(useTotalDaysValue)

            } catch (error: Exception) {
                error.printStackTrace()
            }

            // Runs after the mode is stored, so it uses the mode just loaded.
            resetMetersIfNeeded()

        } catch (error: Exception) {
            error.printStackTrace()
        }

    }

    /**
     * Sets each count back and records now as the new period start.
     */
    private fun resetAllMeters() {
        for (meter in sMeters) {
            Prefs.resetMeter(meter.id)
            Prefs.setMeterResetDate(meter.id)
        }
    }

    /**
     * In day-count mode, a meter resets once more than meterDaysCount days have passed since its
     * reset date; for example, 30 days is 2,592,000,000 ms. Otherwise it resets when the reset
     * date falls in a different month from today. This runs only from createRules, so periods roll
     * over only when rules are reloaded.
     */
    private fun resetMetersIfNeeded() {
        for (meter in sMeters) {
            if (Prefs.isMeterDays()) {
                val diff = System.currentTimeMillis() - Prefs.getMeterResetDate(meter.id)
                if (diff > meterDaysCount * 24 * 60 * 60 * 1000L) {
                    Prefs.resetMeter(meter.id)
                    Prefs.setMeterResetDate(meter.id)
                }
            } else {

                val lastDate = Date(Prefs.getMeterResetDate(meter.id))
                val today = Date()

                if (!Utility.isSameMonth(lastDate, today)) {
                    Prefs.resetMeter(meter.id)
                    Prefs.setMeterResetDate(meter.id)
                }
            }

        }
    }

    /**
     * Replaces the granted ids. The set is cleared first, so a payload missing access_ids leaves
     * it empty.
     */
    @JvmStatic
    fun setUserAccess(data: JSONObject) {
        try {
            sUserAccess.clear()
            val access = data.getJSONArray("access_ids")
            for (i in 0 until access.length())
                sUserAccess.add(access.getString(i))

        } catch (error: Exception) {
            error.printStackTrace()
        }
    }

    @JvmStatic
    fun resetUserAccess() {
        sUserAccess.clear()
    }

    /**
     * True when any granted id starts with the given prefix.
     */
    @JvmStatic
    val isSubscriber: Boolean
        get() {
            for (id in sUserAccess)
                if (id.startsWith("tncms-service-")) return true
            return false
        }

    /**
     * type holds the JSON "driver" value, and data holds the type-specific settings that the
     * verify methods read.
     */
    private class Criteria(
        val id: String, val type: String, val name: String,
        val negate: Boolean, val data: JSONObject
    )

    /**
     * Criteria and methods are already filtered and parsed; title and description come from
     * offer_config.
     */
    private class Rule(
        val name: String, val id: String, val priority: Int,
        val criteria: List<Criteria>, val methods: List<Method>,
        val title: String?, val description: String?
    ) {
        /**
         * The order is text first, title second, which is the same layout Result.message uses;
         * null parts become empty strings.
         */
        val message: Pair<String, String>
            get() = Pair(description ?: "", title ?: "")
    }

    /**
     * meter is the highest count that still grants access; messages maps a count to the text shown
     * at that count.
     */
    private class Meter internal constructor(
        val id: String, val name: String,
        val meter: Int, val messages: HashMap<Int, String>
    )

    private class Method internal constructor(
        val id: String, val name: String,
        val type: String, val serviceId: String
    )

    /**
     * access is mutable so that negation can flip a criterion's outcome in place; message holds
     * the text first and the title second.
     */
    class Result {

        var message: Pair<String, String>
        var access: Boolean

        constructor(message: Pair<String, String>, access: Boolean) {
            this.message = message
            this.access = access
        }

        constructor(message: String?, access: Boolean) {
            this.message = Pair(message, "")
            this.access = access
        }

        constructor(access: Boolean) {
            this.access = access
            this.message = Pair("", "")
        }
    }
}
