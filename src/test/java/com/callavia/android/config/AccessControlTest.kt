/*
 * Checks AccessControl's verdicts against rule sets written as JSON text. Each test starts signed
 * out with access reset, since these objects keep state across tests in one process.
 */
package com.callavia.android.config

import com.callavia.android.articledetail.model.Article
import com.callavia.android.db.Prefs
import com.callavia.android.eedition.model.PageModel
import com.callavia.android.feed.model.Card
import com.callavia.android.user.UserProfile
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccessControlTest {

    @Before
    fun signedOut() {
        UserProfile.logout()
        AccessControl.resetUserAccess()
    }

    /**
     * One enabled criterion; negate is 0 or 1, and data is raw JSON inserted as is.
     */
    private fun criterion(driver: String, data: String, negate: Int = 0) =
        """{"id":"c","name":"c","driver":"$driver","negate":$negate,"enabled":1,"data":$data}"""

    private fun method(type: String, id: String) = """{"id":"$id","name":"$id","type":"$type"}"""

    /**
     * The tests expect the offer message as the first element of a denied verdict's message.
     */
    private fun rule(id: String, priority: Int, criteria: String, methods: String, message: String = "") =
        """{"id":"$id","name":"$id","priority":$priority,"enabled":1,"criteria":[$criteria],"methods":[$methods],
            "offer_config":{"title":"Offer","message":"$message"}}"""

    private val meter = """[{"id":"m1","name":"Free stories","meter":2,"messages":[{"show_at":2,"message":"Last free story"}]}]"""

    /**
     * Every rule set shares meter m1, which allows two assets and gives a notice when the count
     * reaches 2.
     */
    private fun createRules(vararg rules: String, mode: String = "monthly") = AccessControl.createRules(JSONObject(
        """{"rules":[${rules.joinToString(",")}],"meters":$meter,"meter_lifespan":{"mode":"$mode","number_of_days":30}}"""
    ))

    private fun article(id: String, type: String = "article") = Article(id = id, type = type)

    @Test
    fun meterGrantsUpToItsLimitThenShowsTheOffer() {
        createRules(rule("metered", 1, "", method("meter", "m1"), "Subscribe to keep reading"))
        // An empty criteria list matches every article, so the meter counts each new id.
        assertTrue(AccessControl.verifyArticle(article("a1")).access)
        val last = AccessControl.verifyArticle(article("a2"))
        assertTrue(last.access)
        assertEquals("Last free story", last.message.first)
        // The third new id passes the meter's limit of 2, so the rule's offer message comes back
        // instead.
        val denied = AccessControl.verifyArticle(article("a3"))
        assertFalse(denied.access)
        assertEquals("Subscribe to keep reading", denied.message.first)
        // an asset the meter let through stays open and is not counted again
        assertTrue(AccessControl.verifyArticle(article("a1")).access)
        // The count is 3 while only two were granted, so the denied asset was counted too.
        assertEquals(3, Prefs.getMeter("m1"))
    }

    @Test
    fun negatedCriterionPriorityAndSubscriptionAccess() {
        createRules(
            rule("subscribers", 1, "", method("subscription", "svc-1"), "Subscribers only"),
            rule("free-text", 10, criterion("assettype", """{"assettype":["video"]}""", negate = 1), method("free", "f"))
        )
        // The article matches both rules and is still granted.
        assertTrue(AccessControl.verifyArticle(article("a1")).access)
        val video = AccessControl.verifyArticle(article("v1", "video"))
        // The negated criterion keeps videos out of the free rule, leaving only the subscription
        // rule.
        assertFalse(video.access)
        assertEquals("Subscribers only", video.message.first)

        AccessControl.setUserAccess(JSONObject("""{"access_ids":["svc-1"]}"""))
        assertTrue(AccessControl.verifyArticle(article("v1", "video")).access)
        // A granted access id alone does not make the user a subscriber.
        assertFalse(AccessControl.isSubscriber)
    }

    @Test
    fun eEditionUrlRuleAsksForLogin() {
        // A page in section A is caught by the url list, p9 in that section is let through by the
        // exclude list, and a section B page does not match.
        createRules(rule("eedition", 1, criterion("url", """{"url":["/A/"],"url_exclude":["page_p9"]}"""), method("user", "u"), "Log in to read"))
        val pageA = PageModel("p1", "1", listOf("A"))
        assertEquals("Log in to read", AccessControl.verifyEdition("2026-12-15", pageA, true).message.first)
        assertTrue(AccessControl.verifyEdition("2026-12-15", PageModel("p9", "2", listOf("A")), true).access)
        assertTrue(AccessControl.verifyEdition("2026-12-15", PageModel("p3", "1", listOf("B")), true).access)
        UserProfile.login("reader@news-site.example", "token")
        // Once logged in, the user method grants the same page.
        assertTrue(AccessControl.verifyEdition("2026-12-15", pageA, true).access)
    }

    @Test
    fun metersResetWhenTheLifespanModeChanges() {
        createRules()
        Prefs.addMeterCount("m1")
        Prefs.addMeterCount("m1")
        // Switching to total_days drops the count from 2 to 0, and rebuilding with the same mode
        // keeps it, as the count of 1 shows.
        createRules(mode = "total_days")
        assertEquals(0, Prefs.getMeter("m1"))
        Prefs.addMeterCount("m1")
        createRules(mode = "total_days")
        assertEquals(1, Prefs.getMeter("m1"))
    }

    @Test
    fun cardKeywordsAndFlagsReachTheRules() {
        createRules(rule(
            "tagged", 1,
            criterion("keyword", """{"keyword":["council"]}""") + "," + criterion("assetflag", """{"assetflag":["breaking"]}"""),
            method("user", "u")
        ))
        fun card(keywords: String, flags: String) = Card(
            "Title", "c1", "article", "article", "", "", "Tue, 15 Dec 2026 10:00:00 +0000",
            "https://news-site.example/news/c1.html", keywords, flags, "", "", "", "", emptyList()
        )
        // The rule applies only when both criteria match, because the next card still matches the
        // flag yet stays open. The flag match also ignores case.
        assertFalse(AccessControl.verifyCard(card("bridge, council", "Breaking")).access)
        // keywords split only on ", ", so "bridge,council" is one keyword
        assertTrue(AccessControl.verifyCard(card("bridge,council", "Breaking")).access)
        // Here the keyword matches, but the flags text "Breaking, Local" does not satisfy the
        // breaking criterion, so the card stays open.
        assertTrue(AccessControl.verifyCard(card("council", "Breaking, Local")).access)
    }
}
