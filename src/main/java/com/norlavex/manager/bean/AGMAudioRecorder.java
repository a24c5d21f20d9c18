/*
 * Records microphone audio as AMR narrow-band into temp.amr under Settings.externalFileDir. On
 * stop it reads the whole finished file and passes its bytes to
 * AGMNativeHelper.nativeSendRecordData. stop does nothing until start has created a recorder.
 */
package com.norlavex.manager.bean;

import android.media.MediaRecorder;

import com.norlavex.manager.natives.AGMNativeHelper;
import com.norlavex.support.base.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AGMAudioRecorder {
    private MediaRecorder mMediaRecorder;
    String audioFilePath;

    public AGMAudioRecorder() {
    }

    public void start() throws IOException {
        // Any earlier recorder is released and the old file is deleted first, so each recording
        // writes a fresh file.
        release();
        File fileDir = new File(Settings.externalFileDir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        audioFilePath = Settings.externalFileDir + File.separator + "temp.amr";

        File outFile = new File(audioFilePath);
        if (outFile.exists()) {
            outFile.delete();
        }

        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mMediaRecorder.setOutputFile(audioFilePath);
        // MediaRecorder needs the source, format, encoder and output file set before prepare, and
        // prepare called before start.
        mMediaRecorder.prepare();
        mMediaRecorder.start();
    }

    public void stop() throws IOException {
        if (mMediaRecorder != null) {
            mMediaRecorder.stop();
            FileInputStream fis = new FileInputStream(audioFilePath);
            // The buffer is sized by available() and filled with a single read call.
            byte[] data = new byte[fis.available()];
            fis.read(data);
            AGMNativeHelper.nativeSendRecordData(data);
            fis.close();
        }
    }

    private void release() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }
}
