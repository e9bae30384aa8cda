/*
 * Shows the scores help text from a string resource in a scrollable dialog with tappable links and
 * one OK button. Back press and outside touches are turned off once the activity exists, so OK is
 * the way to close it.
 */
package com.mivavex.jobs;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.widget.Scroller;
import android.widget.TextView;

public class ScoresHelpDialog extends DialogFragment {

    SharedPreferences preferences;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        preferences = ((MainActivity) getActivity()).activityPrefs;

        TextView helpText = new TextView(getContext());
        helpText.setPadding(15,15,15,15);
        // Set straight from the resource without Html.fromHtml, so any links or styling come from
        // the resource's own markup.
        helpText.setText(R.string.help_scores_text);
        helpText.setMovementMethod(LinkMovementMethod.getInstance());
        helpText.setScroller(new Scroller(getContext()));
        helpText.setVerticalScrollBarEnabled(true);

        AlertDialog.Builder helpPopup = new AlertDialog.Builder(getActivity());
        // A null listener still lets the button dismiss the dialog.
        helpPopup.setView(helpText).setTitle("Scores Help").setPositiveButton("OK", null);
        return helpPopup.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Disabled here, after onCreateDialog, because the dialog must already exist for getDialog
        // to return it.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }
}
