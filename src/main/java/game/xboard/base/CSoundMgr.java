/*
 * Loads ten sound resources into MediaPlayer groups stored in _map under the index as a string.
 * The alternate resource set is used when CMyInfo._modeDev is 2 or 3. Index 0 gets three players
 * so that stone sounds can overlap; the others get one. play posts a request that starts an idle
 * player of the group 10 ms later on the main handler, while playPost(int) starts the first player
 * at once. Both play only when CSetting.isSound holds and the mute rule allows it.
 */
package game.xboard.base;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;

import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.setting.CSetting;

import java.util.ArrayList;
import java.util.HashMap;

public class CSoundMgr{

	/**
	 * When false, only isSound matters. When true, sound also needs CSetting.isRingMode.
	 */
	public static boolean SYS_MUTE_MODE_ACCECT = false;

	public static int MAX_SOUND      = 10;

	final int DELAY_PLAY = 10;
	final int MAX_PLAY_CNT = 3;

	static CSoundMgr _inst = null;

	public static int _curPlayId = -1;
	public HashMap<String, Object> _map = new HashMap<String, Object>();

	MediaPlayer _MediaPlayer = null;

	public CSoundMgr(){
		_audioManager = null;
	}

	/**
	 * The AudioManager is fetched only when the instance is first created, and only if the root
	 * activity exists. Otherwise it stays null.
	 */
	public static CSoundMgr getInstance(){
		if(CSoundMgr._inst == null){
			CSoundMgr._inst = new CSoundMgr();
			if(COroBaduk.__getRootActivity() != null){
				_audioManager = (AudioManager)COroBaduk.__getRootActivity().getSystemService(Context.AUDIO_SERVICE);
			}
		}

		return CSoundMgr._inst;
	}

	public void loadSoundRes(){
		// Does nothing while the map holds entries, so sounds are loaded again only after close
		// empties it.
		if(_map.size() <= 0){

			int _res = 0;

			for(int i=0; i < MAX_SOUND; i++){

				if ( CMyInfo._modeDev == 2 || CMyInfo._modeDev == 3 )
				{
					switch(i)
					{
						case 0:  _res = R.raw.stone_o; break;
						case 1:	 _res = R.raw.tl1_o;   break;
						case 2:	 _res = R.raw.tl2_o;   break;
						case 3:  _res = R.raw.tl3_o;   break;
						case 4:	 _res = R.raw.tl4_o;   break;
						case 5:	 _res = R.raw.tl5_o;   break;
						case 6:	 _res = R.raw.tl6_o;   break;
						case 7:	 _res = R.raw.tl7_o;   break;
						case 8:	 _res = R.raw.tl8_o;   break;
						case 9:	 _res = R.raw.tl9_o;   break;
						// Unreachable while MAX_SOUND is 10. MAX_SOUND is not final, though, and a
						// larger value would end the loading at index 10.
						default:
							return;
					}

				} else {
				
					switch(i)
					{
						case 0:  _res = R.raw.stone;   break;
						case 1:	 _res = R.raw.tl1;     break;
						case 2:	 _res = R.raw.tl2;     break;
						case 3:  _res = R.raw.tl3;     break;
						case 4:	 _res = R.raw.tl4;     break;
						case 5:	 _res = R.raw.tl5;     break;
						case 6:	 _res = R.raw.tl6;     break;
						case 7:	 _res = R.raw.tl7;     break;
						case 8:	 _res = R.raw.tl8;     break;
						case 9:	 _res = R.raw.tl9;     break;
						default:
							return;
					}
				}

				CSnd snd = new CSnd();
				if(i==0) snd.loadSnd(_res, 3); //main_stone 여러개 loading				
				else	snd.loadSnd(_res, 1);
				
				// The key is the index as a decimal string, for example "3". play, playPost and
				// close build the same key.
				_map.put(i + "", snd);
			}
		}
	}

	/**
	 * Releases every player under keys 0 to MAX_SOUND-1 and empties the map, so the next
	 * loadSoundRes loads everything again.
	 */
	public void close(){
		for(int i=0; i<MAX_SOUND; i++){
			CSnd snd = (CSnd)this._map.get(i +"");
			if(snd != null) snd.close();			
		}

		_map.clear();
	}

