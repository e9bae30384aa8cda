/*
 * Lets the user enter eleven test scores, loads saved values from the activity's preferences into
 * the fields, and saves them from the toolbar menu or a button. Saving fills in blank fields,
 * writes every value back to preferences and passes them to the shared ScoreCalculator; when it
 * reports valid scores the activity's JobQualifier recomputes qualified jobs and the app goes
 * home. The two id arrays and ScoreCalculator.subtestKeys are matched by index, so entry i of each
 * must describe the same subtest. The activity's shared objects are fetched in onActivityCreated,
 * which the menu and button actions rely on.
 */
package com.mivavex.jobs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class ScoresFragment extends Fragment {
    private View rootView;
    private SharedPreferences preferences;
    private ScoreCalculator scoreStore;
    private JobQualifier jobQualifier;
    private InputMethodManager inputMethodManager;
    /**
     * Order must match layoutIds and ScoreCalculator.subtestKeys; afqtValue is last, at index 10.
     */
    private final int[] valueViewIds= {R.id.gsValue, R.id.arValue, R.id.wkValue, R.id.pcValue,
                                      R.id.mkValue, R.id.eiValue, R.id.asValue, R.id.mcValue,
                                      R.id.aoValue, R.id.veValue, R.id.afqtValue};

    private final int[] layoutIds = {R.id.gsLayout, R.id.arLayout, R.id.wkLayout, R.id.pcLayout,
                                    R.id.mkLayout, R.id.eiLayout, R.id.asLayout, R.id.mcLayout,
                                    R.id.aoLayout, R.id.veLayout, R.id.afqtLayout};

    /**
     * Shared by the menu, the save button and the veValue focus listener; returns true for the
     * three handled actions so the caller stops further menu dispatch.
     */
    private boolean handleMenuAction(int itemId, IBinder windowToken) {
        switch (itemId) {
            case R.id.save:
                final String[] scoreStrings = new String[11];
                for (int i = 0; i < scoreStrings.length; i++) {
                    // All eleven values are read before any is changed, so the VE default below
                    // can use entries 2 and 3 wherever it falls in the loop.
                    scoreStrings[i] = ((TextView)rootView.findViewById(valueViewIds[i])).getText().toString();
                }
                SharedPreferences.Editor editor = preferences.edit();
                for (int i = 0; i < scoreStrings.length; i++) {
                    // A blank becomes "0", except VE, which becomes the rounded mean of entries 2
                    // and 3 (wkValue and pcValue). Example: 45 and 50 give 95 / 2 + 0.5 = 48.0,
                    // stored as "48". Entries 2 and 3 come before VE, so blanks there are already
                    // "0" when VE is filled.
                    if (scoreStrings[i].equals("")) {
                        if (ScoreCalculator.subtestKeys[i].equals("ve")) {
                            scoreStrings[i] = String.valueOf((int) (((float)Integer.parseInt(scoreStrings[2]) + Integer.parseInt(scoreStrings[3]))/2 + 0.5f));
                        } else {
                            scoreStrings[i] = "0";
                        }
                    }
                    // The filled-in value, not the blank, is what gets saved.
                    editor.putString(ScoreCalculator.subtestKeys[i], scoreStrings[i]);
                }
                editor.apply();

                // parseScores receives exactly the strings just saved, so preferences and the
                // calculator agree.
                scoreStore.parseScores(scoreStrings);
                // The jobs are qualified again, and the fragment navigates home and hides the
                // keyboard, only when the parsed scores are valid. Otherwise it stays so the user
                // can correct them.
                if (scoreStore.valid) {
                    jobQualifier.updateAll(scoreStore);
                    ((MainActivity)getActivity()).navigateTo(R.id.nav_home);
                    inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
                }

                System.out.println("done");
                return true;
            case R.id.reset:
                // Only the fields are cleared; saved preferences keep their values until the next
                // save.
                for (int i = 0; i < 11; i++) {
                    ((TextView) rootView.findViewById(valueViewIds[i])).setText("");
                }
                return true;
            case R.id.hide_keyboard:
                inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
                return true;
            default:
                return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        System.out.println("0");

        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.content_scores, container, false);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Nothing is inflated here; the three items must already be in the activity's menu, and
        // this only makes them visible.
        menu.findItem(R.id.save).setVisible(true);
        menu.findItem(R.id.reset).setVisible(true);
        menu.findItem(R.id.hide_keyboard).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The root view's window token identifies the window whose keyboard is hidden.
        IBinder windowToken = rootView.getWindowToken();
        if (handleMenuAction(item.getItemId(), windowToken)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle inState) {
        super.onActivityCreated(inState);
        ((MainActivity)getActivity()).toolbar.setTitle("Enter Your Scores");
        preferences = ((MainActivity)getActivity()).activityPrefs;
        scoreStore = ((MainActivity)getActivity()).scores;
        jobQualifier = ((MainActivity) getActivity()).jobs;
        inputMethodManager = ((MainActivity)getActivity()).inputMethodManager;

        for (int i = 0; i < 11; i++) {
            final TextInputLayout layout = (TextInputLayout) rootView.findViewById(layoutIds[i]);
            final TextInputEditText editText = (TextInputEditText) rootView.findViewById(valueViewIds[i]);
            System.out.println(editText.getClass());

            // A subtest with no saved value shows an empty field.
            editText.setText(preferences.getString(ScoreCalculator.subtestKeys[i], ""));

            // On each key event a whole number above 99 shows an "Invalid!" error and one up to 99
            // clears it; text that is not a number, such as an empty field, leaves the error state
            // as it was. Returning false passes the key on to the field's normal handling.
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    try {
                        if (Integer.parseInt(editText.getText().toString()) > 99) {
                            layout.setErrorEnabled(true);
                            layout.setError("Invalid!");
                        } else {
                            layout.setErrorEnabled(false);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            // Only the VE field hides the keyboard when it loses focus.
            if (valueViewIds[i] == R.id.veValue) {
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            handleMenuAction(R.id.hide_keyboard, v.getWindowToken());
                        }
                    }
                });
            }
        }

        ImageButton helpImage = (ImageButton) rootView.findViewById(R.id.helpImage);
        helpImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ScoresHelpDialog().show(getFragmentManager(), "helpScores");
                    }

                });

        Button save = (Button) rootView.findViewById(R.id.saveButton);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button takes the same save path as the menu item, using its own window token
                // to hide the keyboard.
                handleMenuAction(R.id.save, v.getWindowToken());
            }
        });
    }
}
