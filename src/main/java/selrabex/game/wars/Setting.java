/*
 * Lets the player switch sound and screen orientation, saved in the same preferences file the
 * other screens read, and offers a list of mail and store shortcuts. Choosing an orientation
 * commits it, then reloads the matching layout through SetOrientation. SetOrientation calls
 * setViewInit, which looks up the new views and attaches their listeners again. setViewInit also
 * builds the shortcut list, whose row positions map to the four intent methods.
 */
package selrabex.game.wars;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import java.util.ArrayList;

public class Setting extends Activity {

	Activity act = this;
	Utils ut = new Utils();
	RadioButton rbHorizontal, rbVertical;
	RadioGroup orientation;
	/**
	 * Cached copies of the saved flags; they must stay in step with what the editor commits.
	 */
	Boolean bSound = true;
	Boolean bHorizontal = true;
	public static final String PREFS_NAME = "WarsPrference";
	SharedPreferences settings = null;
	
	/**
	 * Created anew by each setViewInit from the same preferences.
	 */
	SharedPreferences.Editor editor;
	ArrayList<String> items;
	ArrayAdapter<String> adapter;
	ListView lvMore;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout is replaced at once by SetOrientation.
		setContentView(R.layout.setting);
       
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		bSound = settings.getBoolean("sound", true);
		bHorizontal = settings.getBoolean("horizontal", true);

		SetOrientation();
	}
	
	/**
	 * Every call inflates a fresh layout, so setViewInit must run afterwards: the views and
	 * listeners of the previous layout are gone.
	 */
	public void SetOrientation(){

		if (bHorizontal) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			setContentView(R.layout.setting);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			setContentView(R.layout.vsetting);
		}
		
		setViewInit();
	}
	public void setViewInit(){

		editor = settings.edit();
		
		Button btnmain = (Button) findViewById(R.id.btnmain);
		ut.SetAlphaZero(btnmain);
    
		CheckedTextView chsound = (CheckedTextView) findViewById(R.id.checkedTextView1);
		chsound.setChecked(bSound);
		
		orientation = (RadioGroup) findViewById(R.id.radioGroupHV);
		rbHorizontal = (RadioButton) findViewById(R.id.rdHorizontal);
		rbVertical = (RadioButton) findViewById(R.id.rdVertical);
		
		// Checked state is set before the listener is attached, so this initial selection does not
		// trigger a save and reload.
		if (bHorizontal) {
			rbHorizontal.setChecked(true);
			rbVertical.setChecked(false);
		} else {
			rbHorizontal.setChecked(false);
			rbVertical.setChecked(true);
		}
		orientation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int id) {
				// Any other id leaves bHorizontal as it was, but the value is still saved and the
				// layout reloaded.
				switch (id) {
				case R.id.rdHorizontal:
					bHorizontal = true;
					break;
				case R.id.rdVertical:
					bHorizontal = false;
					break;
				default:
					break;
				}
				
				// Committed before the reload, so if the orientation request recreates the
				// activity, onCreate reads the new value.
				editor.putBoolean("horizontal", bHorizontal);
				editor.commit();
				SetOrientation();
				
			}
		});

		SetMoreListView();
		
		final CheckedTextView tv = (CheckedTextView) findViewById(R.id.checkedTextView1);
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((CheckedTextView) v).toggle();
				// The view flips its own check mark first, then toggleSound flips bSound, so both
				// stay in step from the state set above.
				toggleSound(v);
			}
		});
		
		ScrollView mainScrollView = (ScrollView)findViewById(R.id.scrollViewSetting);
		 // Scrolls back to the top after each layout reload.
		 mainScrollView.setDescendantFocusability(ScrollView.FOCUS_AFTER_DESCENDANTS);
		 mainScrollView.setFocusable(true);
		 mainScrollView.fullScroll(ScrollView.FOCUS_UP);
	}
	public void gotoHome(View view) {
		ut.CallViews(act, main.class);
		act.finish();
	}
	
    /**
     * Saves the opposite of bSound, then flips the field: with bSound true, false is saved and
     * bSound becomes false.
     */
    public void toggleSound(View v){
	
		if (bSound)
		{
			editor.putBoolean("sound", false);
			}
		else
		{
			editor.putBoolean("sound", true);
			
		}
		bSound = !bSound;
		editor.commit();
	
    }

  public void SetMoreListView(){
    	 
        items = new ArrayList<String>();
		items.add("Bug Report");
		items.add("Tell a Friend");
		items.add("More Apps");
		items.add("Write a Review");
		
		adapter=new ArrayAdapter<String>(this, R.layout.morelistitem, items);
		lvMore = (ListView)findViewById(R.id.listSettingMore);
		lvMore.setAdapter(adapter);
		lvMore.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		

		lvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
	    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    		// Positions follow the order in which items were added above; reordering the list
	    		// means reordering these cases.
	    		switch (position) {
				case 0:
					BugReports();
					break;
				case 1:
					TellaFriend();
					break;
				case 2:
					MoreApps();
					break;
				case 3:
					WriteaReview();
					break;
				default:
					break;
	    		}

			}
		}); 
    }

	public void BugReports(){
		
		Intent it = new Intent(Intent.ACTION_SEND);

		String[] tos = { "support@mail.example" };

		it.putExtra(Intent.EXTRA_EMAIL, tos); // 받는사람

		it.putExtra(Intent.EXTRA_TEXT, "**Write a bug Report Here**"); // 내용

		it.putExtra(Intent.EXTRA_SUBJECT, "[9x9 Wars]-Android Bug Report"); // 제목

		// The message/rfc822 type limits the chooser to email apps.
		it.setType("message/rfc822");

		startActivity(Intent.createChooser(it, "Choose Email Client"));
	}
	
	public void TellaFriend(){
		
		Intent it = new Intent(Intent.ACTION_SEND);

		// No recipient: the player fills in the friend's address.
		String[] tos = {};

		it.putExtra(Intent.EXTRA_EMAIL, tos); // 받는사람

		it.putExtra(Intent.EXTRA_TEXT, "** This is Great Game to learn multiple Excercise. It is worth to try and also Free! **"); // 내용

		it.putExtra(Intent.EXTRA_SUBJECT, "[9x9 Wars]-Android  Try Free Mulitiple Game"); // 제목

		it.setType("message/rfc822");

		startActivity(Intent.createChooser(it, "Choose Email Client"));
	}
	
	public void MoreApps(){
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://play.google.com/store/search?q=examplestudio&c=apps"));
		startActivity(intent);
	}
	
	public void WriteaReview(){
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The market scheme opens the store entry for this package id.
		intent.setData(Uri.parse("market://details?id=selrabex.game.wars"));
		startActivity(intent);
	}
	}
