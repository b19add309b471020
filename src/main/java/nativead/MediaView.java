package nativead;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.RecentlyNonNull;

import f.v_2;

import java.util.Objects;

import s4.i_2;

import ads.wa0;
import ads.zp;

/**
 * Frame view that shows the media content of a native ad.
 */
public class MediaView extends FrameLayout {

  /** Stores whether or not the media content has been set. */
  public boolean hasMediaContent;

  public wa0 mediaContentHandler;

  /** Stores whether or not the scale type has been set. */
  public boolean scaleTypeSet;

  public zp scaleTypeHandler;

  protected MediaView() {
    super(null);
  }

  /**
   * Sets the {@link ImageView.ScaleType} of the MediaView.
   */
  public void setImageScaleType(@RecentlyNonNull ImageView.ScaleType scaleType) {
    // The flag is set before the handler check, so it records the call even when no handler is
    // attached.
    scaleTypeSet = true;
    zp handler = scaleTypeHandler;
    // Without a handler nothing else happens; with one, a null delegate throws
    // NullPointerException.
    if (handler != null) {
      // Only requires the handler's delegate to be present.
      Objects.requireNonNull((MediaViewDelegate) ((v_2) handler).k);
    }
  }

  /**
   * Sets the media content shown by this view.
   */
  public void setMediaContent(@RecentlyNonNull i_2 mediaContent) {
    // Set before the handler check, as in setImageScaleType.
    hasMediaContent = true;
    wa0 handler = mediaContentHandler;
    if (handler != null) {
      // Only requires the handler's delegate to be present.
      Objects.requireNonNull((MediaViewDelegate) handler.k);
    }
  }
}
