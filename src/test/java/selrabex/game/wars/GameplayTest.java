/*
 * Robolectric tests of a round of gameplay driven by simulated time. idleSeconds advances the main
 * looper's clock. tap sends a one-finger down and up to a digit button, with 0 meaning the back
 * button. played asks the shadow of SoundManager's static pool whether a resource was played.
 * playing() returns a game already past its countdown.
 */
package selrabex.game.wars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A round of play. */
@RunWith(RobolectricTestRunner.class)
public class GameplayTest {

	private static void idleSeconds(int seconds) {
		// idleFor runs every message due within the duration, so timers move without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static String text(gameplay game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private static int background(View view) {
		// Gives the drawable resource the background came from, which tells pressed and unpressed
		// images apart.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static boolean played(int rawId) {
		return shadowOf(SoundManager.soundPool).wasResourcePlayed(rawId);
	}

	/** One tap: a finger down and up on the button. */
	private static void tap(gameplay game, int digit) {
		// Digits 1..9 pick btn1..btn9 through digit - 1.
		View button = game.findViewById(digit == 0 ? R.id.btnback
				: new int[] { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6,
						R.id.btn7, R.id.btn8, R.id.btn9 }[digit - 1]);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Both events share one down time and sit at (2, 2), inside the button.
			button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, 2, 0));
		}
	}

	/** Starts a round and lets the countdown run out. */
	private static gameplay playing() {
		gameplay game = Robolectric.buildActivity(gameplay.class).setup().get();
		// Six seconds cover the four countdown frames the first test records.
		idleSeconds(6);
		return game;
	}

	@Test
	public void aRoundCountsDownScoresAndHandsTheCountsToResult() {
		gameplay game = Robolectric.buildActivity(gameplay.class).setup().get();
		View frame = game.findViewById(R.id.frstart);

		// A tap during the countdown leaves the first cell at its placeholder.
		tap(game, 3);
		assertEquals(" ? ", text(game, R.id.txtcol11));
		List<Integer> shown = new ArrayList<Integer>();
		// Samples once a second for at most 8 s and records a background only when it differs from
		// the last, which gives the frame order without repeats.
		for (int second = 0; second < 8 && frame.getVisibility() == View.VISIBLE; second++) {
			idleSeconds(1);
			if (frame.getVisibility() == View.VISIBLE && frame.getBackground() != null
					&& (shown.isEmpty() || shown.get(shown.size() - 1) != background(frame))) {
				shown.add(background(frame));
			}
		}
		assertEquals(Arrays.asList(R.drawable.count_03, R.drawable.count_02, R.drawable.count_01,
				R.drawable.count_start), shown);
		assertEquals(View.INVISIBLE, frame.getVisibility());
		assertTrue(played(R.raw.count));
		assertTrue(played(R.raw.start));

		// txtcol15 holds the product to answer now, and txtcol25 the one expected to move up after
		// a hit.
		int answer = Integer.parseInt(text(game, R.id.txtcol15));
		String next = text(game, R.id.txtcol25);
		int factor = 9;
		// Finds the largest digit factor whose cofactor is also a digit: for 56, 9 fails (56 % 9 =
		// 2) and 8 gives 56 / 8 = 7; for 81, 9 holds at once.
		while (answer % factor != 0 || answer / factor > 9) {
			factor--;
		}
		tap(game, factor);
		assertEquals(String.valueOf(factor), text(game, R.id.txtcol11));
		tap(game, answer / factor);
		assertEquals("1", text(game, R.id.tvHit));
		assertEquals(next, text(game, R.id.txtcol15));
		assertEquals(" ? ", text(game, R.id.txtcol11));
		// A value already on the board is refused, as the validation test also checks with 14.
		assertFalse(game.ValidateAnswer(Integer.parseInt(text(game, R.id.txtcol45))));
		assertTrue(played(R.raw.btsfirst) && played(R.raw.btssecond) && played(R.raw.right));

		// 1 x 1 never matches, because ValidateAnswer refuses 1, so this pair is a miss.
		tap(game, 1);
		tap(game, 1);
		assertEquals("1", text(game, R.id.tvMiss));
		assertTrue(played(R.raw.wrong));

		// 91 seconds run the round timer out; the finish frame shows first and Result has not
		// opened yet.
		idleSeconds(91);
		assertEquals(View.VISIBLE, frame.getVisibility());
		assertEquals(R.drawable.count_finish, background(frame));
		assertEquals(0, ((ProgressBar) game.findViewById(R.id.pgTimer)).getProgress());
		assertNull(shadowOf(game).getNextStartedActivity());
		// A tap after the finish is not scored; the first cell returns to its placeholder.
		tap(game, 2);
		assertEquals(" ? ", text(game, R.id.txtcol11));

		// Two more seconds pass the finish frame, and then Result receives the hit and miss counts
		// as strings.
		idleSeconds(2);
		Intent result = shadowOf(game).getNextStartedActivity();
		assertEquals(Result.class.getName(), result.getComponent().getClassName());
		Bundle counts = result.getBundleExtra("bdResult");
		assertEquals("1", counts.getString("hit"));
		assertEquals("1", counts.getString("miss"));
		assertTrue(game.isFinishing());
	}

	@Test
	public void aGameLeftInCountdownPlayOrFinishOpensNoResult() {
		// Leaves a game during the countdown (2 s), during play (10 s) and on the finish frame (97
		// s). After destroy, 100 more seconds must still start nothing, so no timer left pending
		// may open Result.
		for (int seconds : new int[] { 2, 10, 97 }) {
			ActivityController<gameplay> game = Robolectric.buildActivity(gameplay.class).setup();
			idleSeconds(seconds);
			assertNull(shadowOf(game.get()).getNextStartedActivity());
			game.pause().stop().destroy();
			idleSeconds(100);
			assertNull(shadowOf(game.get()).getNextStartedActivity());
		}
	}

	@Test
	public void zeroAfterTheFirstDigitClearsIt() {
		gameplay game = playing();
		tap(game, 7);
		tap(game, 0);
		assertEquals(" ? ", text(game, R.id.txtcol11));
		assertEquals("0", text(game, R.id.tvHit));
		assertEquals("0", text(game, R.id.tvMiss));
	}

	@Test
	public void anAnswerIsAProductOfTwoDigitsNotShownYet() {
		gameplay game = Robolectric.buildActivity(gameplay.class).setup().get();
		int[] cells = { R.id.txtcol15, R.id.txtcol25, R.id.txtcol35, R.id.txtcol45 };
		// Puts 12, 13, 14 and 15 on the four product cells, so these values count as already
		// shown.
		for (int i = 0; i < cells.length; i++) {
			((TextView) game.findViewById(cells[i])).setText(String.valueOf(12 + i));
		}
		// 20, 7 and 81 are digit products not on the board; 11 and 90 cannot be made from two
		// digits, 0 and 1 are refused, and 14 is already shown.
		assertTrue(game.ValidateAnswer(20));
		assertTrue(game.ValidateAnswer(7));
		assertTrue(game.ValidateAnswer(81));
		assertFalse(game.ValidateAnswer(11));
		assertFalse(game.ValidateAnswer(90));
		assertFalse(game.ValidateAnswer(0));
		assertFalse(game.ValidateAnswer(1));
		assertFalse(game.ValidateAnswer(14));
	}

	@Test
	public void aSecondFingerOnAnotherButtonPressesIt() {
		gameplay game = playing();
		View three = game.findViewById(R.id.btn3);
		View four = game.findViewById(R.id.btn4);
		int[] threeAt = new int[2];
		int[] fourAt = new int[2];
		three.getLocationInWindow(threeAt);
		four.getLocationInWindow(fourAt);
		assertTrue(four.getWidth() > 0);

		MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(),
				new MotionEvent.PointerProperties() };
		// Finger two gets id 1. Every event goes to btn3, so finger two's point is btn4's centre
		// measured from btn3's origin: btn3 at (0, 100) and a 100-wide btn4 at (120, 100) give x =
		// 120 + 50 = 170.
		fingers[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = 2;
		at[0].y = 2;
		at[1].x = fourAt[0] - threeAt[0] + four.getWidth() / 2f;
		at[1].y = fourAt[1] - threeAt[1] + four.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// The down carries one pointer; the pointer-down below carries both.
		three.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		assertEquals("3", text(game, R.id.txtcol11));
		// Index 1 in the bits above ACTION_POINTER_INDEX_SHIFT makes getActionIndex pick the
		// second finger.
		int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		three.dispatchTouchEvent(MotionEvent.obtain(now, now, secondDown, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));

		// The press on 4 completes one answer after 3, so exactly one of hit and miss went up.
		assertEquals(1, Integer.parseInt(text(game, R.id.tvHit)) + Integer.parseInt(text(game, R.id.tvMiss)));
		assertEquals(R.drawable.btnnum04on, background(four));
		assertEquals(R.drawable.btnnum03on, background(three));
		int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		three.dispatchTouchEvent(MotionEvent.obtain(now, now, secondUp, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		// Lifting finger two restores btn4's image, while btn3, still held, stays pressed.
		assertEquals(R.drawable.btnnum04, background(four));
		assertEquals(R.drawable.btnnum03on, background(three));
	}

	@Test
	public void noSoundPlaysWithSoundOff() {
		// Written before the activity is built, so setup reads sound as off.
		RuntimeEnvironment.getApplication().getSharedPreferences(gameplay.PREFS_NAME, 0).edit()
				.putBoolean("sound", false).commit();
		gameplay game = playing();
		tap(game, 1);
		tap(game, 1);
		assertEquals("1", text(game, R.id.tvMiss));
		// right is left out because the two 1s score a miss.
		for (int sound : new int[] { R.raw.count, R.raw.start, R.raw.btsfirst, R.raw.btssecond, R.raw.wrong }) {
			assertFalse(played(sound));
		}
	}
}
