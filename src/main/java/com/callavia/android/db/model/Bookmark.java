/*
 * Plain holder for one row of DbUtil's bookmarks table, one field per column; DbUtil stores synced
 * as 1 or 0 and reads only 1 back as true.
 */
package com.callavia.android.db.model;

/**
 * A saved asset. Two bookmarks are equal when their ids are, so a local copy matches the
 * server's.
 */
public class Bookmark {
    public String id;
    public String title;
    public String date;
    public String contentType;
    public boolean synced;
    public String previewUrl;
    public String mediaUrl;

    @Override
    public boolean equals(Object other) {
        return other instanceof Bookmark && id != null && id.equals(((Bookmark) other).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
