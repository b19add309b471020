/*
 * Supplies a bitmap decoded from one drawable resource through the weakly held cache of its base
 * class, so the image is decoded again only after the previous one has been collected.
 */
package com.privelor.dminder.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CachedBitmap extends CachedObject<Bitmap> {

    private final static Logger logger = LoggerFactory.getLogger(CachedBitmap.class);
    private final int bitmapResource;

    public CachedBitmap(int bitmapResource) {
        super();
        this.bitmapResource = bitmapResource;
    }

    @Override
    protected Bitmap createObject(Context context) {
        logger.debug("Loading image bitmap id: {}", bitmapResource);
        return BitmapFactory.decodeResource(context.getResources(), bitmapResource);
    }
}
