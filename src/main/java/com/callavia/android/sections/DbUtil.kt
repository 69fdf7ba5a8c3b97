/*
 * Keeps bookmarks in one SQLite table behind static calls that Java code can reach. init must run
 * before any other call, since every query goes through the helper it sets. values maps a Bookmark
 * to a row for writes, and query maps rows back for reads. saveBookmark and deleteBookmark can
 * also forward the change to APIService.
 */
package com.callavia.android.sections

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.callavia.android.db.model.Bookmark
import com.callavia.android.services.APIService

/**
 * The local bookmark store. With push set, a save or delete is also sent to the user's lists on
 * the server.
 */
object DbUtil {
    private lateinit var helper: SQLiteOpenHelper

    /**
     * Opening is lazy: the file and table are created only on the first readable or writable
     * access.
     */
    fun init(context: Context) {
        helper = object : SQLiteOpenHelper(context, "callavia.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL(
                    "CREATE TABLE bookmarks (id TEXT PRIMARY KEY, title TEXT, date TEXT, " +
                        "content_type TEXT, synced INTEGER, preview_url TEXT, media_url TEXT)"
                )
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
    }

    @JvmStatic
    fun getBookmarks(): List<Bookmark> = query(null)

    @JvmStatic
    fun getUnsyncedBookmarks(): List<Bookmark> = query("synced = 0")

    @JvmStatic
    fun isBookmarked(id: String): Boolean =
        helper.readableDatabase.query("bookmarks", null, "id = ?", arrayOf(id), null, null, null)
            .use { it.count > 0 }

    @JvmStatic
    fun saveBookmark(bookmark: Bookmark, push: Boolean) {
        // CONFLICT_REPLACE makes a save of an existing id overwrite the whole row, synced flag
        // included, instead of failing.
        helper.writableDatabase.insertWithOnConflict(
            "bookmarks", null, values(bookmark), SQLiteDatabase.CONFLICT_REPLACE
        )
        if (push) APIService.addBookmark(bookmark, null)
    }

    @JvmStatic
    fun updateBookmark(bookmark: Bookmark) {
        // Changes nothing when the id is not stored yet, unlike saveBookmark.
        helper.writableDatabase.update("bookmarks", values(bookmark), "id = ?", arrayOf(bookmark.id))
    }

    @JvmStatic
    fun setBookmarkSynced(bookmark: Bookmark) {
        // Sets the flag on the caller's object too, so that object matches the stored row.
        bookmark.synced = true
        updateBookmark(bookmark)
    }

    @JvmStatic
    fun deleteBookmark(bookmark: Bookmark, push: Boolean) {
        helper.writableDatabase.delete("bookmarks", "id = ?", arrayOf(bookmark.id))
        if (push) APIService.removeBookmark(bookmark)
    }

    private fun values(bookmark: Bookmark) = ContentValues().apply {
        put("id", bookmark.id)
        put("title", bookmark.title)
        put("date", bookmark.date)
        put("content_type", bookmark.contentType)
        put("synced", if (bookmark.synced) 1 else 0)
        put("preview_url", bookmark.previewUrl)
        put("media_url", bookmark.mediaUrl)
    }

    private fun query(selection: String?): List<Bookmark> =
        helper.readableDatabase.query("bookmarks", null, selection, null, null, null, "rowid").use { c ->
            generateSequence { if (c.moveToNext()) c else null }.map {
                Bookmark().apply {
                    // These indexes follow the CREATE statement's column order, since the query
                    // selects all columns.
                    id = c.getString(0)
                    title = c.getString(1)
                    date = c.getString(2)
                    contentType = c.getString(3)
                    synced = c.getInt(4) == 1
                    previewUrl = c.getString(5)
                    mediaUrl = c.getString(6)
                }
            }.toList()
        }
}
