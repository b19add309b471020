package cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.WeakReference;

/**
 * A drawable resource decoded to a bitmap on demand. The holder keeps the last bitmap in
 * reference, weakly, so it is reused while still reachable and decoded again once collected.
 */
public class CachedDrawable {
    public final int resourceId;
    public WeakReference<Bitmap> reference;

    public CachedDrawable(int resourceId) {
        this.resourceId = resourceId;
    }

    public Bitmap load(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }
}
