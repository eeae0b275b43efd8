/*
 * Plays looping background music and short sound effects, both silenced while Lev is below 1. The
 * constructor builds a looping player for the default track and loads three effects into a
 * SoundPool. PlayBmg replaces the player with one for the chosen track and starts it, StopBmg
 * halts it, and PlaySnd plays a loaded effect.
 */
package calvitec.com.game.dragonwars;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;

class GMusicManager {
	private Context context;
	private MediaPlayer mediaPlayerBg;
	private int[] sndID;
	private SoundPool soundPool;
	/**
	 * Gate shared by music and effects: any value below 1 makes PlayBmg and PlaySnd return at
	 * once.
	 */
	public int Lev =0;
	/**
	 * Track number last passed to PlayBmg; the no-argument PlayBmg replays it.
	 */
	public int BgmNow=1;
	
	
	GMusicManager(Context cont){
		//初始化背景音乐
		context=cont;
		// The player is created but not started here; music begins only through PlayBmg.
		mediaPlayerBg = MediaPlayer.create(context,R.raw.bgm);
		mediaPlayerBg.setLooping(true);
		
		sndID = new int[10];
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
		
		sndID[0] = soundPool.load(context, R.raw.snd1, 1);
		sndID[1] = soundPool.load(context, R.raw.snd2, 1);
		sndID[2] = soundPool.load(context, R.raw.snd3, 1);		
	}
	
	public void PlayBmg() {
		PlayBmg(BgmNow);
	}
	
	//play
	public void PlayBmg(int bgmID) {
		if (Lev<1) return;
		if (mediaPlayerBg!=null){
			// The old player is stopped and released before being replaced by a newly created one.
			mediaPlayerBg.stop();
			mediaPlayerBg.release();
			BgmNow=bgmID;
			// Tracks 2 and 5 share one resource, and 6, 7 and 9 share another; 8 and any other
			// number get the default track.
			switch (BgmNow){
			case 1:
				mediaPlayerBg = MediaPlayer.create(context, R.raw.bgm);
				break;
			case 2:
				mediaPlayerBg = MediaPlayer.create(context, R.raw.city);
				break;
			case 3:
				mediaPlayerBg = MediaPlayer.create(context, R.raw.room);
				break;
			case 4:
				mediaPlayerBg = MediaPlayer.create(context, R.raw.dong);
				break;
			case 5:
				mediaPlayerBg = MediaPlayer.create(context, R.raw.city);
				break;					
			case 6:
			case 7:
			case 9:
				mediaPlayerBg = MediaPlayer.create(context, R.raw.battle);
				break;				
			default:
				mediaPlayerBg = MediaPlayer.create(context, R.raw.bgm);
			}	
			mediaPlayerBg.setLooping(true);
			PlayMusic();
		}
	}
	
	private void PlayMusic(){
		try {
			// Failures from prepare are only printed, and start is still attempted afterwards.
			mediaPlayerBg.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaPlayerBg.start();
	}

	public void StopBmg() {
		if (mediaPlayerBg!=null){
			mediaPlayerBg.stop();
		}
	}

	public void PlaySnd(int ind) {
		if (ind<0) return;
		if (Lev<1) return;	
		// ind indexes sndID directly, so it must stay below its length of 10.
		soundPool.play(sndID[ind], 1, 1, 1, 0, 1.0F);
	}
}
