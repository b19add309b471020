/*
 * Shared, stateless completion callback that logs, then resets and releases whichever player
 * finished, so that player cannot be used again afterwards.
 */
package app.timer.ui;

import android.media.MediaPlayer;
import android.util.Log;

public final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {

	public static final MediaCompletionListener INSTANCE = new MediaCompletionListener();

	@Override
	public final void onCompletion(MediaPlayer mp) {
		Log.i("SessionTimerActivity", "media player complete");
		mp.reset();
		mp.release();
	}
}
