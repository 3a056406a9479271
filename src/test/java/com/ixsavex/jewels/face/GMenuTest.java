/*
 * Drives the menu activity under Robolectric through its launch intent and its buttons, and checks
 * what each button does: the intent it starts, the preferences the options dialog writes, and the
 * rows of the two list dialogs. launch and prefs are static and are also used by the game tests to
 * start the menu and read its preferences. click and openList press a button, then pick up the
 * started intent or the newest dialog's list adapter. Robolectric gives each test a fresh
 * application, so preferences written in one test start empty in the next.
 */
package com.ixsavex.jewels.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GMenuTest {
	/**
	 * Starts the menu as the launcher does, from the package's launch intent, with extras if any.
	 */
	static ActivityController<GMenu> launch(Intent extras) {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher entry, so the assertion fails if
		// that entry stops naming GMenu; with no launcher entry at all the intent is null and the
		// next line throws.
		Intent it = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(GMenu.class.getName(), it.getComponent().getClassName());
		if (extras != null)
			it.putExtras(extras);
		// setup() takes the activity through create, start, resume and visible, so its views are
		// laid out and clickable on return; extras go in before building because GMenu reads them
		// in onCreate.
		return Robolectric.buildActivity(GMenu.class, it).setup();
	}

	static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE, the name and mode GMenu opens, so these are the preferences it
		// writes.
		return RuntimeEnvironment.getApplication().getSharedPreferences(GMenu.PREFS_NAME, 0);
	}

	private Intent click(GMenu menu, int buttonId) {
		menu.findViewById(buttonId).performClick();
		// getNextStartedActivity hands back the oldest started intent not yet read, or null when
		// the click started nothing.
		return shadowOf(menu).getNextStartedActivity();
	}

	/** The README's start command: the launcher's run, which shows the menu and draws it. */
	@Test
	public void launcherStartsMenu() throws Exception {
		GMenu menu = launch(null).get();
		assertEquals("New game", ((TextView) menu.findViewById(R.id.btn_newgame)).getText());
		View decor = menu.getWindow().getDecorView();
		// The decor view has been laid out by setup, so the bitmap has the screen's size; the
		// class's NATIVE graphics mode makes the draw produce real pixels.
		Bitmap bm = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bm));
		// The path is relative to the working directory, and the target directory must already
		// exist or the stream cannot be opened.
		try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void newGameAndResumeStartGameActivity() {
		GMenu menu = launch(null).get();
		Intent it = click(menu, R.id.btn_newgame);
		assertEquals(GameActivity.class.getName(), it.getComponent().getClassName());
		// New game leaves out the gamePause extra, which then reads as false.
		assertFalse(it.getBooleanExtra("gamePause", false));
		assertTrue(menu.isFinishing());

		// The first menu has finished, so Resume is pressed on a fresh one.
		menu = launch(null).get();
		it = click(menu, R.id.btn_resume);
		assertEquals(GameActivity.class.getName(), it.getComponent().getClassName());
		assertTrue(it.getBooleanExtra("gamePause", false));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void optionsSaveStoresAndCancelKeeps() {
		GMenu menu = launch(null).get();
		menu.findViewById(R.id.btn_option).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		CheckBox music = dlg.findViewById(R.id.cb_music);
		// With nothing stored yet, the switches show their default of on.
		assertTrue(music.isChecked());
		music.setChecked(false);
		dlg.findViewById(R.id.btn_save).performClick();
		assertFalse(dlg.isShowing());
		// Save writes all three switches, so the untouched sound and vibrate are stored as true;
		// reading them with a default of false makes the asserts fail if a key was not written.
		assertFalse(prefs().getBoolean("isMusic", true));
		assertTrue(prefs().getBoolean("isSound", false));
		assertTrue(prefs().getBoolean("isVibrate", false));

		menu.findViewById(R.id.btn_option).performClick();
		dlg = ShadowDialog.getLatestDialog();
		// Reopening the dialog fills it again from the stored values.
		assertFalse(((CheckBox) dlg.findViewById(R.id.cb_music)).isChecked());
		((CheckBox) dlg.findViewById(R.id.cb_sound)).setChecked(false);
		dlg.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dlg.isShowing());
		// Cancel only dismisses, so the sound switch turned off above is not stored.
		assertTrue(prefs().getBoolean("isSound", false));
	}

	private ListAdapter openList(GMenu menu, int buttonId, int listId) {
		menu.findViewById(buttonId).performClick();
		// ShadowDialog keeps the dialog shown last, which is the one the button just opened.
		return ((ListView) ShadowDialog.getLatestDialog().findViewById(listId)).getAdapter();
	}

	private void assertRow(ListAdapter adapter, int pos, int imgViewId, int imgId, int textViewId,
			String text) {
		// getView with no recycled view and no parent inflates a new row, which is enough to read
		// its image and text.
		View row = adapter.getView(pos, null, null);
		ImageView img = row.findViewById(imgViewId);
		// The shadow drawable records the resource it was made from, so the rank or icon image is
		// checked by its id.
		assertEquals(imgId, shadowOf(img.getDrawable()).getCreatedFromResId());
		assertEquals(text, ((TextView) row.findViewById(textViewId)).getText().toString());
	}

	@Test
	public void hiScoresListHandedOnScoresBestFirst() {
		Intent score = new Intent();
		score.putExtra("gameScore", 120);
		// Each launch runs addHiScore once in onCreate: after 120 the places are 120 then zeros;
		// with 450 the sort of [0 x8, 120, 450] stores 450 at hiscore_0 and 120 at hiscore_1.
		launch(score);
		// putExtra replaces the earlier gameScore in the same intent.
		score.putExtra("gameScore", 450);
		GMenu menu = launch(score).get();

		ListAdapter adapter = openList(menu, R.id.btn_hiscore, R.id.lv_score);
		// showHiScore stops at the first 0, so the seven empty places give no rows.
		assertEquals(2, adapter.getCount());
		assertRow(adapter, 0, R.id.img_order, R.drawable.n1, R.id.txt_score, "450");
		assertRow(adapter, 1, R.id.img_order, R.drawable.n2, R.id.txt_score, "120");
	}

	@Test
	public void moreGamesListsFiveRows() {
		ListAdapter adapter = openList(launch(null).get(), R.id.btn_moregame, R.id.lv);
		assertEquals(5, adapter.getCount());
		assertRow(adapter, 4, R.id.img_icon, R.drawable.app4, R.id.tv_name, "Game 5");
	}

	@Test
	public void exitFinishesMenu() {
		GMenu menu = launch(null).get();
		menu.findViewById(R.id.btn_exit).performClick();
		assertTrue(menu.isFinishing());
	}
}
