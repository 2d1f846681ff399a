/*
 * Hosts the app's three swipeable screens (call, profiles, schedule) under a tab strip with a
 * banner and an interstitial ad, and relays events between them and the background worker service.
 * Fragments post EventFragToAct subclasses on the default EventBus; the handler casts by sender
 * and either starts WorkerService with an action string and bundle extras, switches the pager, or
 * posts an EventActToFragCall back to the call screen. The service answers with EventServiceToAct,
 * and a successful save moves the pager and hides the keyboard. Bus registration spans onCreate to
 * onDestroy, and page changes forward pause and resume calls to pages that implement
 * FragmentLifecycle.
 */
package com.garderio;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.garderio.context.SharedContext;
import com.garderio.fragments.CallFragment;
import com.garderio.fragments.ProfilesFragment;
import com.garderio.fragments.ScheduleFragment;
import com.garderio.helpers.custom.RateAppHelper;
import com.garderio.helpers.pojos.FragmentLifecycle;
import com.garderio.helpers.pojos.Screen;
import com.garderio.helpers.pojos.events.EventActToFragCall;
import com.garderio.helpers.pojos.events.EventFragCallToAct;
import com.garderio.helpers.pojos.events.EventFragProfilesToAct;
import com.garderio.helpers.pojos.events.EventFragScheduleToAct;
import com.garderio.helpers.pojos.events.EventFragToAct;
import com.garderio.helpers.pojos.events.EventServiceToAct;
import com.garderio.helpers.services.WorkerService;
import com.garderio.helpers.services.WorkerServiceAction;
import com.garderio.utils.AppConstants;
import com.garderio.utils.GeneralUtilities;
import com.garderio.utils.LogUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v13.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v13.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v13.FragmentPagerItems;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class DispatcherActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, RateAppHelper.AppRateListener {

    /**
     * Same default bus the fragments and service post on; both subscribers below depend on the
     * registration made in onCreate.
     */
    private EventBus defaultBus;

    FragmentPagerItemAdapter adapter;
    /**
     * Index of the page last reported as selected; it stays 0 (the first page) until
     * onPageSelected runs, which reads it to find the page being left.
     */
    int currentPosition;

    private AdView adView;
    private RateAppHelper rateAppHelper;
    /**
     * Shown only after a save request, and reloaded each time it is closed.
     */
    private InterstitialAd interstitialAd;


    ViewPager viewPager;

    /**
     * Last toast shown; each showToast hands it to GeneralUtilities.displayToast and keeps
     * whatever that returns.
     */
    protected Toast toastInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_dispatcher);

        defaultBus = EventBus.getDefault();
        defaultBus.register(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        final SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);


        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.banner_ad_interstitial_id));

        adView = (AdView) findViewById(R.id.adView);
        // Each ad gets its own freshly built request.
        interstitialAd.loadAd(getNewAdrequest());
        adView.loadAd(getNewAdrequest());

        // Reloading on close prepares the next interstitial; without it a second save would find
        // isLoaded false and show nothing.
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                interstitialAd.loadAd(getNewAdrequest());
            }
        });

        // onPageSelected receives page changes through the tab layout once it is bound to the
        // pager further down.
        viewPagerTab.setOnPageChangeListener(this);

        FragmentPagerItems pages = new FragmentPagerItems(this);
        // Screen ids are later passed straight to setCurrentItem as page indices, so this add
        // order has to match those ids.
        pages.add(FragmentPagerItem.of(Screen.CALL.getName(), CallFragment.class));
        pages.add(FragmentPagerItem.of(Screen.PROFILES.getName(), ProfilesFragment.class));
        pages.add(FragmentPagerItem.of(Screen.SCHEDULE.getName(), ScheduleFragment.class));

        adapter = new FragmentPagerItemAdapter(
                getFragmentManager(), pages);

        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every fragment created when either neighbour page
        // is shown, so posted events and getPage can reach screens that are off screen.
        viewPager.setOffscreenPageLimit(2);

        viewPagerTab.setViewPager(viewPager);

        rateAppHelper = new RateAppHelper(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The rating prompt is only considered while a connection is available.
        if (SharedContext.getInstance(getApplicationContext()).isInternetAvailable()) {
            rateAppHelper.showRateDialogIfNeeded();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // The shared singleton context is told about teardown before the bus subscription ends.
        SharedContext.getInstance(getApplicationContext()).onDestroy();
        defaultBus.unregister(this);
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(final EventFragToAct event) {
        // Each cast assumes the sender only posts its matching subclass; a mismatched event would
        // throw ClassCastException here.
        switch (event.getSender()) {
            case CALL:
                final EventFragCallToAct eventFragCallToAct = (EventFragCallToAct) event;
                // A reported error only shows its message; the requested action is skipped
                // entirely.
                if (eventFragCallToAct.getErrorHolder() != null && eventFragCallToAct.getErrorHolder().isError()) {
                    showToast(eventFragCallToAct.getErrorHolder().getErrorMessage(DispatcherActivity.this), Toast.LENGTH_SHORT);
                } else {
                    switch (eventFragCallToAct.getAction()) {
                        case SAVE_DATA:
                            // The save runs in the service whether or not an ad is shown; an
                            // interstitial that has not finished loading is simply skipped this
                            // time.
                            startService(WorkerServiceAction.SAVE_DATA.toString(), eventFragCallToAct.getSaveData());
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                            break;
                        case SHOW_PREDEFINED_PROFILES:
                            // Moves to the profiles page, which is where predefined profiles are
                            // listed.
                            viewPager.setCurrentItem(Screen.PROFILES.getId());
                            break;
                    }
                }
                break;
            case PROFILES:
                final EventFragProfilesToAct eventFragProfilesToAct = (EventFragProfilesToAct) event;
                switch (eventFragProfilesToAct.getAction()) {
                    case CLEAR_USER_DEFINED_PROFILES:
                        startService(WorkerServiceAction.CLEAR_USER_DEFINED_PROFILES.toString(), null);
                        break;
                    case CLEAR_USER_DEFINED_PROFILE:
                        final Bundle profileDelBundle = new Bundle();
                        // Passes the selected profile id as a long extra for the service to
                        // delete.
                        profileDelBundle.putLong(AppConstants.EXTRA_PROFILE_ID, eventFragProfilesToAct.getSelectedProfileId());
                        startService(WorkerServiceAction.CLEAR_USER_DEFINED_PROFILE.toString(), profileDelBundle);
                        break;
                    case SCHEDULE_PROFILE:
                        // The load request is posted before the page switch, so the call screen
                        // receives the selected profile id while it is being brought forward.
                        defaultBus.post(new EventActToFragCall(true, EventActToFragCall.Action.LOAD_PROFILE, eventFragProfilesToAct.getSelectedProfileId()));         // notify call fragment that new profile must be loaded
                        viewPager.setCurrentItem(Screen.CALL.getId());
                        break;
                }
                break;
            case SCHEDULE:
                final EventFragScheduleToAct eventFragScheduleToAct = (EventFragScheduleToAct) event;
                switch (eventFragScheduleToAct.getAction()) {
                    case CLEAR_CURRENT_ALARMS:
                        startService(WorkerServiceAction.CLEAR_CURRENT_ALARMS.toString(), null);
                        break;
                    case CLEAR_PAST_ALARMS:
                        startService(WorkerServiceAction.CLEAR_PAST_ALARMS.toString(), null);
                        break;
                    case CLEAR_ALARM:
                        final Bundle alarmDelBundle = new Bundle();
                        // Passes the selected schedule id as a long extra for the service to
                        // delete.
                        alarmDelBundle.putLong(AppConstants.EXTRA_SCHEDULE_ID, eventFragScheduleToAct.getSelectedScheduleId());
                        startService(WorkerServiceAction.CLEAR_ALARM.toString(), alarmDelBundle);
                        break;
                }
                break;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(final EventServiceToAct event) {
        if (event != null) {
            if (event.isError()) {
                showToast(event.getErrorHolder().getErrorMessage(DispatcherActivity.this), Toast.LENGTH_SHORT);
            } else {
                // Only a successful SAVE_DATA result is acted on; other actions fall through
                // unhandled.
                switch (event.getSyncAction()) {
                    case SAVE_DATA:
                        defaultBus.post(new EventActToFragCall(true, EventActToFragCall.Action.SAVE_DATA));  // notify call fragment that data are already saved
                        // An optional first param must be an Integer page index, e.g. a params
                        // array holding the schedule screen's id opens that page; otherwise the
                        // profiles page is shown.
                        if (event.getParams() != null && event.getParams().length > 0) {
                            viewPager.setCurrentItem(((Integer) event.getParams()[0]));
                        } else {
                            viewPager.setCurrentItem(Screen.PROFILES.getId());
                        }
                        hideKeyboard();
                        break;
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dispatcher, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        // The settings item is consumed without any further action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onBackPressed() {
        // Back from the profiles or schedule page returns to the call page; only on the call page
        // does the normal back handling run.
        Screen crntScreen = Screen.findById(viewPager.getCurrentItem());
        if (crntScreen != Screen.CALL) {
            viewPager.setCurrentItem(Screen.CALL.getId());
        } else {
            // If the default back handling throws, the exception is logged and the activity is
            // finished directly instead.
            boolean error = false;
            try {
                super.onBackPressed();
            } catch (Exception ex) {
                LogUtils.e("Back", ex);
                error = true;
            } finally {
                if (error) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Pauses the page being left, then resumes the new one; pages not yet created come back
        // null and are skipped. E.g. a jump from page 0 to 2 pauses page 0, resumes page 2 and
        // stores 2.
        FragmentLifecycle fragmentToHide = (FragmentLifecycle) adapter.getPage(currentPosition);
        if (fragmentToHide != null) {
            fragmentToHide.onPauseFragment();
        }

        FragmentLifecycle fragmentToShow = (FragmentLifecycle) adapter.getPage(position);
        if (fragmentToShow != null) {
            fragmentToShow.onResumeFragment();
        }
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void handleAppRating(boolean positiveRating) {
        Intent intent;
        // A positive rating opens the app's store listing; a negative one shows an apology and
        // opens an email draft with a preset subject.
        if (positiveRating) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName()));
        } else {
            showToast("We are sorry you didn't like the app, please tell us why not!", Toast.LENGTH_SHORT);
            intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        }
        // When no installed app can handle the intent, the failure is only logged and nothing is
        // shown to the user.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            LogUtils.e("No app for " + intent, ex);
        }
    }

    private AdRequest getNewAdrequest() {
        // A new request is built for every load call, including each reload after the interstitial
        // closes.
        return new AdRequest.Builder().build();
    }


    public void showToast(int stringId, int length) {
        toastInfo = GeneralUtilities.displayToast(toastInfo, stringId, length, true, this);
    }

    public void showToast(String text, int length) {
        toastInfo = GeneralUtilities.displayToast(toastInfo, text, length, true, this);
    }

    public void startService(String action, Bundle params) {
        // WorkerService reads the intent action to pick its work; a null bundle sends the action
        // alone.
        Intent i = new Intent(this, WorkerService.class);
        if (params != null) {
            i.putExtras(params);
        }
        i.setAction(action);
        startService(i);
    }

    /**
     * Hides the soft keyboard; it is called after a save completes.
     */
    void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focusedView = getCurrentFocus();
        // nothing focused means no keyboard to hide
        if (focusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

}
