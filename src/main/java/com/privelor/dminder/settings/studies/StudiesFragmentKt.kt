@file:JvmName("StudiesFragmentKt")

package com.privelor.dminder.settings.studies

import android.content.Context

import com.privelor.dminder.R

import org.jetbrains.anko.dimen

/**
 * Quarter of the margin in pixels, truncated by integer division; e.g. 66 becomes 16.
 */
fun padding(context: Context): Int =
    context.dimen(R.dimen.activity_vertical_margin)/4
