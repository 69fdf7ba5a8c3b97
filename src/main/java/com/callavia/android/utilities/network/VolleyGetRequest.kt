package com.callavia.android.utilities.network

import android.net.Uri
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

/**
 * A GET whose body goes to the listener. Volley delivers either the response or the error, once,
 * so a failed call resumes the continuation with the error and the caller's await throws.
 */
class VolleyGetRequest<T>(
    uri: Uri,
    continuation: Continuation<T>,
    listener: Response.Listener<String>
) : StringRequest(Method.GET, uri.toString(), listener, { continuation.resumeWithException(it) })
