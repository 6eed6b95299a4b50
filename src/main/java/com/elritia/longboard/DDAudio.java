/*
 * Static bridge between native code and Android audio: a SoundPool plays short effects, and one
 * MediaPlayer at a time plays tracks cut by offset and length from a single music file. setup must
 * run first; it stores the activity, sound table and path, then calls nativeSetup and
 * javaSoundLoad, which requests audio focus and builds the pool. javaMusicQueueFill must run
 * before any track plays, because javaMusicQueuePlay does nothing while musicOrder is null. The
 * shared flags focusHeld and active decide whether a track may start, and onPause and onResume
 * stop and restart music around the activity lifecycle.
 */
package com.elritia.longboard;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.Random;

public class DDAudio {
	/**
	 * Cleared by javaPause and set by javaResume; only javaMusicQueuePlay checks it.
	 */
	public static boolean active = true;
	/**
	 * True once focus was requested while no other music was active; it records the request, not
	 * its result, and no track starts without it.
	 */
	public static boolean focusHeld = false;
	/**
	 * Each row is the caller's own array, so changes on either side are shared.
	 */
	public static int[][] extraIds;
	public static Activity activity;
	public static String musicPath;
	// per sound: [0]=resource id, [1]=loop count, [2]=pool sound id, [3]=playing stream id
	public static int[][] sounds;
	public static SoundPool soundPool;
	// per track: [0]=offset, [1]=length inside the music file
	public static int[][] musicQueue;
	public static MediaPlayer musicPlayer;
	public static MusicQueueListener completionListener;
	/**
	 * A shuffled permutation of musicQueue indices; musicIndex is the next position to play and
	 * wraps to 0 at the end.
	 */
	public static int[] musicOrder;
	public static int musicIndex;
	/**
	 * Last volume given to the player, already multiplied by 0.8.
	 */
	public static float musicVolume;

	/**
	 * The same listener is passed to every focus request and abandon, so each abandon matches the
	 * earlier request.
	 */
	private static AudioManager.OnAudioFocusChangeListener focusListener;
	private static native void nativeSetup();
	private static native void nativeMusicQueuePlaying(int index);

	public static void setup(Activity activity, String musicPath, int[][] sounds, int[][] extrasIds)
	{
		DDAudio.activity = activity;
		DDAudio.musicPath = musicPath;
		// Columns 2 and 3 start at 0; javaSoundLoad fills the pool id and javaSoundPlay the stream
		// id.
		DDAudio.sounds = new int[sounds.length][4];
		for (int i=0; i<DDAudio.sounds.length; i++) {
			DDAudio.sounds[i][0] = sounds[i][0];
			DDAudio.sounds[i][1] = sounds[i][1];
		}

		if (extrasIds != null) {
			extraIds = new int[extrasIds.length][1];
			for(int i=0; i<extraIds.length; i++) {
				extraIds[i] = extrasIds[i];
			}
		}

		completionListener = new MusicQueueListener();
		focusListener = new AudioManager.OnAudioFocusChangeListener() {
			@Override
			public final void onAudioFocusChange(int focusChange) {
				// Only a full focus loss is handled; other focus changes leave the track playing.
				switch(focusChange) {
				case AudioManager.AUDIOFOCUS_LOSS:
					// Clearing focusHeld keeps javaMusicQueuePlay from starting another track
					// until focus is requested again.
					if (focusHeld) {
						javaMusicQueueStop();
						focusHeld = false;
					}
					break;
				}
			}};

		nativeSetup();
		javaSoundLoad();
	}

	public static void onResume() {
		javaSoundResume();
	}
	public static void onPause() {
		// Pausing sounds also abandons focus, and the player is released rather than paused, so
		// onResume starts a fresh track.
		javaSoundPause();
		javaMusicQueueStop();
	}

	public static void onDestroy() {
		javaSoundStopAll();
		javaSoundUnload();
	}

