package ads.targeting;

import com.google.android.gms.ads.VideoController;

/**
 * Implemented by anything that can hand out its VideoController.
 */
public interface VideoControllerProvider {

    VideoController getVideoController();
}
