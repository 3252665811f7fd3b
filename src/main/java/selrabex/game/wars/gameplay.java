/*
 * Runs a timed round of a multiplication game: four target numbers, each a product of two single
 * digits, are stacked, and the player taps two digits whose product is checked against the top
 * one. onCreate picks the layout from the saved orientation, starts an ad view, loads sounds,
 * fills the targets and starts a countdown overlay, which hands over to the round timer and
 * enables input through bbuttonenable. Each pair of taps goes from ButtonClicked to CheckAnswer,
 * which counts a hit or miss and shifts the column up. When time runs out, input is disabled and
 * after a finish overlay the counts go to Result.
 */
package selrabex.game.wars;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.ads.AdRequest;

import java.util.Locale;

import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;
import net.daum.mobilead.AdHttpListener;

public class gameplay extends MultiTouchActivity implements NextStep, AdHttpListener {
	
	private AdView adViewadam = null;
	private com.google.ads.AdView adViewadmob = null;	 
	public static final String PREFS_NAME = "WarsPrference";
	private NumButton btn1;
	private NumButton btn2;
	private NumButton btn3;
	private NumButton btn4;
	private NumButton btn5;
	private NumButton btn6;
	private NumButton btn7;
	private NumButton btn8;
	private NumButton btn9;
	private NumButton btnback;
	
	int iFirstValue;
	int iSecondValue;
	/**
	 * SendResult uses this as the Intent's context and to finish this screen.
	 */
	Activity act= this;
	Utils ut = new Utils();
	ProgressBar bar = null;
	FrameLayout frstart = null;
	
	//factors that an answer is a multiple of
	int[] factors={2,3,4,5,6,7,8,9};
	
	//share variables
	SharedPreferences settings = null;
	
	Boolean bHorizontal = true;
	/**
	 * Round length in milliseconds; initializeView turns it into 90 progress-bar steps and
	 * SetTimer runs for it plus 2000 ms.
	 */
	int playtime = 90000;
	/**
	 * 0 while waiting for the first digit of a pair, 1 while waiting for the second; only
	 * ButtonClicked changes it.
	 */
	int validateFirst = 0;
	
	int iHit = 0;
	int iMiss = 0;
	/**
	 * Gate for all digit input: false through the countdown and after the round ends, true only
	 * from SetTimer until the last tick.
	 */
	boolean bbuttonenable = false;
	
	CountDownTimer timer = null;
	CountDownTimer counttimer = null; 
	CountDownTimer finishtimer = null;
	
	TextView txt1 = null;
	TextView txt2 = null;
	TextView txt3 = null;
	TextView txt4 = null;
	TextView tvHitCnt = null;
	TextView tvMissCnt = null;


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		
		//get settings
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		bHorizontal = settings.getBoolean("horizontal", true); 
		
		//set screen mode
		if(bHorizontal){
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			setContentView(R.layout.game);
			
		}else{
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			setContentView(R.layout.vgame);
		}
		
		//Set locale
		Locale clsLocale=getResources().getConfiguration().locale;
		
		// Korean-language devices get the Adam view; others, and any Adam failure, get the AdMob
		// view.
		if(clsLocale.getLanguage().equals("ko")){
			SetAdamAd();
		}else{
			SetAdMob(); 
		}
		
		// Sounds must be loaded before the countdown starts, because its ticks call PlaySound.
		SoundManager.getInstance();
		SoundManager.initSounds(this);
		SoundManager.loadSounds();
		
		// initializeView binds the txt fields that setText writes through, and setCountFrame comes
		// last so the countdown starts only once the board is filled.
		initializeView();
		setText();
		
		setCountFrame();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (adViewadam != null) {
			
			adViewadam.destroy();
			adViewadam = null;
		}
		
		if(adViewadmob != null){
			adViewadmob.destroy();
		}
		
