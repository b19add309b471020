package nativead;

import com.google.android.gms.ads.VideoOptions;

/**
 * Options for a native ad request, taken from a {@link Builder}.
 */
public final class NativeAdOptions {

  public final boolean returnUrls;

  public final boolean multipleImages;

  public final VideoOptions videoOptions;

  /**
   * Each builder value is copied once, so later builder changes do not reach this object;
   * videoOptions refers to the same object.
   */
  public NativeAdOptions(Builder builder) {
    returnUrls = builder.returnUrls;
    adCount = builder.adCount;
    multipleImages = builder.multipleImages;
    mediaAspectRatio = builder.mediaAspectRatio;
    videoOptions = builder.videoOptions;
    startMuted = builder.startMuted;
  }

  public final int adCount;

  public final int mediaAspectRatio;

  public final boolean startMuted;

  /**
   * Holds the values used for building an {@link NativeAdOptions} object.
   */
  public static final class Builder {
    public boolean returnUrls = false;

    public int adCount = 0;

    public boolean multipleImages = false;

    /**
     * Defaults are a ratio value of 1, adCount 0, all flags false, and videoOptions null unless
     * assigned.
     */
    public int mediaAspectRatio = 1;

    public VideoOptions videoOptions;

    public boolean startMuted = false;
  }
}
