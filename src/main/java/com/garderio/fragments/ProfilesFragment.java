/*
 * Shows the profiles from the content provider in a sticky-header list and turns taps and menu
 * choices into EventFragProfilesToAct posts on the default EventBus, for the host activity to act
 * on. onAttach stores the activity and bus, and onCreateView builds the list. onActivityCreated
 * then attaches the adapter and starts the cursor loader, whose results are swapped into that
 * adapter. Pausing clears the adapter's playlist.
 */
package com.garderio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garderio.R;
import com.garderio.helpers.adapters.AdapterProfiles;
import com.garderio.helpers.pojos.FragmentLifecycle;
import com.garderio.helpers.pojos.events.EventFragProfilesToAct;
import com.garderio.helpers.provider.profile.ProfileColumns;

import de.greenrobot.event.EventBus;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ProfilesFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener, FragmentLifecycle, AdapterProfiles.ActionsListener {

    AppCompatActivity activity;
    EventBus defaultBus;
    StickyListHeadersListView stickyList;
    AdapterProfiles adapterProfiles;

    @Override
    public void onAttach(Activity _activity) {
        super.onAttach(_activity);
        activity = (AppCompatActivity) _activity;
        defaultBus = EventBus.getDefault();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_profiles, container, false);
        stickyList = (StickyListHeadersListView) rootView.findViewById(R.id.listProfiles);
        stickyList.setOnItemClickListener(this);
        stickyList.setAreHeadersSticky(true);
        stickyList.setDrawingListUnderStickyHeader(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle _savedInstanceState) {
        super.onActivityCreated(_savedInstanceState);
        adapterProfiles = new AdapterProfiles(activity, this);
        stickyList.setAdapter(adapterProfiles);
        // A still-live loader with id -1, such as one kept across recreation, is restarted to run
        // a fresh query; otherwise one is created, and either way this fragment receives the
        // callbacks.
        Loader<Object> loader = getLoaderManager().getLoader(-1);
        if (loader != null && !loader.isReset()) {
            getLoaderManager().restartLoader(-1, _savedInstanceState, this);
        } else {
            getLoaderManager().initLoader(-1, _savedInstanceState, this);
        }
    }

    @Override
    public void onPause() {
        onPauseFragment();
        super.onPause();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        // Rows with the higher predefined value come first, and within each group the newest _id
        // leads.
        return new CursorLoader(activity, ProfileColumns.CONTENT_URI,
                ProfileColumns.ALL_COLUMNS, null, null, "predefined desc, _id desc");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor _data) {
        adapterProfiles.swapCursor(_data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Passing null makes the adapter drop the cursor that the loader is about to close.
        adapterProfiles.swapCursor(null);
    }

    @Override
    public void onCreateContextMenu(ContextMenu _menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(_menu, v, menuInfo);
        activity.getMenuInflater().inflate(R.menu.context_menu_profiles, _menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.menuProfileSchedule:
                // The id comes from the adapter at the menu's list position, not from the clicked
                // view.
                defaultBus.post(new EventFragProfilesToAct(EventFragProfilesToAct.Action.SCHEDULE_PROFILE, adapterProfiles.getItemId(info.position)));
                break;
            case R.id.menuProfileDelete:
                defaultBus.post(new EventFragProfilesToAct(EventFragProfilesToAct.Action.CLEAR_USER_DEFINED_PROFILE, adapterProfiles.getItemId(info.position)));
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> _parent, View _view, int _position, long _id) {
        // The tag is read as text: only "true", in any letter case, schedules the profile
        // directly, and any other value opens the context menu.
        if (Boolean.valueOf(_view.getTag(R.id.tag_view_profile_predefined).toString())) {
            defaultBus.post(new EventFragProfilesToAct(EventFragProfilesToAct.Action.SCHEDULE_PROFILE, adapterProfiles.getItemId(_position)));
        } else {
            // Registering just for this call lets a plain tap open the menu, while a long press on
            // the list opens nothing.
            registerForContextMenu(stickyList);
            _view.showContextMenu();
            unregisterForContextMenu(stickyList);
        }
    }

    @Override
    public void onPauseFragment() {
        // The adapter exists only after onActivityCreated, so a pause before then has nothing to
        // clear.
        if (adapterProfiles != null) adapterProfiles.clearPlaylist();
    }

    @Override
    public void onResumeFragment() {
    }

    @Override
    public void onBtnRemoveClick() {
        // This event carries no profile id, unlike the single-profile delete in the context menu.
        defaultBus.post(new EventFragProfilesToAct(EventFragProfilesToAct.Action.CLEAR_USER_DEFINED_PROFILES));
    }
}
