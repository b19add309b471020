/*
 * Turns an input-method content request into a ContentInfoCompat and hands it to the wrapped
 * view's receive-content path. On API 25 or later with the grant-read flag set, URI read
 * permission is requested first and the InputContentInfo is attached to the extras. The clip is
 * then built from the request's description and content URI. A builder suited to the API level
 * adds the link URI and extras, and the result reports whether the view took everything.
 */
package ixvenix;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import view.ContentInfoCompat;
import view.ViewCompat;

public class ContentCommitter implements ContentCommitHost {
    public final View view;
    public ContentCommitter(View view) {
        this.view = view;
    }

    @Override
    public boolean commitContent(InputContentRequest inputContentRequest, int flags, Bundle opts) {
        // The grant flag is only checked from API 25 on; below that, or without the flag, no
        // permission is requested and opts passes through unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 &&
                (flags & android.view.inputmethod.InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0){
            try {
                inputContentRequest.impl.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat","Can't insert content from IME; requestPermission() failed",e);
                // If the permission request throws, nothing is delivered to the view.
                return false;
            }
            InputContentInfo contentInfo = (InputContentInfo) inputContentRequest.impl.getInputContentInfo();

            // Extras are copied into a new Bundle so the caller's bundle never gains the
            // content-info entry; a null bundle becomes an empty one.
            if(opts==null)
                opts = new Bundle();
            else
                opts = new Bundle(opts);

            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo);
        }

        ClipData clip = new ClipData(inputContentRequest.impl.getDescription(),new ClipData.Item(inputContentRequest.impl.getContentUri()));    //URI 와 MIME 타입

        ContentInfoCompat.BuilderCompat builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder = new ContentInfoCompat.BuilderCompat31Impl(clip,2);
        } else {
            builder = new ContentInfoCompat.BuilderCompatImpl(clip,2);
        }
        builder.setLinkUri(inputContentRequest.impl.getLinkUri());

        builder.setExtras(opts);

        ContentInfoCompat payload = builder.build();    //final build

        ContentInfoCompat result = ViewCompat.performReceiveContent(this.view, payload);
        // true when the view consumed all of the content

        return result == null;
    }
}
