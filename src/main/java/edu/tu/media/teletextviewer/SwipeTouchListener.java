/*
 * Turns touches into swipe callbacks through one GestureDetector per listener. Events come in
 * through onTouch, or straight through the detector that getGestureDetector returns.
 */
package edu.tu.media.teletextviewer;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a horizontal fling into onSwipeLeft (towards the left) or onSwipeRight, which callers
 * override.
 */
public class SwipeTouchListener implements View.OnTouchListener {
	private static final int SWIPE_DISTANCE = 100;
	private final GestureDetector gestureDetector;

	public SwipeTouchListener(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event makes onTouch return true, so the view keeps sending the
				// rest of the gesture.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The detector can pass a null first event when it never saw the down.
				if (e1 == null)
					return false;
				float dx = e2.getX() - e1.getX();
				// Mostly vertical or short moves are scrolls, not swipes.
				if (Math.abs(dx) < SWIPE_DISTANCE || Math.abs(dx) < Math.abs(e2.getY() - e1.getY()))
					return false;
				// For example, a finger going from x 400 to 100 gives dx -300, which is past the
				// limit and calls onSwipeLeft.
				if (dx < 0)
					onSwipeLeft();
				else
					onSwipeRight();
				return true;
			}
		});
	}

	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	public void onSwipeLeft() {
	}

	public void onSwipeRight() {
	}
}
