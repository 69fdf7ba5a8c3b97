/*
 * Resumes the registration coroutine with true for whatever body Volley delivers and logs it under
 * "registerToken". The body is never parsed.
 */
package com.callavia.android.config.repository

import android.util.Log
import com.android.volley.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class RegisterFirebaseTokenResponseListener(
    private val cont: Continuation<Boolean>
) : Response.Listener<String> {
    override fun onResponse(response: String) {
        Log.d("registerToken", response)
        cont.resume(true)
    }
}
