// Stand-in for Anko (org.jetbrains.anko, not served): toast, only the member the app calls.
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

fun Context.toast(message: Int): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
