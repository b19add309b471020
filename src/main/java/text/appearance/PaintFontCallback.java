/*
 * Wraps another FontCallback so that a retrieved typeface is first applied to a TextPaint through
 * the TextAppearance and then passed on. Failures are forwarded unchanged.
 */
package text.appearance;

import android.graphics.Typeface;
import android.text.TextPaint;

import ads.FontCallback;

public class PaintFontCallback extends FontCallback {
    public final TextAppearance appearance;
    public final TextPaint paint;
    public final FontCallback callback;

    public PaintFontCallback(TextAppearance appearance, TextPaint paint, FontCallback callback) {
        super(1);
        this.appearance = appearance;
        this.paint = paint;
        this.callback = callback;
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        callback.onFontRetrievalFailed(reason);
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        // The paint is updated before the wrapped callback runs, so that callback already sees the
        // new font on the paint.
        appearance.applyTypefaceToPaint(paint, typeface);
        callback.onFontRetrieved(typeface, fontResolvedSynchronously);
    }
}
