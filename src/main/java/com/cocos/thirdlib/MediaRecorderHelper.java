/*
 * Records audio to a file, stops the recording, and plays a saved file, all through one shared
 * singleton. The mediaRecorder field holds at most one recorder. It is non-null only while a
 * recording is running, and startRecord refuses to begin while it is set. stopRecord clears the
 * field and releases the recorder, whether it is called by the game or by the max-duration
 * listener. playRecord is separate from this state and makes its own player.
 */
package com.cocos.thirdlib;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

public class MediaRecorderHelper {
    private MediaRecorder mediaRecorder = null;
    private static String TAG = "MediaRecorderHelper";

    private static MediaRecorderHelper sInstance;

    public static MediaRecorderHelper getInstance() {
        if (null == sInstance) {
            sInstance = new MediaRecorderHelper();
        }

        return sInstance;
    }

    /**
     * 开始录制并保存到文件
     */
    public boolean startRecord(final int source,final int outputFormat,final int audioEncoder,final float maxDuration,String path) {
        // 已在录音中
        if (null != mediaRecorder) {
            return false;
        }

        if (null == mediaRecorder) {
            mediaRecorder = new MediaRecorder();
        }

        try {
            // MediaRecorder needs this order: audio source, then output format, then encoder. The
            // output file must also be set before prepare, or the setters throw.
            mediaRecorder.setAudioSource(source);
            mediaRecorder.setOutputFormat(outputFormat);
            mediaRecorder.setAudioEncoder(audioEncoder);
            // maxDuration is in seconds and is converted to milliseconds: 30.5 becomes 30500.
            mediaRecorder.setMaxDuration((int)(maxDuration * 1000));
            mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    // When the limit is reached, the recording stops on its own, so a later manual
                    // stopRecord finds no recorder and returns false.
                    if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED){
                        getInstance().stopRecord();
                    }
                }
            });
            mediaRecorder.setOutputFile(path);
            Log.d(TAG, "准备录音:" + path);
            mediaRecorder.prepare();
            Log.d(TAG, "开始录音后:" + path);
            mediaRecorder.start();
            Log.d(TAG, "开始录音后:" + path);
            return true;
        } catch (IOException ex) {
            // Releasing and clearing the field lets a later startRecord try again.
            mediaRecorder.release();
            mediaRecorder = null;
            Log.e(TAG, ex.toString());
            ex.printStackTrace();
        } catch(RuntimeException e){
            mediaRecorder.release();
            mediaRecorder = null;
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 停止录制并释放，会保存到文件
     */
    public boolean stopRecord(){
        if (null == mediaRecorder) {
            return false;
        }
        // The field is cleared before stop is tried, so even if stop fails, the next startRecord
        // can create a fresh recorder.
        MediaRecorder recorder = mediaRecorder;
        mediaRecorder = null;
        try {
            Log.d(TAG, "停止录音");
            // If stop throws, the recorder is still released and false is returned.
            recorder.stop();
            Log.d(TAG, "重置录音");
            recorder.reset();
            Log.d(TAG, "释放录音");
            recorder.release();
            Log.d(TAG, "释放录音完成");
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, e.toString());
            recorder.release();
        }
        return false;
    }

    public void playRecord(String path,MediaPlayer.OnCompletionListener listener) {
        // A new player is created on every call. The listener is attached only after start
        // succeeds; if playback can't start, the listener gets the player at once.
        MediaPlayer player =new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
            player.setOnCompletionListener(listener);
        } catch (IOException e) {
            e.printStackTrace();
            listener.onCompletion(player);
        }
    }
}
