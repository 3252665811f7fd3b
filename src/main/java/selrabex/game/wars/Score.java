/*
 * Shows two score tables on one screen: a local list read from the app's content provider and a
 * global list fetched from the game server. Switching between them only shows one list view and
 * hides the other. Both sources are flattened into the same HashMap shape, with keys like
 * "score[0]" plus a "count" entry, which scoreListAdapter turns into rows. The global path runs
 * its network calls on a worker thread and hands parsed results back through runOnUiThread, while
 * the local path queries on the UI thread. onCreate must bind the views and load the saved phone
 * info and user name before either view is filled.
 */
package selrabex.game.wars;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Score extends Activity {

	Activity act = this;
	
	Utils ut = new Utils();
	/**
	 * Loaded from preferences in onCreate: true picks the landscape layouts, false the portrait
	 * ones.
	 */
	private Boolean bHorizontal = true;
	SharedPreferences settings = null;
	
	/**
	 * Both are overwritten by every json2HashMap call, so they only hold the last array and key
	 * iterator parsed; nothing should rely on them between calls.
	 */
	JSONArray GLOBAL_RANK = null;
	Iterator keys = null;
	ListView listView = null;
	ListView GlistView = null;
	TableRow tbMyGRank = null;
	ContentResolver cr;
	/**
	 * Row layout handed to scoreListAdapter, set in onCreate to match the chosen orientation.
	 */
	int iListLayoutID;
	/**
	 * Both are sent to the server by viewMyGRank to look up this player's rank; they are empty
	 * strings when preferences hold nothing yet.
	 */
	private String phoneinfo;
	private String lastusername;
	public static final String PREFS_NAME = "WarsPrference";
	private static final String SERVICE_URL = "http://game-server.example/gugudan/";
	public static final String uriString = "content://selrabex.game.wars.ContentProvider/wars";
	public static final Uri CONTENT_URI = Uri.parse(uriString);
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This layout is replaced below by the orientation-specific one; the findViewById calls
		// must come after that second setContentView so they find views in the layout actually
		// shown.
		setContentView(R.layout.score);
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		bHorizontal = settings.getBoolean("horizontal", true);
		
		if (bHorizontal) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			setContentView(R.layout.score);
			iListLayoutID = R.layout.score_list;
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			setContentView(R.layout.vscore);
			iListLayoutID = R.layout.vscore_list;
		}
		
		ut.SetAlphaZero((Button) findViewById(R.id.btnhome));
		ut.SetAlphaZero((Button) findViewById(R.id.btnLocal));
		ut.SetAlphaZero((Button) findViewById(R.id.btnGlobal));
		
		listView = (ListView) act.findViewById(R.id.lvLocal);
		GlistView = (ListView) act.findViewById(R.id.lvGlobal);
		tbMyGRank = (TableRow)act.findViewById(R.id.tbMyGRank);

		// A transparent selector keeps tapped rows from being highlighted.
		listView.setSelector(android.R.color.transparent);
		GlistView.setSelector(android.R.color.transparent);
				
		// phoneinfo and lastusername must be loaded here, before any global request reads them.
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		phoneinfo = settings.getString("phoneinfo", "");
		lastusername = settings.getString("lastusername", "");
		
		// The local table is the default view when the screen opens.
		viewLocal();
	
	}
	/**
	 * The View-taking overloads have the android:onClick handler signature and only forward to the
	 * no-argument versions.
	 */
	public void viewLocal(View view){
		viewLocal();
	}
	public void viewGlobal(View view){
		viewGlobal();
	}
	/** Called off the main thread by viewGlobal: the views are filled on the UI thread. */
	public void viewMyGRank(){
	////////WEB STUFF/////////////////
		WebService webService = new WebService(SERVICE_URL);
		// The server is asked for one player's rank by name and phone info; webGet blocks, which
		// is why this must run on the worker thread.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userName", lastusername);
		params.put("phoneInfo",phoneinfo);
		final String response = webService.webGet("getMyLanking", params);
		runOnUiThread(new Runnable() {
			public void run() {
				JSONArray jarray = null;
				TextView txtGRank = (TextView)findViewById(R.id.txtGRank);
				TextView txtGRankUserName = (TextView)findViewById(R.id.txtGRankUserName);
				TextView txtGRankScore = (TextView)findViewById(R.id.txtGRankScore);
		
				// An empty response leaves the rank row untouched. The array is read back only
				// through the "[0]" keys, so only its first object is shown, e.g.
				// [{"rank":"5",...}] gives rank[0]="5".
				if(!response.isEmpty()){
					try {
						jarray = new JSONArray(response);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
			
					HashMap<String, String> hmMyGlobal = json2HashMap(jarray);
					txtGRank.setText(hmMyGlobal.get("rank[0]"));
					txtGRankUserName.setText(hmMyGlobal.get("userName[0]"));
					txtGRankScore.setText("Hit : " +hmMyGlobal.get("rightCount[0]") + " , Miss : " +hmMyGlobal.get("wrongCount[0]"));

					String striconName = hmMyGlobal.get("nation[0]");
					String[] strNation;
					String strNationIcon = "";
					// The first part of the nation value before "-", lowercased, names the flag
					// asset: "US-x" gives "iconglobal/us.png". Without a "-" the name stays empty.
					if(striconName != null && striconName.contains("-")){
						strNation = striconName.split("-");
						if(strNation.length > 0)
							strNationIcon = strNation[0].toLowerCase();
					}
			
					AssetManager assetManager = getAssets(); 
					ImageView imgGlobalicon = (ImageView) findViewById(R.id.imgGRankGlobal);
					// An IOException from opening the asset is caught, so the row text below is
					// still colored.
					try {
						String globalpath = "iconglobal/" + strNationIcon + ".png";			
						InputStream is = assetManager.open(globalpath);
						Bitmap bit = BitmapFactory.decodeStream(is);
						imgGlobalicon.setImageBitmap(bit);
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					} 
			
					txtGRank.setTextColor(Color.YELLOW);
					txtGRankUserName.setTextColor(Color.YELLOW);
					txtGRankScore.setTextColor(Color.YELLOW);
				}
			}
		});
	}	
	public void viewGlobal(){
		// Switching tabs only flips visibility; the local list keeps its adapter.
		listView.setVisibility(View.INVISIBLE);
		tbMyGRank.setVisibility(View.VISIBLE);
		GlistView.setVisibility(View.VISIBLE);
	
		// The requests run off the main thread while the dialog shows; the list is filled on the UI
		// thread.
		final ProgressDialog loadingDialog = ProgressDialog.show(act, " ",
				" Loading. Please wait ... ", true);
		// viewMyGRank runs first on this same worker thread, so its request completes before the
		// list request starts; each posts its own UI update.
		new Thread() {
			@Override
			public void run() {
				viewMyGRank();
				WebService webService = new WebService(SERVICE_URL);
				HashMap<String, String> params = new HashMap<String, String>();
				// The "list" action is sent with no parameters.
				final String response = webService.webGet("list", params);
				runOnUiThread(new Runnable() {
					public void run() {
						JSONArray jarray = null;
						// A malformed response shows a "Loading Failed!" toast.
						try {
							jarray = new JSONArray(response);
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(act, "Loading Failed!", Toast.LENGTH_SHORT).show();
						}
		
						HashMap<String, String>  hmGlobal = json2HashMap(jarray);
		
	
						AssetManager assetManager = getAssets(); 
						scoreListAdapter listAdapter = new scoreListAdapter(act, iListLayoutID, hmGlobal,
								100, assetManager);
		
						GlistView.setAdapter(listAdapter);

				
						// The dialog is closed only from this UI runnable, after the adapter is
						// set.
						loadingDialog.cancel();
					}
				});
			}
		}.start();
	////////EOF WEB STUFF/////////////////
	}	
	public void viewLocal(){
		listView.setVisibility(View.VISIBLE);
		tbMyGRank.setVisibility(View.INVISIBLE);
		GlistView.setVisibility(View.INVISIBLE);
		////////LOCAL DATABASE STUFF//////////	

		cr = this.getContentResolver();

		// Null projection, selection and arguments ask for every column of every row; the sort
		// puts the highest score first, so row 0 holds the best score.
		String[] projection = null;
		String selection = null;
		String[] selectionArgs = null;
		String sortOrder = "score desc";

		Cursor cursor = cr.query(CONTENT_URI, projection, selection,
				selectionArgs, sortOrder);
		
		// The cursor is copied into the map and closed right away, so the adapter never holds an
		// open cursor.
		HashMap<String, String>  hm = cursor2HashMap(cursor);
		cursor.close();
		
		AssetManager assetManager = getAssets(); 
		scoreListAdapter listAdapter = new scoreListAdapter(act, iListLayoutID, hm,
				20, assetManager);
		listView.setAdapter(listAdapter);

	////////EOF LOCAL STUFF/////////////////

	}
	
	/**
	 * Flattens each object of the array into "field[index]" keys plus a running "count", e.g.
	 * [{"rank":"1"},{"rank":"2"}] gives rank[0]="1", rank[1]="2", count="2". Values come through
	 * getString, so numbers arrive as text. count is rewritten after each object, so a failure
	 * partway keeps the number of objects fully copied.
	 */
	public HashMap<String, String> json2HashMap(JSONArray jarray){
		
		HashMap<String, String> hmGlobal = new HashMap<String, String>();
		Integer icnt = 0;
		hmGlobal.put("count", String.valueOf(icnt));
		
		try {
			GLOBAL_RANK = jarray;
			for (int i = 0; i < GLOBAL_RANK.length(); i++) {
				JSONObject rank = GLOBAL_RANK.getJSONObject(i);
				keys = rank.keys();
				while (keys.hasNext()) {
					String fieldName = (String) keys.next();
					String fieldValue = rank.getString(fieldName);
					hmGlobal.put(fieldName+"["+ String.valueOf(i) + "]", fieldValue);
				}
				icnt = icnt + 1;
				hmGlobal.put("count", Integer.toString(icnt));
			}
		} catch (Exception e) {
			Log.e("json2HashMap", e.getMessage());
		}
		
		return hmGlobal;
		
	}

	public HashMap<String, String> json2HashMap(JSONObject jsonobject){
		
		HashMap<String, String> hmGlobal = new HashMap<String, String>();
		Integer icnt = 0;
		hmGlobal.put("count", String.valueOf(icnt));
		
		JSONArray jarray = JSONArray.class.cast(jsonobject);
		try {
			GLOBAL_RANK = jarray;
			for (int i = 0; i < GLOBAL_RANK.length(); i++) {
				JSONObject rank = GLOBAL_RANK.getJSONObject(i);
				keys = rank.keys();
				while (keys.hasNext()) {
					String fieldName = (String) keys.next();
					String fieldValue = rank.getString(fieldName);
					hmGlobal.put(fieldName+"["+ String.valueOf(i) + "]", fieldValue);
				}
				icnt = icnt + 1;
				hmGlobal.put("count", Integer.toString(icnt));
			}
		} catch (Exception e) {
			Log.e("json2HashMap", e.getMessage());
		}
		
		return hmGlobal;
		
	}

	
	/**
	 * Same flattening for a cursor: every column of every row is read as a string into
	 * "column[row]" keys. Unlike json2HashMap, count is written once after the loop, so an
	 * exception midway leaves count at "0" even though earlier rows were stored.
	 */
	public HashMap<String, String> cursor2HashMap(Cursor cursor) {

		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("count", "0");
		cursor.getColumnNames();
		try {
			int i = 0;
			while (cursor.moveToNext()) {
				for (int j = 0; j < cursor.getColumnCount(); j++) {
					String fieldName = cursor.getColumnName(j);
					String fieldValue = cursor.getString(j);
					hm.put(fieldName + "[" + String.valueOf(i) + "]", fieldValue);
				}
				i = i + 1;
			}
			hm.put("count", Integer.toString(i));

		} catch (Exception e) {
			Log.e("cursor2HashMap", e.getMessage());
		}
		return hm;
	}

	/**
	 * Opens the main screen and finishes this one.
	 */
	public void gotoHome(View view) {
		ut.CallViews(act, main.class);
		act.finish();

	}
}
