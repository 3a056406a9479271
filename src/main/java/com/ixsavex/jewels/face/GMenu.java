package com.ixsavex.jewels.face;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher menu: new game, resume, options, high scores, more games and exit. A score that
 * GameActivity hands on in the gameScore extra is recorded in the high-score list.
 */
public class GMenu extends Activity implements View.OnClickListener {
	public static final String PREFS_NAME = "JewelsPrefs";

	// Best first under hiscore_0 .. hiscore_8, keys that GameActivity does not use; 0 is an empty
	// place.
	static final int HISCORE_MAX = 9;
	private static final String HISCORE_KEY = "hiscore_";

	/**
	 * One rank image per place, index i for place i + 1; showHiScore reads up to index HISCORE_MAX
	 * - 1, so this needs HISCORE_MAX entries.
	 */
	private int[] mRankImg = { R.drawable.n1, R.drawable.n2, R.drawable.n3,
			R.drawable.n4, R.drawable.n5, R.drawable.n6, R.drawable.n7,
			R.drawable.n8, R.drawable.n9 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("GMenu", "onCreate()");
		setContentView(R.layout.menu);

		// Recorded once: a menu recreated from its saved state has recorded it already.
		Bundle b = this.getIntent().getExtras();
		// A score of 0 or less is never recorded, because 0 marks an empty place.
		if (savedInstanceState == null && b != null && b.getInt("gameScore", 0) > 0) {
			addHiScore(b.getInt("gameScore", 0));
		}

		int[] buttons = { R.id.btn_newgame, R.id.btn_resume, R.id.btn_option,
				R.id.btn_hiscore, R.id.btn_moregame, R.id.btn_exit };
		for (int id : buttons)
			findViewById(id).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_newgame:
			startGame(false);
			break;
		case R.id.btn_resume:
			startGame(true);
			break;
		case R.id.btn_option:
			showOption();
			break;
		case R.id.btn_hiscore:
			showHiScore();
			break;
		case R.id.btn_moregame:
			showMoreGame();
			break;
		case R.id.btn_exit:
			finish();
			break;
		}
	}

	/**
	 * gamePause=true makes GameActivity load the saved board instead of starting a new one.
	 */
	private void startGame(boolean gamePause) {
		Intent itGame = new Intent();
		itGame.setClass(GMenu.this, GameActivity.class);
		if (gamePause)
			itGame.putExtra("gamePause", true);
		startActivity(itGame);
		// The menu closes here; when the game is left it starts a new menu and passes the score in
		// gameScore.
		finish();
	}

	private Dialog openDialog(int layoutId) {
		Dialog dlg = new Dialog(GMenu.this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(layoutId);
		return dlg;
	}

	/**
	 * The switches default to on, as GameActivity reads them.
	 */
	private void showOption() {
		final Dialog dlg = openDialog(R.layout.option);
		final SharedPreferences sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		final CheckBox cbMusic = dlg.findViewById(R.id.cb_music);
		final CheckBox cbSound = dlg.findViewById(R.id.cb_sound);
		final CheckBox cbVibrate = dlg.findViewById(R.id.cb_vibrate);
		cbMusic.setChecked(sp.getBoolean("isMusic", true));
		cbSound.setChecked(sp.getBoolean("isSound", true));
		cbVibrate.setChecked(sp.getBoolean("isVibrate", true));

		dlg.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isMusic", cbMusic.isChecked());
				editor.putBoolean("isSound", cbSound.isChecked());
				editor.putBoolean("isVibrate", cbVibrate.isChecked());
				// The values are written before the dialog closes, so a game started next reads
				// the new switches.
				editor.commit();
				dlg.dismiss();
			}
		});
		dlg.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.show();
	}

	/**
	 * Keys that are missing read as 0, so with nothing stored there are nine empty places.
	 */
	private int[] loadHiScores() {
		SharedPreferences sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int[] scores = new int[HISCORE_MAX];
		for (int i = 0; i < HISCORE_MAX; i++)
			scores[i] = sp.getInt(HISCORE_KEY + i, 0);
		return scores;
	}

	private void addHiScore(int score) {
		// The new score takes an extra place; after an ascending sort the lowest one drops out.
		int[] scores = Arrays.copyOf(loadHiScores(), HISCORE_MAX + 1);
		scores[HISCORE_MAX] = score;
		Arrays.sort(scores);

		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE).edit();
		for (int i = 0; i < HISCORE_MAX; i++)
			editor.putInt(HISCORE_KEY + i, scores[HISCORE_MAX - i]);
		editor.commit();
	}

	private void showHiScore() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		int[] scores = loadHiScores();
		// Stops at the first empty place. This works because the list is best first, so any zeros
		// come only at the end.
		for (int i = 0; i < HISCORE_MAX && scores[i] > 0; i++)
			addRow(rows, mRankImg[i], Integer.toString(scores[i]));
		showList(R.layout.lv_score, R.id.lv_score, R.layout.lv_score_raw,
				R.id.img_order, R.id.txt_score, rows);
	}

	/**
	 * Stand-in for the maker's cross-promotion list of other games, a service that is not rebuilt:
	 * five placeholder rows.
	 */
	private void showMoreGame() {
		int[] icons = { R.drawable.app0, R.drawable.app1, R.drawable.app2,
				R.drawable.app3, R.drawable.app4 };
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < icons.length; i++)
			addRow(rows, icons[i], "Game " + (i + 1));
		showList(R.layout.popup_lv, R.id.lv, R.layout.popup_lv_item,
				R.id.img_icon, R.id.tv_name, rows);
	}

	private void addRow(List<Map<String, Object>> rows, int imgId, String text) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("img", imgId);
		row.put("text", text);
		rows.add(row);
	}

	/**
	 * Opens layoutId in a dialog and fills its list listId with rows of itemLayoutId.
	 */
	private void showList(int layoutId, int listId, int itemLayoutId,
			int imgViewId, int textViewId, List<Map<String, Object>> rows) {
		Dialog dlg = openDialog(layoutId);
		ListView lv = dlg.findViewById(listId);
		// The keys "img" and "text" must match the keys addRow puts. SimpleAdapter binds an int to
		// an ImageView as a drawable resource id.
		lv.setAdapter(new SimpleAdapter(GMenu.this, rows, itemLayoutId,
				new String[] { "img", "text" }, new int[] { imgViewId, textViewId }));
		dlg.show();
	}
}
