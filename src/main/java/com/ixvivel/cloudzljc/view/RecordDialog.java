/*
 * Records microphone audio to the path given at construction: start() prepares a MediaRecorder and
 * shows a non-cancelable dialog whose button calls stop(), which finishes the file before handing
 * control to the subclass's onStop().
 */
package com.ixvivel.cloudzljc.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * 录音对话框：start() 开始把声音录到给定路径，点“停止录音”结束并回调 onStop()
 */
public abstract class RecordDialog {

	private Context mContext;
	private String mPath;
	/**
	 * Set by start() and set back to null once released, after a failed start or in stop().
	 */
	private MediaRecorder mRecorder;

	public RecordDialog(Context context, String path) {
		this.mContext = context;
		this.mPath = path;
	}

	/** 录音结束（文件已写好）后调用 */
	public abstract void onStop();

	public void start() {
		mRecorder = new MediaRecorder();
		try {
			// MediaRecorder needs this order: source, then output format, then encoder and file,
			// then prepare and start.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mPath);
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException | RuntimeException e) {
			mRecorder.release();
			mRecorder = null;
			Toast.makeText(mContext, "无法录音", Toast.LENGTH_SHORT).show();
			return;
		}
		new AlertDialog.Builder(mContext).setTitle("正在录音...").setCancelable(false)
				.setPositiveButton("停止录音", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						stop();
					}
				}).show();
	}

	private void stop() {
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
			new File(mPath).delete();
			return;
		}
		mRecorder.release();
		mRecorder = null;
		onStop();
	}
}
