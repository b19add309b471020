/*
 * Records a supplement dose for one day or for a range of days, and is also opened from the custom
 * dose action of the daily reminder notification. onCreate wires the data-bound layout, date
 * pickers, range switch and amount validator, and fills in today's date and a default amount of
 * 600. startDate and endDate hold the chosen dates and survive recreation through the saved
 * instance state. Saving, from either the button or the menu, checks the input, then stores one
 * SupplementDose per day through DatabaseManager, reports each to StudiesManager, and finishes.
 */
package com.privelor.dminder.home

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil

import app.binding.SupplementDoseBaseBinding
import app.conditions.DateFieldClickListener
import app.conditions.FocusHideListener
import app.conditions.SupplementSwitchListener
import app.solar.IntHolder
import com.privelor.dminder.settings.studies.StudiesManager
import com.privelor.dminder.help.addDays

import com.privelor.dminder.R
import com.privelor.dminder.database.DatabaseManager
import com.privelor.dminder.database.SQLiteDatabaseClient
import com.privelor.dminder.model.SupplementDose

import geo.util.RangeValidator
import com.privelor.dminder.utils.Validator

import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date

class AddSupplementDoseActivity : AppCompatActivity() {

	private lateinit var binding: SupplementDoseBaseBinding
	private lateinit var amountText: EditText
	private lateinit var takenOnText: EditText
	private lateinit var amountValidator: Validator
	@JvmField
	var startDate: LocalDate? = null
	@JvmField
	var endDate: LocalDate? = null

	fun doseButtonClicked(view: View) {
		// Turns the pressed preset button's label into a plain number: "1,000" becomes "1000" and
		// "5K" becomes "5000".
		amountText.setText((view as Button).text.toString().replace(",", "").replace("K", "000"))
	}

	fun saveClicked(view: View?) {
		saveDose()
	}

	private fun saveDose() {
		if (!amountValidator.isValid()) return
		if (startDate == null) {
			Toast.makeText(this, getString(R.string.date_not_valid), Toast.LENGTH_SHORT).show()
			return
		}

		val amount = if (amountText.text != null) amountText.text.toString().toInt() else 0
		val user = DatabaseManager.getInstance().getUserDAO().getOwner()
		if (user == null) {
			Toast.makeText(this, getString(R.string.no_user), Toast.LENGTH_SHORT).show()
			return
		}
		// Each date becomes midnight in the device's time zone before it is stored.
		var takenOn = Date.from(startDate!!.atStartOfDay(ZoneId.systemDefault()).toInstant())
		if (binding.multipleDosesSwitch.isChecked) {
			val takenTo = Date.from(endDate!!.atStartOfDay(ZoneId.systemDefault()).toInstant())
			// The end day is excluded: a start of the 1st and an end of the 3rd saves doses for
			// the 1st and 2nd only. An end date on or before the start saves nothing.
			while (takenOn.before(takenTo)) {
				val dose: SupplementDose = SupplementDose.Builder()
					.on(takenOn)
					.amount(IntHolder(amount))
					.user(user)
					.build()
				DatabaseManager.getInstance()
					.getSupplementDoseDAO()
					.save(dose)
				StudiesManager.instance.doseCreated(dose)
				takenOn = takenOn.addDays(1)
			}
		}
		else {
			val dose: SupplementDose = SupplementDose.Builder()
				.on(takenOn)
				.amount(IntHolder(amount))
				.user(user)
				.build()
			DatabaseManager
				.getInstance()
				.getSupplementDoseDAO()
				.save(dose)
			StudiesManager.instance.doseCreated(dose)
		}
		finish()
	}

	fun showDate(aDate: LocalDate?, visualField: EditText) {
		if (aDate != null) {
			visualField.setText(aDate.format(DateTimeFormatter.ISO_LOCAL_DATE))
		}
	}

	fun bindDatePicker(visualField: EditText) {
		visualField.setOnClickListener(DateFieldClickListener(this, visualField))
		visualField.onFocusChangeListener = FocusHideListener(this, visualField)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_add_supplement_dose, null, false)
		setContentView(binding.root)
		// Installs a SQLite client when none is set, because this activity can be the first screen
		// started, opened straight from the reminder notification.
		if (DatabaseManager.getInstance().getDatabase() == null) {
			DatabaseManager.getInstance().setDatabase(SQLiteDatabaseClient(this))
		}
		val endDateLayout = binding.toDateEdit
		binding.multipleDosesSwitch.setOnCheckedChangeListener(
			SupplementSwitchListener(
				binding.firstDateLabel,
				binding.supplementEndLayout,
				this,
				endDateLayout
			)
		)
		val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
		toolbar.title = title
		setSupportActionBar(toolbar)
		supportActionBar!!.setDisplayHomeAsUpEnabled(true)

		// Only a fresh start sets both dates to today; a recreated activity takes them from the
		// saved state instead.
		if (savedInstanceState == null) {
			startDate = LocalDate.now()
			endDate = LocalDate.now()
			// An "action" extra marks a launch from the reminder's custom dose action, so the
			// reminder with id 2000 is dismissed.
			if (intent != null && intent.hasExtra("action")) {
				Log.i("AddSupplementDoseActivity", "Add supplement is initiated from the reminder notification ...")
				(getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
					.cancel(2000)
			}
		}
		else {
			onRestoreInstanceState(savedInstanceState)
		}
		amountText = binding.amountEdit
		takenOnText = binding.fromDateEdit
		// TYPE_NULL keeps the keyboard away from the date fields, so they are set only through the
		// date picker listeners bound below.
		takenOnText.inputType = InputType.TYPE_NULL
		endDateLayout.inputType = InputType.TYPE_NULL
		bindDatePicker(takenOnText)
		bindDatePicker(endDateLayout)

		amountText.requestFocus()
		amountValidator = RangeValidator(amountText, getString(R.string.amount_not_valid), 1f, null)

		showDate(startDate, takenOnText)
		showDate(startDate, endDateLayout)

		if (amountText.text == null || amountText.text.isEmpty())
			amountText.setText("600")
	}

	companion object {
		const val DEFAULT_FLAGS = 0
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		// Inflate the menu; this adds items to the action bar if it is present.
		menuInflater.inflate(R.menu.add_supplement_dose, menu)
		return true
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// Handle item selection
		return when (item.itemId) {
			// The menu's save runs the same checks and storing as the save button.
			R.id.action_save -> {
				saveDose()
				true
			}
			R.id.action_close -> {
				finish()
				true
			}
			else -> super.onOptionsItemSelected(item)
		}

	}

	override fun onRestoreInstanceState(savedInstanceState: Bundle) {
		super.onRestoreInstanceState(savedInstanceState)
		// These keys must match those written in onSaveInstanceState; a missing key gives a null
		// date.
		startDate = savedInstanceState.get("takenOn") as LocalDate?
		endDate = savedInstanceState.get("takenTo") as LocalDate?
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		// LocalDate is Serializable, so each date goes into the bundle whole and is read back
		// under the same key in onRestoreInstanceState.
		outState.putSerializable("takenOn", startDate)
		outState.putSerializable("takenTo", endDate)
	}
}
