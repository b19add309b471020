/*
 * Radio button that can tint its button with colors taken from the Material theme. The constructor
 * reads an explicit buttonTint and the useMaterialThemeColors flag. The theme tint is built lazily
 * and applied on attach only if no tint exists by then.
 */
package app.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import com.privelor.dminder.R;

public class MaterialRadioButton extends AppCompatRadioButton {
	/**
	 * Four state sets, in the same order as the tint colors: enabled and checked, enabled and
	 * unchecked, disabled and checked, disabled and unchecked. A negated attribute means that
	 * state must be absent, and ColorStateList uses the first set that matches.
	 */
	public static final int[][] stateColors;
	static {

		int[][] states = new int[4][];

		int[] state = new int[2];
		state[0] = android.R.attr.state_enabled;
		state[1] = android.R.attr.state_checked;
		states[0] = state;

		state = new int[2];
		state[0] = android.R.attr.state_enabled;
		state[1] = -android.R.attr.state_checked;
		states[1] = state;

		state = new int[2];
		state[0] = -android.R.attr.state_enabled;
		state[1] = android.R.attr.state_checked;
		states[2] = state;

		state = new int[2];
		state[0] = -android.R.attr.state_enabled;
		state[1] = -android.R.attr.state_checked;
		states[3] = state;


		stateColors = states;
	}

	public ColorStateList tintList;
	public boolean useMaterialThemeColors;

	public MaterialRadioButton(Context context, AttributeSet attributeSet) {
		// The theme overlay wraps the context before the superclass stores it, so getContext()
		// below returns the wrapped context and attributes resolve against it.
		super(MaterialThemeOverlay.wrap(context, attributeSet,R.attr.radioButtonStyle,
				R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attributeSet, R.attr.radioButtonStyle);

		Context context2 = getContext();
		TypedArray a = ThemeEnforcement.obtainStyledAttributes(context2, attributeSet, R.styleable.MaterialRadioButton, R.attr.radioButtonStyle,
				R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
		// An explicit button tint if it is present, it wins over theme colors.
		if (a.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
			CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(context2, a, R.styleable.MaterialRadioButton_buttonTint));
		}
		this.useMaterialThemeColors = a.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
		// The TypedArray must be recycled after its last read.
		a.recycle();
	}

	/**
	 * Built once and cached in tintList, so theme colors are read only on first use. Enabled and
	 * checked gets colorControlActivated at full opacity over colorSurface. Enabled and unchecked
	 * gets colorOnSurface at 54%, and both disabled states get colorOnSurface at 38%.
	 */
	private ColorStateList getMaterialThemeColorsTintList() {
		if (this.tintList == null) {

			int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
			int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
			int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);

			int[][] states = stateColors;
			int[] colors = new int[states.length];
			colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1.0F);
			colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54F);
			colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
			colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
			this.tintList = new ColorStateList(states, colors);
		}

		return this.tintList;

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Theme colors are applied only when the flag is set and no tint exists at attach time,
		// such as one set from buttonTint.
		if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
			this.setUseMaterialThemeColors(true);
		}

	}

	public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
		this.useMaterialThemeColors = useMaterialThemeColors;
		if (useMaterialThemeColors) {
			ColorStateList c = getMaterialThemeColorsTintList();
			CompoundButtonCompat.setButtonTintList(this, c);
		} else {
			// Turning the flag off clears the tint entirely, including one set from buttonTint.
			CompoundButtonCompat.setButtonTintList(this, null);
		}

	}
}
