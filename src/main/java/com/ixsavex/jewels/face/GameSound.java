/*
 * Holds the music, sound and vibration switches and maps each sound type constant to a raw
 * resource id. For music, it picks one of five background tracks at random.
 */
package com.ixsavex.jewels.face;

import java.util.Random;

public class GameSound {
	public final int ST_MUSIC = 1;
	public final int ST_MOVE = 2;
	public final int ST_MOVE_OK = 3;
	public final int ST_LEVEL = 4;
	public final int ST_DROP = 5;
	public final int ST_CLICK = 6;
	/**
	 * This is the exclusive upper bound GameActivity uses when loading and playing effects, so
	 * types 2 to 6 are effects.
	 */
	public final int ST_MAX = 7;

	private int[] musicId = new int[] { R.raw.bg_01, R.raw.bg_02, R.raw.bg_03,
			R.raw.bg_04, R.raw.bg_05 };

	public boolean mMusicOn = false;
	public boolean mSoundOn = false;
	public boolean mVibrateOn = false;

	private Random mRand = new Random();

	public GameSound(boolean bMusicOn, boolean bSoundOn, boolean bVibrateOn) {
		mMusicOn = bMusicOn;
		mSoundOn = bSoundOn;
		mVibrateOn = bVibrateOn;
	}

	public int getSoundResIdByType(int sType) {
		int nSound = 0;
		if (sType == ST_MUSIC) {
			// Each music request picks a new random track; unmatched types fall through and return
			// 0.
			nSound = musicId[mRand.nextInt(musicId.length)];
		} else if (sType == ST_MOVE) {
			nSound = R.raw.move;
		} else if (sType == ST_MOVE_OK) {
			nSound = R.raw.move_ok;
		} else if (sType == ST_LEVEL) {
			nSound = R.raw.nextlevel;
		} else if (sType == ST_DROP) {
			nSound = R.raw.drop1;
		} else if (sType == ST_CLICK) {
			nSound = R.raw.click;
		}
		return nSound;
	}

}
