/*
 * Runs the alarm screen: the user arms it with a code, the accelerometer watches for movement, and
 * a change starts the sound service and a persistent notification until the matching code is
 * entered. State is kept in the SharedPreferences file "PASSCODE": ACT holds the code, ATTEMPT the
 * remaining tries, and TRIGGER is 1 while the alarm has fired and not been cleared, so a restart
 * reopens with the deactivate button. The dialogs pass entered codes back through the static
 * ActivationCode and DEActivationCode fields and then call Activate() or DEActivate(). Banner and
 * interstitial ad setup also runs at startup.
 */
package com.ralvivia.antitheft;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.Builder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvivia.antitheft.ActivateDialog.ActivateDialogResponse;
import com.ralvivia.antitheft.DeactivateDialog.DEActivateDialogResponse;
import com.hddrchkz.dtsmbwgm230083.AdConfig;
import com.hddrchkz.dtsmbwgm230083.AdConfig.AdType;
import com.hddrchkz.dtsmbwgm230083.AdListener;
import com.hddrchkz.dtsmbwgm230083.Main;

public class MainActivity extends ActionBarActivity implements SensorEventListener, ActivateDialogResponse, DEActivateDialogResponse,AdListener  
{
	Button ACT, DACT;
	/**
	 * x holds the baseline vertical accelerometer reading, with 0 meaning the next reading becomes
	 * the baseline. y holds the latest reading, and Activate copies it into position.
	 */
	static int attempt, position,x,y;
	Context context;
	SensorManager sm;

	SharedPreferences.Editor editor;
	int TempTxt;

	AudioManager audioManager;
	int count=0;
	/**
	 * ActivationCode is written by ActivateDialog and reloaded from preferences in onCreate;
	 * DEActivationCode is written by DeactivateDialog.
	 */
	protected static String ActivationCode = "0";
	EditText P1,P2;
	protected static String DEActivationCode ="0";
	MediaPlayer AccessDenied,Affirmative, CommandVerified,Entercode,Minput;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		
		
