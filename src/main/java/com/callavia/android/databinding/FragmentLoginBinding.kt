/*
 * Binds the login screen's views. inflate creates the root through inflateBinding, and the private
 * constructor looks up every field once, so inflate is the only way to get a binding.
 */
package com.callavia.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.callavia.android.R

/**
 * Written by hand for fragment_login.xml, as view binding would generate it.
 */
class FragmentLoginBinding private constructor(val root: View) {
    /**
     * Each field is non-null and typed. If the layout lacks one of these ids, or has a different
     * view type there, construction throws.
     */
    val ivTop: ImageView = root.findViewById(R.id.ivTop)
    val tvLoginDescription: TextView = root.findViewById(R.id.tvLoginDescription)
    val etEmail: EditText = root.findViewById(R.id.etEmail)
    val etPassword: EditText = root.findViewById(R.id.etPassword)
    val bLogin: Button = root.findViewById(R.id.bLogin)
    val tvForgotPassword: TextView = root.findViewById(R.id.tvForgotPassword)
    val tvEmailLogin: TextView = root.findViewById(R.id.tvEmailLogin)
    val tvSignUp: TextView = root.findViewById(R.id.tvSignUp)
    val bSkip: Button = root.findViewById(R.id.bSkip)

    companion object {
        // Passes the constructor reference as the bind step.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            inflateBinding(inflater, R.layout.fragment_login, parent, attachToParent, ::FragmentLoginBinding)
    }
}
