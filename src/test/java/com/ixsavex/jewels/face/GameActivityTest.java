/*
 * Plays the game under Robolectric as a player would: each test opens the menu, presses New game
 * or Resume, builds GameActivity from the intent the menu started, then taps cells, presses keys
 * or advances the main looper in 20 ms frames. Tests overwrite the view's board array with a board
 * that has no runs, so a chosen swap decides exactly what clears and scores. Sound, vibration and
 * music are checked through Robolectric shadows and private fields read by reflection. The last
 * test drives Bomb on its own.
 */
package com.ixsavex.jewels.face;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private ActivityController<GameActivity> controller;
	private GameActivity activity;
	private GameView view;

	@Before
	public void setUp() {
		// Every data source gets a 1000 ms clip with no preparation delay, so the shadow
		// MediaPlayer has media to prepare and play for the game's music.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Starts the game as a player does: the menu from the launcher, then one of its buttons. */
	private void startFromMenu(int buttonId, Intent menuExtras) {
		GMenu menu = GMenuTest.launch(menuExtras).get();
		menu.findViewById(buttonId).performClick();
		// Building from the menu's started intent keeps whatever gamePause extra the button set.
		controller = Robolectric.buildActivity(GameActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup();
		activity = controller.get();
		view = activity.findViewById(R.id.game_view);
	}

	/** Runs the game loop until the blocks have stopped falling and clearing. */
	private void settle() {
		// Capped at 1000 frames, 20 s of looper time, so a board that never settles ends the loop
		// instead of hanging the test.
		for (int i = 0; i < 1000 && (view.isDown || view.isClear || view.moveFrame != 0); i++)
			frames(1);
	}

	private void newGame() {
		startFromMenu(R.id.btn_newgame, null);
		settle();
	}

	private void frames(int n) {
		// One frame is 20 ms of main-looper time, so frames(8) runs 160 ms of posted callbacks.
		ShadowLooper.idleMainLooper(20L * n, TimeUnit.MILLISECONDS);
	}

	/** A board with no runs (values 1..4 alternating both ways), with 5 at the given cells. */
	private void setBoard(int... fives) {
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++)
				view.body[x][y] = 1 + x % 2 + 2 * (y % 2);
		for (int i = 0; i < fives.length; i += 2)
			view.body[fives[i]][fives[i + 1]] = 5;
	}

	/** Taps (2, 0), then its down-right neighbour: a swap that lines up three 5s; returns the points. */
	private int swapMakingRun() {
		// Row 0 reads 5,5,1 before the swap. Moving the 5 from (3,1) to (2,0) makes 5,5,5, and the
		// 1 goes to (3,1).
		setBoard(0, 0, 1, 0, 3, 1);
		int score = view.gameScore;
		tap(2, 0);
		tap(3, 1);
		frames(8);
		return view.gameScore - score;
	}

	private int[][] board() {
		int[][] copy = new int[8][];
		for (int x = 0; x < 8; x++)
			copy[x] = view.body[x].clone();
		return copy;
	}

	private void tap(int cellX, int cellY) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				view.beginDrawX + cellX * 40 + 20, view.beginDrawY + cellY * 40 + 20, 0);
		activity.dispatchTouchEvent(ev);
	}

	private void key(int... codes) {
		for (int code : codes)
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	private int pixel(int x, int y) {
		Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bm));
		// Alpha is masked off, so the asserts compare plain RGB values.
		return bm.getPixel(x, y) & 0xffffff;
	}

	private Object field(String name) throws Exception {
		// Reflection reaches private fields such as mMusicMP and mSoundPool, which the activity
		// does not expose.
		Field f = GameActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(activity);
	}

	private boolean played(int rawId) throws Exception {
		return shadowOf((SoundPool) field("mSoundPool")).wasResourcePlayed(rawId);
	}

	private boolean vibrated() {
		// Any recorded vibration pattern counts as having vibrated.
		return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getPattern() != null;
	}

	private void assertNoRuns() {
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++) {
				// Every cell must hold a block from 1 to 8, so no empty cell is left after
				// settling.
				assertTrue(view.body[x][y] >= 1 && view.body[x][y] <= 8);
				if (x < 6)
					assertFalse(view.body[x][y] == view.body[x + 1][y] && view.body[x][y] == view.body[x + 2][y]);
				if (y < 6)
					assertFalse(view.body[x][y] == view.body[x][y + 1] && view.body[x][y] == view.body[x][y + 2]);
			}
	}

	@Test
	public void newGameFillsFromTopAndClearsRuns() {
		startFromMenu(R.id.btn_newgame, null);
		// Seven frames into a new game the top row has filled and the bottom row is still empty,
		// so blocks enter from the top.
		frames(7);
		for (int x = 0; x < 8; x++) {
			assertTrue(view.body[x][0] > 0);
			assertEquals(0, view.body[x][7]);
		}
		// A second game is started and settled for the run and score checks.
		newGame();
		assertNoRuns();
		view.curScore = 250;
		frames(1);
		// One frame later the bar follows curScore: 250 gives 50.
		assertEquals(50, ((ProgressBar) activity.findViewById(R.id.scorebar)).getProgress());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void touchSwapsDiagonallyClearsAndScores() throws Exception {
		newGame();
		setBoard(0, 0, 1, 0, 3, 1);
		int score = view.gameScore;
		tap(2, 0);
		// NATIVE graphics makes the selected cell's drawing land in the bitmap, so its corner
		// pixel can be read.
		assertEquals(0xffff00, pixel(view.beginDrawX + 2 * 40 + 1, view.beginDrawY + 1));
		tap(3, 1);
		frames(8);
		// Three cleared cells score 10; the three 5s leave zeros, and the 1 from (2,0) sits at
		// (3,1).
		assertEquals(score + 10, view.gameScore);
		assertEquals(0, view.body[0][0] + view.body[1][0] + view.body[2][0]);
		assertEquals(1, view.body[3][1]);
		tap(4, 4); // ignored while the cleared cells shrink
		assertFalse(view.isSelected);
		assertTrue(played(R.raw.move) && played(R.raw.move_ok));
		assertTrue(vibrated());
		settle();
		assertNoRuns();
	}

	@Test
	public void noRunSwapsBackAndSelectionRules() {
		newGame();
		setBoard();
		int[][] before = board();
		int score = view.gameScore;
		tap(2, 2);
		tap(3, 2);
		frames(8);
		// No run forms, so the swapped blocks are sent back and isReExchange is set.
		assertTrue(view.isReExchange);
		tap(5, 5); // ignored while the blocks move back
		assertFalse(view.isSelected);
		frames(8);
		// After the return trip the board and the score are unchanged.
		assertArrayEquals(before, board());
		assertEquals(score, view.gameScore);

		tap(4, 4);
		// A second tap on the selected cell unselects it.
		tap(4, 4);
		assertFalse(view.isSelected);

		// At the edge an arrow wraps the cursor and drops the selection instead of swapping.
		tap(7, 4);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(0, view.currentX);
		assertFalse(view.isSelected || view.isExchange);
		assertArrayEquals(before, board());
	}

	@Test
	public void dpadMovesWrapsSelectsAndSwaps() {
		newGame();
		setBoard(0, 0, 1, 0, 3, 0);
		int score = view.gameScore;
		key(KeyEvent.KEYCODE_DPAD_CENTER); // no cursor on the board yet: nothing to select
		assertFalse(view.isSelected);
		key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
		// Right, down and left from no cursor end at (7, 0); the four rights below wrap 7 to 0 and
		// go on to 3.
		assertEquals(7, view.currentX);
		assertEquals(0, view.currentY);
		key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
				KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(3, view.currentX);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(view.isSelected);
		// With (3,0) selected, left swaps it with (2,0): row 0 becomes 5,5,5, and the 1 moves to
		// (3,0).
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		frames(8);
		assertEquals(score + 10, view.gameScore);
		assertEquals(1, view.body[3][0]);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void levelUpCarriesRestChangesBackgroundAndRestartsMusic() throws Exception {
		newGame();
		// 495 plus the run's 10 reaches the next level with 5 over, so curScore keeps the rest and
		// mBonus goes from 1 to 2.
		view.curScore = 495;
		// Kept to show that a new MediaPlayer replaces this one at the level change.
		Object music = field("mMusicMP");
		assertEquals(10, swapMakingRun());
		assertEquals(2, view.mBonus);
		assertEquals(5, view.curScore);
		assertEquals(0x500f19, pixel(2, 30)); // img2
		assertTrue(played(R.raw.nextlevel));
		assertNotSame(music, field("mMusicMP"));
		assertTrue(((MediaPlayer) field("mMusicMP")).isPlaying());
	}

	@Test
	public void optionsOffSilenceSoundMusicAndVibration() throws Exception {
		GMenu menu = GMenuTest.launch(null).get();
		menu.findViewById(R.id.btn_option).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		// All three switches are turned off in the menu's dialog and saved, as a player would,
		// before the game starts.
		for (int id : new int[] { R.id.cb_music, R.id.cb_sound, R.id.cb_vibrate })
			((CheckBox) dlg.findViewById(id)).setChecked(false);
		dlg.findViewById(R.id.btn_save).performClick();
		newGame();
		assertEquals(10, swapMakingRun());
		assertFalse(played(R.raw.move) || played(R.raw.move_ok));
		assertFalse(vibrated());
		// With music off, no player is created at all.
		assertNull(field("mMusicMP"));
	}

	/** Back, then one of the buttons of the dialog that it opens. */
	private AlertDialog back(int button) {
		key(KeyEvent.KEYCODE_BACK);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		dlg.getButton(button).performClick();
		// Idling lets the work posted by the button click, such as starting the menu, run before
		// the asserts.
		ShadowLooper.idleMainLooper();
		return dlg;
	}

	/** Back, then Save, in a game resumed with nothing saved; returns the board that was saved. */
	private int[][] backAndSave() {
		// Resuming with nothing stored still yields a full board, which settle finishes.
		startFromMenu(R.id.btn_resume, null);
		settle();
		view.gameScore = 730;
		view.curScore = 230;
		// BUTTON_POSITIVE is Save.
		back(AlertDialog.BUTTON_POSITIVE);
		return board();
	}

	@Test
	public void backSaveStoresGameAndOpensMenu() {
		// Targets N, where world-readable files are refused.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		int[][] saved = backAndSave();
		SharedPreferences sp = GMenuTest.prefs();
		assertEquals(730, sp.getInt("score", 0));
		assertEquals(230, sp.getInt("curScore", 0));
		// A bonus of 1 is the level of a game that has not levelled up.
		assertEquals(1, sp.getInt("bonus", 0));
		assertEquals(saved[6][7], sp.getInt("body_6_7", 0));
		Intent it = shadowOf(activity).getNextStartedActivity();
		assertEquals(GMenu.class.getName(), it.getComponent().getClassName());
		// The menu is started with gamePause, the score and the level, so GMenu will record 730 as
		// a high score.
		assertTrue(it.getBooleanExtra("gamePause", false));
		assertEquals(730, it.getIntExtra("gameScore", 0));
		assertEquals(1, it.getIntExtra("gameLevel", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backDiscardStoresNothingAndCancelPlaysOn() {
		newGame();
		// BUTTON_NEGATIVE closes the dialog and the game goes on.
		AlertDialog dlg = back(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dlg.isShowing() || activity.isFinishing());
		setBoard();
		tap(2, 2);
		tap(3, 2);
		// A swap is left in progress, so the discard below happens mid-move.
		assertTrue(view.isExchange);

		// BUTTON_NEUTRAL leaves for the menu without saving: not even one cell key is written.
		back(AlertDialog.BUTTON_NEUTRAL);
		assertFalse(GMenuTest.prefs().contains("body_0_0"));
		assertEquals(GMenu.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void resumeFromMenuRestoresSavedGame() {
		int[][] saved = backAndSave();
		// The game's started intent is passed to the new menu as its extras, as in the real
		// hand-off, so that menu also records 730.
		startFromMenu(R.id.btn_resume, shadowOf(activity).getNextStartedActivity());
		assertArrayEquals(saved, board());
		assertEquals(730, view.gameScore);
		assertEquals(230, view.curScore);
		assertEquals(1, view.mBonus);
	}

	@Test
	public void resumeReplacesMissingAndOutOfRangeCells() {
		SharedPreferences.Editor editor = GMenuTest.prefs().edit();
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++)
				editor.putInt("body_" + x + "_" + y, 1 + x % 2 + 2 * (y % 2));
		// (0,0) gets 9 and (1,0) gets 0, both outside 1..8, and (2,0) has no key at all.
		editor.putInt("body_0_0", 9).putInt("body_1_0", 0).remove("body_2_0").commit();
		startFromMenu(R.id.btn_resume, null);
		for (int x = 0; x < 3; x++)
			assertTrue(view.body[x][0] >= 1 && view.body[x][0] <= 8);
		// Cells in range are kept: (7,7) was stored as 1 + 1 + 2 = 4.
		assertEquals(4, view.body[7][7]);
	}

	@Test
	public void pauseStopsLoopAndMusicResumeGoesOn() throws Exception {
		startFromMenu(R.id.btn_newgame, null);
		MediaPlayer music = (MediaPlayer) field("mMusicMP");
		assertTrue(music.isPlaying());
		// pause() stops the music and the game loop: 50 frames, 1 s, later the board and moveFrame
		// are unchanged.
		controller.pause();
		assertFalse(music.isPlaying());
		int[][] before = board();
		int moveFrame = view.moveFrame;
		frames(50);
		assertArrayEquals(before, board());
		assertEquals(moveFrame, view.moveFrame);

		controller.resume();
		assertTrue(music.isPlaying());
		frames(50);
		// No settle ran before pausing, so the board is still filling and changes once the loop
		// restarts.
		assertFalse(Arrays.deepEquals(before, board()));
	}

	@Test
	public void rowAndColumnRunSharingACellCountsItOnce() {
		newGame();
		setBoard(0, 2, 1, 2, 2, 0, 2, 1, 3, 2);
		int score = view.gameScore;
		tap(3, 2);
		tap(2, 2);
		frames(8);
		// The 5 moved to (2,2) completes a row run over x 0..2 and a column run over y 0..2 that
		// share (2,2). That is five cells, scored (5 - 2) x 10 = 30, the same rule that gives
		// three cells 10.
		assertEquals(score + (5 - 2) * 10, view.gameScore);
	}

	@Test
	public void bombDropsSpritesOnceShrunkPastHalfWidth() {
		Bitmap block = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// A 320x480 area with one 40-pixel block image; the two sprites are added at x 0 and x 40.
		Bomb bomb = new Bomb(new Bitmap[] { block }, 320, 480);
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		bomb.add(0, 0, 0);
		bomb.add(40, 0, 0);
		for (int i = 0; i <= 20; i += 2) { // drawn at insets 0 to 20
			bomb.move();
			bomb.paint(canvas, new Paint());
		}
		// Eleven moves bring both sprites to an inset of 20, half the block width, and they
		// remain. The twelfth move takes them past half and removes both.
		assertEquals(2, bomb.vector.size());
		bomb.move();
		assertEquals(0, bomb.vector.size());
	}
}
