/*
 * Runs an 8x8 match-three board as an Android View that ticks itself: run() calls logic() to
 * advance the animation flags, invalidates so onDraw paints the board, and reposts itself every
 * delay ms. Touches and d-pad keys select a cell and swap it with a neighbour, including diagonal
 * ones. logic() then looks for lines of three, turns them into Bomb effects and score, lets
 * columns fall and refills them, and repeats until nothing more clears; a swap that clears nothing
 * is swapped back. The methods share state through body, tempMove, clear and the is* flags.
 * setParent and setScreen must run before init and run, because init, logic and checkClear use
 * mParent and bomb.
 */
package com.ixsavex.jewels.face;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

public class GameView extends View implements Runnable {
	/**
	 * Milliseconds between ticks, passed to postDelayed in run().
	 */
	private int delay = 20;
	Paint paint = new Paint();

	// screen size
	public static int SCREEN_W = 320;
	/**
	 * Static, so every instance shares the size; setScreen overwrites it.
	 */
	public static int SCREEN_H = 455;

	// body top-left draw position
	int beginDrawX, beginDrawY;

	// game state define
	static final int ST_PLAYING = 2;
	/**
	 * onDraw paints only when the state is ST_PLAYING.
	 */
	static int gameState = ST_PLAYING;

	final int caseWidth = 40;
	final int BODY_W = 8, BODY_H = 8; // 8x8, BODY_W=BODY_H

	int gameScore;
	private Bitmap bg, bmTop;
	Random random = new Random();

	/**
	 * moveSpeed * moveFrameMax = 5 * 8 = 40 = caseWidth, so each slide moves exactly one cell in 8
	 * frames.
	 */
	final int moveSpeed = 5; // 5px per frame
	/**
	 * Ticks a clear stays on screen before the first fall step.
	 */
	final int clearFrameMax = 8;
	final int moveFrameMax = 8;
	// cursor size
	final int cursorW = 36;
	private Bitmap cursor1, cursor2;
	// clear number frame size
	final int clearW = 30;

	private Bitmap imgNum01, imgScore, imgBonus;
	private Bitmap imgBonusbar_fill, imgBonusbar;

	final int blockCount = 8;
	private Bitmap[] block = new Bitmap[blockCount];

	/**
	 * Top backgrounds, picked by level in changeBkg.
	 */
	private int[] mBkgFiles = { 
			R.drawable.img0,
			R.drawable.img1,
			R.drawable.img2,
			R.drawable.img3 
			};
	
	/**
	 * Serves as both the level and the score multiplier; it starts at 1.
	 */
	int mBonus = 1;

	int selectedX, selectedY; // selected block position
	/**
	 * -1 means the cursor has not been placed yet, so the d-pad centre key will not select.
	 */
	int currentX = -1, currentY = -1;

	/**
	 * Holds block ids 1..8, drawn with block[id - 1]; 0 is an empty cell.
	 */
	public int[][] body = new int[BODY_W][BODY_H];
	/**
	 * Holds the slide direction of each cell in keypad layout: 1..9 name the neighbour its block
	 * slides in from (2 above, 8 below, 4 left, 6 right, corners diagonal). 0 or 5 means no slide.
	 */
	int[][] tempMove = new int[BODY_W][BODY_H];
	/**
	 * Cells marked 1 by checkClear for removal.
	 */
	int[][] clear = new int[BODY_W][BODY_H];

	int clearFrame;
	int moveFrame;
	int scoreSpace;

	int curScore, iDisScore;

	/**
	 * isDown starts true, so the first ticks run doDown on the all-zero board. Each pass shifts
	 * every column down one cell and fills row 0, so 8 passes fill a new board.
	 */
	boolean isDown = true, isExchange, isReExchange, isClear, isSelected;

	public boolean isRunning = true;

	Bomb bomb;
	Context context;
	private GameActivity mParent;

	int mMatchCnt;
	private boolean isRefillOn;

	private Typeface mFontFace;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	public void setParent(GameActivity ac) {
		mParent = ac;
	}

