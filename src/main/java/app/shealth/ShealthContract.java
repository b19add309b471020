/*
 * Builds content URIs under one provider authority. A tile path is appended to the authority, and
 * post, remove and query paths are appended beneath tile, so postUri ends in /tile/post. queryUri
 * is private, so outside code can reach only the tile, post and remove URIs.
 */
package app.shealth;

import android.net.Uri;

/**
 * Samsung Shealth content provider
 */

public final class ShealthContract {
    public static final Uri authorityUri = Uri.parse("content://com.samsung.android.sdk.shealth");

    public static final class TileContract {
        public static final Uri tileUri = Uri.withAppendedPath(ShealthContract.authorityUri, "tile");
        public static final Uri postUri = Uri.withAppendedPath(tileUri, "post");
        public static final Uri removeUri = Uri.withAppendedPath(tileUri, "remove");
        private static final Uri queryUri = Uri.withAppendedPath(tileUri, "query");
    }
}
