/*
 * Lists scheduled alarms with their profile details in a sticky-header list, newest date and time
 * first, fed by a cursor loader on the schedule content URI. Every tap opens a context menu. Its
 * delete choice, like the remove buttons reported by the adapter, becomes an
 * EventFragScheduleToAct post on the default EventBus for the host activity. onAttach stores the
 * activity and bus, onCreateView builds the list, and onActivityCreated attaches the adapter and
 * starts the loader.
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
import com.garderio.helpers.adapters.AdapterSchedule;
import com.garderio.helpers.pojos.FragmentLifecycle;
import com.garderio.helpers.pojos.events.EventFragScheduleToAct;
import com.garderio.helpers.provider.profile.ProfileColumns;
import com.garderio.helpers.provider.schedule.ScheduleColumns;

import de.greenrobot.event.EventBus;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ScheduleFragment extends Fragment implements AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks<Cursor>, FragmentLifecycle, AdapterSchedule.ActionsListener {

    AppCompatActivity activity;
    EventBus defaultBus;
    StickyListHeadersListView stickyList;
    AdapterSchedule adapterSchedule;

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
        View rootView = inflater.inflate(R.layout.layout_schedule, container, false);
        stickyList = (StickyListHeadersListView) rootView.findViewById(R.id.listSchedule);
        stickyList.setOnItemClickListener(this);
        stickyList.setAreHeadersSticky(true);
        // The text view is shown in place of the list while the adapter reports no rows.
        stickyList.setEmptyView(rootView.findViewById(R.id.textViewEmpty));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle _savedInstanceState) {
        super.onActivityCreated(_savedInstanceState);
        adapterSchedule = new AdapterSchedule(activity, this);
        stickyList.setAdapter(adapterSchedule);
        // A live loader with id -1 is restarted so the query runs again after recreation;
        // otherwise initLoader creates it with this fragment as callbacks.
        Loader<Object> loader = getLoaderManager().getLoader(-1);
        if (loader != null && !loader.isReset()) {
            getLoaderManager().restartLoader(-1, _savedInstanceState, this);
        } else {
            getLoaderManager().initLoader(-1, _savedInstanceState, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        // The profile columns come from the provider's join of schedule and profile. _id supplies
        // the ids posted in delete events.
        String[] projections = new String[]{ScheduleColumns._ID,
                ScheduleColumns.PROFILE_ID,
                ScheduleColumns.DATETIME,
                ProfileColumns.AVATAR_PATH,
                ProfileColumns.PERSON_NAME,
                ProfileColumns.PERSON_NUMBER,
                ProfileColumns.RINGTONE_NAME,
                ProfileColumns.RINGTONE_PATH,
                ProfileColumns.VOICE_NAME,
                ProfileColumns.VOICE_PATH,
                ProfileColumns.VIBRATE,
                ProfileColumns.PREDEFINED};
        // A "datetime desc" order puts the latest schedule entries at the top.
        return new CursorLoader(activity, ScheduleColumns.CONTENT_URI, projections, null, null, "datetime desc");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor _data) {
        adapterSchedule.swapCursor(_data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Null detaches the cursor before the loader closes it.
        adapterSchedule.swapCursor(null);
    }

    @Override
    public void onCreateContextMenu(ContextMenu _menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(_menu, v, menuInfo);
        activity.getMenuInflater().inflate(R.menu.context_menu_schedule, _menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.menuScheduleDelete:
                // Only the delete item posts an event, and every choice, handled or not, returns
                // the superclass result.
                defaultBus.post(new EventFragScheduleToAct(EventFragScheduleToAct.Action.CLEAR_ALARM, adapterSchedule.getItemId(info.position)));
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> _parent, View _view, int _position, long _id) {
        // The list is registered only for this call, so a tap opens the menu but a long press does
        // not.
        registerForContextMenu(stickyList);
        _view.showContextMenu();
        unregisterForContextMenu(stickyList);
    }

    /**
     * Both hooks are empty: unlike the profile list, this fragment has no playlist to clear on
     * pause.
     */
    @Override
    public void onPauseFragment() {
    }

    @Override
    public void onResumeFragment() {
    }

    @Override
    public void onBtnRemoveClick(AdapterSchedule.SCHEDULE_ALARMS_TYPE type) {
        // CURRENT and PAST map to their own clear actions, and any other type posts nothing.
        switch(type) {
            case CURRENT:
        defaultBus.post(new EventFragScheduleToAct(EventFragScheduleToAct.Action.CLEAR_CURRENT_ALARMS));
                break;
            case PAST:
        defaultBus.post(new EventFragScheduleToAct(EventFragScheduleToAct.Action.CLEAR_PAST_ALARMS));
                break;
            default:
                break;
        }
    }
}
