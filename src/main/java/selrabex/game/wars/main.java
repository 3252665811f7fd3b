/*
 * Shows the start menu in the orientation saved in the shared preferences, with an ad view chosen
 * by device language, and opens the game, score or settings screen, finishing itself each time so
 * it is not left on the back stack.
 */
package selrabex.game.wars;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.ads.AdRequest;

import java.util.Locale;

import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;
import net.daum.mobilead.AdHttpListener;

public class main extends Activity implements AdHttpListener{
    
	
	private AdView adViewadam = null;
	private com.google.ads.AdView adViewadmob = null;	 
	
	Activity act= this;
	Utils ut = new Utils();
	
	public static final String PREFS_NAME = "WarsPrference";
	
	Boolean bHorizontal = true;
	SharedPreferences settings = null;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //get settings
  		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
  		
  		//loadPreferences
  		bHorizontal = settings.getBoolean("horizontal", true);
        
        // Same preference key and default as the game screen, so the menu opens in the orientation
        // the game will use.
        if(bHorizontal){
    		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    		setContentView(R.layout.main);
    		
    	}else{
    		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    		setContentView(R.layout.vmain);
    	}
        
        Locale clsLocale=getResources().getConfiguration().locale;
	 	
	 	
      	// Korean-language devices get the Adam view, others AdMob; an Adam failure, reported to
      	// either listener, also switches to AdMob.
      	if(clsLocale.getLanguage().equals("ko")){
      		SetAdamAd();
      			
      	}else{
      		
      		SetAdMob(); 
      	
      	}
      	
        ut.SetAlphaZero((Button)findViewById(R.id.btnStart));
        ut.SetAlphaZero((Button)findViewById(R.id.btnRank));
        ut.SetAlphaZero((Button)findViewById(R.id.btnSetting));
    }
    
    //OverRideMethod
   
    @Override
    public void onDestroy() {
		super.onDestroy();
		
		if(adViewadam != null){
			adViewadam.destroy();
			adViewadam = null;
		}
		
		if(adViewadmob != null){
			adViewadmob.destroy();
		}
}
  	
    private void SetAdMob(){
		 
		 // Removing the Adam view first and nulling it keeps onDestroy from destroying it a second
		 // time.
		 if (adViewadam != null) {
				adViewadam.destroy();
				adViewadam = null;
			}
		 
		 adViewadmob = (com.google.ads.AdView) findViewById(R.id.adViewadmob);
		 
		// Initiate a generic request to load it with an ad
		 adViewadmob.loadAd(new AdRequest());
		 adViewadmob.setVisibility(View.VISIBLE);
		 
	 }
	 
	 private void SetAdamAd(){
		 
		 if(adViewadmob != null){
				adViewadmob.destroy();
		}
		 
		 adViewadam = (AdView)findViewById(R.id.adviewadam);
	        adViewadam.setClientId("YOUR_ADAM_CLIENT_ID");
	        adViewadam.setRequestInterval(60);
	        adViewadam.setVisibility(View.VISIBLE);
	        adViewadam.setOnAdFailedListener(new AdView.OnAdFailedListener(){

				@Override
				public void OnAdFailed(AdError mError, String strError) {
					SetAdMob();
				}
	        });
	 }
    
    /**
     * Takes a View so it matches the signature Android requires of a layout onClick handler;
     * finishing after the call leaves only the opened screen.
     */
    public void gotoGamePlay(View view) {
    	ut.CallViews(act,gameplay.class);
    	finish();
    }
    
    public void gotoScore(View view) {
    	ut.CallViews(act,Score.class);
    	finish();
    }
    
    public void gotoSetting(View view) {
		ut.CallViews(act,Setting.class);
		finish();
	
	}
	@Override
	public void didDownloadAd_AdListener() {
		
	}

	@Override
	public void failedDownloadAd_AdListener(int arg0, String arg1) {
		SetAdMob();
	}
    
    
}
