/*
 * Starts any MediaPlayer it is attached to as soon as preparation finishes.
 */
package app.audio;

import android.media.MediaPlayer;

public final class PlaybackStartListener implements MediaPlayer.OnPreparedListener {
    public final static PlaybackStartListener INSTANCE = new PlaybackStartListener();

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }
}
