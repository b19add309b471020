/*
 * Reads a text appearance style into fields and turns its font settings into a Typeface applied to
 * a TextPaint. The constructor pulls size, colors, style, family and shadow from the styled
 * attributes, plus letter spacing on Lollipop and later. A typeface comes from three sources: a
 * font resource loaded synchronously by loadTypeface, a family name or generic family in
 * ensureTypeface, and an asynchronous load in fetchFont that reports through a FontCallback. The
 * loaded flag marks that no further load is needed, so loadTypeface returns the stored typeface
 * after its first call.
 */
package text.appearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import ads.FontCallback;

import compat.FontResources;

import material.MaterialAttributes;

/**
 * A wrapper around a text appearance style to make applying a font specified with {@code fontRes}
 * or {@code fontFamily} possible.
 */
public class TextAppearance {

    public final ColorStateList textColor;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final String fontFamilyName;
    public final int fontFamily;
    public final int fontId;
    public final int textStyle;
    public Typeface typeface;
    public float textSize;
    public boolean loaded = false;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;

    public TextAppearance(Context context, int attributeSet) {

        // Pull out text size and text color.
        TypedArray appearance = context.obtainStyledAttributes(attributeSet, MaterialAttributes.TextAppearance);

        // Size defaults to 0 when unset; getDimension already converts the value to pixels.
        textSize = appearance.getDimension(0, 0);
        textColor = AttributeResolver.resolveColorStateList(context, appearance, 3);
        AttributeResolver.resolveColorStateList(context, appearance, 4);
        AttributeResolver.resolveColorStateList(context, appearance, 5);
        // textStyle holds Typeface style bits such as BOLD or ITALIC. They are used when typefaces
        // are created, and any bits a typeface lacks are faked in applyTypefaceToPaint.
        textStyle = appearance.getInt(2, Typeface.NORMAL);

        // The default family 1 maps to sans serif in ensureTypeface.
        fontFamily = appearance.getInt(1, 1);
        // The font is read from index 12, or from index 10 when 12 is not set
        int tfMono = 12;
        if (!appearance.hasValue(tfMono)) {
            tfMono = 10;
        }
        // fontId is 0 when the chosen index holds no resource reference, which leaves
        // fontFamilyName as the only way to name the font.
        fontId = appearance.getResourceId(tfMono, 0);
        fontFamilyName = appearance.getString(tfMono);

        appearance.getBoolean(14, false);

        // Extract shadow parameters
        shadowColor = AttributeResolver.resolveColorStateList(context, appearance, 6);
        shadowDx = appearance.getFloat(7, 0);
        shadowDy = appearance.getFloat(8, 0);
        shadowRadius = appearance.getFloat(9, 0);

        // The first array is recycled here, and none of its values are read after this point.
        appearance.recycle();

        // Letter spacing is read only where TextPaint.setLetterSpacing exists (API 21); earlier
        // versions keep hasLetterSpacing false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final TypedArray familyAttrArray =
                    context.obtainStyledAttributes(
                            attributeSet, MaterialAttributes.LetterSpacing);
            hasLetterSpacing =
                    familyAttrArray.hasValue(0);
            letterSpacing =
                    familyAttrArray.getFloat(0, 0);
            familyAttrArray.recycle();
        } else {
            hasLetterSpacing = false;
            letterSpacing = 0;
        }
    }

    public final void ensureTypeface() {
        // A typeface is filled in only when empty, so one loaded earlier is kept, and a family
        // name takes precedence over fontFamily.
        if (typeface == null && fontFamilyName != null) {
            typeface = Typeface.create(fontFamilyName, textStyle);
        }
        if (typeface == null) {
            // Any fontFamily outside 1 to 3, such as 0, falls back to Typeface.DEFAULT.
            switch (fontFamily) {
                case 1:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    typeface = Typeface.SERIF;
                    break;
                case 3:
                    typeface = Typeface.MONOSPACE;
                    break;
                default:
                    typeface = Typeface.DEFAULT;
                    break;
            }

            // The generic base is re-created with textStyle so the style bits also apply to it.
            typeface = Typeface.create(typeface, textStyle);
        }
    }

    public Typeface loadTypeface(Context context) {
        // After the first call the result is stored and returned, even when it is only the
        // fallback from ensureTypeface.
        if (loaded) {
            return typeface;
        }

        // A restricted context skips the resource load and goes straight to the fallback.
        if (!context.isRestricted()) {
            try {
                // A null or failed load leaves typeface unfilled, so ensureTypeface below supplies
                // the fallback.
                typeface = FontResources.getFont(context, fontId);
                if (typeface != null) {
                    typeface = Typeface.create(typeface, textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException ignored) {
                // Expected if it is not a font resource.
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + fontFamilyName, e);
            }
        }
        ensureTypeface();
        // This is set even after a fallback, so later calls do not retry the resource.
        loaded = true;
        return typeface;
    }

    public void fetchFont(Context context, FontCallback callback) {
        // The probe succeeds only for a non-zero fontId that loads at once. Otherwise the fallback
        // typeface is set first, so the paint has a font while the asynchronous load runs.
        if (isFontResourceAvailable(context)) {
            loadTypeface(context);
        } else {
            ensureTypeface();
        }

        int id = fontId;
        // With no font resource there is nothing to fetch, so the fallback is reported below right
        // away.
        if (id == 0) {
            loaded = true;
        }
        // Here the callback fires before fetchFont returns, with fontResolvedSynchronously true.
        if (loaded) {
            callback.onFontRetrieved(typeface, true /* fontResolvedSynchronously */);
            return;
        }
        // On the asynchronous path every outcome sets loaded, so later calls take the synchronous
        // branch above.
        try {
            FontResources.Callback api =
                    new FontResources.Callback() {
                        @Override
                        public void onFontRetrievalFailed(final int reason) {
                            loaded = true;
                            callback.onFontRetrievalFailed(reason);
                        }

                        @Override
                        public void onFontRetrieved(final Typeface font) {
                            // The delivered font is re-created with textStyle, replacing the
                            // fallback typeface stored earlier.
                            typeface = Typeface.create(font, textStyle);
                            loaded = true;
                            callback.onFontRetrieved(typeface, false /* fontResolvedSynchronously */);
                        }

                    };
            ThreadLocal<TypedValue> tempValue = FontResources.tempTypedValue;
            // A restricted context reports failure through the callback with reason -4 instead of
            // loading.
            if (context.isRestricted()) {
                api.callbackFailAsync(-4, null);
            } else {
                FontResources.loadFont(context, id, new TypedValue(), 0, api, null, false, false);
            }
        } catch (Resources.NotFoundException e) {
            // A missing resource reports reason 1, and any other exception reports -3. Both cases
            // mark loaded, so the load is not retried.
            loaded = true;
            callback.onFontRetrievalFailed(1);
        } catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + fontFamilyName, e);
            loaded = true;
            callback.onFontRetrievalFailed(-3);
        }
    }

    public final boolean isFontResourceAvailable(Context context) {
        if (fontId == 0) {
            return false;
        }
        Typeface tf = null;
        ThreadLocal<TypedValue> tempValue = FontResources.tempTypedValue;
        if (!context.isRestricted()) {
            // This is a probe load with no callback; a non-null result means the font is available
            // right now.
            tf = FontResources.loadFont(context, fontId, new TypedValue(), 0, null, null, false, true);
        }
        return tf != null;
    }

    /**
     * Applies the state of this text appearance to the given {@link TextPaint}.
     */
    public void applyToPaint(Context context, TextPaint textPaint, FontCallback callback) {
        // The font goes on first. Color and shadow below are set immediately whether or not the
        // font arrives later.
        applyFontWithCallback(context, textPaint, callback);

        // Always apply text color
        textPaint.setColor(
                textColor != null
                        ? textColor.getColorForState(textPaint.drawableState, textColor.getDefaultColor())
                        : Color.BLACK);

        // Update the shadow layer
        textPaint.setShadowLayer(
                shadowRadius,
                shadowDx,
                shadowDy,
                shadowColor != null
                        ? shadowColor.getColorForState(textPaint.drawableState, shadowColor.getDefaultColor())
                        : Color.TRANSPARENT);
    }

    public void applyFontWithCallback(Context context, TextPaint textPaint, FontCallback callback) {
        // An available resource font is applied directly. Otherwise the fallback goes on the paint
        // at once, and fetchFont may replace it later through PaintFontCallback.
        if (isFontResourceAvailable(context)) {
            applyTypefaceToPaint(textPaint, loadTypeface(context));
        } else {
            ensureTypeface();
            applyTypefaceToPaint(textPaint, typeface);
            fetchFont(context, new PaintFontCallback(this, textPaint, callback));
        }
    }

    public void applyTypefaceToPaint(TextPaint textPaint, Typeface typeface) {
        textPaint.setTypeface(typeface);

        // Style bits that were requested but are missing from the typeface get faked. For example,
        // textStyle BOLD_ITALIC (3) on a plain typeface (style 0) gives fake 3, so bold is faked
        // and the text is skewed by -0.25.
        int fake = textStyle & ~typeface.getStyle();
        textPaint.setFakeBoldText((fake & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((fake & Typeface.ITALIC) != 0 ? -0.25f : 0);
        textPaint.setTextSize(textSize);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && hasLetterSpacing) {
            textPaint.setLetterSpacing(letterSpacing);
        }
    }
}