	public static void javaMusicVol(float volume) {
		// Example: 1.0 becomes 0.8. When no track is playing the call is ignored and musicVolume
		// keeps its old value.
		volume *= 0.8f;
		if (musicPlayer != null)
		{
			if (musicPlayer.isPlaying())
			{
				musicVolume = volume;
				musicPlayer.setVolume(musicVolume, musicVolume);
			}
		}
	}

	public static void javaMusicQueueFill(int[] offsetsAndLengths) {
		System.out.println("DDAudio.javaQueueFill");
		// Integer division pairs offsets with lengths, e.g. {0,100,100,50} gives tracks {0,100}
		// and {100,50}; an odd trailing value is ignored.
		musicQueue = new int[offsetsAndLengths.length/2][2];
		musicOrder = new int[musicQueue.length];
		for (int i=0; i<musicQueue.length; i++) {
			musicQueue[i][0] = offsetsAndLengths[(i*2)+0];
			musicQueue[i][1] = offsetsAndLengths[(i*2)+1];
		}

		Random r = new Random();
		for (int i=0; i<musicOrder.length; i++) {
			musicOrder[i] = i;
		}
		// Random swaps that may pick the same slot twice; with no tracks, nextInt(0) throws
		// IllegalArgumentException.
		for (int i=0; i<23; i++) {//shuffle n times
			int i1 = r.nextInt(musicOrder.length);
			int i2 = r.nextInt(musicOrder.length);
			int j1 = musicOrder[i1];
			int j2 = musicOrder[i2];
			musicOrder[i1] = j2;
			musicOrder[i2] = j1;
		}
		System.out.print("Order:");
		for (int i=0; i<musicOrder.length; i++) {
			System.out.print(musicOrder[i]+",");
		}
		System.out.println();
	}

	public static void javaMusicQueueInit()
	{
		AudioManager am = ((AudioManager)activity.getSystemService(Context.AUDIO_SERVICE));
		// Dropping any earlier request first keeps repeated calls from stacking requests on the
		// same listener.
		am.abandonAudioFocus(focusListener);
		// Focus is requested only when no other music is playing; otherwise focusHeld stays false
		// and no track will start.
		if (!am.isMusicActive()) {
			focusHeld = true;
			am.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		} else {
			focusHeld = false;
		}
	}
	public static void javaMusicQueuePlay(float volume) {
		volume *= 0.8f;
		// Does nothing while focus is not held, a track is already loaded, playback is inactive or
		// the queue is unfilled.
		if (focusHeld && musicPlayer == null && active && (musicOrder != null)) {
			System.out.println("DDAudio.javaMusicQueuePlay");
			MediaPlayer mp = null;
			int next = musicOrder[musicIndex];
			// Example: with three tracks and musicIndex 2, musicOrder[2] is played and musicIndex
			// wraps to 0.
			musicIndex = (musicIndex+1) % musicOrder.length;
			musicVolume = volume;
			// The player keeps its own copy of the descriptor once the data source is set.
			try (FileInputStream music = new FileInputStream(musicPath)) {
				FileDescriptor fd = music.getFD();
				mp = new MediaPlayer();
				mp.setOnCompletionListener(completionListener);
				// Only this track's byte range inside the shared music file is given to the
				// player.
				mp.setDataSource(fd, musicQueue[next][0], musicQueue[next][1]);
				mp.setVolume(musicVolume, musicVolume);
				mp.prepare();
				mp.start();
			}
			catch (Exception e1) {
				System.out.println("Problem:"+e1);
				// A player created before the failure is released so it is not left holding
				// resources.
				if (mp != null) mp.release();
				mp = null;
			}
			// On a failed open or prepare no player is kept and native code is not told of the track.
			musicPlayer = mp;
			if (mp != null) nativeMusicQueuePlaying(next);
		}
	}
	public static void javaMusicQueueStop() {
		if (musicPlayer != null)
		{
			// Stop and release are tried separately so a failing stop still lets release run;
			// clearing musicPlayer lets javaMusicQueuePlay start the next track.
			try {
				musicPlayer.stop();
			} catch (Exception e1) {}
			try {
				musicPlayer.release();
			} catch (Exception e1) {}
			musicPlayer = null;
		}
	}

