/*
 * Applies a retrieved font to the TextLayoutHelper behind a CollapsedTypefaceHost, or the typeface
 * given at construction when retrieval fails. Setting callbackRegistered on an instance stops it
 * from applying anything later. applyFont sets that flag on the helper's pending callback before
 * changing the typeface, and it recalculates the helper only when the typeface actually changes.
 */
package text.appearance;

import android.graphics.Typeface;

import ads.FontCallback;

import collapsing.CollapsedTypefaceHost;
import collapsing.TextLayoutHelper;

public final class ApplyFontCallback extends FontCallback {

    public boolean callbackRegistered;
    public final Typeface originalTypeface;
    public final TypefaceHost typefaceHost;

    public static abstract interface TypefaceHost {
    }

    public ApplyFontCallback(TypefaceHost typefaceHost, Typeface originalTypeface) {
        super(1);
        this.originalTypeface = originalTypeface;
        this.typefaceHost = typefaceHost;
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        applyFont(originalTypeface);
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fromMemory) {
        applyFont(typeface);
    }

    public final void applyFont(Typeface typeface) {
        // If the request was not cancelled, apply the font.
        if (!callbackRegistered) {
            // The host must be a CollapsedTypefaceHost; any other TypefaceHost throws
            // ClassCastException here.
            TextLayoutHelper adapter = ((CollapsedTypefaceHost) typefaceHost).helper;
            ApplyFontCallback pending = adapter.fontCallback;
            // Stop the helper's pending callback from applying its font later.
            if (pending != null) {
                pending.callbackRegistered = true;
            }
            boolean needsStyle = false;
            // This is a reference comparison, so passing the same Typeface object again skips the
            // recalculation.
            if (adapter.typeface != typeface) {
                adapter.typeface = typeface;
                needsStyle = true;
            }
            if (needsStyle) {
                adapter.recalculate();
            }
        }
    }
}