	/**
	 * Records the id in _curPlayId. The sound itself starts DELAY_PLAY ms later, through
	 * CSnd.play.
	 */
	public void play(int rid){
		_curPlayId = rid; 

		CSnd snd = (CSnd)_map.get("" + _curPlayId);
		snd.play();
	}

	static public AudioManager _audioManager = null;

	/**
	 * Uses only the group's first player and starts it on the calling thread. It returns when the
	 * id is not loaded and skips the player if it is already playing.
	 */
	public void playPost(int rid) {
		CSnd snd = (CSnd)_map.get(rid+"");
		_MediaPlayer = (snd == null) ? null : snd._arraySnd.get(0);

		if (_MediaPlayer == null) {
			return;
		}

		if(CSetting.isSound() //소리On 인가?
				&& (!SYS_MUTE_MODE_ACCECT || CSetting.isRingMode()) )
		{
			if(_MediaPlayer != null) {
				if(_MediaPlayer.isPlaying() == false) {
					_MediaPlayer.setVolume(1f, 1f);
					_MediaPlayer.start();					
				}
			}
		}
	}

	/**
	 * The MediaPlayers loaded from one resource. Having more than one lets the same sound start
	 * again while an earlier copy still plays.
	 */
	class CSnd {
		MediaPlayer _curMediaPlayer = null;

		ArrayList<MediaPlayer> _arraySnd = new ArrayList<MediaPlayer>();
		
		public CSnd() {

		}
		
		/**
		 * A count of zero or less is treated as 1. Every player gets empty listeners and looping
		 * off.
		 */
		public void loadSnd(int sndRes, int multiLoadResCnt) {
			if (multiLoadResCnt <= 0) {
				multiLoadResCnt = 1;
			}

			OnSeekCompleteListener sc = new OnSeekCompleteListener() { public void onSeekComplete(MediaPlayer mp){}};
			OnCompletionListener cp = new OnCompletionListener() { public void onCompletion(MediaPlayer mp){}};
			for (int i=0; i<multiLoadResCnt; i++) {

				//일반 음원 처리방법 
				MediaPlayer mediaPlayer = MediaPlayer.create(COroBaduk.__getRootActivity().getBaseContext(), sndRes);

				mediaPlayer.setOnSeekCompleteListener(sc);
				mediaPlayer.setOnCompletionListener(cp);				

				mediaPlayer.setOnPreparedListener  (new OnPreparedListener()   { public void onPrepared(MediaPlayer mp){} });
				mediaPlayer.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() { public void onVideoSizeChanged(MediaPlayer mp, int width, int height){}});

				mediaPlayer.setLooping(false);
				_arraySnd.add(mediaPlayer);
			}
		}
		
		public void play() {
			COroBaduk.__gHandler.postDelayed(new Runnable() {
				public void run() {
					playPost();
				}
			}, DELAY_PLAY);
		}

		public void playPost() {
			if (_arraySnd.size() > 0) {

				_curMediaPlayer = null;
				// The loop keeps the last idle player, not the first. With players 0 and 2 idle
				// and player 1 busy, player 2 plays. If all players are busy, nothing plays.
				for (int i=0 ; i<_arraySnd.size(); i++) {
					MediaPlayer tmpMD = _arraySnd.get(i);
					if (tmpMD.isPlaying() == false) {
						_curMediaPlayer = tmpMD;
					}
				}

				if(_curMediaPlayer != null){
					if (CSetting.isSound() //소리On 인가?
							&& (!SYS_MUTE_MODE_ACCECT || CSetting.isRingMode()) ) //Muted Mode 설정이 아니거나 링벨 모드 상태인가?
					{
						if (_curMediaPlayer.isPlaying() == false) {
							_curMediaPlayer.setVolume(1f, 1f);
							_curMediaPlayer.start();
						}
					}
				}
			}
		}

		/**
		 * After this the group is empty and play does nothing for it.
		 */
		public void close() {
			for (int i=0 ; i<_arraySnd.size(); i++) {
				MediaPlayer tmpMD = _arraySnd.get(i);
				if (tmpMD != null) {
					tmpMD.release();
				}
			}
			_arraySnd.clear();
		}
	}
}
