/*
 * Shows the study details string in a padded, scrollable text view, with the layout built in code
 * through Anko rather than an XML file.
 */
package com.privelor.dminder.settings.studies

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.privelor.dminder.R
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.padding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class GRHStudyDetailsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return UI {
            verticalLayout {
                padding = padding(context)
                // The scroll view lets long details text scroll. The text view's own bottom
                // padding keeps the last line clear of the screen edge.
                scrollView{
                    textView {
                        setTextAppearance(context, R.style.TextAppearance_AppCompat_Small)
                        bottomPadding = padding(context)
                        setText(R.string.grh_details)
                    }
                }
            }
        }.view
    }
}
