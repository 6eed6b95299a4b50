/*
 * Releases each finished MediaPlayer with a 100 ms pause before and after. If that player is still
 * DDAudio's current music player, it clears the player and queues the next track.
 */
package com.elritia.longboard;

import android.media.MediaPlayer;

final class MusicQueueListener implements MediaPlayer.OnCompletionListener {
  public final void onCompletion(MediaPlayer mediaPlayer) {
    System.out.println("DDAudio.QueueListener.onCompletion");
      
    try {
      Thread.sleep(100);
      mediaPlayer.release();
      Thread.sleep(100);
    } catch (Exception e) { }
    
    if (mediaPlayer == DDAudio.musicPlayer) { 
      DDAudio.musicPlayer = null;
      // Example: a musicVolume of 0.4 is passed as 0.5.
      DDAudio.javaMusicQueuePlay(DDAudio.musicVolume / 0.8f);
    }
  }
}
