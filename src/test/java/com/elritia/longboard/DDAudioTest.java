/*
 * Drives DDAudio through a real activity under Robolectric: sound effects play at a level scaled
 * by the music stream volume, stop and unload, and the music queue plays its tracks in turn and
 * follows volume, audio focus and pause. Shadows give each track a data source named by its offset
 * in the music file.
 */
package com.elritia.longboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DDAudioTest {
	private ActivityController<DemoActivity> controller;

	/**
	 * DDAudio's state is static and survives between tests, so it is reset here.
	 */
	@After
	public void endTheProcess() {
		// The next start, like a new process, finds no music playing and no queue.
		DDAudio.javaMusicQueueStop();
		DDAudio.musicOrder = null;
		DDAudio.musicIndex = 0;
	}

	@Before
	public void startTheGame() throws Exception {
		// Every source reports 1000 ms of length and no preparation delay, so idling 1000 ms ends
		// a track.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		DataSource.setFileDescriptorTransform((fd, offset) -> "music at " + offset);
		ShadowEnvironment.addExternalDir("sdcard");// where the OBB folder is
		controller = Robolectric.buildActivity(DemoActivity.class).setup();
		// Cleared after setup, so only each test's own engine calls are seen.
		Engine.clear();
	}

	@Test
	public void soundEffectsLoadPlayStopAndUnload() {
		for (int[] sound : DDAudio.sounds) {
			// After setup each sound has a loaded id in sound[2]; sound[3] holds a stream id while
			// playing and 0 once stopped.
			assertTrue(sound[2] > 0);
		}
		AudioManager audio = controller.get().getSystemService(AudioManager.class);
		shadowOf(audio).setStreamMaxVolume(15);
		// Stream level 5 of 15 with play level 1 gives 5 / 15 = 0.333, the volume checked below.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

		DDAudio.javaSoundPlay(1, 1f);
		ShadowSoundPool.Playback played = shadowOf(DDAudio.soundPool).getResourcePlaybacks(R.raw.loop).get(0);
		assertEquals(0.333f, played.leftVolume, 0.001f);
		assertEquals(-1, played.loop);
		assertNotEquals(0, DDAudio.sounds[1][3]);
		DDAudio.javaSoundStop(1);
		assertEquals(0, DDAudio.sounds[1][3]);
		DDAudio.javaSoundPlay(0, 1f);
		assertEquals(0, shadowOf(DDAudio.soundPool).getResourcePlaybacks(R.raw.effect).get(0).loop);
		DDAudio.javaSoundStopAll();
		assertEquals(0, DDAudio.sounds[0][3]);

		// Destroying releases the pool and marks each sound -1 as unloaded.
		controller.pause().stop().destroy();
		assertNull(DDAudio.soundPool);
		for (int[] sound : DDAudio.sounds) {
			assertEquals(-1, sound[2]);
		}
	}

	@Test
	public void theMusicQueuePlaysItsTracksInTurnUntilStopped() throws Exception {
		fillTheQueue();
		assertArrayEquals(new int[] {0, 1, 2}, Arrays.stream(DDAudio.musicOrder).sorted().toArray());
		int first = DDAudio.musicOrder[0];
		int second = DDAudio.musicOrder[1];
		DDAudio.javaMusicQueuePlay(1f);
		// Queue level 1 plays at 0.8; after 1000 ms the next track in musicOrder plays.
		assertPlaying(first, 0.8f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertPlaying(second, 0.8f);

		// Level 0.5 gives player volume 0.4.
		DDAudio.javaMusicVol(0.5f);
		assertEquals(0.4f, shadowOf(DDAudio.musicPlayer).getLeftVolume(), 0.0001f);
		controller.pause();
		assertNull(DDAudio.musicPlayer);
		// A change while paused is dropped: musicVolume stays 0.4.
		DDAudio.javaMusicVol(1f);
		assertEquals(0.4f, DDAudio.musicVolume, 0.0001f);

		controller.resume();
		AudioManager audio = controller.get().getSystemService(AudioManager.class);
		// A transient focus loss keeps the music playing; a full loss releases the player.
		shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertTrue(DDAudio.musicPlayer.isPlaying());
		shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertNull(DDAudio.musicPlayer);

		// After the game's own pause, an activity resume leaves the music off.
		DDAudio.javaPause();
		controller.pause().resume();
		assertNull(DDAudio.musicPlayer);
		DDAudio.javaResume();
	}

	@Test
	public void musicResumedAfterAPauseKeepsItsLevel() throws Exception {
		fillTheQueue();
		DDAudio.javaMusicQueuePlay(1f);
		for (int i = 0; i < 2; i++) {
			// Two rounds show the level comes back as 0.8, not scaled again on each resume.
			controller.pause().resume();
			assertEquals(0.8f, shadowOf(DDAudio.musicPlayer).getLeftVolume(), 0.0001f);
		}
	}

	private void fillTheQueue() throws Exception {
		// Writes a 400-byte file at the music path for the tracks to be opened from.
		Files.write(Paths.get(DDAudio.musicPath), new byte[400]);
		DDAudio.javaMusicQueueFill(new int[] {0, 100, 100, 200, 300, 50});
	}

	private void assertPlaying(int track, float volume) throws Exception {
		assertEquals(DataSource.toDataSource("music at " + DDAudio.musicQueue[track][0]),
				shadowOf(DDAudio.musicPlayer).getDataSource());
		assertTrue(DDAudio.musicPlayer.isPlaying());
		assertEquals(volume, shadowOf(DDAudio.musicPlayer).getLeftVolume(), 0.0001f);
		Engine.await("nativeMusicQueuePlaying " + track);
	}
}
