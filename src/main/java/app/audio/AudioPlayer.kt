/*
 * Plays a stored speech clip through one shared MediaPlayer, finding the clip under the app's
 * files directory in a folder per language. play builds the clip path, may raise a low music
 * volume, and stops a clip that is still playing. If the clip file exists, it then releases the
 * old player and creates a new one from the file. isPlaying and stop read the same shared player
 * field, so one clip is handled at a time.
 */
package app.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import app.teldalor.settings.JarvisState
import com.teldalor.siya.android.data.model.SoundInfo
import java.io.File
import kotlin.math.roundToInt

object AudioPlayer {


    /**
     * Visible to Java as a static field; play replaces it each time the clip file exists, and it
     * stays null until then.
     */
    @JvmField
    var player: MediaPlayer? = null

    /**
     * Returns filesDir/jarvis_audio/langCode as an absolute path, creating missing folders; null
     * when filesDir is null or the folder cannot be made.
     */
    fun getAudioDir(context: Context, langCode: String): String? {
        var audioDir: String? = null

        context.filesDir?.let { dir ->
            audioDir = File(dir.absolutePath, "/jarvis_audio/$langCode").run {
                // mkdirs is false when the folder already exists, so isDirectory accepts that
                // case.
                if (mkdirs() || isDirectory) {
                    absolutePath
                } else {
                    null
                }
            }
        } ?: return null


        return audioDir
    }

    fun play(context: Context, langCode: String?, soundInfo: SoundInfo, audioLocale: String) {
        // langCode must be non-null or !! throws. A null audio directory turns into the text
        // "null" here, so the exists check below fails and nothing plays.
        val audioPath = getAudioDir(context, audioLocale) + "/" + soundInfo.getSoundName(langCode!!)
        if (JarvisState.raiseLowVolume) {

            // Raise a low media volume once to the configured percentage
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toDouble()
            // As a percent, e.g. level 6 of 15 gives 40, which still counts as low below.
            val originalVolume = if (maxVolume != 0.0) {
                (streamVolume / maxVolume * 100).roundToInt()
            } else {
                0
            }
            if (originalVolume <= 40) {
                val jarvisVolume = JarvisState.volumePercent
                val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // Target level is max * volumePercent / 100, e.g. 15 * 60 / 100 = 9.
                manager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    (manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * jarvisVolume / 100).toInt(),
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
                )
                // Cleared only after a raise; at higher volumes the flag stays set and the check
                // repeats on the next play.
                JarvisState.raiseLowVolume = false
            }
        }

        if (isPlaying()) {
            stop()
            try {
                player?.prepareAsync()
            } catch (e: IllegalStateException) {
            }
        }
        val file = File(audioPath)
        // A missing file leaves the current player in place.
        if (file.exists()) {
            // create returns null when the file cannot be opened as media, which the log branch
            // reports. The previous player is released first.
            player?.release()
            player = MediaPlayer.create(context, Uri.fromFile(file))

            val audioAttributes = AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()

            player?.run {
                setAudioAttributes(audioAttributes)
                setOnPreparedListener(PlaybackStartListener.INSTANCE)
            } ?: Log.e("AudioPlayer", "MediaPlayer cannot be null, might be corrupted sound: $audioPath")
        }
    }

    fun isPlaying() = player?.isPlaying ?: false


    /**
     * Acts only on a player that is playing; reset after stop returns it to the idle state. An
     * IllegalStateException from a player in the wrong state is logged, not thrown.
     */
    fun stop() {
        if (player == null) {
            return
        }

        try {
            if (player?.isPlaying == true) {
                player!!.stop()
                player!!.reset()
            }
        } catch (e: IllegalStateException) {
            Log.e("AudioPlayer", "IllegalStateException for sound stop")
        }
    }


}
