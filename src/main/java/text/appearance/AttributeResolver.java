/*
 * Reads colors and drawables from styled attribute arrays and reports whether the font scale
 * counts as large. Every resolver follows the same order: when the index holds a resource
 * reference, that resource is loaded through AppCompatResources. If there is no reference, or
 * AppCompatResources returns null, the array's own value is returned instead.
 */
package text.appearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;

public class AttributeResolver {

    /**
     * A resource id is loaded through AppCompatResources first; the TypedArray's own value is used
     * when the index holds no id or the loader returns null.
     */
    public static ColorStateList resolveColorStateList(
            final Context context, final TypedArray typedArray, final int index) {
        if (typedArray.hasValue(index)) {
            // The ID_NULL (0) default marks an index that holds an inline value, such as a literal
            // color, instead of a reference.
            final int resId = typedArray.getResourceId(index, Resources.ID_NULL);
            if (resId != Resources.ID_NULL) {
                final ColorStateList result = AppCompatResources.getColorStateList(context, resId);
                if (result != null) {
                    return result;
                }
            }
        }

        // This is null when the index has no value at all.
        return typedArray.getColorStateList(index);
    }

    /**
     * Same lookup as resolveColorStateList, but for a TintTypedArray. hasValue and getResourceId
     * query the wrapped TypedArray, while the fallback goes through the TintTypedArray itself.
     */
    public static ColorStateList resolveColorStateListCompat(
            final Context context, final TintTypedArray typedArray, final int index) {
        if (typedArray.getWrappedTypeArray().hasValue(index)) {
            final int resId = typedArray.getWrappedTypeArray().getResourceId(index, Resources.ID_NULL);
            if (resId != Resources.ID_NULL) {
                final ColorStateList result = AppCompatResources.getColorStateList(context, resId);
                if (result != null) {
                    return result;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * Same lookup order as the color variants: AppCompatResources by id first, then the TypedArray's
     * drawable.
     */
    public static Drawable resolveDrawable(Context context, TypedArray a, int attr) {
        if (a.hasValue(attr)) {
            final int resId = a.getResourceId(attr, Resources.ID_NULL);
            if (resId != Resources.ID_NULL) {
                final Drawable result = AppCompatResources.getDrawable(context, resId);
                if (result != null) {
                    return result;
                }
            }
        }
        // This is null when attr is unset.
        return a.getDrawable(attr);
    }

    public static boolean isLargeFont(Context context) {
        // The threshold is inclusive: a scale of exactly 1.3 counts as large, but 1.29 does not.
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    public static boolean isExtraLargeFont(Context context) {
        // Any scale of 2.0 or more is extra large, and therefore also passes isLargeFont.
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }
}
