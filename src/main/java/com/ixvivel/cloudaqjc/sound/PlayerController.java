/*
 * Plays one recorded audio file at a time through a single shared MediaPlayer while an animated
 * icon runs on a given ImageView. Callers first hand the file path and view to setAudioRes, then
 * call startPlayer. The first tap prepares and starts playback, and a second tap stops it.
 * Completion or stop swaps the icon back and clears playState.
 */
package com.ixvivel.cloudaqjc.sound;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.Log;
import android.widget.ImageView;

import com.ixvivel.cloudaqjc.R;

public class PlayerController {
	private MediaPlayer player;
	private static final String TAG = "PlayerController";
	private static PlayerController controller;
	private String amrPath;
	private AnimationDrawable animation;
	private ImageView audioView;
	private boolean playState;
	
	private PlayerController() {
		
	}
	/**
	 * Creates the single shared instance on the first call; every later call returns that same
	 * object, so the path, view and player persist between uses.
	 */
	public static PlayerController getController() {
		if (controller == null) {
			controller = new PlayerController();
		}
		return controller;
	}
	public void setAudioRes(String path, ImageView audioView) {
		this.amrPath = path;
		this.audioView = audioView;
	}
	
	/**
	 * Reuses the existing MediaPlayer after a reset so a new file can be loaded. playState turns
	 * true only once the synchronous prepare succeeds; a failure is only logged and leaves the
	 * flag unchanged.
	 */
	private void prepare() {
		if (player == null) {
			player = new MediaPlayer();
		} else {
			player.reset();
		}
		
		try {
			player.setDataSource(amrPath);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.prepare();
			playState = true;
			player.setOnPreparedListener(new OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					play();
				}
			});
		} catch (Exception e) {
			Log.i(TAG, "media player prepare has err");
		}
	}
	
	public void play() {
		startAnimation();
		player.start();
		player.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopAnimation();
				playState = false;
			}
		});
	}
	
	public void stop() {
		stopAnimation();
		player.stop();
		playState = false;
	}
	
	/**
	 * 
	 * @method startPlayer
	 * @描述：点击录音文件，开始播放，如果再点击一下停止播放
	 * @返回 void
	 *
	 */
	public void startPlayer() {
		// If playState is true but nothing is playing, only the flag is cleared, so the next tap
		// prepares again.
		if (!playState) {
			prepare();
		} else {
			if (player.isPlaying()) {
				stop();
			} else {
				playState = false;
			}
		}
	}
	
	/**
	 * 
	 * @method getPlayState
	 * @描述：获取音频资源是否播放完毕
	 * @返回 boolean
	 *
	 */
	public boolean getPlayState() {
		return playState;
	}
	
	private void startAnimation(){
        //先需要在界面上有一个ImageView控件,布局文件中写上: android:src="@drawable/recording_animation" ;
		audioView.setImageResource(R.drawable.recording_animation);
		animation = (AnimationDrawable)audioView.getDrawable();
		animation.start();
	}
	
	/**
	 * Throws a RuntimeException when called before startAnimation has ever run, because no
	 * drawable has been captured yet.
	 */
	private void stopAnimation(){
		audioView.setImageResource(R.drawable.voice_up4);
        if(animation == null){
            throw new RuntimeException("CameraWidget:mAnimationDrawable为null!");
        }
        if(animation.isRunning()){
        	animation.stop();
        }
	}
}
