/*
 * Splash screen that reads saved preferences and shows the layout for the chosen orientation.
 * After about three seconds it finishes itself and opens the main screen. On first run, when no
 * phone info is saved, a separate thread asks the server for it and writes default preferences.
 * The splash timer does not wait for that request.
 */
package selrabex.game.wars;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;

import java.util.HashMap;

public class WarsActivity extends Activity {

	Activity act = this;

	Utils ut = new Utils();
	private String phoneinfo;
	private String lastusername = "";
	public static final String PREFS_NAME = "WarsPrference";
	private static final String SERVICE_URL = "http://game-server.example/gugudan/";
	public static final String uriString = "content://selrabex.game.wars.ContentProvider/wars";
	public static final Uri CONTENT_URI = Uri.parse(uriString);
	private Boolean bHorizontal;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The thread policy only logs disk and network use on the main thread; the VM policy kills
		// the process when a SQLite object is leaked without being closed.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects()
				.penaltyLog().penaltyDeath().build());

		super.onCreate(savedInstanceState);

		// Must run before the branch below, which reads bHorizontal.
		SetDefaultValue();
		
        if (bHorizontal) {
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			setContentView(R.layout.splash);
		} else {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			setContentView(R.layout.vsplash);
		}
		
		// Splash screen: wait about 3 seconds, then open the main screen
		Thread splashThread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// Counts up in 100 ms sleeps to 3000 ms. An interrupt ends the wait early, and
					// the finally block still closes this screen and opens main.
					while (waited < 3000) {
						sleep(100);
						waited += 100;
					}
				} catch (InterruptedException e) {
				} finally {
					WarsActivity.this.finish();
					ut.CallViews(act, main.class);
				}
			}
		};
		splashThread.start();

	}

	private void SetDefaultValue() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME,
				MODE_PRIVATE);
		phoneinfo = settings.getString("phoneinfo", "");
		bHorizontal = settings.getBoolean("horizontal", true);
		// The layout uses the orientation read here, not the defaults that setDefaultData writes
		// later.
		if ((phoneinfo == null) || (phoneinfo.isEmpty())) {
			// WEB STUFF FIRST TIME LOGIN, off the main thread
			new Thread() {
				@Override
				public void run() {
					setDefaultData();
				}
			}.start();
		}
	}

	private void setDefaultData() {
		WebService webService = new WebService(SERVICE_URL);
		HashMap<String, String> params = new HashMap<String, String>();
		// The whole response body is saved as the phone info, and sound, orientation and last user
		// name are reset to their defaults.
		String response = webService.webGet("getPhoneInfo", params);
		phoneinfo = response;
		lastusername = "";
		SharedPreferences settings = getSharedPreferences(PREFS_NAME,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("phoneinfo", phoneinfo);
		editor.putBoolean("sound", true);
		editor.putBoolean("horizontal", true);
		editor.putString("lastusername", lastusername);
		editor.commit();
	}

}
