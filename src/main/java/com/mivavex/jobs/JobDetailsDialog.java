/*
 * Shows one job's details in a dialog titled by the "name" argument, with the "description" HTML
 * followed by up to two links rendered as bold anchors labelled by "linkName1" and "linkName2".
 * Every value comes from the fragment arguments, so the caller sets them before showing it.
 */
package com.mivavex.jobs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.Scroller;
import android.widget.TextView;

public class JobDetailsDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TextView details = new TextView(getContext());
        details.setPadding(15,15,15,15);

        String description = getArguments().getString("description");
        // The "" default also covers a key stored with a null value, so a missing link adds
        // nothing to the text below.
        String link1 = getArguments().getString("link1", "");
        String link2 = getArguments().getString("link2", "");
        String link1label = getArguments().getString("linkName1");
        String link2label = getArguments().getString("linkName2");

        // A null link reads as empty. A link is turned into an anchor, with its label as the text,
        // only when it is non-null and non-empty.
        if (link1 != null && !link1.equals("")) {
            link1 = "<br><br><b><a href=" + link1 + ">" + link1label + "</a><b>";
        }

        if (link2 != null && !link2.equals("")) {
            link2 = "<br><br><b><a href=" + link2 + ">" + link2label + "</a></b>";
        }

        // An empty link contributes nothing to the concatenation, so a job without links shows
        // only its description.
        details.setText(Html.fromHtml(description + link1 + link2));
        // Without LinkMovementMethod the anchors would render as styled text but could not be
        // tapped.
        details.setMovementMethod(LinkMovementMethod.getInstance());
        details.setScroller(new Scroller(getContext()));
        details.setVerticalScrollBarEnabled(true);

        AlertDialog.Builder popup = new AlertDialog.Builder(getActivity());
        popup.setView(details).setTitle(getArguments().getString("name")).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                });

        return popup.create();
    }
}
