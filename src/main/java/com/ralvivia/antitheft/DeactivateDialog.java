/*
 * Asks for the deactivation code under a countdown and reports to its host either when the user
 * submits or when the countdown runs out. In both cases the entered text is written to the static
 * MainActivity.DEActivationCode before DEActivate() is called, so the host always gets a verdict,
 * even for an empty field. The countdown starts as soon as the view is built and uses chained
 * one-second timers that share i.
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
import android.widget.TextView;

public class DeactivateDialog extends DialogFragment
{
	Context context;
	EditText pascode;
	Button save;
	DEActivateDialogResponse Task;
	TextView count;
	private MyCounter mCounter;
	int i;


	public DeactivateDialog()
	{
	}

	public DeactivateDialog(Context c, DEActivateDialogResponse task) 
	{
		context = c;
		Task = task;
	}



	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{		
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		final View view = inflater.inflate(R.layout.deactivate_layout, container);
		if(Task==null)
			Task = (DEActivateDialogResponse) getActivity();

		pascode = (EditText) view.findViewById(R.id.editTextDactPass);
		pascode.setHint("Enter code here");
		pascode.requestFocus();
		save = (Button) view.findViewById(R.id.buttonSETDEACT);
	
		count = (TextView) view.findViewById(R.id.textViewCOUNTtostart);
        // Example: 5 is shown first, and the timers then finish showing 5, 4, 3, 2, 1 and 0. The
        // timer that shows 0 submits the code, about six seconds after the dialog opens.
        i=5;
        count.setText(i+"");

    	  mCounter = new MyCounter(1000,1000);
          mCounter.start();
		
		save.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Stopping the timer first keeps it from submitting a second time after the manual
				// submit.
				mCounter.cancel();
				MainActivity.DEActivationCode = pascode.getText().toString();
				Task.DEActivate();
				getDialog().dismiss();
			}
		});

		return view;
	}

	@Override
	public void onDestroyView()
	{
		mCounter.cancel();
		super.onDestroyView();
	}

	public interface DEActivateDialogResponse
	{
		void DEActivate();
	}
	
	
	public class MyCounter extends CountDownTimer {

		public MyCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			count.setText(i+"");

			if(i==0){
			MainActivity.DEActivationCode = pascode.getText().toString();
			Task.DEActivate();
			getDialog().dismiss();
			}
			else
			{
				mCounter=new MyCounter(1000,1000);
				mCounter.start();
				}
			i--;

		}

		public void onTick(long millisUntilFinished) {


		}

	}
}
