/*
 * Base for activities that show a modal spinner and toasts. showProgressDialog and
 * hideProgressDialog share the single dialog kept in progressDialog, which is null whenever none
 * is showing.
 */
package com.callavia.android.base

import android.app.Dialog
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

/**
 * The app's activities: a blocking progress dialog and short messages.
 */
abstract class BaseActivity : AppCompatActivity() {
    private var progressDialog: Dialog? = null

    /**
     * Repeated calls show at most one dialog. The user cannot cancel it, so only
     * hideProgressDialog closes it.
     */
    fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = Dialog(this).apply {
                setContentView(ProgressBar(context))
                setCancelable(false)
                show()
            }
        }
    }

    fun hideProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun showToast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
