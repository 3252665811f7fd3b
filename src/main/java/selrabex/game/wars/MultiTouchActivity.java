/*
 * Lets several buttons be pressed at once: onTouch lets ordinary touches fall through to the
 * touched view, but when a second finger lands it searches the whole window for the view under
 * that finger and replays a one-finger down on it. pressedByPointer remembers which view each
 * extra pointer pressed, so that pointer's later up is replayed on the same view even if the
 * finger has moved.
 */
package selrabex.game.wars;

import android.app.Activity;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Activity that is the touch listener of its buttons. A touch goes on to the touched view's own
 * onTouchEvent once; a finger that lands on another view while the first is held presses that
 * view too, and lifting it releases that view.
 */
public class MultiTouchActivity extends Activity implements View.OnTouchListener {

	/**
	 * Maps pointer id to the view an extra finger pressed. An entry lives from that pointer's
	 * ACTION_POINTER_DOWN until its up, and only fingers that landed on a view other than the
	 * listened one get one.
	 */
	private final SparseArray<View> pressedByPointer = new SparseArray<View>();

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getActionMasked();
		int index = event.getActionIndex();
		int pointerId = event.getPointerId(index);
		int[] origin = new int[2];
		v.getLocationInWindow(origin);
		// Converts view-relative coordinates to window coordinates for findViewAt and forward;
		// e.g. a button at (100, 200) touched at (10, 5) gives (110, 205).
		int x = origin[0] + (int) event.getX(index);
		int y = origin[1] + (int) event.getY(index);
		if (action == MotionEvent.ACTION_POINTER_DOWN) {
			View target = findViewAt(v.getRootView(), x, y);
			// A finger that lands back on the listened view gets no synthetic press, but the event
			// is still consumed.
			if (target != null && target != v) {
				pressedByPointer.put(pointerId, target);
				forward(target, event, MotionEvent.ACTION_DOWN, x, y);
			}
			return true;
		}
		View pressed = pressedByPointer.get(pointerId);
		if (pressed != null
				&& (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP)) {
			pressedByPointer.remove(pointerId);
			forward(pressed, event, MotionEvent.ACTION_UP, x, y);
			// A pointer-up stops here with true; the final ACTION_UP returns false so the listened
			// view's own onTouchEvent still ends its press.
			return action == MotionEvent.ACTION_POINTER_UP;
		}
		// false hands the event on to the view's own onTouchEvent, exactly once.
		return false;
	}

	/** The deepest visible view whose area in the window holds the point (x, y). */
	private View findViewAt(View view, int x, int y) {
		Rect area = new Rect();
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(area)
				|| !area.contains(x, y)) {
			return null;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Searches from the last child to the first, which is top-most in drawing order, so
			// the front view wins where siblings overlap; a group with no matching child is itself
			// the result.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = findViewAt(group.getChildAt(i), x, y);
				if (child != null) {
					return child;
				}
			}
		}
		return view;
	}

	/** Sends target a one-finger event of the given action at window point (x, y). */
	private void forward(View target, MotionEvent event, int action, int x, int y) {
		int[] origin = new int[2];
		target.getLocationInWindow(origin);
		// Window (110, 205) on a target at (100, 200) becomes local (10, 5); the original down and
		// event times are kept.
		MotionEvent single = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), action,
				x - origin[0], y - origin[1], 0);
		target.dispatchTouchEvent(single);
		// Recycled because obtain takes the event from a shared pool.
		single.recycle();
	}
}
