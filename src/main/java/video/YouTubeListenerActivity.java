package video;

import android.util.Log;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.privelor.dminder.R;

/**
 * An activity hosting a YouTube player that listens for the player's initialization itself.
 * Subclasses handle success; a failure is reported to the user here.
 */
public abstract class YouTubeListenerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        String errorMessage = getString(R.string.error_player, errorReason.toString());
        Log.w("YouTubeListenerActivity", errorMessage);
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }
}
