// Stand-in for Anko (org.jetbrains.anko, not served): the view builders the app calls
// (verticalLayout, scrollView, textView, webView, lparams).
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    fun <T : View> T.lparams(
        width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        init: LinearLayout.LayoutParams.() -> Unit = {}
    ): T {
        val layoutParams = LinearLayout.LayoutParams(width, height)
        layoutParams.init()
        this.layoutParams = layoutParams
        return this
    }
}

open class _ScrollView(ctx: Context) : ScrollView(ctx)

private val ViewManager.viewContext: Context
    get() = when (this) {
        is ViewGroup -> context
        is AnkoContext<*> -> ctx
        else -> throw IllegalArgumentException("$this is not a ViewGroup or an AnkoContext")
    }

private fun <T : View> ViewManager.add(view: T): T {
    if (this is ViewGroup) addView(view) else addView(view, null)
    return view
}

/**
 * Unlike Anko, these builders take no theme argument, so each view is built straight on the
 * manager's context, never on a themed wrapper.
 */
fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout {
    val view = _LinearLayout(viewContext)
    view.orientation = LinearLayout.VERTICAL
    view.init()
    return add(view)
}

fun ViewManager.scrollView(init: _ScrollView.() -> Unit): ScrollView {
    val view = _ScrollView(viewContext)
    view.init()
    return add(view)
}

fun ViewManager.textView(init: TextView.() -> Unit): TextView {
    val view = TextView(viewContext)
    view.init()
    return add(view)
}

fun ViewManager.webView(init: WebView.() -> Unit): WebView {
    val view = WebView(viewContext)
    view.init()
    return add(view)
}
