/*
 * An article's author as held in Article.authors: names, title, email and avatar.
 */
package com.callavia.android.articledetail.model

class Author(
    val id: String,
    val screenName: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val title: String,
    val avatarUrl: String
)
