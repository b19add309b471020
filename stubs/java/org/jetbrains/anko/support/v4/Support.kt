// Stand-in for Anko (org.jetbrains.anko.support.v4, not served): Fragment.UI, only the member the app calls.
package org.jetbrains.anko.support.v4

import androidx.fragment.app.Fragment
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.AnkoContextImpl

fun Fragment.UI(init: AnkoContext<Fragment>.() -> Unit): AnkoContext<Fragment> {
    val context = AnkoContextImpl<Fragment>(requireActivity(), this)
    context.init()
    return context
}
