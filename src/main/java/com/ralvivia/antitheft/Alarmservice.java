/*
 * Plays the looping alarm sound at forced music volume until the service is stopped. The
 * MediaPlayer is static and shared: MainActivity pauses and resumes it directly while mRunning is
 * true. A timer reapplies the volume six seconds after each start command and then every second
 * after that, so lowering the volume does not hold.
 */
package com.ralvivia.antitheft;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.IBinder;

public class Alarmservice extends Service 
{
	AudioManager audioManager;
	static MediaPlayer MP;
	private MyCounter mCounter;
	public static boolean mRunning = false;

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		mRunning=true;

		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);

		// Only one player is ever created, so repeated start commands resume the same sound rather
		// than layering players.
		if(MP==null){
			MP = MediaPlayer.create(getApplicationContext(), R.raw.alarm);
			MP.setLooping(true);
			MP.start();			
		}

		mCounter = new MyCounter(6000,6000);
		mCounter.start();
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Nulling MP after release lets the next start create a fresh player.
		MP.pause();
		MP.release();
		MP = null;
		mCounter.cancel();
		mRunning = false;
	}

	public boolean onUnbind(Intent intent) 
	{
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() 
	{
		super.onCreate();
	}

	public class MyCounter extends CountDownTimer {

		public MyCounter(long millisInFuture, long countDownInterval) 
		{
			super(millisInFuture, countDownInterval);

		}

		@SuppressLint("SimpleDateFormat")
		public void onFinish() 
		{
			// keep forcing the volume up and restart the timer
			audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
			mCounter = new MyCounter(1000, 1000);
			mCounter.start();
		}

		public void onTick(long millisUntilFinished)
		{

		}

	}

}