	/**
	 * Centres the board. For example, 320x455 gives beginDrawX = 0 and beginDrawY = (455 - 320) >>
	 * 1 = 67.
	 */
	public void setScreen(int w, int h) {
		SCREEN_W = w;
		SCREEN_H = h;
		beginDrawX = (SCREEN_W - BODY_W * caseWidth) >> 1;
		beginDrawY = (SCREEN_H - BODY_H * caseWidth) >> 1;

		// Bomb is created here, and logic calls bomb.move, so this must run before the tick loop
		// starts.
		bomb = new Bomb(block, SCREEN_W, SCREEN_H);
	}

	/**
	 * For a resume, the parent loads saved data first and isRefillOn is cleared so the first
	 * fills keep restored blocks.
	 */
	public void init(boolean isNewGame) {
		isRefillOn = true;
		if (!isNewGame) {
			isRefillOn = false;
			// Runs before loadImages, so changeBkg sees any level that was restored.
			mParent.loadResumeData();
		}

		loadImages();

		paint.setColor(Color.WHITE);
		paint.setTextSize(16.0f);

		mMatchCnt = 0;
	}

	public Bitmap createImage(Drawable drawable, int w, int h) {
		Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return image;
	}

	public void loadImages() {
		Resources r = getResources();

		changeBkg();

		bg = BitmapFactory.decodeResource(r, R.drawable.bg);
		cursor1 = BitmapFactory.decodeResource(r, R.drawable.cursor1);
		cursor2 = BitmapFactory.decodeResource(r, R.drawable.cursor2);
		imgNum01 = BitmapFactory.decodeResource(r, R.drawable.num01);

		imgScore = BitmapFactory.decodeResource(r, R.drawable.score);
		imgBonus = BitmapFactory.decodeResource(r, R.drawable.bonus);
		imgBonusbar_fill = BitmapFactory.decodeResource(r,
				R.drawable.bonusbar_fill);
		imgBonusbar = BitmapFactory.decodeResource(r, R.drawable.bonusbar);

		scoreSpace = imgScore.getWidth();

		block[0] = BitmapFactory.decodeResource(r, R.drawable.star0);
		block[1] = BitmapFactory.decodeResource(r, R.drawable.star1);
		block[2] = BitmapFactory.decodeResource(r, R.drawable.star2);
		block[3] = BitmapFactory.decodeResource(r, R.drawable.star3);
		block[4] = BitmapFactory.decodeResource(r, R.drawable.star4);
		block[5] = BitmapFactory.decodeResource(r, R.drawable.star5);
		block[6] = BitmapFactory.decodeResource(r, R.drawable.star6);
		block[7] = BitmapFactory.decodeResource(r, R.drawable.star7);

	}

	/**
	 * Frees the previous top bitmap before decoding the next. The index is mBonus % 4, so level 1
	 * uses img1 and level 4 wraps to img0.
	 */
	private void changeBkg() {

		if (bmTop != null && !bmTop.isRecycled()) {
			bmTop.recycle();
		}

		int idx = mBonus % mBkgFiles.length;
		Log.v("GameView", "changeBkg(): idx=" + idx);

		int resId = mBkgFiles[idx];
		Resources r = getResources();

		bmTop = BitmapFactory.decodeResource(r, resId);
	}

	public void toState(int state) {
		gameState = state;
	}

