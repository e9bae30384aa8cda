/*
 * Hosts every screen in one content frame and owns the objects the screens share: preferences,
 * remote config, the jobs database helper, the score calculator and the job qualifier sit in
 * package fields that fragments and tests reach through the activity. The drawer's listener sends
 * each tap to navigateTo, which builds the matching fragment, replaces the frame's content and
 * syncs the drawer. Branch screens get their composite names, title, branch code and the current
 * onlyQualified flag as arguments. updateMenuVisibility reads the settings only when called, so
 * the drawer changes only when something calls it.
 */
package com.mivavex.jobs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The launcher activity: holds the objects every fragment shares and swaps the fragments that the
 * navigation drawer picks.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Each branch's drawer item; its resource name is also the branch code and its settings key.
     */
    private static final int[] branchItems = {R.id.usn, R.id.usaf, R.id.army, R.id.marines, R.id.cg, R.id.ng};

    /**
     * Package-private so fragments and tests can read them through the activity; all are set in
     * onCreate and are null before it runs.
     */
    SharedPreferences activityPrefs;
    FirebaseRemoteConfig remoteConfig;
    JobsDatabaseHelper dbHelper;
    ScoreCalculator scores;
    JobQualifier jobs;
    boolean scoresValid;
    Toolbar toolbar;
    InputMethodManager inputMethodManager;
    // The branch job lists start on qualified jobs; the filter menu changes it.
    boolean onlyQualified = true;

    private DrawerLayout drawer;
    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        activityPrefs = getPreferences(Context.MODE_PRIVATE);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        dbHelper = new JobsDatabaseHelper(this);
        // ScoreCalculator reads activityPrefs and sets scoresValid, so it comes after them.
        scores = new ScoreCalculator(this);
        jobs = new JobQualifier(dbHelper);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle puts the drawer icon on the toolbar; syncState matches that icon to the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                navigateTo(item.getItemId());
                return true;
            }
        });
        // Runs after navigationView is assigned, since it reads the drawer menu.
        updateMenuVisibility();

        // On recreation the fragment manager restores the fragment that was shown, so only a fresh
        // start commits the home screen.
        if (savedInstanceState == null) {
            navigateTo(R.id.nav_home);
        }
    }

    /**
     * Every item starts hidden; each fragment shows the ones it uses.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    void navigateTo(int id) {
        Fragment fragment;
        // usn and cg share one composite list, as do army and ng; any id not listed here, nav_home
        // included, gets the home screen.
        switch (id) {
            case R.id.nav_scores:
                fragment = new ScoresFragment();
                break;
            case R.id.usn:
            case R.id.cg:
                fragment = branchFragment(id, R.array.usn_composites);
                break;
            case R.id.usaf:
                fragment = branchFragment(id, R.array.usaf_composites);
                break;
            case R.id.army:
            case R.id.ng:
                fragment = branchFragment(id, R.array.army_composites);
                break;
            case R.id.marines:
                fragment = branchFragment(id, R.array.marines_composites);
                break;
            case R.id.nav_favorites:
                fragment = new FavoritesPagerFragment();
                break;
            case R.id.nav_settings:
                fragment = new SettingsFragment();
                break;
            default:
                fragment = new HomeFragment();
        }
        // commit is asynchronous, so the new fragment is attached on a later main-looper pass,
        // which is why the tests idle the looper after navigating.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        // Checking the item here keeps the drawer's highlight right when navigateTo is called from
        // code rather than from a drawer tap.
        navigationView.setCheckedItem(id);
        drawer.closeDrawers();
    }

    /**
     * A branch's scores and jobs, titled as its drawer item; the item's resource name is the
     * branch code.
     */
    private Fragment branchFragment(int item, int compositeNames) {
        // For R.id.ng the title is that drawer item's text and the branch code is the entry name
        // ng; onlyQualified is read now, so a filter change made on one branch is handed to the
        // next branch opened.
        return ScoresJobsFragment.newInstance(getResources().getStringArray(compositeNames),
                navigationView.getMenu().findItem(item).getTitle().toString(),
                getResources().getResourceEntryName(item), onlyQualified);
    }

    /**
     * Refreshes the drawer: it offers the branches that are ticked in the settings.
     */
    void updateMenuVisibility() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        Menu menu = navigationView.getMenu();
        for (int item : branchItems) {
            // A missing key reads as true, so each branch shows until its setting is first turned
            // off.
            menu.findItem(item).setVisible(settings.getBoolean(getResources().getResourceEntryName(item), true));
        }
    }
}
