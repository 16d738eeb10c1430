/*
 * Collects the activation code in a dialog, then swaps the entry view for a three-second countdown
 * and tells its host to arm the alarm when the countdown reaches zero. The code is handed over
 * through the static MainActivity.ActivationCode, which is written before the countdown starts and
 * read later by Activate(). The countdown is a chain of one-shot, one-second timers that share the
 * field i, and onDestroyView cancels whichever timer is current.
 */
package com.ralvivia.antitheft;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ActivateDialog extends DialogFragment
{
	Context context;
	EditText pascode;
	Button save;
	ActivateDialogResponse Task;
	TextView count;
	private MyCounter mCounter;
	int i;
	RelativeLayout countdwn, actview;


	public ActivateDialog()
	{
	}

	/**
	 * Task receives the Activate() callback. When it is null, as after the no-arg constructor,
	 * onCreateView falls back to the hosting activity, which must then implement
	 * ActivateDialogResponse.
	 */
	public ActivateDialog(Context c, ActivateDialogResponse task) 
	{
		context = c;
		Task = task;
	}



	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{		
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		final View view = inflater.inflate(R.layout.activate_layout, container);
		if(Task==null)
			Task = (ActivateDialogResponse) getActivity();

		pascode = (EditText) view.findViewById(R.id.editTextPass);
		countdwn=(RelativeLayout)view.findViewById(R.id.countdownact);
		actview=(RelativeLayout)view.findViewById(R.id.actlayout);
		save = (Button) view.findViewById(R.id.buttonSEtpass);
		ImageView close=(ImageView)view.findViewById(R.id.imageViewClose);
		close.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				getDialog().dismiss();	
			}});
		
		count = (TextView) view.findViewById(R.id.textViewActCountdown);

		save.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MainActivity.ActivationCode = pascode.getText().toString();
				    // Example: i starts at 3, and each finished timer shows 2, then 1, then 0, so
				    // Activate fires about three seconds after the tap.
				    i=3;
					count.setText(i+"");
				    actview.setVisibility(View.GONE);
					countdwn.setVisibility(View.VISIBLE);
					mCounter=new MyCounter(1000,1000);
					mCounter.start();
				
				
			}
		});

		return view;
	}

	@Override
	public void onDestroyView()
	{
		if(mCounter!=null)
			mCounter.cancel();
		super.onDestroyView();
	}

	public interface ActivateDialogResponse
	{
		void Activate();
	}
	
	
	public class MyCounter extends CountDownTimer {

		public MyCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			// Each one-second timer counts one step. At zero the host is armed and the dialog
			// closed; otherwise a fresh timer is stored in mCounter, so onDestroyView always
			// cancels the live one.
			i--;
			count.setText(i+"");

			if(i==0){
			Task.Activate();
			getDialog().dismiss();
			}
			else
			{
				mCounter=new MyCounter(1000,1000);
				mCounter.start();
				}

		}

		public void onTick(long millisUntilFinished) {


		}

	}
}
