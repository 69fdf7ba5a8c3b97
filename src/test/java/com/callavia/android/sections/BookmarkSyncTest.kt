/*
 * Tests of APIService.updateBookmarks, which the tests expect to do two things. First it pushes
 * unsynced local bookmarks to the signed-in user's lists on the server, then it replaces the local
 * bookmarks with what those lists hold. saveBookmark with true is expected to push at once when
 * someone is signed in. With false, the bookmark waits for the next update.
 */
package com.callavia.android.sections

import android.os.Looper
import com.callavia.android.Reply
import com.callavia.android.WebserviceTest
import com.callavia.android.db.model.Bookmark
import com.callavia.android.idleUntil
import com.callavia.android.services.APIService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BookmarkSyncTest : WebserviceTest() {

    /**
     * The title equals the id and the date is blank, so a real title after a sync can only have
     * come from the server.
     */
    private fun bookmark(id: String, type: String, synced: Boolean = false) = Bookmark().apply {
        this.id = id
        title = id
        date = ""
        contentType = type
        this.synced = synced
    }

    @Test
    fun updatePushesLocalBookmarksThenTakesTheServersLists() {
        signIn()
        Reply().also { APIService.addBookmark(bookmark("v1", "video"), it) }.await()
        DbUtil.saveBookmark(bookmark("a1", "article"), false)
        // b1 is marked synced but sits on no server list, while v1 was added on the server only.
        // The update is expected to drop the first and bring in the second.
        DbUtil.saveBookmark(bookmark("b1", "article", synced = true), false)

        assertEquals(200, Reply().also { APIService.updateBookmarks(it) }.await().status)
        val local = DbUtil.getBookmarks().associateBy { it.id }
        assertEquals(setOf("a1", "v1"), local.keys)
        assertTrue(local.values.all { it.synced })
        assertEquals("Council approves new bridge", local["a1"]!!.title)
        assertEquals("https://news-site.example/img/a1.jpg", local["a1"]!!.previewUrl)
        assertEquals("https://news-site.example/video/v1.mp4", local["v1"]!!.mediaUrl)
    }

    @Test
    fun aBookmarkThatFailsToPushIsKeptForTheNextSync() {
        signIn()
        // the webservice has no such asset, so it refuses the push
        DbUtil.saveBookmark(bookmark("x1", "article"), false)
        // a1 is saved after x1, so the order below shows that the refused bookmark keeps its place
        // while only it stays unsynced.
        DbUtil.saveBookmark(bookmark("a1", "article"), false)

        assertEquals(200, Reply().also { APIService.updateBookmarks(it) }.await().status)
        assertEquals(listOf("x1", "a1"), DbUtil.getBookmarks().map { it.id })
        assertEquals(listOf("x1"), DbUtil.getUnsyncedBookmarks().map { it.id })
    }

    @Test
    fun onlyASignedInUsersBookmarksAreSent() {
        DbUtil.saveBookmark(bookmark("a1", "article"), true)
        val update = Reply()
        APIService.updateBookmarks(update)
        // With nobody signed in nothing is sent. After half a second of background time and an
        // idle main looper, the status is still 0 and a1 is still unsynced.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, update.status)
        assertEquals(listOf("a1"), DbUtil.getUnsyncedBookmarks().map { it.id })

        signIn()
        DbUtil.saveBookmark(bookmark("a2", "article"), true)
        // Only a2 is pushed on saving; a1, saved while signed out, waits for an update.
        idleUntil { DbUtil.getUnsyncedBookmarks().map { it.id } == listOf("a1") }
    }

    @Test
    fun aListThatFailsStillEndsTheMerge() {
        signIn()
        DbUtil.saveBookmark(bookmark("a2", "article"), true)
        // the collection's asset has no start time, so its list can't be read back
        DbUtil.saveBookmark(bookmark("c1", "collection"), true)
        idleUntil { DbUtil.getUnsyncedBookmarks().isEmpty() }

        assertEquals(200, Reply().also { APIService.updateBookmarks(it) }.await().status)
        // Even with that list failing, the update ends with 200, and the local bookmarks come only
        // from the list that was read.
        assertEquals(listOf("a2"), DbUtil.getBookmarks().map { it.id })
    }
}
