/*
 * Hosts the game screen: it sets up a full-screen layout, starts the game view fresh or from a
 * saved board depending on the launching intent, and drives sound effects, looping music,
 * vibration and the score bar from stored settings. Lifecycle callbacks pause and resume both the
 * view's posted work and the music, while the back key offers to save the board before returning
 * to the menu. loadResumeData and saveResumeData share key names, so changing one means changing
 * the other.
 */
package com.ixsavex.jewels.face;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import java.util.HashMap;

public class GameActivity extends Activity {
	private int retCode;
	private GameView gameView;
	private ProgressBar mBar;
	public static final String PREFS_NAME = GMenu.PREFS_NAME;

	public GameSound mGameSound;
	private MediaPlayer mMusicMP;
	private SoundPool mSoundPool;
	private HashMap<Integer, Integer> mSoundMap;

	private Window window;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		Log.v("GameActivity", "onCreate().....now");

		// The title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window = this.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main);

		gameView = findViewById(R.id.game_view);

		Display display = getWindowManager().getDefaultDisplay();
		gameView.setParent(this);
		gameView.setScreen(display.getWidth(), display.getHeight());

		boolean isNewGame = true;

		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			// Resuming a paused game continues the saved board
			boolean gamePause = b.getBoolean("gamePause", false);
			if (gamePause) {
				isNewGame = false;
			}
		}

		gameView.init(isNewGame);

		mBar = findViewById(R.id.scorebar);
		mBar.setMax(100);
		// The maximum of 100 is set before the first update so updateBar's percentage spans the
		// whole bar.
		updateBar();

		// These constructor flags are overwritten just below by the stored preferences, each of
		// which defaults to on when it was never saved.
		mGameSound = new GameSound(false, true, true);
		SharedPreferences pref = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		mGameSound.mMusicOn = pref.getBoolean("isMusic", true);
		mGameSound.mSoundOn = pref.getBoolean("isSound", true);
		mGameSound.mVibrateOn = pref.getBoolean("isVibrate", true);

		// The flags must be loaded first, because playMusic checks mMusicOn and initSP takes its
		// resource ids from mGameSound.
		initSP();
		playMusic();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The view is itself the posted Runnable, so this drops its pending runs while paused;
		// onResume restarts it by calling run directly.
		gameView.removeCallbacks(gameView);
		pauseMusic();
	}

	@Override
	protected void onResume() {
		super.onResume();

		gameView.run();
		resumeMusic();
	}

	@Override
	protected void onDestroy() {
		stopMusic();
		freeSP();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showSaveDlg();
			// Back is not passed to super, so the activity stays open until a dialog button
			// decides.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Save and Discard both leave through exitMain and differ only in whether the board is written
	 * first; Cancel just closes the dialog.
	 */
	private void showSaveDlg() {
		AlertDialog dlg = new AlertDialog.Builder(GameActivity.this)
				.setMessage("Are you want to save game before exit?")
				.setIcon(R.drawable.icon).setTitle("Info")
				.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				exitMain(true);
			}

			})
				.setNeutralButton("Discard", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				exitMain(false);
			}

			})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).create();
		dlg.show();
	}

	/**
	 * Writes only the score, under the same "score" key that saveResumeData uses.
	 */
	protected void savePreferences() {
		SharedPreferences sp = this.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("score", gameView.gameScore);
		editor.commit();
	}

	public void loadPreferences() {
		SharedPreferences sp = this.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	public void loadResumeData() {
		SharedPreferences sp = this.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);

		gameView.gameScore = sp.getInt("score", 0);
		gameView.curScore = sp.getInt("curScore", 0);
		gameView.mBonus = sp.getInt("bonus", 1);

		// 8x8 board; invalid stored ids are replaced with random blocks
		// Keys are "body_x_y" for x and y in 0..7, matching saveResumeData. Missing cells get a
		// random block.
		for (int x = 0; x < gameView.BODY_W; x++)
			for (int y = 0; y < gameView.BODY_H; y++) {
				int val = sp.getInt("body_" + x + "_" + y, gameView.getRandomBlockId());
				// Only block ids 1..blockCount are kept; anything else, including 0 or negatives, is
				// replaced.
				if ((val <= 0) || (val > gameView.blockCount))
					val = gameView.getRandomBlockId();
				gameView.body[x][y] = val;
			}
	}

	public void saveResumeData() {
		SharedPreferences sp = this.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// With no board, nothing is written and earlier saved data stays as it was.
		if (null != gameView.body) {
			editor.putInt("score", gameView.gameScore);
			editor.putInt("curScore", gameView.curScore);
			editor.putInt("bonus", gameView.mBonus);

			for (int x = 0; x < gameView.BODY_W; x++)
				for (int y = 0; y < gameView.BODY_H; y++) {
					// One int per cell, keyed "body_x_y", in the format loadResumeData reads back.
					editor.putInt("body_" + x + "_" + y, gameView.body[x][y]);
				}

			// commit writes synchronously, so the data is stored before exitMain finishes the
			// activity.
			editor.commit();
		}
	}

	/**
	 * The board is saved before the menu starts and before audio and the view are torn down;
	 * finish then closes this screen.
	 */
	public void exitMain(boolean bSave) {
		Log.v("Main", "exitMain(): GamePause: show Menu");
		if (bSave)
			saveResumeData();
		// This always passes gamePause true, and mBonus travels as the "gameLevel" extra.
		doShowMenu(true, gameView.gameScore, gameView.mBonus);

		stopMusic();
		freeSP();
		mMusicMP = null;

		gameView.isRunning = false;
		gameView.removeCallbacks(gameView);
		finish();
	}

	public void doShowMenu(boolean gamePause, int gameScore, int gameLevel) {
		Log.v("Main", "doShowMenu(),gamePause="
				+ (gamePause ? "TRUE" : "FALSE"));
		Intent itMenu = new Intent();
		itMenu.setClass(GameActivity.this, GMenu.class);
		itMenu.putExtra("gamePause", gamePause);
		itMenu.putExtra("gameScore", gameScore);
		itMenu.putExtra("gameLevel", gameLevel);
		Log.v("Main",
				"doShowMenu(), level=" + Integer.toString(gameLevel)
						+ ", mScore=" + Integer.toString(gameScore));
		startActivity(itMenu);
	}

	final static int SOUND_POOL_MAX = 30;

	/**
	 * Loads one effect per type from ST_MOVE up to but not including ST_MAX, keyed by type.
	 * ST_MUSIC is left out because music plays through MediaPlayer. Up to 30 streams can sound at
	 * once.
	 */
	private void initSP() {
		mSoundPool = new SoundPool(SOUND_POOL_MAX, AudioManager.STREAM_MUSIC,
				100);
		mSoundMap = new HashMap<Integer, Integer>();

		for (int i = mGameSound.ST_MOVE; i < mGameSound.ST_MAX; i++) {
			mSoundMap.put(i, mSoundPool.load(getBaseContext(),
					mGameSound.getSoundResIdByType(i), 0));
		}
	}

	public void playSP(int sType) {
		// Types outside the loaded range have no entry in mSoundMap, so they are ignored here.
		if ((sType >= mGameSound.ST_MOVE) && (sType < mGameSound.ST_MAX)) {
			if (mGameSound.mSoundOn) {
				// Plays at full volume on both channels, with priority 0, no loop and normal rate.
				mSoundPool.play(mSoundMap.get(sType), 1, 1, 0, 0, 1);
			}
		}
	}

	private void freeSP() {
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}

		if (mSoundMap != null) {
			mSoundMap.clear();
			mSoundMap = null;
		}
	}

	public void playMusic() {
		if (mGameSound.mMusicOn) {
			// stopMusic releases and clears the player, so the null check below always passes and
			// each call builds a new player with a freshly chosen random track.
			stopMusic();

			if (mMusicMP == null) {
				mMusicMP = MediaPlayer.create(getBaseContext(),
						mGameSound.getSoundResIdByType(mGameSound.ST_MUSIC));
			}
			mMusicMP.start();
			mMusicMP.setLooping(true);
		}
	}

	private void pauseMusic() {
		if (mMusicMP != null && mMusicMP.isPlaying())
			mMusicMP.pause();
	}

	/**
	 * Restarts a player left paused by onPause; does nothing once the player has been stopped and
	 * cleared.
	 */
	private void resumeMusic() {
		if (mMusicMP != null) {
			mMusicMP.start();
		}
	}

	/**
	 * Nulling after release lets playMusic and the other helpers see that no player exists.
	 */
	private void stopMusic() {
		if (mMusicMP != null) {
			if (mMusicMP.isPlaying())
				mMusicMP.stop();
			mMusicMP.release();
			mMusicMP = null;
		}
	}

	public void playVibrate() {
		if (mGameSound.mVibrateOn)
			try {
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				long[] pattern = { 10, 30, 20, 10 }; // OFF/ON/OFF/ON...
				// With repeat -1 the pattern runs once: wait 10 ms, vibrate 30, pause 20, vibrate
				// 10.
				vibrator.vibrate(pattern, -1);
			} catch (Exception e) {
			}
	}

	private void mySleep(long time) {
		// Sleeps the calling thread and ignores interruption.
		try {
			Thread.sleep(time);
		} catch (Exception e) {
		}
	}

	public void updateBar() {
		// Shows curScore as a percentage of the current level's target; for example, 45 of 300
		// gives 4500 / 300 = 15 on the 0 to 100 bar.
		mBar.setProgress((int) ((float) gameView.curScore * 100
				/ gameView.getCurLevelScore()));
	}
}
