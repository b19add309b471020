/*
 * Stand-in for the Samsung Health tracker SDK's Shealth initializer, which is not served: it
 * reports the device as unsupported (SsdkUnsupportedException of type 0).
 */
package com.samsung.android.sdk.shealth;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Shealth {
    public void initialize(Context context) throws SsdkUnsupportedException {
        throw new SsdkUnsupportedException("Samsung Health tracker SDK is not available.",
                SsdkUnsupportedException.VENDOR_NOT_SUPPORTED);
    }
}
