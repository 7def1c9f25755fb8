/*
 * Plays one audio file at a time through a single shared instance. Each startPlayer call toggles
 * between play and stop, while an ImageView swaps between a running frame animation and a still
 * image. setAudioRes must be called first, because prepare reads amrPath and the animation methods
 * use audioView. prepare loads the file asynchronously, and its prepared callback calls play;
 * completion or stop restores the image and clears playState.
 */
package com.ixvivel.cloudzljc.view;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.ImageView;

import com.ixvivel.mobilecloudzljc.R;

public class PlayerController {

	private static final String TAG = "PlayerController";
	/**
	 * Created on the first getController call; later calls return the same object.
	 */
	private static PlayerController controller;
	private MediaPlayer player;
	private String amrPath;
	private AnimationDrawable animation;
	private ImageView audioView;
	/**
	 * True from the start of preparation until playback completes or stop runs.
	 */
	private boolean playState;

	private PlayerController(){}

	public static PlayerController getController(){
		if(controller == null){
			controller = new PlayerController();
		}
		return controller;
	}


	public void setAudioRes(String path,ImageView audioView){
		this.amrPath = path;
		this.audioView = audioView;
	}

	private void prepare(){
		if(player == null){
			player = new MediaPlayer();
		}else{
			// reset returns a reused player to its idle state so a new data source can be set.
			player.reset();
		}
		try {
			player.setDataSource(amrPath);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					play();
				}
			});
			player.prepareAsync();
			// Set only when preparation starts. On an exception playState keeps its old value.
			playState = true;
		} catch (Exception e) {
			Log.i(TAG, "media player prepare has err");
		}
	}

	public void play(){
		startAnimation();
		player.start();
		// Set on each play; when playback ends it restores the still image and clears playState.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopAnimation();
				playState = false;
			}
		});
	}

	public void stop(){
		stopAnimation();
		player.stop();
		playState = false;
	}

	
	public void startPlayer(){
		if(!playState){
			prepare();
		}else{
			// While playState is true and sound is playing, this call stops it; if the player is
			// still preparing, only the flag is cleared.
			if(player.isPlaying()){
				stop();
			}else{
				playState = false;
			}
		}
	}
	
	public boolean getPlayState(){
		return playState;
	}

	private void startAnimation() {
		audioView.setImageResource(R.drawable.recording_animation);
		// The recording_animation resource must be an AnimationDrawable, or this cast fails.
		animation = (AnimationDrawable) audioView.getDrawable();
		animation.start();
	}

	private void stopAnimation() {
		audioView.setImageResource(R.drawable.voice_up4);
		// Relies on startAnimation having run at least once on this instance; otherwise it throws.
		if (animation == null) {
			throw new RuntimeException("CameraWidget:mAnimationDrawable为null!");
		}
		if (animation.isRunning()) {
			animation.stop();
		}
	}
}
