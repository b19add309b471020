/*
 * Lets the user pick one of six skin types by tapping table rows and a shade on a 0–10 seek bar,
 * starting from the database owner and saving back to it. onResume loads the owner into the
 * controls. Row taps go through setSkinType, which updates the label, marks the shared onboarding
 * view model complete and rearranges the shade panel and suggestions table. onPause writes the
 * shade and the type held in the fragment's skinType field back to the owner.
 */
package com.privelor.dminder.settings

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.privelor.dminder.R
import com.privelor.dminder.database.DatabaseManager
import com.privelor.dminder.home.OnboardingViewModel
import com.privelor.dminder.model.User
import com.privelor.solar.timer.SkinType

class SkinTypeFragment : Fragment(), View.OnClickListener {
    /**
     * Taken from the activity, so any fragment asking the same activity for it gets the same
     * instance.
     */
    private lateinit var viewModel: OnboardingViewModel


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_skin_type, container, false)
        viewModel = ViewModelProvider(requireActivity()).get(OnboardingViewModel::class.java)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        Log.d("VIEWMODEL", "Viewmodel in skinType: $viewModel")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the layout has no type1_row, listener wiring and seek bar setup are skipped.
        if (this.view?.findViewById<TableRow>(R.id.type1_row) ==  null) return

        requireView().findViewById<TableRow>(R.id.type1_row)!!.setOnClickListener(this)
        requireView().findViewById<TableRow>(R.id.type2_row)!!.setOnClickListener(this)
        requireView().findViewById<TableRow>(R.id.type3_row)!!.setOnClickListener(this)
        requireView().findViewById<TableRow>(R.id.type4_row)!!.setOnClickListener(this)
        requireView().findViewById<TableRow>(R.id.type5_row)!!.setOnClickListener(this)
        requireView().findViewById<TableRow>(R.id.type6_row)!!.setOnClickListener(this)

        val seekBar = requireView().findViewById<SeekBar>(R.id.seekBar)!!
        // Shade progress runs from 0 to 10, and SeekBar clamps a stored pigment outside that
        // range.
        seekBar.max = 10

        val skinPanel = requireView().findViewById<LinearLayout>(R.id.titleView)!!
        // Tapping the title reruns the visibility logic, which for types II–V toggles the
        // suggestions table on and off.
        skinPanel.setOnClickListener {
            handleSkinViewVisibility()
        }
    }

    override fun onResume() {
        super.onResume()
        hideKeyboard()
        owner = DatabaseManager.getInstance().userDAO.owner
        if (owner != null) {
            // Shade is applied before type. For SkinI and SkinVI, setSkinType then resets the
            // shade to 0, so a stored pigment shows only for types II–V.
            setSkinShade(owner!!.pigment)
            setSkinType(owner!!.skinType)
        }
        else{
            setSkinType(SkinType.Unknown)
            setSkinShade(0)
        }
    }


    private fun setCompleted() {
        println("set completed called in Skin fragment...")
        viewModel.setComplete(true)
    }

    private fun hideKeyboard() {
        val view = activity?.window?.getCurrentFocus()
        if (view != null) {
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Default until onResume loads the owner; both updateUser and the visibility logic read it.
     */
    private var skinType: SkinType = SkinType.SkinI

    override fun onClick(view: View) {
        when (view.id) {
            R.id.type1_row -> {
                setSkinType(SkinType.SkinI)
            }
            R.id.type2_row -> {
                setSkinType(SkinType.SkinII)
            }
            R.id.type3_row -> {
                setSkinType(SkinType.SkinIII)
            }
            R.id.type4_row -> {
                setSkinType(SkinType.SkinIV)
            }
            R.id.type5_row -> {
                setSkinType(SkinType.SkinV)
            }
            R.id.type6_row -> {
                setSkinType(SkinType.SkinVI)
            }
            else -> {
            }
        }

    }

    private fun setSkinType(skinType: SkinType) {
        var value = ""

        this.skinType = skinType
        when(skinType){
            SkinType.SkinI -> {
                value = getString(R.string.skin_type1_name)
                setSkinShade(0)
                }
            SkinType.SkinII -> {
                value = getString(R.string.skin_type2_name)
                }
            SkinType.SkinIII -> {
                value = getString(R.string.skin_type3_name)
                }
            SkinType.SkinIV -> {
                value = getString(R.string.skin_type4_name)
                }
            SkinType.SkinV -> {
                value = getString(R.string.skin_type5_name)
                }
            SkinType.SkinVI -> {
                value = getString(R.string.skin_type6_name)
                setSkinShade(0)
                }
            else ->{
                value = getString(R.string.unknown_skin_type)
                setSkinShade(0)
                // Any type outside I–VI is normalised to Unknown, which later stops updateUser
                // from saving.
                this.skinType = SkinType.Unknown
                }
        }
        // Completion is signalled only for a known type; nothing here sets it back to false.
        if (this.skinType != SkinType.Unknown) {
            setCompleted()
        }
        val skinTypeView = requireView().findViewById<TextView>(R.id.skinTypeValue)!!
        skinTypeView.text = value
        handleSkinViewVisibility()
    }

    private fun handleSkinViewVisibility() {
        // Cases are checked in order. Types I, VI and Unknown hide the shade panel and show the
        // suggestions. Otherwise, visible suggestions are swapped for the shade panel, and hidden
        // suggestions make both visible. So type III shows only the panel, a title tap shows both,
        // and another tap shows only the panel again.
        when {

            skinType in listOf(SkinType.SkinI, SkinType.SkinVI, SkinType.Unknown) -> {
                requireView().findViewById<LinearLayout>(R.id.skinShadePanel)!!.visibility = View.GONE
                requireView().findViewById<TableLayout>(R.id.suggestions_table)!!.visibility = View.VISIBLE
            }
            requireView().findViewById<TableLayout>(R.id.suggestions_table)!!.visibility == View.VISIBLE -> {
                requireView().findViewById<LinearLayout>(R.id.skinShadePanel)!!.visibility = View.VISIBLE
                requireView().findViewById<TableLayout>(R.id.suggestions_table)!!.visibility = View.GONE
            }
            else -> {
                requireView().findViewById<LinearLayout>(R.id.skinShadePanel)!!.visibility = View.VISIBLE
                requireView().findViewById<TableLayout>(R.id.suggestions_table)!!.visibility = View.VISIBLE

            }
        }
    }

    private fun setSkinShade(shade: Int) {
        val skinShade:SeekBar = requireView().findViewById<SeekBar>(R.id.seekBar)!!
        skinShade.progress = shade
    }

    override fun onPause() {
        super.onPause()
        // Every pause writes the current controls back to the owner.
        updateUser()
    }

    private var owner: User? = null

    fun updateUser() {
        val skinShade: SeekBar = requireView().findViewById<SeekBar>(R.id.seekBar)!!
        val shadeValue = skinShade.progress
        Log.i("SkinType","Update user skin type to $shadeValue")
        // With an Unknown type, neither the shade nor the type is written.
        if(skinType == SkinType.Unknown) return
        val userDAO = DatabaseManager.getInstance().userDAO
        // The owner is refreshed through the DAO before pigment and type are overwritten and
        // saved; with no owner loaded, save is never called.
        userDAO.refreshUser(owner)
        owner?.let { it.pigment = shadeValue;it.skinType = skinType;userDAO.save(owner) }
    }

}
