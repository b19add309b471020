/*
 * Lets the user pick one of six skin types and a pigment level on a seek bar, and keeps both in
 * step with the stored owner user. onCreateView inflates the binding and fetches the
 * activity-scoped MeasureViewModel, and onViewCreated wires the six type rows and caps the seek
 * bar. onResume loads the owner and pushes its pigment and type into the UI, and onPause reads the
 * seek bar back and saves it together with the chosen type. Row clicks and onResume both go
 * through applySkinType, which updates the skinType field, the label and the table, and marks the
 * step completed on the shared view model for any known type.
 */
package app.bloodtest

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.binding.SkinTypeBaseBinding
import app.click.ClickListener
import app.conditions.MeasureViewModel
import com.privelor.dminder.R
import com.privelor.dminder.database.DatabaseManager
import com.privelor.dminder.model.User
import com.privelor.solar.timer.SkinType

class SkinTypeFragment : Fragment(), View.OnClickListener {
    /**
     * Null until onCreateView runs, so every member that dereferences it with !! throws if called
     * before the view exists.
     */
    private var binding: SkinTypeBaseBinding? = null

    // Activity common to all fragments in a screen
    lateinit var viewModel: MeasureViewModel

    /**
     * Holds the current selection, and onPause writes it to the user; applySkinType replaces it
     * with Unknown for any value outside SkinI to SkinVI.
     */
    var skinType: SkinType = SkinType.SkinI
    var user: User? = null

    /**
     * Show or hide the seek bar and toggle the suggestions table
     */
    fun updateRowVisibility() {
        if (skinType in arrayOf<SkinType>()) {
            binding!!.seekBarContainer.visibility = View.GONE
            binding!!.suggestionsTable.visibility = View.VISIBLE
        } else {
            binding!!.seekBarContainer.visibility = View.VISIBLE
            // The table is flipped rather than set, so two calls in a row bring it back to where
            // it started.
            if (binding!!.suggestionsTable.visibility == View.VISIBLE) {
                binding!!.suggestionsTable.visibility = View.GONE
            } else {
                binding!!.suggestionsTable.visibility = View.VISIBLE
            }
        }
    }

    fun setPigmentProgress(progress: Int) {
        binding!!.angleSeekBar.progress = progress
    }

    /*
     * Set UI to match skin type
     */
    fun applySkinType(type: SkinType) {
        // Assigned before the when so the else branch can overwrite it with Unknown, and the check
        // below then reads that corrected value.
        skinType = type
        val label: String = when (type) {
            SkinType.SkinI -> {
                setPigmentProgress(0) // MIN
                getString(R.string.skin_type1_name)
            }
            SkinType.SkinII -> {
                getString(R.string.skin_type2_name)
            }
            SkinType.SkinIII -> {
                getString(R.string.skin_type3_name)
            }
            SkinType.SkinIV -> {
                getString(R.string.skin_type4_name)
            }
            SkinType.SkinV -> {
                getString(R.string.skin_type5_name)
            }
            SkinType.SkinVI -> {
                setPigmentProgress(0)  // MIN
                getString(R.string.skin_type6_name)
            }
            else -> {
                skinType = SkinType.Unknown
                setPigmentProgress(0)  // MIN
                getString(R.string.unknown_skin_type)
            }
        }
        // Only a recognised type counts as finishing this step, so an unknown or missing type
        // leaves the step incomplete.
        if (skinType !== SkinType.Unknown) {
            System.out.println("set completed called in Skin fragment...")
            viewModel.setStepCompleted(true)
        }
        binding!!.skinTypeLabel.setText(label)
        updateRowVisibility()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_skin_type, container, false)
        // Scoping the provider to the activity makes every fragment in that activity share one
        // MeasureViewModel instance.
        viewModel = ViewModelProvider(requireActivity())[MeasureViewModel::class.java]
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        Log.d("VIEWMODEL", "Viewmodel in skinType: $viewModel")
        return binding!!.root
    }

    override fun onPause() {
        super.onPause()
        // update from seekbar:
        val pickType = binding!!.angleSeekBar.progress
        Log.i("SkinType", "Update user skin type to $pickType")
        // An Unknown type is never saved, so a user without a selection keeps whatever is stored.
        if (skinType !== SkinType.Unknown) {
            val userDao = DatabaseManager.getInstance().userDAO

            // refresh from db before saving:
            userDao.refreshUser(user)
            user?.run {
                pigment = pickType
                // Inside run the bare name would mean the user's own skinType, so the fragment's
                // field is named explicitly.
                skinType = this@SkinTypeFragment.skinType
                userDao.save(user)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.window?.let { window ->
            window.currentFocus?.let {
                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(it.windowToken, 0)
            }
        }
        user = DatabaseManager.getInstance().userDAO.owner
        user?.let { user ->
            setPigmentProgress(user.pigment)
            val skinTypeVal: SkinType = user.skinType
            applySkinType(skinTypeVal)
        } ?: run {
            // With no owner the type becomes Unknown and the progress is forced to 0.
            applySkinType(SkinType.Unknown) //make sure all is cleared
            setPigmentProgress(0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.type1Row.setOnClickListener(this)
        binding!!.type2Row.setOnClickListener(this)
        binding!!.type3Row.setOnClickListener(this)
        binding!!.type4Row.setOnClickListener(this)
        binding!!.type5Row.setOnClickListener(this)
        binding!!.type6Row.setOnClickListener(this)
        // Progress can only run from 0 to 10.
        binding!!.angleSeekBar.max = 10
        binding!!.titleContainer.setOnClickListener(ClickListener(this))
    }

    override fun onClick(v: View) {
        // Any other view id is ignored, so only the six rows change the type.
        when (v.id) {
            R.id.type1_row -> applySkinType(SkinType.SkinI)
            R.id.type2_row -> applySkinType(SkinType.SkinII)
            R.id.type3_row -> applySkinType(SkinType.SkinIII)
            R.id.type4_row -> applySkinType(SkinType.SkinIV)
            R.id.type5_row -> applySkinType(SkinType.SkinV)
            R.id.type6_row -> applySkinType(SkinType.SkinVI)
            else -> {
            }
        }
    }

    companion object {
        const val INITIAL_PIGMENT = 0 // MIN
    }
}
