package com.callavia.android.eedition.model

/**
 * One e-edition page; section is null when the page carries none.
 */
class PageModel(val id: String, val page: String, val section: List<String>?)
