/*
 * Shows the disclaimer text as HTML in a scrollable dialog with tappable links that cannot be
 * dismissed by back press or an outside touch. Its one button records acceptance by storing 1
 * under "Disclaimer" in the host MainActivity's preferences, which are fetched when the dialog is
 * built.
 */
package com.mivavex.jobs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.Scroller;
import android.widget.TextView;

public class DisclaimerDialog extends DialogFragment {

    SharedPreferences preferences;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast assumes the host is MainActivity; the preferences are read here so the button
        // listener can write to them later.
        preferences = ((MainActivity)getActivity()).activityPrefs;

        TextView disclaimer = new TextView(getContext());
        disclaimer.setPadding(15,15,15,15);
        disclaimer.setText(Html.fromHtml(getResources().getString(R.string.disclaimer_text)));
        // Without LinkMovementMethod the anchors from the HTML would show as styled text but not
        // respond to taps.
        disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
        disclaimer.setScroller(new Scroller(getContext()));
        disclaimer.setVerticalScrollBarEnabled(true);

        AlertDialog.Builder disclaimerPopup = new AlertDialog.Builder(getActivity());
        disclaimerPopup.setView(disclaimer).setTitle("Disclaimer").setPositiveButton("I Understand", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("Disclaimer", 1);
                        editor.apply();
                    }
                });

        return disclaimerPopup.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cancelling is turned off once the dialog exists, leaving the button, which stores the
        // flag, as the way to close it.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }
}
