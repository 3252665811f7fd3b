package selrabex.game.wars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	private static SharedPreferences prefs(Setting setting) {
		return setting.getSharedPreferences(Setting.PREFS_NAME, 0);
	}

	@Test
	public void tappingTheSoundLineTurnsSoundOffAndOn() {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		CheckedTextView sound = setting.findViewById(R.id.checkedTextView1);
		assertTrue(sound.isChecked());

		sound.performClick();
		assertFalse(sound.isChecked());
		assertFalse(prefs(setting).getBoolean("sound", true));
		sound.performClick();
		assertTrue(sound.isChecked());
		assertTrue(prefs(setting).getBoolean("sound", false));
	}

	@Test
	public void verticalIsStoredAndEveryScreenFollowsIt() {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		setting.findViewById(R.id.rdVertical).performClick();

		assertFalse(prefs(setting).getBoolean("horizontal", true));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, setting.getRequestedOrientation());
		assertTrue(((RadioButton) setting.findViewById(R.id.rdVertical)).isChecked());
		main menu = Robolectric.buildActivity(main.class).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, menu.getRequestedOrientation());
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) menu.findViewById(R.id.btnStart).getParent()).getOrientation());

		setting.findViewById(R.id.rdHorizontal).performClick();
		assertTrue(prefs(setting).getBoolean("horizontal", false));
		setting.findViewById(R.id.btnmain).performClick();
		assertEquals(main.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theMoreListSendsMailAndOpensTheStore() {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		ListView more = setting.findViewById(R.id.listSettingMore);
		String[] subjects = { "[9x9 Wars]-Android Bug Report", "[9x9 Wars]-Android  Try Free Mulitiple Game" };
		for (int i = 0; i < subjects.length; i++) {
			more.performItemClick(null, i, i);
			Intent chooser = shadowOf(setting).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, mail.getAction());
			assertArrayEquals(i == 0 ? new String[] { "support@mail.example" } : new String[0],
					mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
			assertEquals(subjects[i], mail.getStringExtra(Intent.EXTRA_SUBJECT));
		}
		String[] addresses = { "https://play.google.com/store/search?q=examplestudio&c=apps",
				"market://details?id=selrabex.game.wars" };
		for (int i = 0; i < addresses.length; i++) {
			more.performItemClick(null, 2 + i, 2 + i);
			Intent view = shadowOf(setting).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(addresses[i], view.getDataString());
		}
	}
}
