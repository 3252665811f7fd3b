package selrabex.game.wars;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host would: the game-server stand-in on 127.0.0.1 behind the JVM's HTTP
 * proxy setting, then the launcher's intent. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Rule
	public final GameServerRule game = new GameServerRule();

	@Test
	public void launch() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("selrabex.game.wars");
		Activity splash = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		System.out.println("Started " + splash.getLocalClassName() + ", showing the splash");
		Intent next = LaunchTest.awaitStarted(splash);
		Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup();
		System.out.println("Splash finished: " + splash.isFinishing() + "; screen opened: "
				+ next.getComponent().getShortClassName());
		System.out.println("Phone id from the game server: "
				+ splash.getSharedPreferences(WarsActivity.PREFS_NAME, 0).getString("phoneinfo", ""));
	}
}
