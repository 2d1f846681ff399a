/*
 * Plays one sound at a time through a MediaPlayer and records microphone audio to a file through a
 * MediaRecorder, using the context given to init, which must be called before anything else.
 * playStart stops and releases the previous player before building a new one. playStop and
 * onCompletion notify observers of the profile content URI that playback changed. A PlayInfo
 * records the playing URI and profile, and getPlayInfo empties it whenever no player is playing,
 * so callers see it filled only during playback.
 */
package com.garderio.context;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;

import com.garderio.helpers.provider.profile.ProfileColumns;
import com.garderio.utils.FilesUtils;
import com.garderio.utils.LogUtils;

import java.io.File;
import java.io.IOException;

public class AudioController implements MediaPlayer.OnCompletionListener {

    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    private Context context;
    /**
     * Reused across calls: setPlayInfo creates it on first use and resetPlayInfo empties it in
     * place, so it stays null until the first status update.
     */
    private AudioController.PlayInfo playInfo;

    public void init(Context _context) {
        context = _context;
    }

    public void resetPlayInfo() {
        if (playInfo != null) {
            playInfo.playUri = null;
            playInfo.playProfileId = null;
        }
    }

    /**
     * A null profile id empties the info; otherwise init unboxes the id into a long, so the null
     * check must come first or a null Long would throw NullPointerException.
     */
    public void setPlayInfo(Uri _playUri, Long _playProfileId) {
        if (playInfo == null) {
            playInfo = new AudioController.PlayInfo();
        }
        if (playInfo == null || _playProfileId == null) playInfo.init();
        else playInfo.init(_playUri, _playProfileId);
    }

    public AudioController.PlayInfo getPlayInfo() {
        // Clearing here makes a stopped or never-started player report empty info, so isValid is
        // false once playback has ended.
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) resetPlayInfo();
        return playInfo;
    }

    /**
     * The player calls this when non-looping playback ends; a looping player never completes, so
     * for it only playStop sends the change notification.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        resetPlayInfo();
        if (mediaPlayer != null) {
            context.getContentResolver().notifyChange(ProfileColumns.CONTENT_URI, null);
        }
    }

    public synchronized boolean playStart(Uri _uri, int _streamType, boolean _loop, Long _profileId, boolean _updateStatus) {
        resetPlayInfo();
        boolean played = false;

        LogUtils.i("Start playing " + _uri);
        // Releases any earlier player first, so at most one plays and its native resources are
        // freed before a new one is made.
        playStop();

        if (_uri != null) {
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setAudioStreamType(_streamType);

                if (FilesUtils.getUriType(_uri) == FilesUtils.URI_TYPE.ASSETS) {
                    // Every "//" is removed from the scheme-specific part, so "//sounds/ring.mp3"
                    // opens the asset "sounds/ring.mp3".
                    AssetFileDescriptor afd = context.getAssets().openFd(_uri.getSchemeSpecificPart().replace("//", ""));
                    try {
                        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    } finally {
                        // The descriptor is closed before prepare, also when setDataSource throws.
                        afd.close();
                    }
                } else {
                    mediaPlayer.setDataSource(context, _uri);
                }

                mediaPlayer.setLooping(_loop);
                // prepare blocks the calling thread until the source is ready, and start is valid
                // only after it.
                mediaPlayer.prepare();
                mediaPlayer.start();
                played = true;
            } catch (Exception ex) {
                LogUtils.e("Cannot play sound " + _uri.toString(), ex);
            }

            if (_updateStatus) setPlayInfo(_uri, _profileId);

        }
        return played;
    }

    public synchronized void playStop() {
        if (mediaPlayer != null) {
            LogUtils.i("Stop playing ");
            try {
                if (mediaPlayer.isPlaying()) {
                    context.getContentResolver().notifyChange(ProfileColumns.CONTENT_URI, null);
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ex) {
                LogUtils.e("Error releasing player", ex);
            }
        }
    }

    public synchronized boolean canRecordAudio() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    public synchronized boolean recordStart(File _file) {
        boolean result = false;
        // Without a microphone feature nothing is touched and false is returned.
        if (canRecordAudio()) {
            // Ends any running recording and deletes an old file at the target path, so each
            // recording starts on a fresh file.
            recordStop();
            try {
                if (_file.exists()) _file.delete();
            } catch (Exception ex) {
            }

            mediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order before prepare: audio source, then output format,
            // then encoder, then output file.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(_file.getAbsolutePath());
            try {
                mediaRecorder.prepare();
                mediaRecorder.start();
                result = true;
            } catch (IOException ex) {
                LogUtils.e("Cannot record", ex);
            } catch (Exception ex) {
                LogUtils.e("Cannot record", ex);
            }
            // A recorder that failed to prepare or start is released and cleared, so a later
            // recordStop never calls stop on it.
            if (!result) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
        return result;
    }

    public synchronized boolean recordStop() {
        boolean result = false;
        // Returns true only when a recorder existed and was stopped. It is released either way;
        // if stop throws, false is returned.
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
                result = true;
            } catch (Exception ex) {
            } finally {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
        return result;
    }

    /**
     * Holds the playing URI and profile id, and counts as valid only when both are set.
     */
    public static class PlayInfo {
        public Uri playUri;
        public Long playProfileId;

        public PlayInfo() {
        }

        public PlayInfo(Uri _uri, long _profileId) {
            init(_uri, _profileId);
        }

        public void init() {
            playUri = null;
            playProfileId = null;
        }

        public void init(Uri _uri, long _profileId) {
            playUri = _uri;
            playProfileId = _profileId;
        }

        public boolean isValid() {
            return (playUri != null && playProfileId != null);
        }
    }
}
