/*
 * Keeps a list of shrinking bitmap effects. add queues one at a position with a bitmap index.
 * paint draws every entry inside the width and height bounds and grows its inset by 2. move drops
 * entries whose inset has passed half the bitmap width. Calling paint and move in turn makes each
 * effect shrink toward its center and vanish.
 */
package com.ixsavex.jewels.face;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Vector;

public class Bomb {
	class Point {
		int x, y;
		int type;
		int inset;

		Point(int x, int y, int type) {
			this.x = x;
			this.y = y;
			this.type = type;
		}
	}

	Vector<Point> vector = new Vector<Point>();
	Bitmap bitmap[];
	int width = 0, height;

	public Bomb(Bitmap[] mb, int w, int h) {
		bitmap = mb;
		width = w;
		height = h;

	}

	public void add(int x, int y, int type) {
		vector.addElement(new Point(x, y, type));
	}

	public void move() {
		for (int i = 0; i < vector.size(); i++) {
			// With a 40-pixel bitmap, the inset reaches 22 after eleven paints and the entry is
			// removed; stepping i back keeps the next entry from being skipped.
			if (vector.get(i).inset > bitmap[vector.get(i).type].getWidth() / 2)
				vector.remove(i--);
		}
		vector.trimToSize();
	}

	public void paint(Canvas canvas, Paint paint) {
		canvas.save();
		canvas.clipRect(0, 0, width, height);
		for (int i = 0; i < vector.size(); i++) {
			canvas.drawBitmap(bitmap[vector.get(i).type], null, new Rect(
					vector.get(i).x + vector.get(i).inset,
					vector.get(i).y + vector.get(i).inset, vector.get(i).x
							+ bitmap[vector.get(i).type].getWidth()
							- vector.get(i).inset, vector.get(i).y
							+ bitmap[vector.get(i).type].getHeight()
							- vector.get(i).inset), paint);
			vector.get(i).inset += 2;
		}
		canvas.restore();
	}
}
