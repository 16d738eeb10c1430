/*
 * Builds the help dialog, hosted in a fragment so it survives recreation, with a title, the help
 * text and an OK button that only closes it.
 */
package com.ralvivia.antitheft;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class HelpDialog extends DialogFragment
{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return new AlertDialog.Builder(getActivity())
		.setTitle(R.string.help)
		.setMessage(R.string.help_text)
		.setPositiveButton(R.string.ok, null)
		.create();
	}
}
