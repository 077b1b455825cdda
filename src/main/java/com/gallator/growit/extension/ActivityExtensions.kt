/*
 * Shows a toast from any thread by posting it to the UI thread.
 */
package com.gallator.growit.extension

import android.widget.Toast
import androidx.fragment.app.FragmentActivity

fun FragmentActivity.showToast(text: String, duration: Int = Toast.LENGTH_SHORT) {
    runOnUiThread { Toast.makeText(this, text, duration).show() }
}