	public static void javaPause() {
		active = false;
	}
	public static void javaResume() {
		active = true;
	}

	public static void javaSoundLoad() {
		javaMusicQueueInit();

		// The pool allows as many simultaneous streams as there are sounds; each returned sound id
		// goes into column 2.
		soundPool = new SoundPool(sounds.length, AudioManager.STREAM_MUSIC, 0);
		for(int i=0; i<sounds.length; i++) {
			sounds[i][2] = soundPool.load(activity, sounds[i][0], 1);
		}
	}
	public static void javaSoundUnload() {
		if (soundPool != null) {
			for(int i=0; i<sounds.length; i++) {
				soundPool.unload(sounds[i][2]);
				sounds[i][2] = -1;//Don't play sounds after this is called.
			}
			soundPool.release();
			soundPool = null;
		}
	}
	public static void javaSoundPause() {
		if (soundPool != null) {
			for(int i=0; i<sounds.length; i++) {
				// Skips unloaded sounds and those with no recorded stream.
				if ((sounds[i][2] >= 0) && (sounds[i][3] != 0)) {
					soundPool.pause( sounds[i][3]);
				}
			}
			AudioManager am = ((AudioManager)activity.getSystemService(Context.AUDIO_SERVICE));
			// Focus is given up only when a pool exists; javaSoundResume requests it again.
			am.abandonAudioFocus(focusListener);
			focusHeld = false;
		}
	}
	public static void javaSoundResume() {
		AudioManager am = ((AudioManager)activity.getSystemService(Context.AUDIO_SERVICE));
		// Same focus rule as javaMusicQueueInit, but without abandoning an earlier request first.
		if (!am.isMusicActive()) {
			focusHeld = true;
			am.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		} else {
			focusHeld = false;
		}
		// The stored volume is already scaled by 0.8; undo that so the resumed track keeps the level.
		javaMusicQueuePlay( musicVolume / 0.8f );
		// Only streams still recorded in column 3 are resumed, since stopping a sound resets that
		// column to 0.
		if (soundPool != null) {
			for(int i=0; i<sounds.length; i++) {
				if ((sounds[i][2] >= 0) && (sounds[i][3] != 0)) {
					soundPool.resume( sounds[i][3]);
				}
			}
		}
	}

	public static void javaSoundPlay(int sound, float volume) {
		AudioManager mgrAudio = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		float volCur = mgrAudio.getStreamVolume(AudioManager.STREAM_MUSIC);
		float volMax = mgrAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Scales by the system music volume, e.g. volume 1.0 at 5 of 15 gives about 0.33.
		float vol = volume * (volCur/volMax);
		// The loop count comes from column 1, and the new stream id replaces the previous one;
		// SoundPool returns 0 on failure, which pause, resume and stop-all then skip.
		sounds[sound][3] = soundPool.play(sounds[sound][2], vol, vol, 0, sounds[sound][1], 1);
	}
	public static void javaSoundStop(int sound) {
		// Zeroing the stream id keeps pause, resume and stop-all from touching it again.
		soundPool.stop( sounds[sound][3]); sounds[sound][3] = 0;
	}
	public static void javaSoundStopAll() {
		if (soundPool != null) {
			for(int i=0; i<sounds.length; i++) {
				if (sounds[i][3] != 0) {
					soundPool.stop( sounds[i][3]); sounds[i][3] = 0;
				}
			}
		}
	}
	public static void javaSoundVol(int sound, float volume) {
		AudioManager mgrAudio = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		float volCur = mgrAudio.getStreamVolume(AudioManager.STREAM_MUSIC);
		float volMax = mgrAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float vol = volume * (volCur/volMax);
		// Applies to the latest stream of that sound, scaled by the system music volume as in
		// javaSoundPlay.
		soundPool.setVolume(sounds[sound][3], vol, vol);
	}
}