		// A game left early stops its timers, so it opens no Result later.
		if(counttimer != null){
			counttimer.cancel();
		}
		if(timer != null){
			timer.cancel();
		}
		if(finishtimer != null){
			finishtimer.cancel();
		}
}

	private void SetAdMob(){
		 
		 // Dropping the Adam view and nulling it keeps onDestroy from destroying it a second time.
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

	private void setCountFrame() {
		frstart = (FrameLayout)findViewById(R.id.frstart);
		
		// Seven seconds in one-second ticks; the remaining time cut to whole seconds picks the
		// image and sound, so cases 5 to 2 show count_03, count_02, count_01 and count_start.
		counttimer = new CountDownTimer(7000, 1000) {
			
			int i =0;
			@Override
			public void onTick(long millisUntilFinished) {
				i = (int) (millisUntilFinished / 1000);
				
				// Ticks whose whole-second value matches no case, such as the first ones above 5
				// s, change nothing.
				switch(i){
				// With about one second left the overlay is hidden and this timer cancelled, so
				// the round timer starts here rather than in onFinish.
				case 1: 

					frstart.setVisibility(View.INVISIBLE);
					counttimer.cancel();
					
					//start Timer
					SetTimer();
	
						break;
				case 2:
						frstart.setBackgroundDrawable(getResources().getDrawable(R.drawable.count_start));
						PlaySound(4, 1);
				
						break;
				case 3:
						frstart.setBackgroundDrawable(getResources().getDrawable(R.drawable.count_01));
						PlaySound(3, 1);
	
						break;
				case 4:
						frstart.setBackgroundDrawable(getResources().getDrawable(R.drawable.count_02));
						PlaySound(3, 1);
				
						break;
				case 5:	
						// Case 5 is the first visible step, so it alone turns the overlay on.
						frstart.setVisibility(View.VISIBLE);
						frstart.setBackgroundDrawable(getResources().getDrawable(R.drawable.count_03));
						PlaySound(3, 1);
				
						break;		
				
				
				
				}
				
			}
			
			@Override
			public void onFinish() {
				
			}
		};
		counttimer.start();
		
	}
	
	// bind the views and number buttons for the current screen mode
	private void initializeView(){
			bar = (ProgressBar) findViewById(R.id.pgTimer);
			
			// 90000 ms gives 90 steps; the bar starts full and SetTimer removes one step per tick.
			int barvalue = playtime/1000;
			
			bar.setMax(barvalue);
			bar.setProgress(barvalue);
			
			txt1 = (TextView) findViewById(R.id.txtcol15);
			txt2 = (TextView) findViewById(R.id.txtcol25);
			txt3 = (TextView) findViewById(R.id.txtcol35);
			txt4 = (TextView) findViewById(R.id.txtcol45);

			tvHitCnt = (TextView) findViewById(R.id.tvHit);
			tvMissCnt = (TextView) findViewById(R.id.tvMiss);
			
			btn1 = (NumButton) findViewById(R.id.btn1);
			btn2 = (NumButton) findViewById(R.id.btn2);
			btn3 = (NumButton) findViewById(R.id.btn3);
			btn4 = (NumButton) findViewById(R.id.btn4);
			btn5 = (NumButton) findViewById(R.id.btn5);
			btn6 = (NumButton) findViewById(R.id.btn6);
			btn7 = (NumButton) findViewById(R.id.btn7);
			btn8 = (NumButton) findViewById(R.id.btn8);
			btn9 = (NumButton) findViewById(R.id.btn9);
			
			// Only the landscape layout binds a back button, which sends 0 to ButtonClicked to
			// clear a half-entered pair; in portrait only the nine digits are wired.
			if(bHorizontal){
				btnback = (NumButton) findViewById(R.id.btnback);
				 
				 SetBtnClick(btn1,R.drawable.btnnum01,R.drawable.btnnum01on,1);
				 SetBtnClick(btn2,R.drawable.btnnum02,R.drawable.btnnum02on,2);
				 SetBtnClick(btn3,R.drawable.btnnum03,R.drawable.btnnum03on,3);
				 SetBtnClick(btn4,R.drawable.btnnum04,R.drawable.btnnum04on,4);
				 SetBtnClick(btn5,R.drawable.btnnum05,R.drawable.btnnum05on,5);
				 SetBtnClick(btn6,R.drawable.btnnum06,R.drawable.btnnum06on,6);
				 SetBtnClick(btn7,R.drawable.btnnum07,R.drawable.btnnum07on,7);
				 SetBtnClick(btn8,R.drawable.btnnum08,R.drawable.btnnum08on,8);
				 SetBtnClick(btn9,R.drawable.btnnum09,R.drawable.btnnum09on,9);
				 SetBtnClick(btnback,R.drawable.btnnumback,R.drawable.btnnumbackon,0);
				 
			 }else{
				 
				 SetBtnClick(btn1,R.drawable.btnnum01vertically,R.drawable.btnnum01onvertically,1);
				 SetBtnClick(btn2,R.drawable.btnnum02vertically,R.drawable.btnnum02onvertically,2);
				 SetBtnClick(btn3,R.drawable.btnnum03vertically,R.drawable.btnnum03onvertically,3);
				 SetBtnClick(btn4,R.drawable.btnnum04vertically,R.drawable.btnnum04onvertically,4);
				 SetBtnClick(btn5,R.drawable.btnnum05vertically,R.drawable.btnnum05onvertically,5);
				 SetBtnClick(btn6,R.drawable.btnnum06vertically,R.drawable.btnnum06onvertically,6);
				 SetBtnClick(btn7,R.drawable.btnnum07vertically,R.drawable.btnnum07onvertically,7);
				 SetBtnClick(btn8,R.drawable.btnnum08vertically,R.drawable.btnnum08onvertically,8);
				 SetBtnClick(btn9,R.drawable.btnnum09vertically,R.drawable.btnnum09onvertically,9);
				
				 
			 }
			
			
			// Input stays off until the countdown hands over to SetTimer.
			SetButton(false);
		
	}
	
	public void SetButton(Boolean bValue){
		bbuttonenable = bValue;
	}
	
	/**
	 * Every answer cell must already hold integer text, because getRandomAnswer parses all four
	 * through CompareNotExists.
	 */
	protected void setText() {
		
			// Each new value is checked against the cells as they stand, including ones already
			// refilled above, so the four new targets all differ.
			txt1.setText(getRandomAnswer());
			txt2.setText(getRandomAnswer());
			txt3.setText(getRandomAnswer());
			txt4.setText(getRandomAnswer());
			
			tvHitCnt.setText(String.valueOf(iHit));
			tvMissCnt.setText(String.valueOf(iMiss));
			
	}
	
	//swichRow
		public void switchRow(){
			TableRow tr1 = (TableRow) findViewById(R.id.trrow1);
			TableRow tr2 = (TableRow) findViewById(R.id.trrow2);
			TableRow tr3 = (TableRow) findViewById(R.id.trrow3);
			TableRow tr4 = (TableRow) findViewById(R.id.trrow4);
			
			// Rows slide up from 100 pixels below into place over 150 ms; fill-after keeps them at
			// the end position.
			Animation anim =  new TranslateAnimation( 0, 0, 100, 0 );
	        anim.setDuration(150); // animation duration
	        anim.setFillAfter(true);
	    
	        tr1.startAnimation(anim);
	        tr2.startAnimation(anim);
	        tr3.startAnimation(anim);
	        tr4.startAnimation(anim);
			
			TextView txtfirst = (TextView) findViewById(R.id.txtcol11);
			TextView txtsecond = (TextView) findViewById(R.id.txtcol13);
			
			txtfirst.setText(" ? ");
			txtsecond.setText(" ? ");
			
			// Shifts targets up one: the answered top value is dropped and only the bottom cell
			// gets a new value, checked against the three already moved.
			txt1.setText(txt2.getText());
			txt2.setText(txt3.getText());
			txt3.setText(txt4.getText());
			txt4.setText(getRandomAnswer());
			
		}
	
	protected String getRandomAnswer(){
		int iRdNum = getRandNum();
		while(!ValidateAnswer(iRdNum)){
			iRdNum = getRandNum();
		}
		
		return String.valueOf(iRdNum);
	}
	
	protected Boolean CompareNotExists(int iVal){
		int ival1 = Integer.parseInt((String) txt1.getText());
		int ival2 = Integer.parseInt((String) txt2.getText());
		int ival3 = Integer.parseInt((String) txt3.getText());
		int ival4 = Integer.parseInt((String) txt4.getText());
		if(iVal != ival1 && iVal != ival2 && iVal != ival3 && iVal != ival4 ){
			return true;
		}else{
			return false;
		}
	}
	
	protected Boolean ValidateAnswer(int iVal){
		
		int iresult = 0;
		
		// Counts divisors 2 to 9 whose quotient is below 10, that is, ways to write the value as
		// that divisor times a single digit. Example: 42 passes as 6 × 7, 10 as 2 × 5, 2 as 2 × 1,
		// but 90 fails because 90/9 is 10 and every other divisor leaves a larger quotient.
		for(int inums:factors){
			if(iVal%inums==0 && iVal !=0 && iVal !=1){
				if((iVal/inums) < 10 ){
					iresult++;
				}
			}
		}
		
		
		if(iresult == 0 ){
			return false;
		}else{
			// A valid product is still refused if any of the four cells already shows it.
			if(CompareNotExists(iVal)){
				return true;
			}else{
				return false;
			}
		}
	}
	
	protected int getRandNum(){
		// Math.random stays below 1, so this yields 0 to 99.
		return (int) (Math.random() * 100);
	}

	
	// set timer (ProgressBar)
	protected void SetTimer(){
		 
		// Running 2000 ms past playtime lets the round end on the first tick under 2000 ms, about
		// playtime after the start.
		int itime = playtime+2000;
		SetButton(true);
		
		timer = new CountDownTimer(itime, 1000) {
			
			int i=0;
			@Override
			public void onTick(long millisUntilFinished) {
				
				// Last tick: takes the final bar step, stops further ticks and moves to the finish
				// screen.
				if(millisUntilFinished<2000){
					decrementBar();
					timer.cancel();
					
					SetButton(false);
					CloseGame();
				
				}
				else{
					
					// The first tick fires as soon as the timer starts, so skipping it delays the
					// first bar step by one second.
					if(i!=0){
						decrementBar();
					}
					i++;
				}
				
			}
			
			
			private void decrementBar() {
				bar.incrementProgressBy(-1);
			}
			
			@Override
			public void onFinish() {
				
			}
		};
		timer.start();
		 
	}
	
	protected void CloseGame(){
		
		// The countdown overlay is reused to show the finish image.
		frstart.setVisibility(View.VISIBLE);
		frstart.setBackgroundDrawable(getResources().getDrawable(R.drawable.count_finish));
		PlaySound(4, 1);
		
		SetButton(false);
		
		// Results open when this two-second timer finishes; onDestroy cancels it if the screen is
		// left first.
		finishtimer = new CountDownTimer(2000,1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				
			}
			
			@Override
			public void onFinish() {
				SendResult();
			}
		}.start();
		
	}
	
	protected void SendResult(){
	
		Intent intent = new Intent(act,Result.class);
		Bundle bd = new Bundle();
		// Hit and miss are read back from the counter views as strings and sent in one Bundle
		// under bdResult.
		bd.putString("hit", String.valueOf(tvHitCnt.getText()));
		bd.putString("miss", String.valueOf(tvMissCnt.getText()));
		intent.putExtra("bdResult", bd);
		startActivity(intent);
		// Finishing here removes the ended round from the back stack.
		act.finish();
		
	}
	
	/**
	 * Sets the same flag as SetButton; the button argument is not read.
	 */
	public void SetButtonEnabled(NumButton button,Boolean bValue){
		bbuttonenable = bValue;
	}
	
	public void SetBtnClick(NumButton button,int imainimgVal,int isubimgVal,int ival){
		// Registers this activity as both the button's NextStep receiver and its touch listener,
		// then gives it two image resources and the int it carries as its value.
		button.setNextStep(this);
		button.setSubimg(isubimgVal);
		button.setMainimg(imainimgVal);
		button.setBtnVal(ival);
		button.setOnTouchListener(this);
	}
	
	@Override
	public void ButtonClicked(int iVal){
		
		String strInputValue = String.valueOf(iVal);
		
		TextView tvfirst = (TextView) findViewById(R.id.txtcol11);
		TextView tvSecond = (TextView) findViewById(R.id.txtcol13);
		
		// A non-zero digit in state 0 fills the first cell; the next tap either clears it (0, the
		// back button) or fills the second cell and scores. A 0 in state 0 only rewrites the first
		// cell as " ? ". Example: 6 then 7 sends 6 × 7 = 42 to CheckAnswer.
		if(bbuttonenable){
			if(validateFirst==0 && iVal != 0){
				tvfirst.setText(strInputValue);
				PlaySound(1, 1);
				validateFirst++;
				
			}
			else{
				validateFirst = 0;
				if(iVal==0){
					tvfirst.setText(" ? ");
				}
				else{
					tvSecond.setText(strInputValue);
					PlaySound(2, 1);
					CheckAnswer(); // check Answer
				}
			}
		}
	}
	
	// compare first and second col * 
	public void CheckAnswer(){
		
		TextView tvfirst = (TextView) findViewById(R.id.txtcol11);
		TextView tvSecond = (TextView) findViewById(R.id.txtcol13);
		tvHitCnt = (TextView) findViewById(R.id.tvHit);
		tvMissCnt = (TextView) findViewById(R.id.tvMiss);
		
		// Both cells hold single digits here, since ButtonClicked calls this only after filling
		// both.
		int ifirst = Integer.parseInt((String) tvfirst.getText());
		int isecond = Integer.parseInt((String) tvSecond.getText());
		int iAnswer = Integer.parseInt((String) txt1.getText());
		
		// Only the top target counts; 6 and 7 hit when txt1 shows 42.
		if(ifirst * isecond == iAnswer){
			
			iHit += 1; 
			tvHitCnt.setText(String.valueOf(iHit));
			
			PlaySound(5, 1);
			
		}else{
			
			iMiss += 1;
			tvMissCnt.setText(String.valueOf(iMiss));
			
			PlaySound(6, 1);
		}
		
		// The column moves on after a miss as well, so each target gets one try.
		switchRow(); // switch Rows

	}
	
	private Boolean CheckSoundEnable(){
		// Read on every play, so a saved change applies at once; defaults to on when never saved.
		return settings.getBoolean("sound", true);
	}
	private void PlaySound(int iSound,int iInterval){
		
		if(CheckSoundEnable()){
			
			SoundManager.playSound(iSound, iInterval);
		}
		
	}

	@Override
	public void didDownloadAd_AdListener() {
		
	}

	@Override
	public void failedDownloadAd_AdListener(int arg0, String arg1) {
		SetAdMob();
	}
	
}
