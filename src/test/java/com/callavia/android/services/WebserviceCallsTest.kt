/*
 * Tests that APIService's calls and MainViewModel's notification repository reach the server and
 * hand back its replies. Each APIService call gets a new Reply as its handler and is awaited. The
 * test then reads the reply's obj, array, status or failure. Repository calls are wrapped in await
 * and give a Result. Server state such as push tokens and their topics is checked directly with
 * server.topicsOf.
 */
package com.callavia.android.services

import android.text.format.DateUtils
import com.callavia.android.PUSH_TOKEN
import com.callavia.android.Reply
import com.callavia.android.WebserviceTest
import com.callavia.android.await
import com.callavia.android.db.Prefs
import com.callavia.android.idleUntil
import com.callavia.android.mainactivity.MainActivity
import com.callavia.android.mainactivity.MainViewModel
import com.callavia.android.utilities.network.parseArticle
import com.loopj.android.http.RequestParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import androidx.lifecycle.ViewModelProvider

@RunWith(RobolectricTestRunner::class)
class WebserviceCallsTest : WebserviceTest() {

    /**
     * Reads the ids of a reply's rows array in order; a reply without rows makes getJSONArray
     * throw.
     */
    private fun ids(reply: Reply) = (0 until reply.obj.getJSONArray("rows").length())
        .map { reply.obj.getJSONArray("rows").getJSONObject(it).getString("id") }

    @Test
    fun articleSearchAndForYouFeed() {
        val article = Reply().also { APIService.getArticle("a1", it) }.await()
        assertEquals("Council approves new bridge", parseArticle(article.obj.toString()).title)

        // RequestParams takes alternating keys and values, giving c[]=sports and t=video. Only v1
        // is both in sports and of type video.
        val sports = Reply().also { APIService.search(RequestParams("c[]", "sports", "t", "video"), it) }.await()
        assertEquals(listOf("v1"), ids(sports))

        // "recommended" stands for the saved sections; the e-edition asset is left out by type
        Prefs.setForYouSections(listOf("business", "sports"))
        val forYou = Reply().also { APIService.getForYouItem("recommended", 0, 10, it) }.await()
        assertEquals(listOf("a2", "v1", "b1"), ids(forYou))
        val secondPage = Reply().also { APIService.getForYouItem("recommended", 1, 1, it) }.await()
        // Page 1 with one item per page gives only the second of the three rows above.
        assertEquals(listOf("v1"), ids(secondPage))
    }

    @Test
    fun eEditionListing() {
        assertEquals(2, Reply().also { APIService.getListPublications(it) }.await().array.length())
        // '&' and spaces are stripped from the publication id
        val editions = Reply().also { APIService.getListEditions("daily news&", it) }.await()
        assertEquals("ed-1215", editions.array.getJSONObject(0).getString("id"))
        assertEquals(3, Reply().also { APIService.getPageList("ed-1215", it) }.await().obj.getJSONArray("pages").length())
        assertEquals("2", Reply().also { APIService.getPageData("p2", it) }.await().obj.getString("page"))
        val pdf = Reply().also { APIService.getPDFData("ed-1214", it) }.await()
        // Only the end of the URL is checked, because its start carries the server's port, which
        // is picked when the server starts.
        assertTrue(pdf.obj.getString("url").endsWith("/eedition/pdf/ed-1214.pdf"))
    }

    @Test
    fun videoMarkerProfileAndAuthorAssets() {
        signIn()
        // The marker call needs the signed-in session, which is why signIn comes first; the reply
        // echoes the stored seconds.
        val marker = Reply().also { APIService.setVideoMarker("v1", 42, it) }.await()
        assertEquals(42, marker.obj.getInt("seconds"))
        assertEquals("Jane", Reply().also { APIService.getUPublicUserInfo("jdoe", it) }.await().obj.getString("first_name"))
        assertEquals(listOf("a2", "v1"), ids(Reply().also { APIService.getAssetsForAuthor("u2", it) }.await()))
    }

    @Test
    fun failedRequestReachesOnFailure() {
        assertEquals(404, Reply().also { APIService.getArticle("missing", it) }.await().status)
        // From here on the calls cannot connect, so they end with a failure instead of a status.
        server.stop()
        assertNotNull(Reply().also { APIService.getPDFData("ed-1214", it) }.await().failure)
        assertNotNull(Reply().also { APIService.getListEditions("daily news", it) }.await().failure)
        // the repository's calls end with the error instead of waiting
        val repository = repository()
        assertTrue(await { repository.subscribe(PUSH_TOKEN, "sports") }.isFailure)
    }

    @Test
    fun repositoryTokenAndTopicCalls() {
        val repository = repository()
        assertTrue(await { repository.registerFirebaseToken("old:token") }.getOrThrow())
        assertTrue(await { repository.subscribe("old:token", "sports") }.getOrThrow())
        // Refreshing the token moves the topics subscribed under old:token to PUSH_TOKEN, which
        // the next line reads back.
        assertTrue(await { repository.updateFirebaseToken("old:token", PUSH_TOKEN) }.getOrThrow())
        assertEquals(listOf("sports"), await { repository.getSubscribedTopics(PUSH_TOKEN) }.getOrThrow().map { it.id })
        assertTrue(await { repository.unsubscribe(PUSH_TOKEN, "sports") }.getOrThrow())
        assertEquals(emptySet<String>(), server.topicsOf(PUSH_TOKEN))
        // APIService's own registration and topic calls reach the same state
        assertEquals(200, Reply().also { APIService.registerADeviceToFirebase("second", it) }.await().status)
        // Topics are kept per token, so the token second holds only weather.
        Reply().also { APIService.subscribeUnSubscribeTopics("subscribe", "second", "weather", it) }.await()
        assertEquals(setOf("weather"), server.topicsOf("second"))
    }

    @Test
    fun subscribedTopicMissingFromConfigIsDroppedAfterADay() {
        Prefs.setFirebaseToken(PUSH_TOKEN)
        // The first topics fetch below is expected to record a time for elections instead of
        // unsubscribing it.
        Reply().also { APIService.subscribeUnSubscribeTopics("subscribe", PUSH_TOKEN, "elections", it) }.await()
        Reply().also { APIService.getSubscribedTopics("topics", PUSH_TOKEN, it) }.await()
        assertTrue(Prefs.getUnsubscribeTopicTime("elections") > 0)
        assertEquals(setOf("elections"), server.topicsOf(PUSH_TOKEN))

        // Setting the recorded time a full day back makes the next fetch treat the day as over.
        Prefs.saveUnsubscribeTopicTime("elections", System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS)
        Reply().also { APIService.getSubscribedTopics("topics", PUSH_TOKEN, it) }.await()
        // The unsubscribe ends later, so this waits on the server; the recorded time is then
        // cleared back to 0.
        idleUntil { server.topicsOf(PUSH_TOKEN).isEmpty() }
        assertEquals(0, Prefs.getUnsubscribeTopicTime("elections"))
    }

    /**
     * Each call builds and sets up a new MainActivity and takes the repository from its
     * MainViewModel, so it is wired as the screen uses it.
     */
    private fun repository() = ViewModelProvider(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        .get(MainViewModel::class.java).notificationRepository
}
