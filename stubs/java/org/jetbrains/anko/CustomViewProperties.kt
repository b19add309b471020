// Stand-in for Anko (org.jetbrains.anko, not served): padding properties, only the members the app uses.
package org.jetbrains.anko

import android.view.View

var View.padding: Int
    get() = paddingLeft
    set(value) = setPadding(value, value, value, value)

var View.bottomPadding: Int
    get() = paddingBottom
    set(value) = setPadding(paddingLeft, paddingTop, paddingRight, value)