	public void logic() {
		bomb.move();

		// Moves the shown score half the gap plus one each tick. For example, a gap of 100 closes
		// by 51, then 25, and so on, until it reaches gameScore.
		if (iDisScore < gameScore)
			iDisScore += (gameScore - iDisScore) / 2 + 1;

		// After clearFrameMax ticks of the clear, doDown starts the fall and sets isDown if any
		// cell was empty.
		if (isClear) { // if clear
			clearFrame++;
			if (clearFrame >= clearFrameMax) {
				clearFrame = 0;
				isClear = false;
				isDown = doDown();
			}
		}

		// moveFrame counts only while a fall or swap is animating; paintPlaying uses it as the
		// slide offset.
		if (isDown || isExchange || isReExchange) {
			moveFrame++;
		}

		// Each 8-frame fall step calls doDown again; once nothing is empty, checkClear looks for
		// chain matches.
		if (isDown && moveFrame >= moveFrameMax) { // auto down
			moveFrame = 0;
			isDown = doDown();
			if (!isDown)
				isClear = checkClear();
		}

		// When the swap slide ends, the slide marks are reset and matches are checked. With no
		// match, doExchange swaps the two cells back and animates the reverse slide.
		if (isExchange && moveFrame >= moveFrameMax) { // logic exchange
			moveFrame = 0;
			isExchange = false;
			Log.v("GameView", "logic(): new tempMove()");
			tempMove = new int[BODY_W][BODY_H];
			isClear = checkClear();

			if (!isClear) {
				isReExchange = true;
				doExchange();
			}
		}
		if (isReExchange && moveFrame >= moveFrameMax) { // logic reExchange
			tempMove = new int[BODY_W][BODY_H];
			moveFrame = 0;
			isReExchange = false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		switch (gameState) {
		case ST_PLAYING:
			paintPlaying(canvas);
			break;
		}
	}

	private void paintPlaying(Canvas canvas) {
		// Clips drawing to the screen before the top background, board background, blocks, score
		// and cursor are drawn.
		canvas.clipRect(0, 0, SCREEN_W, SCREEN_H);

		canvas.drawBitmap(bmTop, 0, 0, paint);

		canvas.drawBitmap(bg, beginDrawX, beginDrawY, paint);

		for (int i = 0; i < tempMove.length; i++) {
			for (int j = 0; j < tempMove[i].length; j++) {
				switch (tempMove[i][j]) {
				// The block starts one cell up-left and moves moveFrame * 5 px toward its own
				// cell. At frame 8 it reaches (i, j).
				case 1:
					paintBlock(canvas, body[i][j], (i - 1) * caseWidth
							+ moveFrame * moveSpeed, (j - 1) * caseWidth
							+ moveFrame * moveSpeed);
					break;
				case 2:
					paintBlock(canvas, body[i][j], i * caseWidth, (j - 1)
							* caseWidth + moveFrame * moveSpeed);
					break;
				case 3:
					paintBlock(canvas, body[i][j], (i + 1) * caseWidth
							- moveFrame * moveSpeed, (j - 1) * caseWidth
							+ moveFrame * moveSpeed);
					break;
				case 4:
					paintBlock(canvas, body[i][j], (i - 1) * caseWidth
							+ moveFrame * moveSpeed, j * caseWidth);
					break;
				case 6:
					paintBlock(canvas, body[i][j], (i + 1) * caseWidth
							- moveFrame * moveSpeed, j * caseWidth);
					break;
				case 7:
					paintBlock(canvas, body[i][j], (i - 1) * caseWidth
							+ moveFrame * moveSpeed, (j + 1) * caseWidth
							- moveFrame * moveSpeed);
					break;
				case 8:
					paintBlock(canvas, body[i][j], i * caseWidth, (j + 1)
							* caseWidth - moveFrame * moveSpeed);
					break;
				case 9:
					paintBlock(canvas, body[i][j], (i + 1) * caseWidth
							- moveFrame * moveSpeed, (j + 1) * caseWidth
							- moveFrame * moveSpeed);
					break;
				// Cells marked for clearing are skipped; empty cells (value 0) draw nothing
				// because paintBlock rejects them.
				default:
					if (clear[i][j] == 0) {
						paintBlock(canvas, body[i][j], i * caseWidth, j
								* caseWidth);
					}
					break;
				}
			}
		}
		canvas.drawBitmap(imgScore, 7, 0, paint);
		paintNumber(canvas, gameScore, scoreSpace + 13, 22, 13, 21);

		canvas.drawBitmap(imgBonus, 213, 0, paint);
		paintNumberX(canvas, mBonus + "x", 270, 22, 13, 21);

		canvas.drawBitmap(isSelected ? cursor1 : cursor2, beginDrawX + currentX
				* caseWidth, beginDrawY + currentY * caseWidth, paint);

		bomb.paint(canvas, paint);

	}

	public int getRandomBlockId() {
		// The remainder lies in -7..7, so its absolute value plus 1 gives an id in 1..8.
		return Math.abs(random.nextInt() % blockCount) + 1;
	}

	/**
	 * Handles only the lowest empty cell of each column per call. Every cell above it moves down
	 * one, and row 0 gets a new random block, or keeps its restored block while isRefillOn is
	 * false. Returns whether any column had a gap.
	 */
	private boolean doDown() {
		boolean isFull = false;
		int i, j, k;
		for (i = 0; i < body.length; i++) {
			for (j = body[i].length - 1; j >= 0; j--) {
				tempMove[i][j] = 0;
				if (body[i][j] == 0) {
					isFull = true;
					for (k = j; k >= 0; k--) {
						tempMove[i][k] = 2;
						if (k == 0) {
							if (isRefillOn) {
								body[i][k] = getRandomBlockId();
							} else {
								continue;
							}
						} else {
							body[i][k] = body[i][k - 1];
						}
					}
					break;
				}
			}
		}

		// A resumed board that is already full turns refill back on after the first pass.
		if (!isRefillOn && !isFull) {
			// just for Resume Load
			isRefillOn = true;
		}
		
		return isFull;
	}

	/**
	 * Each of the two cells gets the keypad code of the side its new block comes from. For
	 * example, current left of selected gives current 6 (arrives from the right) and selected 4.
	 * Then the two ids are swapped in body.
	 */
	private void doExchange() {
		if (currentX - selectedX == -1) {
			if (currentY - selectedY == -1) { // left - up
				tempMove[currentX][currentY] = 9;
				tempMove[selectedX][selectedY] = 1;
			} else if (currentY - selectedY == 0) { // left
				tempMove[currentX][currentY] = 6;
				tempMove[selectedX][selectedY] = 4;

			} else if (currentY - selectedY == 1) { // left - down
				tempMove[currentX][currentY] = 3;
				tempMove[selectedX][selectedY] = 7;
			}
		} else if (currentX - selectedX == 0) {
			if (currentY - selectedY == -1) { // up
				tempMove[currentX][currentY] = 8;
				tempMove[selectedX][selectedY] = 2;
			} else if (currentY - selectedY == 1) { // down
				tempMove[currentX][currentY] = 2;
				tempMove[selectedX][selectedY] = 8;
			}
		} else if (currentX - selectedX == 1) {
			if (currentY - selectedY == -1) { // right - up
				tempMove[currentX][currentY] = 7;
				tempMove[selectedX][selectedY] = 3;
			} else if (currentY - selectedY == 0) { // right
				tempMove[currentX][currentY] = 4;
				tempMove[selectedX][selectedY] = 6;
			} else if (currentY - selectedY == 1) { // right - down
				tempMove[currentX][currentY] = 1;
				tempMove[selectedX][selectedY] = 9;
			}

		}
		int temp = body[selectedX][selectedY];
		body[selectedX][selectedY] = body[currentX][currentY];
		body[currentX][currentY] = temp;
	}

	/**
	 * Marks three cells around each interior cell that equals both neighbours along one axis, so a
	 * run of four is marked by two overlapping triples. Marked cells then become Bomb effects at
	 * their pixel positions and are emptied.
	 */
	private boolean checkClear() {
		for (int i = 0; i < body.length; i++) {
			for (int j = 0; j < body[i].length; j++) {
				if (j > 0 && j < body[i].length - 1) {
					if (body[i][j] == body[i][j - 1]
							&& body[i][j] == body[i][j + 1]) {
						// there are 3 same modules
						clear[i][j] = clear[i][j - 1] = clear[i][j + 1] = 1;
					}
				}
				if (i > 0 && i < body.length - 1) {
					if (body[i][j] == body[i - 1][j]
							&& body[i][j] == body[i + 1][j]) {
						// there are 3 same modules
						clear[i][j] = clear[i - 1][j] = clear[i + 1][j] = 1;
					}
				}
			}
		}

		boolean clearBlock = false;
		int cnt = 0;
		for (int i = 0; i < BODY_W; i++) {
			for (int j = 0; j < BODY_H; j++) {
				if (clear[i][j] == 1) {
					clearBlock = true;

					bomb.add(beginDrawX + i * caseWidth, beginDrawY + j
							* caseWidth, body[i][j] - 1);

					body[i][j] = 0;
					clear[i][j] = 0;
					cnt++;
				}
			}
		}
		if (clearBlock) {
			addScore(cnt);

			mParent.playVibrate();
		}
		return clearBlock;
	}

	/**
	 * Each clear pays (cnt - 2) * mBonus * 10. For example, three cells at level 1 pay 10 and four
	 * cells at level 2 pay 40. curScore carries any excess over the level threshold into the next
	 * level.
	 */
	private void addScore(int cnt) {
		if (cnt >= 3) {
			mParent.playSP(mParent.mGameSound.ST_MOVE_OK);
			int addVal = (cnt - 2) * mBonus * 10;
			gameScore += addVal;
				curScore += addVal;
				mMatchCnt ++;
				if (curScore >= getCurLevelScore()) {
					curScore -= getCurLevelScore();
					mMatchCnt = 0;
					updateLevel();
					mParent.playSP(mParent.mGameSound.ST_LEVEL);
				}
		}
	}

	private void updateLevel() {
		mBonus++;
		changeBkg();

		// > music
		mParent.playMusic();

	}

	/**
	 * Points needed per level. Level 1 needs 500 and level 2 needs 1000.
	 */
	public int getCurLevelScore() {
		return mBonus * 10 * 50;
	}

	private void paintBlock(Canvas canvas, int val, int x, int y) {
		int i = val - 1;
		// Ids outside 1..8, including the empty 0, draw nothing.
		if (i < 0 || i >= block.length)
			return;
		canvas.save();
		// Clips to the board, so a block sliding in from row -1 above the board stays hidden until
		// it enters. save and restore keep the clip from lasting past this block.
		canvas.clipRect(beginDrawX, beginDrawY, beginDrawX + BODY_W
				* caseWidth, beginDrawY + BODY_H * caseWidth);
		canvas.drawBitmap(block[i], beginDrawX + x, beginDrawY + y, paint);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int tempX, tempY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Input is ignored while any fall, swap or clear is animating.
			if (isDown || isExchange || isReExchange || isClear || moveFrame != 0) {
				return super.onTouchEvent(event);
			}
			if (event.getX() > beginDrawX
					&& event.getX() < beginDrawX + BODY_W * caseWidth
					&& event.getY() > beginDrawY
					&& event.getY() < beginDrawY + BODY_H * caseWidth) {
				if (isSelected) {
					mParent.playSP(mParent.mGameSound.ST_MOVE);
					
					tempX = (int) ((event.getX() - beginDrawX) / caseWidth);
					tempY = (int) ((event.getY() - beginDrawY) / caseWidth);

					// Only the sign of the offset from the selected cell counts. For example,
					// selected (2,2) and a tap on (5,3) calls moveRightDown, which swaps with
					// (3,3). Tapping the selected cell again deselects it.
					if (tempX > selectedX) {
						if (tempY > selectedY) {
							moveRightDown();
						} else if (tempY == selectedY) {
							moveRight();
						} else if (tempY < selectedY) {
							moveRightUp();
						}
					} else if (tempX == selectedX) {
						if (tempY > selectedY) {
							moveDown();
						} else if (tempY == selectedY) {
							isSelected = false;
						} else if (tempY < selectedY) {
							moveUp();
						}
					} else if (tempX < selectedX) {
						if (tempY > selectedY) {
							moveLeftDown();
						} else if (tempY == selectedY) {
							moveLeft();
						} else if (tempY < selectedY) {
							moveLeftUp();
						}
					}
				} else {
					isSelected = true;
					currentX = (int) ((event.getX() - beginDrawX) / caseWidth);
					currentY = (int) ((event.getY() - beginDrawY) / caseWidth);
					selectedX = currentX;
					selectedY = currentY;
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (isDown || isExchange || isReExchange || isClear || moveFrame != 0)
			return super.onKeyDown(keyCode, msg);

		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (isDown || isExchange || isReExchange)
				return super.onKeyDown(keyCode, msg);
			// The centre key toggles selection, but it selects only once the cursor has been
			// placed on the board.
			isSelected = !isSelected && currentX >= 0 && currentY >= 0;
			selectedX = currentX;
			selectedY = currentY;
		} else if (isExchange || isReExchange) {
			return super.onKeyDown(keyCode, msg);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			moveUp();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			moveDown();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			moveLeft();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			moveRight();
		}
		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * Swaps only while a cell is selected, clears the selection and starts the swap animation that
	 * logic() finishes.
	 */
	public void setExchange() {
		if (isSelected) {
			isExchange = true;
			isSelected = false;
			doExchange();
		}
	}

	private void moveRightDown() {
		// On the board edge the selection is dropped, so the cursor wraps to the far side without
		// swapping. For example, from (7,3) the cursor goes to (0,4).
		if (currentX == 7 || currentY == 7)
			isSelected = false;
		currentX = (currentX + 1) % BODY_W;
		currentY = (currentY + 1) % BODY_H;
		setExchange();
	}

	private void moveLeftDown() {
		if (currentX == 0 || currentY == 7)
			isSelected = false;
		currentX = (currentX - 1 + BODY_W) % BODY_W;
		currentY = (currentY + 1) % BODY_H;
		setExchange();
	}

	private void moveRightUp() {
		if (currentY == 0 || currentX == 7)
			isSelected = false;
		currentX = (currentX + 1) % BODY_W;
		currentY = (currentY - 1 + BODY_H) % BODY_H;
		setExchange();
	}

	private void moveLeftUp() {
		if (currentX == 0 || currentY == 0)
			isSelected = false;
		currentX = (currentX - 1 + BODY_W) % BODY_W;
		currentY = (currentY - 1 + BODY_H) % BODY_H;
		setExchange();
	}

	private void moveUp() {
		if (currentY == 0)
			isSelected = false;
		currentY = (currentY - 1 + BODY_H) % BODY_H;
		setExchange();
	}

	private void moveDown() {
		if (currentY == 7)
			isSelected = false;
		currentY = (currentY + 1) % BODY_H;
		setExchange();
	}

	private void moveLeft() {
		if (currentX == 0)
			isSelected = false;
		currentX = (currentX - 1 + BODY_W) % BODY_W;
		setExchange();
	}

	private void moveRight() {
		if (currentX == 7)
			isSelected = false;
		currentX = (currentX + 1) % BODY_W;
		setExchange();
	}

	private void paintNumber(Canvas canvas, int num, int x, int y, int w, int h) {
		// Draws the absolute value of num at (x, y) as plain text.
		canvas.drawText("" + Math.abs(num), x, y, paint);
	}

	private void paintNumberX(Canvas canvas, String txt, int x, int y, int w,
			int h) {
		canvas.drawText(txt, x, y, paint);
	}

	@Override
	public void run() {
		Log.v("GameView", "run(): logic()");
		logic();
		Log.v("GameView", "logic() ...ok");

		invalidate();

		mParent.updateBar();
		// Clearing isRunning stops the loop after the current tick.
		if (isRunning)
			postDelayed(this, delay);
	}

	@SuppressWarnings("unused")
	private void drawProcessBar(Canvas c) {
	}

	public void restoreData(int level, int score, int curScore) {
		// Sets the level and total score. If this happens before loadImages, changeBkg picks the
		// background for the restored level.
		mBonus = level;
		gameScore = score;
	}
	
	/**
	 * Drops the bitmap references. The view must not paint afterwards, because paintBlock reads
	 * block.length.
	 */
	public void freeObject() {
		bg = null;
		bmTop = null;
		cursor1 = null;
		imgBonusbar_fill = null;
		imgBonusbar = null;
		imgScore = null;
		imgBonus = null;
		block = null;
	}
}
