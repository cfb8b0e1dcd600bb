/*
 * Plays short sound effects through a SoundPool and looping background music through a single
 * MediaPlayer. The constructor loads every effect into the pool under its SOUND_* id and maps each
 * MUSIC_* id to a raw resource id. Music is chosen with setCurrentMusicTrack, and playMusic then
 * loads that resource into the player whenever it differs from the track already loaded.
 * pauseSoundManager and resumeSoundManager suspend and restore both channels around app pauses.
 * shutdownSoundManager releases both players, so it must be the last call made. SaveGameState and
 * RestoreGameState carry the selected track and the playing flag through GameData.
 */
package com.sollafen.dungeonascendance;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class SoundManager
{
	/**
	 * Music ids key mMusicMap, which is separate from the SOUND_* ids that key mSoundPoolMap; in
	 * the fields below, -1 means no track.
	 */
	public static final int MUSIC_MYSTERY_THEME = 1001;
	public static final int MUSIC_GHOSTLY_THEME = 1002;
	public static final int MUSIC_MENU_THEME = 1003;
	public static final int MUSIC_DEEP_THEME = 1004;
	public static final int MUSIC_DEATH_THEME = 1005;
	public static final int MUSIC_MECHANICAL_THEME = 1006;
	public static final int MUSIC_MARCH_THEME = 1007;
	
	private static final String TAG = "SoundManager";

	private SoundPool mSoundPool;
	/**
	 * Maps SOUND_* ids to the sample ids returned by SoundPool.load, which are the ids that
	 * SoundPool.play needs.
	 */
	private HashMap<Integer, Integer> mSoundPoolMap;
	private AudioManager  mAudioManager;
	private Context mContext;
	
	/**
	 * currentPlayingMusicID is the track loaded into mMediaPlayer, and stays -1 until playMusic
	 * first loads one; selectedMusicID is the track last requested through setCurrentMusicTrack.
	 */
	private int currentPlayingMusicID = -1;
	private int selectedMusicID = -1;
	/**
	 * Records whether music should be sounding; pauseSoundManager leaves it unchanged so that
	 * resumeSoundManager restarts only music that was playing before the pause.
	 */
	private boolean musicPlaying = false;
	/**
	 * Stream id of the most recent playSound call, used only by the fallback stop when autoPause
	 * cannot be called; older streams are not tracked.
	 */
	private int soundStreamId = 0;

	private MediaPlayer mMediaPlayer = null;
	
	private HashMap<Integer, Integer> mMusicMap = null;

	public SoundManager(Context theContext)
	{
		mContext = theContext;
        // At most 4 effects sound at once on the music stream; a further play request displaces a
        // lower-priority stream.
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        mSoundPoolMap = new HashMap<Integer, Integer>();           
        
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // createSoundDatabase uses mContext, mSoundPool and mSoundPoolMap, so it must run after
        // all three are set.
        createSoundDatabase();
                
        // The player starts with no data source; playMusic loads one on demand.
        mMediaPlayer = new MediaPlayer();
        mMusicMap = new HashMap<Integer, Integer>();
        createMusicDatabase();
	}

	public void pauseSoundManager()
	{
		// Sound pool streams are paused before the music, and musicPlaying is left untouched for
		// resumeSoundManager to read.
		autoPause();
		try
		{
			// While nothing has been loaded the player holds no data source, and pausing it would
			// throw IllegalStateException.
			if (currentPlayingMusicID != -1)
				mMediaPlayer.pause();
		}
		catch(IllegalStateException e)
		{
			Logger.Log().LogEntry(TAG, "pauseSoundManager: media player in illegal state", LogLevel.High);
		}
	}
	
	// SoundPool.autoPause() is looked up by reflection; it is missing on older API levels
	private void autoPause()
	{
		try
		{
			Class<?> soundPoolClass = Class.forName("android.media.SoundPool");
			Method naPauseClass = soundPoolClass.getMethod("autoPause");		
			naPauseClass.invoke(mSoundPool);
			
			Logger.Log().LogEntry(TAG, "pauseSoundManager: API 8 autopause()", LogLevel.Low);
		}
		catch(ClassNotFoundException cnf)
		{
			// The fallback stops only the most recent stream, and a stopped stream cannot be
			// resumed later.
			mSoundPool.stop(soundStreamId);		
			Logger.Log().LogEntry(TAG, "pauseSoundManager: No backup manager found", LogLevel.Low);
		}
		catch(NoSuchMethodException nsm)
		{
			mSoundPool.stop(soundStreamId);
			Logger.Log().LogEntry(TAG, "pauseSoundManager: autopause() not available", LogLevel.Low);
		}
		catch(Throwable e)
		{
			// Any other failure, such as an exception raised inside the invoked method, is logged
			// and ignored.
			Logger.Log().LogEntry(TAG, "pauseSoundManager: Error occurred " + e, LogLevel.Low);
		}
	}
	
	private void autoResume()
	{
		try
		{
			Class<?> soundPoolClass = Class.forName("android.media.SoundPool");
			Method naResumeClass = soundPoolClass.getMethod("autoResume");
			naResumeClass.invoke(mSoundPool);
			Logger.Log().LogEntry(TAG, "resumeSoundManager: API 8 autoresume()",LogLevel.Low);
		}
		catch(ClassNotFoundException cnf)
		{
			
			// No fallback is needed here, because the pause fallback stopped its stream outright
			// and left nothing to resume.
			Logger.Log().LogEntry(TAG, "resumeSoundManager: autoresume() not available",LogLevel.Low);
		}
		catch(Throwable e)
		{
			Logger.Log().LogEntry(TAG, "pauseSoundManager: Error occurred " + e, LogLevel.Low);
		}
	}

	public void resumeSoundManager()
	{
		autoResume();
		try
		{
			// Both checks must pass: a track must be loaded and musicPlaying must be true, so
			// music paused by pauseMusic stays paused after an app resume.
			if (currentPlayingMusicID != -1)
				if (musicPlaying)
					mMediaPlayer.start();
		}
		catch(IllegalStateException e)
		{
			Logger.Log().LogEntry(TAG, "resumeSoundManager: media player in illegal state", LogLevel.High);
		}
	}

	public void shutdownSoundManager()
	{
		// Pool streams are paused before release; after release neither player can be used again.
		autoPause();		
		mSoundPool.release();

		mMediaPlayer.stop();
		mMediaPlayer.release();
	}

	/**
	 * Effect ids key mSoundPoolMap. A new effect needs both a constant and an addSound call in
	 * createSoundDatabase, or playSound logs the id and returns without playing.
	 */
	public static final int SOUND_SWORD_STRIKE = 1;
	public static final int SOUND_SPLAT = 2;
	public static final int SOUND_SWORD_STRIKE_2 = 3;
	public static final int SOUND_SWORD_LONG_SLASH = 4;
	public static final int SOUND_FIREBALL = 5;
	public static final int SOUND_FIREBALL_LONG = 6;
	public static final int SOUND_TELEPORT = 7;
	public static final int SOUND_POTION = 8;
	public static final int SOUND_FOOD = 9;
	public static final int SOUND_FOOTSTEP = 10;
	public static final int SOUND_ELECTRIC = 11;
	public static final int SOUND_PUNCH = 12;
	public static final int SOUND_SWORD_DEATH = 13;
	public static final int SOUND_NEGATIVE_STATUS = 14;
	public static final int SOUND_POSITIVE_STATUS = 15;
	public static final int SOUND_LEVELUP = 16;
	public static final int SOUND_HEALING = 17;
	public static final int SOUND_PICKUP = 18;
	public static final int SOUND_INFESTED_FOOD = 19;
	public static final int SOUND_EXPLOSION = 20;
	public static final int SOUND_EXPLOSION_LONG = 21;
	public static final int SOUND_DISEASED = 22;
	public static final int SOUND_POISONED = 23;
	public static final int SOUND_WEAKENED = 24;
	public static final int SOUND_FOOD_APPLE = 25;
	public static final int SOUND_BACKSTAB = 26;
	public static final int SOUND_PUNCH_SHORT = 27;
	public static final int SOUND_SEE_DM = 28;
	public static final int SOUND_PLAYER_DEATH = 29;
	public static final int SOUND_PLAYER_DEATH_FEMALE = 30;
	public static final int SOUND_STEALTH = 31;
	public static final int SOUND_BERSERK = 32;
	public static final int SOUND_BERSERK_MAX = 33;
	public static final int SOUND_BERSERK_SUPER_MAX = 34;
	public static final int SOUND_HIT_SHORT = 35;
	public static final int SOUND_EXIT_DUNGEON = 36;
	public static final int SOUND_FIRE_SWORD_STRIKE = 37;
	public static final int SOUND_ICE_SWORD_STRIKE = 38;
	public static final int SOUND_ELECTRIC_DEATH = 39;
	public static final int SOUND_BOSS_DEATH = 40;
	public static final int SOUND_BOSS_DEATH_FIRE = 41;
	public static final int SOUND_BOSS_DEATH_ELECTRIC = 42;
	public static final int SOUND_DUNGEON_CLEARED = 43;
	public static final int SOUND_ACHIEVEMENT_UNLOCKED = 44;
	public static final int SOUND_HAND_SLICE = 45;
	public static final int SOUND_TRANSLOCATE = 46;

	
	/**
	 * SoundPool.load decodes asynchronously, so an effect played straight after construction may
	 * produce no sound.
	 */
	private void createSoundDatabase()
	{
		Logger.Log().LogEntry(TAG,  "createSoundDatabase(): setting up sound database", LogLevel.Medium);
		addSound(SOUND_SWORD_STRIKE, R.raw.sword74832);
		addSound(SOUND_SPLAT, R.raw.splat87535);
		addSound(SOUND_SWORD_STRIKE_2, R.raw.sword74833);
		addSound(SOUND_SWORD_LONG_SLASH, R.raw.sword52458);
		addSound(SOUND_FIREBALL, R.raw.fireball77691);
		addSound(SOUND_FIREBALL_LONG, R.raw.fireball105016);
		addSound(SOUND_TELEPORT, R.raw.teleport87043);
		addSound(SOUND_POTION, R.raw.potion58847);
		addSound(SOUND_FOOD, R.raw.food59714);
		addSound(SOUND_FOOTSTEP, R.raw.footstep50725);
		addSound(SOUND_ELECTRIC, R.raw.electric19483);
		addSound(SOUND_PUNCH, R.raw.punch98341);
		addSound(SOUND_SWORD_DEATH, R.raw.death77611);
		addSound(SOUND_NEGATIVE_STATUS, R.raw.powerdown49946);
		addSound(SOUND_POSITIVE_STATUS, R.raw.powerup80921);
		addSound(SOUND_LEVELUP, R.raw.fanfare26198);
		addSound(SOUND_HEALING, R.raw.healing104075);
		addSound(SOUND_PICKUP, R.raw.pickup74352);
		addSound(SOUND_INFESTED_FOOD, R.raw.infested116426);
		addSound(SOUND_EXPLOSION, R.raw.explosion34200);
		addSound(SOUND_EXPLOSION_LONG, R.raw.explosion35643);
		addSound(SOUND_DISEASED, R.raw.cough13652);
		addSound(SOUND_POISONED, R.raw.sick13652);
		addSound(SOUND_WEAKENED, R.raw.weak13652);
		addSound(SOUND_FOOD_APPLE, R.raw.food114277);
		addSound(SOUND_BACKSTAB, R.raw.stab128227);
		addSound(SOUND_PUNCH_SHORT, R.raw.punchtwo98341);
		addSound(SOUND_SEE_DM, R.raw.churchbell45137);
		addSound(SOUND_PLAYER_DEATH, R.raw.playerdeath108244);
		addSound(SOUND_PLAYER_DEATH_FEMALE, R.raw.playerdeathfemale108244);
		addSound(SOUND_ELECTRIC_DEATH, R.raw.spark24726);		
		addSound(SOUND_STEALTH, R.raw.sneakylaugh132818);		
		addSound(SOUND_BERSERK, R.raw.berserklow132817);		
		addSound(SOUND_BERSERK_MAX, R.raw.berserkmed132817);		
		addSound(SOUND_BERSERK_SUPER_MAX, R.raw.berserkhigh132817);		
		addSound(SOUND_HIT_SHORT, R.raw.hit94679);		
		addSound(SOUND_EXIT_DUNGEON, R.raw.stairs51163);		
		addSound(SOUND_FIRE_SWORD_STRIKE, R.raw.flamingsword74833);
		addSound(SOUND_ICE_SWORD_STRIKE, R.raw.icesword74833);
		addSound(SOUND_BOSS_DEATH, R.raw.beating157067);
		addSound(SOUND_BOSS_DEATH_FIRE, R.raw.explosiondeath34200);
		addSound(SOUND_BOSS_DEATH_ELECTRIC, R.raw.electricdeath24726);
		addSound(SOUND_DUNGEON_CLEARED, R.raw.empty46076);
		addSound(SOUND_ACHIEVEMENT_UNLOCKED, R.raw.tones72129);
		addSound(SOUND_HAND_SLICE, R.raw.handslice48970);
		addSound(SOUND_TRANSLOCATE, R.raw.translocate39043);
	}
	
	private void createMusicDatabase()
	{
		addMusic(MUSIC_MYSTERY_THEME, R.raw.ominous1100562);
		addMusic(MUSIC_GHOSTLY_THEME, R.raw.roadoftrials1100666);
		addMusic(MUSIC_MENU_THEME, R.raw.fivearmies1100875);
		addMusic(MUSIC_DEEP_THEME, R.raw.oppressivegloom1100885);
		addMusic(MUSIC_DEATH_THEME, R.raw.finalcount1100657);
		addMusic(MUSIC_MECHANICAL_THEME, R.raw.mechanolith1100879);
		addMusic(MUSIC_MARCH_THEME, R.raw.evilmarch1100727);
	}

    /**
     * Only the resource id is stored; decoding waits until setMusicDataSourceToResource loads the
     * track for playback.
     */
    private void addMusic(int SoundID, int SoundResourceID)
    {
    	mMusicMap.put(SoundID, SoundResourceID);
    }
    
	/**
	 * Reusing an index replaces the map entry, but the earlier sample is never unloaded from the
	 * pool; the final argument is the load priority.
	 */
	public void addSound(int index, int SoundID)
	{
		mSoundPoolMap.put(index, mSoundPool.load(mContext, SoundID, 1));
	}

	public void playSound(int index)
	{
		// An unknown id is logged and ignored rather than passed on to SoundPool.
		if (!(mSoundPoolMap.containsKey(index)))
		{
			Logger.Log().LogEntry(TAG,  "playSound: soundID not in database", LogLevel.High);
			return;
		}
		
		// Effect volume follows the music stream's current level: a level of 9 with a maximum of
		// 15 gives 0.6 on both channels.
		float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float streamVolume = streamVolumeCurrent / streamVolumeMax;		

		// The arguments give stream priority 1, loop 0 (play once) and rate 1f (normal speed); the
		// returned stream id overwrites the previous one.
		soundStreamId = mSoundPool.play(mSoundPoolMap.get(index).intValue(), streamVolume, streamVolume, 1, 0, 1f);
	}
	
    /**
     * Fills the given object in place and returns it so the caller can chain further saves.
     */
    public GameData SaveGameState(GameData data)
    {
    	data.selectedMusicID = selectedMusicID;
    	data.musicPlaying = musicPlaying;
    	
    	return data; 
    }
    
    /**
     * Playback restarts only if the saved flag was true; a saved selection of -1 then makes
     * playMusic log and return.
     */
    public void RestoreGameState(GameData data)
    {
    	selectedMusicID = data.selectedMusicID;
    	musicPlaying = data.musicPlaying;
    	
    	setCurrentMusicTrack(selectedMusicID);
    	if (musicPlaying)
    		playMusic();
    }
    
    
	/**
	 * Only records the choice; nothing changes audibly until playMusic runs.
	 */
	public void setCurrentMusicTrack(int musicID)
	{
		selectedMusicID = musicID;
	}
	
	public void playMusic()
	{
		if (selectedMusicID == -1)
		{
			Logger.Log().LogEntry(TAG,  "playMusic(): no music selected before call", LogLevel.High);
			return;
		}
		
		try
		{
			if (currentPlayingMusicID == -1)
			{
				// An unmapped id is logged and the method returns, leaving currentPlayingMusicID
				// and musicPlaying unchanged.
				if (mMusicMap.get(selectedMusicID) == null)
				{
					Logger.Log().LogEntry(TAG,  "playMusic: requested non-existant music", LogLevel.High);
					return;
				}
				this.setMusicDataSourceToResource(mMusicMap.get(selectedMusicID).intValue());
				mMediaPlayer.start();
			}
			
			// stop and reset return the player to its idle state, which setDataSource requires
			// before a different track can be loaded.
			if (currentPlayingMusicID != selectedMusicID)
			{
				mMediaPlayer.stop();
				mMediaPlayer.reset();
				
				if (mMusicMap.get(selectedMusicID) == null)
				{
					Logger.Log().LogEntry(TAG,  "playMusic: requested non-existant music", LogLevel.High);
					return;
				}

				this.setMusicDataSourceToResource(mMusicMap.get(selectedMusicID).intValue());
				mMediaPlayer.start();
			}
			// When the selection already matches the loaded track, both branches are skipped and
			// this start resumes the paused playback.
			currentPlayingMusicID = selectedMusicID;
			musicPlaying = true;
			mMediaPlayer.start();
		}
		catch(IllegalStateException ipae)
		{
			Logger.Log().LogEntry(TAG,  "playMusic: media player in illegal state", LogLevel.High);
		}
		catch(IndexOutOfBoundsException ioob)
		{
			Logger.Log().LogEntry(TAG,  "playMusic: requested non-existant music", LogLevel.High);
		}
	}
	
	/**
	 * Clearing musicPlaying stops resumeSoundManager from restarting the music; if pause throws,
	 * the flag keeps its old value.
	 */
	public void pauseMusic()
	{
		try
		{
			mMediaPlayer.pause();
			musicPlaying = false;
		}
		catch(IllegalStateException ipae)
		{
			Logger.Log().LogEntry(TAG,  "playMusic: media player in illegal state", LogLevel.High);
		}
	}
	
	// Loads a raw resource into the media player and prepares it for looped playback
	private void setMusicDataSourceToResource(int id)
	{
		try
		{
			// A raw resource is stored inside the app package, so it is opened as a descriptor
			// with a start offset and a length rather than as a file path.
			AssetFileDescriptor afd = mContext.getResources().openRawResourceFd(id);
			if (afd == null)
			{
				Logger.Log().LogEntry(TAG,  "setMusicDataSourceToResource: can't find resource " + id, LogLevel.Bug);
				return;
			}

			mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			// prepare blocks the calling thread until the track is ready to play.
			mMediaPlayer.prepare();
			mMediaPlayer.setLooping(true);
		}
		catch(IOException e)
		{
			// Every failure path only logs the error, which can leave the player unprepared; the
			// start call that follows in playMusic then throws IllegalStateException, which
			// playMusic catches.
			Logger.Log().LogEntry(TAG,  "setMusicDataSourceToResource: can't set data source to resource " + id, LogLevel.Bug);
		}
		catch(IllegalArgumentException e)
		{
			Logger.Log().LogEntry(TAG,  "setMusicDataSourceToResource: can't set data source to resource " + id, LogLevel.Bug);
		}
		catch(IllegalStateException e)
		{
			Logger.Log().LogEntry(TAG,  "setMusicDataSourceToResource: can't set data source to resource " + id, LogLevel.Bug);
		}
		catch(SecurityException e)
		{
			Logger.Log().LogEntry(TAG,  "setMusicDataSourceToResource: can't set data source to resource " + id, LogLevel.Bug);
		}
	}
	
}
