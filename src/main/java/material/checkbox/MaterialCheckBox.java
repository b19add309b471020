/*
 * Check box that applies a theme overlay and reads its styled attributes when created. It can then
 * tint its button with colors derived from the theme. That tint list is built lazily and cached in
 * tintList. It is applied when setUseMaterialThemeColors(true) is called, or on attachment when
 * the flag is set and no tint was given.
 */
package material.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.privelor.dminder.R;

import f7.ThemeEnforcement;

import text.appearance.MaterialResources;

import o6.MaterialAttributes;

import o7.MaterialThemeOverlay;

import p0.CompoundButtonCompat;

import x.MaterialColors;

public class MaterialCheckBox extends AppCompatCheckBox
{
    public static final int[][] STATE_LIST;
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;
    
    static {
        // This order must match the colors array built below. ColorStateList picks the first
        // matching row, and a negative attribute means that state must be absent.
        STATE_LIST = new int[][] { { android.R.attr.state_enabled, android.R.attr.state_checked }, { android.R.attr.state_enabled, -android.R.attr.state_checked }, { -android.R.attr.state_enabled, android.R.attr.state_checked }, { -android.R.attr.state_enabled, -android.R.attr.state_checked } };
    }
    
    public MaterialCheckBox(final Context context, final AttributeSet set) {
        super(MaterialThemeOverlay.wrap(context, set, R.attr.checkboxStyle, R.style.Widget_MaterialComponents_CompoundButton_CheckBox), set, R.attr.checkboxStyle);
        final Context context2 = this.getContext();
        // Index 0 of this attribute array is read as an explicit button tint, and index 1 as the
        // theme-colors flag with a default of false. The array is recycled after both are read.
        final TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(context2, set, MaterialAttributes.materialCheckBox, R.attr.checkboxStyle, R.style.Widget_MaterialComponents_CompoundButton_CheckBox);
        if (attributes.hasValue(0)) {
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(context2, attributes, 0));
        }
        this.useMaterialThemeColors = attributes.getBoolean(1, false);
        attributes.recycle();
    }
    
    /**
     * Enabled and checked uses the activated color at full strength over the surface. Enabled and
     * unchecked layers the on-surface color at 0.54, and both disabled rows use 0.38. Theme colors
     * are resolved only on the first call.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.tintList == null) {
            final int[][] states = MaterialCheckBox.STATE_LIST;
            final int[] colors = new int[states.length];
            final int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
            final int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
            final int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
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
        // A tint from the layout or from an earlier setter takes precedence over the theme colors.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            this.setUseMaterialThemeColors(true);
        }
    }
    
    public void setUseMaterialThemeColors(final boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, this.getMaterialThemeColorsTintList());
        }
        else {
            // Turning the flag off removes any button tint, including one set from attributes.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
