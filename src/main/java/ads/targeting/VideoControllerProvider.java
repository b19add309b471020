package ads.targeting;

import ads.AdVideoController;

/**
 * Implemented by anything that can hand out its AdVideoController.
 */
public interface VideoControllerProvider {

    AdVideoController getVideoController();
}
