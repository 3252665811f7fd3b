/*
 * Robolectric tests of the score-sharing screen. share builds the launching intent with a
 * bdfacebook bundle of hit, miss and username. await pumps the main looper with short real sleeps
 * while sign-in and posting run elsewhere. The post test reads the feeds map on
 * AsyncFacebookRunner. The token tests open two screens in one run to check that the access token
 * stored in the activity's preferences is restored.
 */
package selrabex.game.wars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.facebook.android.AsyncFacebookRunner;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Sharing a score on Facebook. */
@RunWith(RobolectricTestRunner.class)
public class FacebookViewTest {

	private static FacebookView open() {
		// setup runs create, start and resume before the activity is returned.
		return share().setup().get();
	}

	private static ActivityController<FacebookView> share() {
		Bundle score = new Bundle();
		score.putString("hit", "12");
		score.putString("miss", "3");
		score.putString("username", "P1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FacebookView.class).putExtra("bdfacebook", score);
		return Robolectric.buildActivity(FacebookView.class, intent);
	}

	/** Runs the main looper until done holds, for up to five seconds. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Each round idles the main looper so posted callbacks run, then sleeps 20 ms; 250 rounds
		// bound the wait.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Fails the test if the condition never held within the bound.
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void theCommentHoldsTheScore() {
		FacebookView share = open();
		// The two spaces before HIT belong to the expected text.
		assertEquals("P1's New 9x9 Wars Score is  HIT : 12 MISS : 3",
				((EditText) share.findViewById(R.id.comment)).getText().toString());
	}

	@Test
	public void postPutsTheCommentOnTheUsersFeed() throws Exception {
		FacebookView share = open();
		// Posts only once the user id is known, because the feed is looked up by that id.
		await(() -> share.USER_ID != null);
		share.findViewById(R.id.post).performClick();
		// The screen finishes itself after a successful post, so isFinishing marks the end.
		await(share::isFinishing);

		assertEquals("Posting Success!", ShadowToast.getTextOfLatestToast());
		assertTrue(AsyncFacebookRunner.feeds.get(share.USER_ID)
				.contains("P1's New 9x9 Wars Score is  HIT : 12 MISS : 3"));
	}

	@Test
	public void aStoredTokenIsRestoredWithoutSigningInAgain() throws Exception {
		FacebookView first = open();
		await(() -> first.USER_ID != null);
		String token = first.getPreferences(0).getString("access_token", null);
		assertNotNull(token);

		FacebookView second = open();
		// Checked before any sign-in can finish, which shows the token came from preferences.
		assertEquals(token, second.facebook.getAccessToken());
		await(() -> second.USER_ID != null);
		assertEquals(first.USER_ID, second.USER_ID);
		assertEquals(token, second.getPreferences(0).getString("access_token", null));
		assertEquals(token, second.facebook.getAccessToken());
	}

	@Test
	public void aClosedShareScreenTakesNoPartInALaterSignIn() throws Exception {
		ActivityController<FacebookView> closed = share().setup();
		await(() -> closed.get().USER_ID != null);
		// Clearing the stored token makes the next screen sign in again rather than restore.
		closed.get().getPreferences(0).edit().clear().commit();
		closed.pause().stop().destroy();
		// Captured after destroy; if the closed screen reacted to the later sign-in, this field
		// would point to a new dialog.
		ProgressDialog shown = closed.get().dialog;

		FacebookView second = open();
		await(() -> second.USER_ID != null);
		assertSame(shown, closed.get().dialog);
	}
}
