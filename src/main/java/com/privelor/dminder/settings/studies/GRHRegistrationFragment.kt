/*
 * Builds a padded, full-size WebView in code and loads whatever url the caller assigned. Link taps
 * open inside the same view rather than in another app.
 */
package com.privelor.dminder.settings.studies

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.webView

class GRHRegistrationFragment : Fragment() {
    var webView : WebView? = null
    /**
     * Must be set before onResume. Each resume loads it again, so coming back to this fragment
     * reloads the page from this address.
     */
    var url : String? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return UI {
            verticalLayout {
                padding = padding(context)
                webView = webView {
                    webViewClient = CustomWebViewClient()
                }.lparams(width = matchParent, height = matchParent)
            }
        }.view
    }

    override fun onResume() {
        super.onResume()
        url?.let { webView?.loadUrl(it) }
        webView?.requestFocus()
    }

    private class CustomWebViewClient : WebViewClient() {

        /**
         * Returning true after loading the address keeps link navigation inside this WebView
         * instead of passing it to the system.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }
}
