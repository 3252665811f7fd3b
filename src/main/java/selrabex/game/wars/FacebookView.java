/*
 * Signs the player in to Facebook and posts their game result to their wall. onCreate restores a
 * saved token, starts authorization when the session is not valid, then builds the screen.
 * setFaceBookView prefills the comment from the intent, registers the session listeners and asks
 * for the user's profile, whose id SampleRequestListener stores in USER_ID. The post button sends
 * the comment to that id's feed, and WallPostRequestListener reports the outcome. The dialog field
 * is shared by the profile request and the post, and each listener dismisses whichever dialog is
 * current.
 */
package selrabex.game.wars;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookView extends Activity {

	Activity activity = this;
	/**
	 * Filled in from the "id" of the "me" response; the post button builds its feed path from it.
	 */
	public String USER_ID;
	Facebook facebook = new Facebook("YOUR_APP_ID");// your appid
	String[] permission;// String array for permission such as "email",
						// "publish_stream"

	Utils ut = new Utils();
	/**
	 * Same preferences file and "horizontal" key as Result, so both screens follow one orientation
	 * setting.
	 */
	public static final String PREFS_NAME = "WarsPrference";
	SharedPreferences settings = null;
	Boolean bHorizontal = true;

	/**
	 * Activity-private preferences holding the saved access token and expiry, kept apart from the
	 * shared game settings.
	 */
	private SharedPreferences mPrefs;

	Button post;
	EditText comment;

	private AsyncFacebookRunner mAsyncRunner;
	ProgressDialog dialog; // progress real text
	/**
	 * Kept as fields so onDestroy can remove the same instances that setFaceBookView registered.
	 */
	SampleAuthListener authListener = new SampleAuthListener();
	SampleLogoutListener logoutListener = new SampleLogoutListener();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		bHorizontal = settings.getBoolean("horizontal", true);

		if (bHorizontal == true) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		setContentView(R.layout.facebook);

		permission = new String[] { "publish_stream" };
		// The stored token and expiry are applied before isSessionValid is checked, so a saved,
		// unexpired session skips the login dialog.
		mPrefs = getPreferences(MODE_PRIVATE);
		// prevent login after you entered
		String access_token = mPrefs.getString("access_token", null);
		long expires = mPrefs.getLong("access_expires", 0);
		if (access_token != null) {
			facebook.setAccessToken(access_token);
		}
		// 0 is the default getLong returns when nothing was saved, so it is not applied.
		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}
		if (!facebook.isSessionValid()) {
			facebook.authorize(activity, permission, new Facebook.DialogListener() {

				// Reached once the login finishes, with the result coming back through
				// onActivityResult; the token is saved for the next launch, and SessionEvents then
				// tells authListener, which requests the profile again.
				public void onComplete(Bundle values) {
					// get and store token after you entered
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putString("access_token", facebook.getAccessToken());
					editor.putLong("access_expires",
							facebook.getAccessExpires());
					editor.commit();
					SessionEvents.onLoginSuccess();
				}

				public void onFacebookError(FacebookError e) {
					SessionEvents.onLoginError(e.getMessage());
				}

				public void onError(DialogError e) {
					SessionEvents.onLoginError(e.getMessage());
				}

				public void onCancel() {
				}
			});
		}

		// Runs while the login dialog may still be open, so the listeners are registered before
		// its outcome is announced.
		setFaceBookView();
	}

	// Sets View
	public void setFaceBookView() {

		comment = (EditText) findViewById(R.id.comment);
		post = (Button) findViewById(R.id.post);

		// prefill the comment with the game result
		comment.setText(GetCommentFromGame());

		// The runner wraps the same Facebook object, so it uses whatever token authorization later
		// stores in it.
		mAsyncRunner = new AsyncFacebookRunner(facebook);
		SessionEvents.addAuthListener(authListener);
		SessionEvents.addLogoutListener(logoutListener);

		getRequestFaceBook();

		post.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (facebook.isSessionValid()) { // token confirm
					String commentString = comment.getText().toString();
					try {
						dialog = new ProgressDialog(FacebookView.this);
						dialog.setMessage("Writing a comment . . .");
						dialog.show();
						Bundle parameters = new Bundle();
						parameters.putString("message", commentString);
						// With an id of 12345 the path is "12345/feed"; the reply arrives in
						// WallPostRequestListener, which dismisses this dialog.
						mAsyncRunner.request(USER_ID + "/feed", parameters,
								"POST", new WallPostRequestListener(), null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(FacebookView.this, "Not Authorized!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Builds the prefilled post from the "bdfacebook" bundle that Result sends. With username
	 * "p1", hit "7" and miss "2" it returns "p1's New 9x9 Wars Score is  HIT : 7 MISS : 2", with
	 * two spaces before HIT because both pieces carry one.
	 */
	public String GetCommentFromGame() {

		String strReturn = "'s New 9x9 Wars Score is ";
		String strHit = " HIT : ";
		String strMiss = " MISS : ";

		Intent intent = getIntent();
		Bundle bd = intent.getExtras().getBundle("bdfacebook");
		strHit += bd.getString("hit");
		strMiss += bd.getString("miss");

		String strUsername = bd.getString("username");

		return strUsername + strReturn + strHit + strMiss;
	}

	/**
	 * Replaces the dialog field with a new progress dialog, which SampleRequestListener dismisses
	 * when the profile reply arrives.
	 */
	public void getRequestFaceBook() {
		// request the current user's profile
		dialog = new ProgressDialog(this);
		dialog.setMessage("Request to FaceBook . . .");
		dialog.show();
		mAsyncRunner.request("me", new SampleRequestListener());
	}

	public class SampleAuthListener implements SessionEvents.AuthListener {
		public void onAuthSucceed() {
			Toast.makeText(FacebookView.this, "You have logged in! ",
					Toast.LENGTH_SHORT).show();
			// A fresh sign-in asks for the profile again, so USER_ID matches the new session.
			getRequestFaceBook();
		}

		public void onAuthFail(String error) {
			Toast.makeText(FacebookView.this, "Login Failed: ",
					Toast.LENGTH_SHORT).show();
		}
	}

	public class SampleLogoutListener implements SessionEvents.LogoutListener {
		public void onLogoutBegin() {
			Toast.makeText(FacebookView.this, "Logging out...",
					Toast.LENGTH_SHORT).show();
		}

		public void onLogoutFinish() {
			Toast.makeText(FacebookView.this, "You have logged out! ",
					Toast.LENGTH_SHORT).show();
		}
	}

	public class SampleRequestListener extends BaseRequestListener {
		public void onComplete(final String response, final Object state) {
			try {
				// hide progress text
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// process the response here: (executed in background thread)
				// get id after you requested permission
				JSONObject json = Util.parseJson(response);
				// On either exception below, USER_ID keeps whatever value it had before.
				USER_ID = json.getString("id");
				Log.e("DAY", USER_ID);
			} catch (JSONException e) {
				Log.w("Facebook-Example", "JSON Error in response");
			} catch (FacebookError e) {
				Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
			}
		}

		public void onFacebookError(FacebookError e, final Object state) {
		}
	}

	public class WallPostRequestListener extends BaseRequestListener {
		public void onComplete(final String response, final Object state) {
			Log.d("Facebook-Example", "Got response: " + response);
			// hide progress text
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
				// a response without a "message" field is treated as success
				JSONObject json = Util.parseJson(response);
				json.getString("message");
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(FacebookView.this, "Posting Success!",
								Toast.LENGTH_SHORT).show();
						// Posted to the UI thread because this listener runs off it; finishing
						// returns to the Result screen that started this one.
						activity.finish();
					}
				});
				Log.w("Facebook-Example", "JSON Error in response");
			} catch (FacebookError e) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(FacebookView.this, "Posting Failed!",
								Toast.LENGTH_SHORT).show();
					}
				});
				Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
			}
		}

		public void onFacebookError(FacebookError e, final Object state) {
		}
	}

	// A closed screen takes no part in a later sign-in.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SessionEvents.removeAuthListener(authListener);
		SessionEvents.removeLogoutListener(logoutListener);
	}

	// pass the result to Facebook by login

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Hands the login activity's result to the library, which then calls the DialogListener
		// set up in onCreate.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}
}
