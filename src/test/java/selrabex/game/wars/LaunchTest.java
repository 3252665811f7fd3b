package selrabex.game.wars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.NetworkOnMainThreadException;
import android.view.View;

import gameserver.GameServer;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1, the splash's first run, and job 2, the main menu. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private GameServer server;
	private ProxySelector proxies;

	@Before
	public void startServer() throws Exception {
		server = new GameServer(0);
		server.useAsProxy();
		proxies = refuseNetworkOnMainThread();
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		ProxySelector.setDefault(proxies);
	}

	/**
	 * Makes a request sent from the calling (main) thread throw, as Android's default thread policy
	 * does, and returns the proxy selector that it wraps.
	 */
	static ProxySelector refuseNetworkOnMainThread() {
		final ProxySelector proxies = ProxySelector.getDefault();
		final Thread main = Thread.currentThread();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (Thread.currentThread() == main) {
					throw new NetworkOnMainThreadException();
				}
				return proxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				proxies.connectFailed(uri, address, e);
			}
		});
		return proxies;
	}

	/** Waits up to six seconds for the activity to start another and returns that intent. */
	static Intent awaitStarted(Activity activity) throws InterruptedException {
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
		assertEquals(View.VISIBLE, english.findViewById(R.id.adViewadmob).getVisibility());
		assertEquals(View.GONE, english.findViewById(R.id.adviewadam).getVisibility());

		RuntimeEnvironment.setQualifiers("ko");
		main korean = Robolectric.buildActivity(main.class).setup().get();
		assertEquals(View.VISIBLE, korean.findViewById(R.id.adviewadam).getVisibility());
		assertEquals(View.GONE, korean.findViewById(R.id.adViewadmob).getVisibility());
	}
}
