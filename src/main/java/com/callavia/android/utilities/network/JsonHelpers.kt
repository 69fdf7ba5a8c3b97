/*
 * Gson readers that return defaults instead of throwing. Every typed reader goes through
 * getString, so numbers and booleans sent as strings read the same as native ones.
 */
package com.callavia.android.utilities.network

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * Readers for the parsers. An absent key, a JSON null or a value of another kind gives the empty
 * value, so chained reads of absent objects never throw.
 */
fun getString(json: JsonObject, key: String): String =
    (json.get(key) as? JsonPrimitive)?.asString ?: ""

fun getInt(json: JsonObject, key: String): Int =
    getString(json, key).toDoubleOrNull()?.toInt() ?: 0

/**
 * true, "true" and 1 (as a number or a string) count as true.
 */
fun getBoolean(json: JsonObject, key: String): Boolean =
    getString(json, key).let { it == "1" || it.equals("true", ignoreCase = true) }

fun getJsonObject(json: JsonObject, key: String): JsonObject =
    json.get(key) as? JsonObject ?: JsonObject()

fun getJsonArray(json: JsonObject, key: String): JsonArray =
    json.get(key) as? JsonArray ?: JsonArray()

/**
 * The primitive entries of the array, as strings; other entries are skipped.
 */
fun getStringArray(json: JsonObject, key: String): List<String> =
    getJsonArray(json, key).mapNotNull { (it as? JsonPrimitive)?.asString }
