/*
 * Tests of the JSON parsers in utilities.network, fed the bundled raw config and small inline
 * documents. They pin the defaults used when keys are missing. They also check that entries of the
 * wrong JSON type are skipped instead of failing the whole parse. No server is involved.
 */
package com.callavia.android.utilities.network

import android.app.Application
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import com.callavia.android.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonParsersTest {

    private fun array(json: String) = JsonParser.parseString(json) as JsonArray

    @Test
    fun bundledConfigDocument() {
        // This is the same raw config resource the app loads, so the expected titles and colours
        // follow its contents.
        val json = ApplicationProvider.getApplicationContext<Application>().resources
            .openRawResource(R.raw.config).bufferedReader().use { it.readText() }
        val config = parseAppConfig(json)
        assertEquals(listOf("News", "Sports", "Business"), config.topics.map { it.title })
        assertEquals(listOf("sports", "business"), config.assetFeed[1].notificationTopics)
        assertEquals(Color.BLACK, config.textColor)
        assertEquals(Color.WHITE, config.headerTextColor)
        assertEquals(Color.parseColor("#1565C0"), config.headerColor)
        // an unset colour gives the default instead of stopping the app
        assertEquals(Color.TRANSPARENT, parseAppConfig("{}").headerColor)
        assertNull(config.pinnedContent)
        assertEquals("", config.alertBanner.text)

        assertEquals(-7829368, parseCustomization(json).sectionIndicatorColor)
        assertTrue(parseCustomization(json).enableNewsletterSubscriptions)
        assertEquals(listOf("home", "eedition", "profile"), parseNavigation(json).tabs.map { it.type })
        assertTrue(parseSiteExperiments(json).nativeShowRequestLoginBtn)
        assertFalse(parseMonetization(json).enableArticlePageAds)
        // native_login counts as on when the key is missing
        assertTrue(parseSiteExperiments("{}").nativeLogin)
        // A numeric 0 counts as off.
        assertFalse(parseSiteExperiments("""{"site_experiments":{"native_login":0}}""").nativeLogin)
    }

    @Test
    fun tabSettingsKeepTabsOneToFiveWithAType() {
        val tabs = JsonParser.parseString(
            """{"tab1":{"type":"home"},"tab2":{"type":""},"tab4":{"type":"video","title":"Watch"},"tab6":{"type":"weather"}}"""
        ) as JsonObject
        // tab2 is dropped for its blank type and tab6 for lying outside tab1 to tab5. The missing
        // tab3 and tab5 leave no gap, so home and video remain in key order.
        assertEquals(listOf("home", "video"), parseTabSettings(tabs).map { it.type })
    }

    @Test
    fun articleAndItsContent() {
        val article = parseArticle(
            """{"id":"a1","title":"Bridge","hide_headlines":"1","flags":["breaking"],
               "tags":{"keyword":["bridge","council"],"section":["news"]},
               "relationships":{"child":[{"id":"p1","asset_type":"image"},"loose"]},
               "authors":[{"id":"u1","first_name":"Jane"},7],
               "content":["<p>a</p>",{"content":"<p>b</p>"}]}"""
        )
        assertEquals("a1", article.id)
        assertEquals("", article.byline)
        // The string 1 is read as true.
        assertTrue(article.hideHeadlines)
        assertEquals(listOf("bridge", "council"), article.keywords)
        assertEquals(listOf("news"), article.sections)
        // The string loose among the children and the number 7 among the authors are skipped,
        // leaving one of each.
        assertEquals(listOf("image"), article.children.map { it.assetType })
        assertEquals(listOf("Jane"), article.authors.map { it.firstName })
        assertEquals("", article.previewImageUrl)

        // article.content keeps the raw content array as JSON text, so it is wrapped in an object
        // and parsed again here.
        val content = parseArticleContent(JsonParser.parseString("""{"content":${article.content}}""") as JsonObject)
        // A plain string and an object's content field are joined in order with no separator.
        assertEquals("<p>a</p><p>b</p>", content.content)
        assertEquals("", content.firstAssetUrl)
    }

    @Test
    fun listsSkipEntriesThatAreNotObjects() {
        assertEquals(listOf("News"), parseSectionTopics(array("""[{"title":"News","webkit_view":true},"x",null]""")).map { it.title })
        // The string 3 is read as the number 3.
        assertEquals(listOf(3), parseNotificationTopics(array("""[{"id":"t","user_segment":"3"},1]""")).map { it.userSegment })
        assertEquals(listOf("Morning show"), parseLiveSchedule(array("""[{"title":"Morning show","begin":"06:00"},[]]""")).map { it.title })
        val markers = parseContinueWatchingMarkers(array("""[{"asset_id":"v1","duration":"120","seconds":42},false]"""))
        // A duration given as a string and seconds given as a number both come out as ints.
        assertEquals(listOf(120 to 42), markers.map { it.duration to it.seconds })
        val cards = parseCards(array("""[{"uuid":"c1","related_content":[{"title":"More"},"x"]},"y"]"""))
        // Non-objects are also skipped inside a card's related_content.
        assertEquals(listOf("More"), cards.single().relatedContent.map { it.title })
        // The result is null when the first entry is not an object, even though a later one is.
        assertNull(parseSingleBlockOrNull(array("""["x",{"id":"b"}]""")))
        assertEquals(listOf("b"), parseBlockList(array("""["x",{"id":"b","notification_topics":[{"topic":"t"}]}]""")).map { it.id })
    }
}
