/*
 * Drives MainActivity through Robolectric to check the arm, alarm and disarm flow from the
 * outside. Each test resets shared static state, then builds the activity and works its dialogs
 * through the helpers. Motion is faked as accelerometer events, and time is advanced on the main
 * looper to let countdowns and delayed tasks run. Results are read back from the "PASSCODE"
 * preferences, the view visibility, the notification shadow, the started-service queue and the
 * shared media player.
 */
package com.ralvivia.antitheft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	Application app;
	SharedPreferences prefs;
	SensorManager sm;
	/**
	 * A new sensor is made for each test instance and registered in setUp, so every test starts
	 * with exactly one accelerometer.
	 */
	Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	AudioManager audio;
	NotificationManager nm;
	MainActivity a;

	@Before
	public void setUp()
	{
		// Gives every data source a default media info; without it ShadowMediaPlayer rejects any
		// source it has no info for, and the alarm sound could not be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo());
		// These statics outlive a single test in the same JVM, so they are reset here or one
		// test's alarm state would leak into the next.
		MainActivity.ActivationCode = "0";
		MainActivity.DEActivationCode = "0";
		MainActivity.x = 0;
		Alarmservice.MP = null;
		Alarmservice.mRunning = false;
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("PASSCODE", Context.MODE_PRIVATE);
		sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Without this the sensor manager reports no accelerometer, so the activity would have
		// nothing to listen to.
		shadowOf(sm).addSensor(accel);
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void start()
	{
		// setup() runs create, start and resume, so the activity reads TRIGGER from preferences
		// before any assertion.
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private View dialogView(View button)
	{
		button.performClick();
		// Idling runs the pending fragment transaction; before it, findFragmentByTag would return
		// null. Both dialogs use the tag "Contact".
		shadowOf(Looper.getMainLooper()).idle();
		return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Contact")).getView();
	}

	private void arm(String code)
	{
		View v = dialogView(a.ACT);
		((EditText) v.findViewById(R.id.editTextPass)).setText(code);
		v.findViewById(R.id.buttonSEtpass).performClick();
		// The countdown reads "3" right after the code is confirmed; five seconds of idling gives
		// it time to finish with a margin.
		assertEquals("3", ((TextView) v.findViewById(R.id.textViewActCountdown)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	private void move(float z)
	{
		// Only z varies; x and y stay 0, so a test's z value is the whole reading.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {0, 0, z}).build());
	}

	private void disarm(String code)
	{
		View v = dialogView(a.DACT);
		((EditText) v.findViewById(R.id.editTextDactPass)).setText(code);
		v.findViewById(R.id.buttonSETDEACT).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ServiceController<Alarmservice> runAlarmservice()
	{
		// getNextStartedService also removes the intent from the queue, so each started service
		// can be run only once. startCommand passes flags 0 and startId 1.
		Intent i = shadowOf(app).getNextStartedService();
		assertEquals(Alarmservice.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildService(Alarmservice.class, i).create().startCommand(0, 1);
	}

	private void assertArmed(boolean armed)
	{
		// The activate and deactivate buttons are expected never to be visible together.
		assertEquals(armed ? View.GONE : View.VISIBLE, a.ACT.getVisibility());
		assertEquals(armed ? View.VISIBLE : View.GONE, a.DACT.getVisibility());
	}

	private void assertVolumeMax()
	{
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void startShowsActivateOrDeactivate()
	{
		start();
		assertArmed(false);

		// commit() writes at once, so the next start() sees the armed state.
		prefs.edit().putInt("TRIGGER", 1).commit();
		start();
		assertArmed(true);
	}

	@Test
	public void armSavesCodeAndListensAfterCountdown()
	{
		start();
		dialogView(a.ACT).findViewById(R.id.imageViewClose).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(a.getSupportFragmentManager().findFragmentByTag("Contact"));
		assertArmed(false);
		// Passing no sensor checks for any registration, so the activity must not be listening at
		// all before it is armed.
		assertFalse(shadowOf(sm).hasListener(a));

		arm("1234");
		assertArmed(true);
		assertEquals("1234", prefs.getString("ACT", null));
		assertTrue(shadowOf(sm).hasListener(a, accel));
	}

	@Test
	public void motionSoundsAlarm()
	{
		start();
		arm("1234");
		// Readings from 7.2 to 10.3 must leave the alarm off: TRIGGER stays 0 and no service is
		// started.
		move(7.5f);
		move(9.8f);
		move(10.3f);
		move(7.2f);
		assertEquals(0, prefs.getInt("TRIGGER", 0));
		assertNull(shadowOf(app).peekNextStartedService());

		// Volume is zeroed first so that assertVolumeMax proves the alarm raised it. A reading of
		// 4 is expected to trigger.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		move(4f);
		assertEquals(1, prefs.getInt("TRIGGER", 0));
		// "android.title" is the notification's title extra; the alarm posts its notification
		// under id 11111111.
		assertEquals("WARNING", shadowOf(nm).getNotification(11111111).extras.getString("android.title"));
		assertFalse(shadowOf(sm).hasListener(a));
		runAlarmservice();
		assertTrue(Alarmservice.MP.isPlaying());
		assertTrue(Alarmservice.MP.isLooping());
		assertVolumeMax();
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		// Seven seconds after the volume is lowered again, it must be back at maximum while the
		// alarm plays.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertVolumeMax();
	}

	@Test
	public void disarmNeedsTheRightCode()
	{
		start();
		arm("1234");
		move(9f);
		move(2f);
		ServiceController<Alarmservice> service = runAlarmservice();

		View v = dialogView(a.DACT);
		// Opening the deactivate dialog shows a countdown of "5" and pauses the sound.
		assertEquals("5", ((TextView) v.findViewById(R.id.textViewCOUNTtostart)).getText().toString());
		assertFalse(Alarmservice.MP.isPlaying());
		((EditText) v.findViewById(R.id.editTextDactPass)).setText("4321");
		v.findViewById(R.id.buttonSETDEACT).performClick();
		// One wrong code is expected to leave ATTEMPT at 2 and resume the sound while staying
		// armed.
		assertEquals(2, prefs.getInt("ATTEMPT", 0));
		assertTrue(Alarmservice.MP.isPlaying());
		assertArmed(true);

		disarm("1234");
		assertArmed(false);
		assertEquals(Alarmservice.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(0, prefs.getInt("TRIGGER", 1));
		assertEquals(0, shadowOf(nm).size());
		service.destroy();
		assertFalse(Alarmservice.mRunning);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		// Once the service is gone, nothing raises the volume again.
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// An empty code works for both arming and disarming.
		arm("");
		disarm("");
		assertArmed(false);
	}

	@Test
	public void disarmBeforeMotionStopsListening()
	{
		start();
		arm("1234");
		disarm("1234");
		move(9f);
		move(2f);
		assertEquals(0, prefs.getInt("TRIGGER", 0));
		assertNull(shadowOf(app).peekNextStartedService());

		// The activity is armed from preferences alone. Disarming with "1234" still works because
		// that code was saved under ACT earlier in this test.
		prefs.edit().putInt("TRIGGER", 1).commit();
		start();
		disarm("1234");
		assertArmed(false);
	}

	@Test
	public void countdownExpiryReadsTheEnteredCode()
	{
		start();
		arm("1234");
		disarm("1234");
		arm("1234");
		move(9f);
		move(2f);
		// The dialog is left open with no code typed. When the countdown runs out, the empty field
		// fails, the alarm stays armed and ATTEMPT becomes 2.
		dialogView(a.DACT);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertArmed(true);
		assertEquals(1, prefs.getInt("TRIGGER", 0));
		assertEquals(2, prefs.getInt("ATTEMPT", 0));
	}

	@Test
	public void dialogsSurviveRotation()
	{
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		a = c.get();
		dialogView(a.ACT);
		// recreate() destroys and rebuilds the activity. The fragment manager restores the
		// "Contact" dialog, so it is found again on the new instance.
		a = c.recreate().get();
		View v = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Contact")).getView();
		((EditText) v.findViewById(R.id.editTextPass)).setText("1234");
		v.findViewById(R.id.buttonSEtpass).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertArmed(true);

		move(9f);
		move(2f);
		((EditText) dialogView(a.DACT).findViewById(R.id.editTextDactPass)).setText("1234");
		a = c.recreate().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertArmed(false);
		assertEquals(0, prefs.getInt("TRIGGER", 1));
	}

	@Test
	public void helpMenuOpensHelp()
	{
		start();
		// R.id.AddBlock is the menu item that opens help, which is added under the tag "help".
		assertTrue(shadowOf(a).clickMenuItem(R.id.AddBlock));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("help") instanceof HelpDialog);
		assertEquals(app.getString(R.string.help_text),
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void keys()
	{
		start();
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		// Volume down is expected to set the music stream to maximum rather than lower it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertVolumeMax();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());

		prefs.edit().putInt("TRIGGER", 1).commit();
		start();
		// Back must not close the activity while it is armed; a toast explains why.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		assertEquals("You cannot exit while alarm is active", ShadowToast.getTextOfLatestToast());
	}
}
