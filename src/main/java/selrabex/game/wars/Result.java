/*
 * Shows the hits and misses passed in from the game, lets the player enter a name, and routes four
 * buttons. onCreate picks the orientation and layout from the shared "horizontal" setting.
 * initialize then hides the button backgrounds, wires the buttons, prefills the last used name and
 * fills in the scores from the intent. OK saves the score to the content provider and the web
 * service, then opens Score. The share button passes the shown values to FacebookView, and retry
 * and home leave this screen.
 */
package selrabex.game.wars;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class Result extends Activity {
	
	Activity act = this;
	Utils ut = new Utils();
	public static final String PREFS_NAME = "WarsPrference";
	SharedPreferences settings = null;
	Boolean bHorizontal = true;

	TextView txResultHit = null;
	TextView txResultMiss = null;
	EditText edUserName = null;

	/**
	 * Authority and path of the provider that Setscores inserts each score row into.
	 */
	public static final String uriString = "content://selrabex.game.wars.ContentProvider/wars";	
	
    public static final Uri CONTENT_URI = Uri.parse(uriString);
    private static final String SERVICE_URL = "http://scores.example/gugudan/";
    private String phoneinfo;
    private String lastusername;
	    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		bHorizontal = settings.getBoolean("horizontal", true);

		// The orientation decides which layout is inflated; both layouts need the same view ids,
		// since initialize looks them up the same way.
		if (bHorizontal == true) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			setContentView(R.layout.result);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			setContentView(R.layout.vresult);
		}

		initialize();
	}

	protected void initialize() {

		// set background invisible

		ut.SetAlphaZero((Button) findViewById(R.id.btnOK));
		ut.SetAlphaZero((Button) findViewById(R.id.btnRetry));
		ut.SetAlphaZero((Button) findViewById(R.id.btndirectHome));
		ut.SetAlphaZero((Button) findViewById(R.id.btnFacebook));

		// set button event
		
		SetBtnClick((Button) findViewById(R.id.btnOK), 0);
		SetBtnClick((Button) findViewById(R.id.btnRetry), 1);
		SetBtnClick((Button) findViewById(R.id.btndirectHome), 2);
		SetBtnClick((Button) findViewById(R.id.btnFacebook), 3);

		// set TextView for score
		
		txResultHit = (TextView) findViewById(R.id.tvResultHit);
		txResultMiss = (TextView) findViewById(R.id.tvResultMiss);
		
		txResultHit.setText("");
		txResultMiss.setText("");

		// set Phone Information
		phoneinfo = settings.getString("phoneinfo", "");
		
		// Get Last User Name;
		
		lastusername = settings.getString("lastusername", "");			
		// Prefilled with the name saved by the last Setscores, or empty on first use.
		edUserName = (EditText)findViewById(R.id.etName);
		edUserName.setText(lastusername);

		// Get Data From Game

		GetDataFromGame();
	}

	/**
	 * Needs a "bdResult" bundle holding "hit" and "miss" strings in the intent extras.
	 */
	public void GetDataFromGame(){

		Intent intent = getIntent();
		Bundle bd = intent.getExtras().getBundle("bdResult");
		txResultHit.setText(bd.getString("hit"));
		txResultMiss.setText(bd.getString("miss")); 
	}

	/**
	 * Copies what is on screen, not the original extras, into "bdfacebook" under the keys that
	 * FacebookView.GetCommentFromGame reads.
	 */
	protected void SendResult(){
		
		Intent intent = new Intent(act, FacebookView.class);
		Bundle bd = new Bundle();
		
	    bd.putString("hit", String.valueOf(txResultHit.getText()));
	    bd.putString("miss", String.valueOf(txResultMiss.getText()));
	    bd.putString("username", String.valueOf(edUserName.getText()));
	    intent.putExtra("bdfacebook", bd);
	    
		startActivity(intent);	
	}
	
	/**
	 * Each button gets its own code. 0 saves and opens Score without finishing this screen, 1 and
	 * 2 finish it after opening the game or main screen, and 3 starts the share screen.
	 */
	public void SetBtnClick(final Button button, final int iVal) {

		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (iVal) {
				case 0:
					Setscores();
					ut.CallViews(act, Score.class);
					break;
				case 1:
					gotoRetry();
					break;
				case 2:
					gotoHome();
					break;
				case 3:
					SendResult();
					break;
				default:
					break;
				}
			}
		});
	}
	
	public void Setscores(){

		// Only the country part is kept and is stored with a trailing dash, so "US" becomes "US-"
		// and an empty country becomes "-".
		Locale clsLocale = getResources().getConfiguration().locale;
		String strLocale = clsLocale.getCountry(); 
	
		// Timestamp in year.month.day hour:minute:second form on a 24-hour clock.
		SimpleDateFormat SDF = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

		// The numbers are read back from the TextViews, so text that is not an integer throws
		// NumberFormatException before anything is saved.
		int iHit = Integer.parseInt(txResultHit.getText().toString());
		int imiss = Integer.parseInt(txResultMiss.getText().toString());
		// Score is hits minus misses: 7 hits and 2 misses give 5, and more misses than hits give a
		// negative score.
		int iscore = iHit - imiss;
		String strusername = edUserName.getText().toString();

		// Saved before the insert, so the next Result screen prefills this name.
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("lastusername", strusername);
		editor.commit();
		
		ContentValues contVal = new ContentValues(); 
		contVal.put("nation", strLocale + "-");
		contVal.put("phoneinfo", phoneinfo);				
		contVal.put("regdate", SDF.format(new Date(System.currentTimeMillis())));
		contVal.put("rightCount", iHit);
		contVal.put("wrongCount", imiss);
		contVal.put("score", iscore);
		contVal.put("userName", strusername);

		ContentResolver cr = getContentResolver();
		cr.insert(CONTENT_URI, contVal);
		
		// send to web service
		
		final WebService webService = new WebService(SERVICE_URL);
		// The web service gets the same values as the local row plus an empty locationInfo, but no
		// regdate.
		final HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("userName", strusername);
		params.put("rightCount", String.valueOf(iHit));
		params.put("wrongCount", String.valueOf(imiss));		
		params.put("score", String.valueOf(iscore));
		params.put("nation", strLocale + "-");
		params.put("phoneinfo", phoneinfo);
		params.put("locationInfo", "");
		
		// The request runs off the main thread; its answer is not used.
		new Thread() {
			@Override
			public void run() {
				webService.webGet("create", params);
			}
		}.start();
	
	}
		
	public void gotoRetry() {

		// Finishing here keeps this screen off the back stack once the new round starts.
		ut.CallViews(act, gameplay.class);
		act.finish();
	}

	public void gotoHome() {

		ut.CallViews(act, main.class);
		act.finish();
	}

}
