// Stand-in for Anko (org.jetbrains.anko, not served): dimension helpers, only the members the app calls.
package org.jetbrains.anko

import android.content.Context
import android.view.ViewGroup

val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.dimen(resource: Int): Int = resources.getDimensionPixelSize(resource)
