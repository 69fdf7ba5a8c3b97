/*
 * Resumes the unsubscribe coroutine with true for whatever body Volley delivers and logs it under
 * "unsubscribeTopic". The body is never parsed.
 */
package com.callavia.android.config.repository

import android.util.Log
import com.android.volley.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class UnsubscribeResponseListener(
    private val cont: Continuation<Boolean>
): Response.Listener<String> {
    override fun onResponse(response: String) {
        Log.d("unsubscribeTopic", response)
        cont.resume(true)
    }
}
