/*
 * Tests the splash's first run and the main menu, under GameServerRule so that network requests
 * reach the local server and any made on the test thread fail. awaitStarted polls the shadow
 * activity with real sleeps instead of idling the looper.
 */
package selrabex.game.wars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash's first run and the main menu. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Rule
	public final GameServerRule game = new GameServerRule();

	/** Waits up to six seconds for the activity to start another and returns that intent. */
	static Intent awaitStarted(Activity activity) throws InterruptedException {
		// 120 polls of 50 ms give about six seconds; getNextStartedActivity also removes the
		// intent it returns.
		for (int i = 0; i < 120; i++) {
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no activity started");
	}

	@Test
	public void firstRunStoresThePhoneIdAndDefaultsThenOpensMain() throws Exception {
		WarsActivity splash = Robolectric.buildActivity(WarsActivity.class).setup().get();
		Intent next = awaitStarted(splash);

		SharedPreferences prefs = splash.getSharedPreferences(WarsActivity.PREFS_NAME, 0);
		String phone = prefs.getString("phoneinfo", "");
		assertFalse(phone.isEmpty());
		// First-run defaults are sound on, horizontal on and an empty last user name.
		assertTrue(prefs.getBoolean("sound", false));
		assertTrue(prefs.getBoolean("horizontal", false));
		assertEquals("", prefs.getString("lastusername", null));
		assertEquals(main.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void eachMenuButtonOpensItsScreen() {
		int[] buttons = { R.id.btnStart, R.id.btnRank, R.id.btnSetting };
		Class<?>[] screens = { gameplay.class, Score.class, Setting.class };
		for (int i = 0; i < buttons.length; i++) {
			// A new menu is built for each button, because each click finishes the menu.
			main menu = Robolectric.buildActivity(main.class).setup().get();
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
			assertTrue(menu.isFinishing());
		}
	}

	@Test
	public void koreanShowsTheAdamBannerAndOtherLanguagesAdmob() {
		main english = Robolectric.buildActivity(main.class).setup().get();
		// In the default locale adViewadmob shows and adviewadam is gone.
		assertEquals(View.VISIBLE, english.findViewById(R.id.adViewadmob).getVisibility());
		assertEquals(View.GONE, english.findViewById(R.id.adviewadam).getVisibility());

		// setQualifiers applies to activities built afterwards, so only korean gets the Korean
		// resources.
		RuntimeEnvironment.setQualifiers("ko");
		main korean = Robolectric.buildActivity(main.class).setup().get();
		assertEquals(View.VISIBLE, korean.findViewById(R.id.adviewadam).getVisibility());
		assertEquals(View.GONE, korean.findViewById(R.id.adViewadmob).getVisibility());
	}
}