		AdConfig.setAppId(123456);
		AdConfig.setApiKey("YOUR_API_KEY");
		AdConfig.setAdListener(this);
		AdConfig.setCachingEnabled(true);
		AdConfig.setPlacementId(0);
		
		

		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);

		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#252525")));
		
		com.hddrchkz.dtsmbwgm230083.AdView adView=(com.hddrchkz.dtsmbwgm230083.AdView)findViewById(R.id.myAdView);
		 adView.setBannerType("inappad");
         adView.setBannerAnimation("fade");
         adView.showMRinInApp(false);
         adView.setNewAdListener(this);
         adView.loadAd();
         
      
         
         main = new Main(this);
         main.start360BannerAd(this);
         main.startInterstitialAd(AdType.smartwall);


		SharedPreferences mPrefs = getSharedPreferences("PASSCODE",Context.MODE_PRIVATE);
		// This one editor is kept for every later write, and each change is committed right away
		// so TRIGGER survives a restart.
		editor = mPrefs.edit();

		mPrefs = getSharedPreferences("PASSCODE",Context.MODE_PRIVATE);	
		ActivationCode=mPrefs.getString("ACT", null);
		attempt = mPrefs.getInt("ATTEMPT",0);
		int flag = mPrefs.getInt("TRIGGER",0);

		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		
		ACT = (Button) findViewById(R.id.buttonACT);
		DACT = (Button) findViewById(R.id.buttonDACT);
		if(Minput==null)
			{
			Minput = MediaPlayer.create(this, R.raw.input);
			AccessDenied = MediaPlayer.create(this, R.raw.athorisationdenied);
			Affirmative = MediaPlayer.create(this, R.raw.afermative);
			CommandVerified = MediaPlayer.create(this, R.raw.comandcodeverified);
		    Entercode = MediaPlayer.create(this, R.raw.enterathorisationcode);
			}

		ACT.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				// Arming resets the tries to 3 and x to 0, so the first reading after arming
				// becomes the new baseline.
				attempt = 3;
				editor.putInt("ATTEMPT", attempt);
				x=0;
				editor.commit();
				Minput.start();
				DialogFragment newFragment = new ActivateDialog(getApplicationContext(),MainActivity.this);
				newFragment.show(getSupportFragmentManager(), "Contact");
				newFragment.setCancelable(false);
			}
		});


		DACT.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The running alarm is paused while the code is entered; DEActivate resumes it on
				// a wrong code.
				if(Alarmservice.mRunning)
					Alarmservice.MP.pause();

				Entercode.start();
				DialogFragment newFragment = new DeactivateDialog(getApplicationContext(),MainActivity.this);
				newFragment.show(getSupportFragmentManager(), "Contact");
				newFragment.setCancelable(false);
			}
		});

		// TRIGGER 1 means the alarm fired earlier and was not cleared, so only deactivation is
		// offered.
		if(flag==1)
		{
			DACT.setVisibility(View.VISIBLE);
			ACT.setVisibility(View.GONE);
		}
		else{
			editor.putInt("TRIGGER", 0);
			editor.commit();
		}
		
	}
	
    com.hddrchkz.dtsmbwgm230083.Main main;

	@SuppressWarnings("static-access")
	private void ActivateAlarm() 
	{
		sm=(SensorManager) getSystemService(SENSOR_SERVICE);
		// Does nothing on a device without an accelerometer; otherwise it listens to the first one
		// at the normal rate.
		if(sm.getSensorList(Sensor.TYPE_ACCELEROMETER).size()!=0)
		{
			Sensor s = sm.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
			sm.registerListener(this, s, sm.SENSOR_DELAY_NORMAL);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.block_menu, menu);
		menu.findItem(R.id.AddBlock);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		// Unhandled items return false so the framework can process them.
		switch (item.getItemId())
		{
		case R.id.AddBlock:
			DialogFragment newFragment = new HelpDialog();
			newFragment.show(getSupportFragmentManager(), "help");
			break;

		case android.R.id.home:
			Toast.makeText(getBaseContext(), "icon ", Toast.LENGTH_LONG).show();
			break;
		default:
			result = false;
		}
		return result;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Minput.release();
		AccessDenied.release();
		Affirmative.release();
		CommandVerified.release();
		Entercode.release();
	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1)
	{

	}

	@Override
	public void onSensorChanged(SensorEvent e) 
	{
		if(x==0)
		{
			// Readings are truncated to whole numbers, so 9.8 becomes 9.
			x=(int) e.values[2];
		}

		y=(int) e.values[2];
		// no movement: still at rest or at the starting reading
		if(y==10 || y==9|| y==x)
			return;

		
		// Example: a baseline reading of 9.6 is stored as 9, and a later reading of 7.2 truncates
		// to 7. That is neither 9, 10 nor the baseline, so the alarm fires.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
		

		editor.putInt("TRIGGER", 1);
		editor.commit();
		notifyservice();

		if(Alarmservice.mRunning)
		{
			Alarmservice.MP.start();
		}
		else
		{

			Intent i = new Intent(MainActivity.this,Alarmservice.class);
			startService(i);
		}

		Sensor s = sm.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
		// Unregistering limits each arming to one trigger; the alarm keeps sounding without
		// further readings.
		sm.unregisterListener(this, s);
	}
	
	private NotificationManager notificationManager;

	@SuppressLint("NewApi") public void notifyservice()
	{
	
		notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		
		// DEActivate cancels this same id. With autoCancel false the notice stays after it is
		// tapped, and tapping reopens MainActivity.
		int notifyId=11111111; 
		Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent1, 0);
		Builder builder=new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.ic_launcher).setContentTitle("WARNING").setStyle
		(new NotificationCompat.BigTextStyle().bigText("Security alarm has been trigger"))
		 .setContentText("Security alarm has been trigger");
		builder.setAutoCancel(false);
		 builder.setContentIntent(contentIntent);
		 notificationManager.notify(notifyId,builder.build());
		 
	
	}
	
	
	@SuppressWarnings("static-access")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes every key, so volume keys never reach the system; volume-down
		// instead resets the music volume.
		if(keyCode==KeyEvent.KEYCODE_VOLUME_DOWN)
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
		
		if(keyCode==KeyEvent.KEYCODE_BACK){

			SharedPreferences	mPrefs = getSharedPreferences("PASSCODE",Context.MODE_PRIVATE);
			int flag = mPrefs.getInt("TRIGGER", 0);
			// Back exits only when the alarm has not fired.
			if(flag!=1)
				finish();
			else
				Toast.makeText(this,"You cannot exit while alarm is active", Toast.LENGTH_LONG).show();
		}

		return true;
	}

	@Override
	public void Activate() 
	{
		

		// Runs once the ActivateDialog countdown ends. The code is saved so it survives a restart.
		DACT.setVisibility(View.VISIBLE);
		ACT.setVisibility(View.GONE);

		position=y;
		ActivateAlarm();

		if(!Affirmative.isPlaying())
			{
			Affirmative.start();
		}

		editor.putString("ACT", ActivationCode);
		editor.commit();
	}

	@SuppressWarnings("static-access")
	@Override
	public void DEActivate()
{


		if(ActivationCode.equals(""))
			ActivationCode="0";
		if(DEActivationCode.equals(""))
			DEActivationCode="0";

		// Empty codes count as "0", and codes are compared as integers, so "007" matches "7".
		// parseInt throws NumberFormatException on non-digit text, so both codes must be numeric.
		int x=Integer.parseInt(ActivationCode);
		int y=Integer.parseInt(DEActivationCode);

		if(x==y)
		{

			
			CommandVerified.start();

			DACT.setVisibility(View.GONE);
			ACT.setVisibility(View.VISIBLE);

			Intent i = new Intent(MainActivity.this,Alarmservice.class);
			stopService(i);
			// sm is set only once arming has run, hence the null check.
			if(sm!=null)
				sm.unregisterListener(this);

			editor.putInt("TRIGGER", 0);
			editor.commit();
			try{
			notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancel(11111111);
			}
			catch(Exception e){}
		}
		else{

			// A wrong code spends one try and restarts or resumes the alarm, which the deactivate
			// button paused.
			attempt=attempt-1;
			editor.putInt("ATTEMPT", attempt);
			editor.commit();

				if(!AccessDenied.isPlaying())
					AccessDenied.start();
			
			if(Alarmservice.mRunning)
				{
				Alarmservice.MP.start();
			}
			else
			{

				Intent i = new Intent(MainActivity.this,Alarmservice.class);
				startService(i);
			}

		}
	}

	/**
	 * The remaining methods satisfy AdListener and take no action.
	 */
	@Override
	public void noAdListener() {
		
	}

	@Override
	public void onAdCached(AdType arg0) {
		
	}

	@Override
	public void onAdClickedListener() {
		
	}

	@Override
	public void onAdClosed() {
		
	}

	@Override
	public void onAdError(String arg0) {
		
	}

	@Override
	public void onAdExpandedListner() {
		
	}

	@Override
	public void onAdLoadedListener() {
		
	}

	@Override
	public void onAdLoadingListener() {
		
	}

	@Override
	public void onAdShowing() {
		
	}

	@Override
	public void onCloseListener() {
		
	}

	@Override
	public void onIntegrationError(String arg0) {
		
	}
	
}
