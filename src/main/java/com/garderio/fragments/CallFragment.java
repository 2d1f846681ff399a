/*
 * Builds a caller profile (avatar, name, number, ringtone, voice, vibrate) and a schedule time,
 * and sends them to the hosting activity as a Bundle over the default EventBus. Most form state is
 * kept in view tags, not fields: the avatar URI on imgViewAvatar, name/path pairs on btnRingtone
 * and btnVoice, a Boolean on btnVibrate, and either an absolute Date or a relative Long delay on
 * btnSchedule. Pickers are started with startActivityForResult and handled in onActivityResult,
 * while contact rows and stored profiles come back through loaders whose onLoadFinished fills the
 * form. init either resets every widget or fills it from a profile cursor, so it needs the views
 * from onCreateView and the activity from onAttach. Events from the activity reset the form or
 * load a profile by id, and each failure is posted back as an EventFragCallToAct carrying an
 * ErrorHolder.
 */
package com.garderio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.garderio.DispatcherActivity;
import com.garderio.R;
import com.garderio.context.SharedContext;
import com.garderio.helpers.custom.TintableImageView;
import com.garderio.helpers.loaders.OneShotCursorLoader;
import com.garderio.helpers.pojos.FragmentLifecycle;
import com.garderio.helpers.pojos.Screen;
import com.garderio.helpers.pojos.errors.ErrorGeneric;
import com.garderio.helpers.pojos.errors.ErrorHolder;
import com.garderio.helpers.pojos.events.EventActToFragCall;
import com.garderio.helpers.pojos.events.EventFragCallToAct;
import com.garderio.helpers.provider.profile.ProfileColumns;
import com.garderio.helpers.provider.profile.ProfileCursor;
import com.garderio.utils.AppConstants;
import com.garderio.utils.FilesUtils;
import com.garderio.utils.GeneralUtilities;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.melnykov.fab.FloatingActionButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.soundcloud.android.crop.Crop;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import mehdi.sakout.fancybuttons.FancyButton;

public class CallFragment extends Fragment
		implements RadioGroup.OnCheckedChangeListener,
		View.OnClickListener,
		LoaderManager.LoaderCallbacks<Cursor>,
		FragmentLifecycle {

	//Request codes
	public static final int PICK_AVATAR_REQUEST_CODE = 1046;
	/**
	 * Each request code is distinct so onActivityResult can route results by code;
	 * Crop.REQUEST_CROP is a fourth code handled there, coming from the crop step started after an
	 * avatar pick or capture.
	 */
	public static final int CAPTURE_AVATAR_REQUEST_CODE = 1047;
	public static final int PICK_CONTACT_REQUEST_CODE = 1048;
	public static final int PICK_RINGTONE_REQUEST_CODE = 1049;
	public static final int PICK_VOICE_REQUEST_CODE = 1050;
	//Loader actions
	public static final int LOADER_PICK_CONTACT = 1;
	/**
	 * These ids are also the LoaderManager ids, so onLoadFinished tells the two queries apart
	 * through loader.getId().
	 */
	public static final int LOADER_LOAD_PROFILE = 2;
	/**
	 * Key under which the picked contact's data Uri travels in the loader args from
	 * onActivityResult to onCreateLoader.
	 */
	public static final String URI_PICK_CONTACT = "URI_PICK_CONTACT";
	//UI
	DisplayImageOptions optionsDisplay;
	/**
	 * Typed as AppCompatActivity because handleCustomDateTime needs getSupportFragmentManager;
	 * onAttach casts the host to DispatcherActivity before storing it.
	 */
	AppCompatActivity activity;
	TintableImageView btnPredefinedProfiles;
	FancyButton btnAddAvatar;
	ImageView imgViewAvatar;
	FancyButton btnContacts;
	FancyButton btnRingtone;
	FancyButton btnVoice;
	FancyButton btnVibrate;
	FancyButton btnSaveProfile;
	SegmentedGroup groupQuickTime;
	FancyButton btnCustomDateTime;
	SlideDateTimePicker slideDateTimePicker;
	/**
	 * Created once in onCreateView and passed to every picker that handleCustomDateTime builds.
	 */
	SlideDateTimeListenerImpl slideDateTimeListenerImpl;
	/**
	 * Its tag holds the schedule choice that handleSchedule reads: a Date for a custom time or a
	 * Long delay in milliseconds for a quick time.
	 */
	FloatingActionButton btnSchedule;
	FancyButton btnResetProfile;
	MaterialEditText editTextName;
	MaterialEditText editTextNumber;
	/**
	 * Tracks at most one open dialog; closeDialog cancels it before a new one is built, so opening
	 * another dialog replaces the current one.
	 */
	MaterialDialog dialog;
	//Events bus
	EventBus defaultBus;
	//Flow management flags
	boolean predefined;
	/**
	 * Null for a new profile; init sets it, together with predefined, from the loaded cursor, and
	 * handleSaveProfile adds it to the bundle only when it is not null.
	 */
	Long profileID;
	//Shared
	SharedContext sharedContext;


	/**
	 * Handles the custom date picker: a past date is rejected with a PICK_DATE error and the
	 * earlier choice is kept, while a future date clears the quick-time selection and becomes the
	 * schedule value.
	 */
	private class SlideDateTimeListenerImpl extends SlideDateTimeListener {

		@Override
		public void onDateTimeSet(Date date) {
			Date now = new Date();
			// Date.after is strict, so a date equal to the current instant is accepted.
			if (now.after(date))
				defaultBus.post(new EventFragCallToAct(Screen.CALL, EventFragCallToAct.Action.PICK_DATE, new ErrorHolder(ErrorGeneric.PICK_DATE_AFTER)));
			else {
				// clearCheck calls onCheckedChanged with -1, which returns early, so it cannot
				// overwrite the Date stored below or reset this button's label.
				groupQuickTime.clearCheck();
				btnCustomDateTime.setIconResource(R.drawable.ic_custom_time_on);
				btnCustomDateTime.setText(
						DateUtils.formatDateTime(activity,
								date.getTime(),
								DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
				// Storing a Date, not a Long, is how handleSchedule tells an absolute time from a
				// relative delay.
				btnSchedule.setTag(date);
			}
		}

		@Override
		public void onDateTimeCancel() {
			// Cancelling leaves the btnSchedule tag and the button label as they were.
			super.onDateTimeCancel();
		}

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Finds the views and wires this fragment as their click listener; the avatar display
		// options use the default avatar drawable while loading, for an empty URI and on failure,
		// and cache neither in memory nor on disk.
		View rootView = inflater.inflate(R.layout.layout_call, container, false);

		btnPredefinedProfiles = (TintableImageView) rootView.findViewById(R.id.btnPredefinedProfiles);
		btnPredefinedProfiles.setOnClickListener(this);
		imgViewAvatar = (ImageView) rootView.findViewById(R.id.imgViewAvatar);
		btnAddAvatar = (FancyButton) rootView.findViewById(R.id.btnAddAvatar);
		btnAddAvatar.setOnClickListener(this);
		btnContacts = (FancyButton) rootView.findViewById(R.id.btnContacts);
		btnContacts.setOnClickListener(this);
		btnRingtone = (FancyButton) rootView.findViewById(R.id.btnRingtone);
		btnRingtone.setOnClickListener(this);
		btnVoice = (FancyButton) rootView.findViewById(R.id.btnVoice);
		btnVoice.setOnClickListener(this);
		btnVibrate = (FancyButton) rootView.findViewById(R.id.btnVibrate);
		btnVibrate.setOnClickListener(this);
		btnSaveProfile = (FancyButton) rootView.findViewById(R.id.btnSaveProfile);
		btnSaveProfile.setOnClickListener(this);
		slideDateTimeListenerImpl = new SlideDateTimeListenerImpl();
		btnSchedule = (FloatingActionButton) rootView.findViewById(R.id.btnSchedule);
		btnSchedule.setOnClickListener(this);
		btnResetProfile = (FancyButton) rootView.findViewById(R.id.btnResetProfile);
		btnResetProfile.setOnClickListener(this);
		btnCustomDateTime = (FancyButton) rootView.findViewById(R.id.btnCustomDateTime);
		btnCustomDateTime.setOnClickListener(this);
		editTextName = (MaterialEditText) rootView.findViewById(R.id.editTextName);
		editTextNumber = (MaterialEditText) rootView.findViewById(R.id.editTextNumber);
		groupQuickTime = (SegmentedGroup) rootView.findViewById(R.id.groupQuickTime);
		groupQuickTime.setOnCheckedChangeListener(this);

		//images
		optionsDisplay = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.avatar)
				.showImageForEmptyUri(R.drawable.avatar)
				.showImageOnFail(R.drawable.avatar)
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.considerExifParams(false)
				.build();

		// onAttach has already run at this point, so init can use activity and SharedContext to
		// fill the new-profile defaults.
		init(null);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that is not a DispatcherActivity makes this cast throw ClassCastException.
		this.activity = (DispatcherActivity) activity;
		sharedContext = SharedContext.getInstance(activity.getApplicationContext());
		defaultBus = EventBus.getDefault();
		// The bus registration lasts from onAttach until onDestroy, so events can arrive even
		// while the fragment is paused.
		defaultBus.register(this);
	}

	@Override
	public void onDestroy() {
		defaultBus.unregister(this);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Stops any recording in progress so the recorder does not keep running after the fragment
		// leaves the screen.
		sharedContext.getAudioController().recordStop();
		super.onPause();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result is ignored silently, RESULT_OK is processed below, and any other
		// result code (for example RESULT_FIRST_USER) falls to the error branch.
		if (resultCode != Activity.RESULT_CANCELED) {
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
					case PICK_AVATAR_REQUEST_CODE:
					// Gallery picks and camera captures both go through the crop step, which
					// writes into the temp avatar URI.
					case CAPTURE_AVATAR_REQUEST_CODE: {
						Uri destinationUri = FilesUtils.getTempResourceUri(activity, FilesUtils.RESOURCE_TYPE.AVATAR);
						Uri sourceUri;

						// The camera writes into the EXTRA_OUTPUT temp file and may return no
						// intent or one without data. The crop then reads and overwrites that same file.
						if (data != null && data.getData() != null)
							sourceUri = data.getData();
						else
							sourceUri = destinationUri;
						// Starting the crop with this fragment makes its result come back here
						// under Crop.REQUEST_CROP.
						Crop.of(sourceUri, destinationUri).start(activity, this);
						break;
					}
					case Crop.REQUEST_CROP:
						// The avatar is cleared before the output is read, so a crop that returns
						// no output leaves no avatar and handleSaveProfile sends a null avatar.
						imgViewAvatar.setImageDrawable(null);
						imgViewAvatar.setTag(null);
						if (Crop.getOutput(data) != null) {
							Uri resultUri = Crop.getOutput(data);
							imgViewAvatar.setImageDrawable(null);
							ImageLoader.getInstance().displayImage(resultUri.toString(), imgViewAvatar, optionsDisplay);
							// The tag keeps the cropped image URI as a string; handleSaveProfile
							// sends it as EXTRA_AVATAR.
							imgViewAvatar.setTag(resultUri.toString());
						}
						break;
					case PICK_CONTACT_REQUEST_CODE: {

						Bundle args = new Bundle();
						// The picked phone row's Uri is queried by LOADER_PICK_CONTACT for its
						// number and display name.
						args.putParcelable(URI_PICK_CONTACT, data.getData());
						loadData(LOADER_PICK_CONTACT, args);
						break;
					}
					case PICK_RINGTONE_REQUEST_CODE: {
						// A null URI means the user picked no ringtone; both tags are cleared
						// first so that case leaves no ringtone in the saved profile.
						Uri ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
						btnRingtone.setTag(R.id.tag_ringtone_name, null);
						btnRingtone.setTag(R.id.tag_ringtone_path, null);

						if (ringtoneUri == null) {
							btnRingtone.setIconResource(R.drawable.ic_ringtone_off);
							btnRingtone.setText(getString(R.string.no_ringtone));
						}
						else {
							btnRingtone.setIconResource(R.drawable.ic_ringtone_on);
							String ringtoneName;
							// The Ringtone object is only used to read a display title; if none
							// can be made, the default identifier is shown instead.
							Ringtone r = RingtoneManager.getRingtone(activity, ringtoneUri);
							if (r != null) {
								ringtoneName = r.getTitle(activity.getApplicationContext());
								r.stop();
							}
							else
								ringtoneName = AppConstants.DEFAULT_RINGTONE_IDENTIFIER;
							btnRingtone.setText(ringtoneName);
							// The device default is stored as DEFAULT_RINGTONE_IDENTIFIER, not as
							// its URI, and init later turns that identifier back into the device
							// default's title.
							if (ringtoneUri.equals(SharedContext.getInstance(activity.getApplicationContext()).getDevice().getDefaultRingtoneUri())) {
								btnRingtone.setTag(R.id.tag_ringtone_name, AppConstants.DEFAULT_RINGTONE_IDENTIFIER);
								btnRingtone.setTag(R.id.tag_ringtone_path, AppConstants.DEFAULT_RINGTONE_IDENTIFIER);
							}
							else {
								btnRingtone.setTag(R.id.tag_ringtone_name, ringtoneName);
								btnRingtone.setTag(R.id.tag_ringtone_path, ringtoneUri.toString());
							}
						}
						// The button is laid out again because its text, and so its width, may
						// have changed.
						btnRingtone.requestLayout();
						break;
					}
					case PICK_VOICE_REQUEST_CODE: {
						Uri voiceUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
						btnVoice.setTag(R.id.tag_voice_name, null);
						btnVoice.setTag(R.id.tag_voice_path, null);
						// The recorded flag is cleared too, so a picker result replaces an earlier
						// recording.
						btnVoice.setTag(R.id.tag_voice_recorded, null);

						if (voiceUri == null) {
							btnVoice.setIconResource(R.drawable.ic_voice_off);
							btnVoice.setText(getString(R.string.no_voice));
						}
						else {
							btnVoice.setIconResource(R.drawable.ic_voice_on);
							String voiceName;
							Ringtone r = RingtoneManager.getRingtone(activity, voiceUri);
							if (r != null) {
								voiceName = r.getTitle(activity.getApplicationContext());
								r.stop();
							}
							else
								voiceName = AppConstants.DEFAULT_RINGTONE_IDENTIFIER;
							btnVoice.setText(voiceName);
							btnVoice.setTag(R.id.tag_voice_name, voiceName);
							btnVoice.setTag(R.id.tag_voice_path, voiceUri.toString());
						}
						btnVoice.requestLayout();
						break;
					}
				}
			}
			else {
				// Reached only for result codes that are neither RESULT_CANCELED nor RESULT_OK.
				switch (requestCode) {
					case PICK_AVATAR_REQUEST_CODE:
					case CAPTURE_AVATAR_REQUEST_CODE:
					case Crop.REQUEST_CROP:
						// A failed crop is reported as the same avatar error as a failed pick or
						// capture.
						defaultBus.post(new EventFragCallToAct(Screen.CALL, EventFragCallToAct.Action.PICK_IMAGE, new ErrorHolder(ErrorGeneric.PICK_AVATAR)));
						break;
					case PICK_CONTACT_REQUEST_CODE:
						defaultBus.post(new EventFragCallToAct(Screen.CALL, EventFragCallToAct.Action.PICK_CONTACT, new ErrorHolder(ErrorGeneric.PICK_CONTACT)));
						break;
					case PICK_RINGTONE_REQUEST_CODE:
						defaultBus.post(new EventFragCallToAct(Screen.CALL, EventFragCallToAct.Action.PICK_RINGTONE, new ErrorHolder(ErrorGeneric.PICK_RINGTONE)));
						break;
					case PICK_VOICE_REQUEST_CODE:
						defaultBus.post(new EventFragCallToAct(Screen.CALL, EventFragCallToAct.Action.PICK_VOICE, new ErrorHolder(ErrorGeneric.PICK_VOICE)));
						break;
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.btnTime15Sec:
				btnSchedule.setTag(TimeUnit.SECONDS.toMillis(15));
				break;
			case R.id.btnTime30Sec:
				btnSchedule.setTag(TimeUnit.SECONDS.toMillis(30));
				break;
			case R.id.btnTime1Min:
				btnSchedule.setTag(TimeUnit.MINUTES.toMillis(1));
				break;
			case R.id.btnTime5Min:
				btnSchedule.setTag(TimeUnit.MINUTES.toMillis(5));
				break;
			// -1 (sent by clearCheck) and unknown ids return without touching the tag or the
			// custom button.
			default:
				return;
		}
		// Choosing a quick time puts the custom date button back in its off state.
		btnCustomDateTime.setIconResource(R.drawable.ic_custom_time_off);
		btnCustomDateTime.setText(getString(R.string.custom_time));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.btnPredefinedProfiles:
				defaultBus.post(new EventFragCallToAct(Screen.CALL, EventFragCallToAct.Action.SHOW_PREDEFINED_PROFILES));
				break;
			case R.id.btnAddAvatar:
				handleAddAvatar();
				break;
			case R.id.btnContacts:
				handleAddContacts();
				break;
			case R.id.btnRingtone:
				handleAddRingtone();
				break;
			case R.id.btnVibrate:
				handleToggleVibrate();
				break;
			case R.id.btnVoice:
				handleAddVoice();
				break;
			case R.id.btnCustomDateTime:
				handleCustomDateTime();
				break;
			case R.id.btnResetProfile:
				init(null);
				break;
			case R.id.btnSaveProfile:
				handleSaveProfile(true);
				break;
			case R.id.btnSchedule:
				handleSchedule();
				break;
			case R.id.btnRecord:
				toggleRecord(v);
				break;
			case R.id.btnAddAvatarFromLibrary:
				handleAddAvatarOperation(0);
				break;
			case R.id.btnAddAvatarFromCamera:
				handleAddAvatarOperation(1);
				break;
			case R.id.btnAddVoiceFromLibrary:
				handleAddVoiceOperation(0);
				break;
			case R.id.btnAddVoiceFromRecording:
				handleAddVoiceOperation(1);
				break;
		}

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		OneShotCursorLoader loader = null;

		switch (id) {
			case LOADER_PICK_CONTACT:
				String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
				Uri uri = args.getParcelable(URI_PICK_CONTACT);
				loader = new OneShotCursorLoader(activity, uri, projection, null, null, null);
				break;
			case LOADER_LOAD_PROFILE:
				loader = new OneShotCursorLoader(activity,
						ProfileColumns.CONTENT_URI,
						ProfileColumns.ALL_COLUMNS,
						"profile._id=?",
						new String[] {String.valueOf(args.getLong(AppConstants.EXTRA_PROFILE_ID))},
						null);
				break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Only the first row is used; a null or empty cursor leaves the form as it was.
		if (data != null && data.getCount() >= 1 && data.moveToFirst()) {
			switch (loader.getId()) {
				case LOADER_PICK_CONTACT:
					String number = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					String name = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

					editTextName.setText(name);
					editTextNumber.setText(number);

					break;
				case LOADER_LOAD_PROFILE:
					// The cursor is already on its first row, which is the position init reads
					// from.
					init(data);
					break;
			}
			// Stops further deliveries from this loader, so later data changes do not overwrite
			// the form; the next loadData restarts it.
			loader.stopLoading();
		}
	}

	/**
	 * No cursor is kept in a field, so there is nothing to release here.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEventMainThread(EventActToFragCall event) {
		if (event != null) {
			switch (event.getAction()) {
				case SAVE_DATA:
					init(null);
					break;
				case LOAD_PROFILE:
					Bundle args = new Bundle();
					args.putLong(AppConstants.EXTRA_PROFILE_ID, event.getProfileId());
					loadData(LOADER_LOAD_PROFILE, args);
					break;
			}
		}
	}

	/**
	 * Re/Init an existing loader
	 *
	 * @param loaderAction
	 * @param bundle
	 */
	private void loadData(int loaderAction, Bundle bundle) {
		// initLoader on an id that is already in use reuses the existing loader and ignores the
		// new args, so a live loader is restarted instead; picking a second contact needs this so
		// its new Uri is queried.
		Loader<Object> loaderThatAlreadyExists = getLoaderManager().getLoader(loaderAction);
		if (loaderThatAlreadyExists != null && loaderThatAlreadyExists.isReset() == false) {
			getLoaderManager().restartLoader(loaderAction, bundle, this);
		}
		else {
			getLoaderManager().initLoader(loaderAction, bundle, this);
		}
	}

	/**
	 * Only a dialog that is showing is cancelled and released; one that was built but never shown
	 * stays referenced until it is replaced.
	 */
	private void closeDialog() {
		//Close the existing dialog, if shown
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}
	}

	/**
	 * Shows the avatar source dialog; its two buttons come back through onClick to
	 * handleAddAvatarOperation, and nothing is shown if the custom view is missing.
	 */
	private void handleAddAvatar() {
		closeDialog();
		dialog = new MaterialDialog.Builder(activity)
				.customView(R.layout.layout_dialog_select_avatar, true)
				.neutralText(android.R.string.cancel)
				.backgroundColorRes(R.color.md_green_50)
				.neutralColorRes(R.color.md_red_400)
				.build();
		View parentView = dialog.getCustomView();

		if (parentView != null) {
			FancyButton btnSelectAvatarPhotoPicker = (FancyButton) parentView.findViewById(R.id.btnAddAvatarFromLibrary);
			btnSelectAvatarPhotoPicker.setOnClickListener(this);
			FancyButton btnSelectAvatarPhotoCapture = (FancyButton) parentView.findViewById(R.id.btnAddAvatarFromCamera);
			btnSelectAvatarPhotoCapture.setOnClickListener(this);
			dialog.show();
		}
	}

	/**
	 * Option 0 opens the gallery and option 1 opens the camera, each only if an app can handle the
	 * intent, otherwise an error is posted; the dialog is closed in every case.
	 */
	private void handleAddAvatarOperation(int option) {
		switch (option) {
			case 0:

				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				if (GeneralUtilities.isCallable(intent, activity))
					startActivityForResult(intent, PICK_AVATAR_REQUEST_CODE);
				else {
					defaultBus.post(new EventFragCallToAct(Screen.CALL,
							EventFragCallToAct.Action.PICK_IMAGE,
							new ErrorHolder(ErrorGeneric.NO_IMAGE_PICKER)));
				}
				break;
			case 1:
				Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri uriCropImage = FilesUtils.getTempResourceUri(activity, FilesUtils.RESOURCE_TYPE.AVATAR);
				// The camera writes into the same temp avatar URI that onActivityResult then uses
				// as both crop source and crop destination.
				intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, uriCropImage);

				if (GeneralUtilities.isCallable(intentCapture, activity)) {
					startActivityForResult(intentCapture, CAPTURE_AVATAR_REQUEST_CODE);
				}
				else {
					defaultBus.post(new EventFragCallToAct(Screen.CALL,
							EventFragCallToAct.Action.PICK_IMAGE,
							new ErrorHolder(ErrorGeneric.NO_IMAGE_CAPTURE)));
				}
				break;
		}
		closeDialog();
	}

	private void handleAddContacts() {
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		// setType clears the data Uri set in the constructor, so the picker is asked for a phone
		// row, whose Uri carries the NUMBER and DISPLAY_NAME columns the contact loader reads.
		intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
		if (GeneralUtilities.isCallable(intent, activity) == false)
			defaultBus.post(new EventFragCallToAct(Screen.CALL, EventFragCallToAct.Action.PICK_CONTACT, new ErrorHolder(ErrorGeneric.NO_CONTACT_PICKER)));
		else
			startActivityForResult(intent, PICK_CONTACT_REQUEST_CODE);
	}

	/**
	 * Opens the system ringtone picker with a default entry, and preselects the current choice
	 * when the path tag is set; that tag may hold the default identifier rather than a real URI.
	 */
	private void handleAddRingtone() {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_RINGTONE_URI);
		if (btnRingtone.getTag(R.id.tag_ringtone_path) != null)
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(btnRingtone.getTag(R.id.tag_ringtone_path).toString()));
		startActivityForResult(intent, PICK_RINGTONE_REQUEST_CODE);
	}

	private void handleToggleVibrate() {
		// The tag is read through toString, so it must be set before the first click; init always
		// sets it to a Boolean.
		boolean vibrate = Boolean.valueOf(btnVibrate.getTag().toString());
		if (vibrate == false) {
			btnVibrate.setIconResource(R.drawable.ic_vibrate_on);
			btnVibrate.setBackgroundColor(getResources().getColor(R.color.md_green_400));
			btnVibrate.setTag(true);
		}
		else {
			btnVibrate.setIconResource(R.drawable.ic_vibrate_off);
			btnVibrate.setBackgroundColor(getResources().getColor(R.color.md_pink_400));
			btnVibrate.setTag(false);
		}
	}

	/**
	 * The positive button clears the voice name and path, and the two custom buttons come back
	 * through onClick to handleAddVoiceOperation.
	 */
	private void handleAddVoice() {
		closeDialog();
		dialog = new MaterialDialog.Builder(activity)
				.customView(R.layout.layout_dialog_select_voice, true)
				.neutralText(android.R.string.cancel)
				.positiveText(R.string.no_voice)
				.backgroundColorRes(R.color.md_green_50)
				.neutralColorRes(R.color.md_red_400)
				.positiveColorRes(R.color.md_light_green_800)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						btnVoice.setIconResource(R.drawable.ic_voice_off);
						btnVoice.setText(getString(R.string.no_voice));
						btnVoice.setTag(R.id.tag_voice_name, null);
						btnVoice.setTag(R.id.tag_voice_path, null);
					}
				})
				.build();
		View parentView = dialog.getCustomView();
		if (parentView != null) {
			FancyButton btnSelectVoicePicker = (FancyButton) parentView.findViewById(R.id.btnAddVoiceFromLibrary);
			btnSelectVoicePicker.setOnClickListener(this);
			FancyButton btnSelectVoiceRecording = (FancyButton) parentView.findViewById(R.id.btnAddVoiceFromRecording);
			btnSelectVoiceRecording.setOnClickListener(this);
			dialog.show();
		}
	}

	/**
	 * Option 0 opens the ringtone picker for every sound type; option 1 checks for a microphone
	 * and then opens the recording dialog.
	 */
	private void handleAddVoiceOperation(int option) {
		switch (option) {
			case 0:
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
				startActivityForResult(intent, PICK_VOICE_REQUEST_CODE);
				closeDialog();
				break;
			case 1:
				closeDialog();
				if (sharedContext.getAudioController().canRecordAudio() == false) {
					defaultBus.post(new EventFragCallToAct(Screen.CALL,
							EventFragCallToAct.Action.PICK_VOICE,
							new ErrorHolder(ErrorGeneric.PICK_VOICE_NO_MIC)));
					return;
				}
				// Both the Cancel button and a back-press cancel stop the recorder, and
				// setCanceledOnTouchOutside(false) keeps an outside tap from dismissing the
				// dialog.
				dialog = new MaterialDialog.Builder(activity)
						.customView(R.layout.layout_dialog_record_voice, false)
						.neutralText(android.R.string.cancel)
						.backgroundColorRes(R.color.md_green_50)
						.neutralColorRes(R.color.md_red_400)
						.callback(new MaterialDialog.ButtonCallback() {
							@Override
							public void onNeutral(MaterialDialog dialog) {
								sharedContext.getAudioController().recordStop();
							}
						})
						.cancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								sharedContext.getAudioController().recordStop();
							}
						})
						.build();
				dialog.setCanceledOnTouchOutside(false);
				View parentView = dialog.getCustomView();
				if (parentView != null) {
					FancyButton record = (FancyButton) parentView.findViewById(R.id.btnRecord);
					record.setOnClickListener(this);
					// False means idle; toggleRecord flips this tag on each successful start or
					// stop.
					record.setTag(false);
					dialog.show();
				}
				break;
		}
	}

	/**
	 * Records into the temp voice file; after a successful stop the voice tags are set to
	 * RECORDED_VOICE_IDENTIFIER instead of a file path, and the dialog closes.
	 */
	private void toggleRecord(View v) {

		Uri uriRecordedTmp = FilesUtils.getTempResourceUri(activity, FilesUtils.RESOURCE_TYPE.VOICE);

		boolean recording = Boolean.valueOf(v.getTag().toString());

		if (recording == false) {
			if (sharedContext
					.getAudioController()
					.recordStart(new File(uriRecordedTmp.getPath())) == false) {
				// A failed start or stop posts an error and leaves the tag unchanged, so the next
				// press tries the same action again.
				defaultBus.post(new EventFragCallToAct(Screen.CALL, EventFragCallToAct.Action.PICK_VOICE,
						new ErrorHolder(ErrorGeneric.PICK_VOICE_ERROR_RECORD)));
			}
			else {
				v.setBackgroundColor(getResources().getColor(R.color.md_pink_400));
				((FancyButton) v).setText(getString(R.string.recording_stop));
				v.setTag(true);
			}
		}
		else {
			if (sharedContext.getAudioController().recordStop() == false) {
				defaultBus.post(new EventFragCallToAct(Screen.CALL, EventFragCallToAct.Action.PICK_VOICE,
						new ErrorHolder(ErrorGeneric.PICK_VOICE_ERROR_RECORD)));
			}
			else {
				v.setBackgroundColor(getResources().getColor(R.color.md_green_A700));
				((FancyButton) v).setText(getString(R.string.recording_start));
				v.setTag(false);

				btnVoice.setTag(R.id.tag_voice_name, AppConstants.RECORDED_VOICE_IDENTIFIER);
				btnVoice.setTag(R.id.tag_voice_path, AppConstants.RECORDED_VOICE_IDENTIFIER);
				btnVoice.setTag(R.id.tag_voice_recorded, true);

				btnVoice.setIconResource(R.drawable.ic_voice_on);
				btnVoice.setText(getString(R.string.recorded_audio));
				closeDialog();
			}
		}
	}

	private void handleCustomDateTime() {

		// The picker is limited to the range from now to three months ahead, and it opens five
		// minutes ahead of now.
		Calendar calMax = Calendar.getInstance();
		// Max 3 months ahead
		calMax.add(Calendar.MONTH, 3);

		Calendar calInitial = Calendar.getInstance();
		calInitial.add(Calendar.MINUTE, 5);

		slideDateTimePicker = new SlideDateTimePicker.Builder(activity.getSupportFragmentManager())
				.setListener(slideDateTimeListenerImpl)
				.setInitialDate(calInitial.getTime())
				.setMinDate(new Date())
				.setMaxDate(calMax.getTime())
				.setIs24HourTime(true)
				.setTheme(SlideDateTimePicker.HOLO_LIGHT)
				.build();
		slideDateTimePicker.show();
	}

	private void handleSchedule() {
		// Builds the profile bundle without posting it; a null result means the name check failed
		// and an error has already been posted.
		Bundle bundle = handleSaveProfile(false);

		if (bundle != null) {

			Long schedTime = null;

			if (btnSchedule.getTag() instanceof Date) { //custom date
				schedTime = ((Date) btnSchedule.getTag()).getTime();
			}
			else if (btnSchedule.getTag() instanceof Long) { //quick time
				// A relative delay is counted from this moment; a 30 s quick time chosen earlier
				// and scheduled at time t gives t + 30000.
				schedTime = System.currentTimeMillis() + (Long) btnSchedule.getTag();
			}

			// Null only when the btnSchedule tag holds neither a Date nor a Long, for example when
			// init's default quick-time selection did not set it.
			if (schedTime == null)
				defaultBus.post(new EventFragCallToAct(Screen.CALL, EventFragCallToAct.Action.SCHEDULE, new ErrorHolder(ErrorGeneric.NO_VALID_DATE)));
			else {
				// The schedule time is added to the profile bundle, and the result is posted as
				// the same SAVE_DATA action.
				bundle.putLong(AppConstants.EXTRA_SCHEDULE_DATE_TIME, schedTime);
				saveData(bundle);
			}
		}
	}

	/**
	 * Returns null after posting NO_NAME and focusing the name field when the trimmed name is
	 * empty; otherwise returns the profile bundle, and posts it right away only when saveProfile
	 * is true.
	 */
	private Bundle handleSaveProfile(boolean saveProfile) {

		Bundle bundle = null;

		if (editTextName.getText().toString().trim().length() == 0) {
			defaultBus.post(new EventFragCallToAct(Screen.CALL, EventFragCallToAct.Action.SCHEDULE, new ErrorHolder(ErrorGeneric.NO_NAME)));
			editTextName.requestFocus();
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editTextName, InputMethodManager.SHOW_IMPLICIT);
		}
		else {
			String avatar = null;
			if (imgViewAvatar.getTag() != null)
				avatar = imgViewAvatar.getTag().toString();
			String name = editTextName.getText().toString().trim();
			String number = editTextNumber.getText().toString().trim();
			// An empty number, or the private-number text shown for a stored profile without one,
			// is sent as null.
			if (TextUtils.isEmpty(number) || number.equals(getString(R.string.private_number)))
				number = null;
			String ringtoneName = null;
			String ringtonePath = null;
			// The ringtone is sent only when both name and path tags are set; otherwise both
			// extras are null.
			if (btnRingtone.getTag(R.id.tag_ringtone_name) != null && btnRingtone.getTag(R.id.tag_ringtone_path) != null) {
				ringtoneName = btnRingtone.getTag(R.id.tag_ringtone_name).toString();
				ringtonePath = btnRingtone.getTag(R.id.tag_ringtone_path).toString();
			}
			String voiceName = null;
			String voicePath = null;
			if (btnVoice.getTag(R.id.tag_voice_name) != null && btnVoice.getTag(R.id.tag_voice_path) != null) {
				voiceName = btnVoice.getTag(R.id.tag_voice_name).toString();
				voicePath = btnVoice.getTag(R.id.tag_voice_path).toString();
			}
			boolean vibrate = false;
			// The tag is cast straight to Boolean, so it has to hold a Boolean, as set by init and
			// handleToggleVibrate.
			if (btnVibrate.getTag() != null)
				vibrate = (Boolean) btnVibrate.getTag();

			bundle = new Bundle();
			bundle.putString(AppConstants.EXTRA_AVATAR, avatar);
			bundle.putString(AppConstants.EXTRA_NAME, name);
			bundle.putString(AppConstants.EXTRA_NUMBER, number);
			bundle.putString(AppConstants.EXTRA_RINGTONE_NAME, ringtoneName);
			bundle.putString(AppConstants.EXTRA_RINGTONE_PATH, ringtonePath);
			bundle.putString(AppConstants.EXTRA_VOICE_NAME, voiceName);
			bundle.putString(AppConstants.EXTRA_VOICE_PATH, voicePath);
			bundle.putBoolean(AppConstants.EXTRA_VIBRATE, vibrate);
			if (profileID != null)
				bundle.putLong(AppConstants.EXTRA_PROFILE_ID, profileID);
			// predefined and profileID are the values left by the last init call.
			bundle.putBoolean(AppConstants.EXTRA_PREDEFINED, predefined);

			//Save
			if (saveProfile)
				saveData(bundle);
		}
		return bundle;
	}

	public void saveData(Bundle bundle) {
		//Save
		defaultBus.post(new EventFragCallToAct(Screen.CALL, EventFragCallToAct.Action.SAVE_DATA, bundle));
	}

	/**
	 * With a null cursor the form is reset to new-profile defaults; otherwise the cursor must sit
	 * on the profile row, and a predefined profile locks or hides every field that can be edited,
	 * including the save button.
	 */
	public void init(Cursor profileCursor) {
		ProfileCursor profile = null;
		if (profileCursor != null)
			profile = new ProfileCursor(profileCursor);

		//Predefined profiles
		if (profile == null || profile.getPredefined() == false)
			btnContacts.setVisibility(View.VISIBLE);
		else
			btnContacts.setVisibility(View.GONE);

		predefined = profile != null && profile.getPredefined();
		// Both values are replaced on every call, so after a reset the next save has no profile
		// id.
		profileID = profile == null ? null : profile.getId();

		if (profile == null || !profile.getPredefined())
			btnAddAvatar.setVisibility(View.VISIBLE);
		else
			btnAddAvatar.setVisibility(View.INVISIBLE);

		//Avatar
		if (profile == null || TextUtils.isEmpty(profile.getAvatarPath())) {
			imgViewAvatar.setImageResource(R.drawable.avatar);
			imgViewAvatar.setTag(null);
		}
		else {
			ImageLoader.getInstance().displayImage(profile.getAvatarPath(), imgViewAvatar, optionsDisplay);
			imgViewAvatar.setTag(profile.getAvatarPath());
		}

		//Ringtone
		btnRingtone.setClickable(profile == null || !profile.getPredefined());

		if (profile != null) {
			if (!TextUtils.isEmpty(profile.getRingtoneName()) &&
					!TextUtils.isEmpty(profile.getRingtonePath())) {
				btnRingtone.setTag(R.id.tag_ringtone_name, profile.getRingtoneName());
				btnRingtone.setTag(R.id.tag_ringtone_path, profile.getRingtonePath());
				btnRingtone.setIconResource(R.drawable.ic_ringtone_on);
				// A stored default ringtone is shown with the current device default's title,
				// looked up each time it is displayed.
				if (profile.getRingtoneName().equals(AppConstants.DEFAULT_RINGTONE_IDENTIFIER)) {
					Ringtone r = RingtoneManager.getRingtone(activity, SharedContext.getInstance(activity.getApplicationContext()).getDevice().getDefaultRingtoneUri());
					if (r != null) {
						btnRingtone.setText(r.getTitle(activity.getApplicationContext()));
						r.stop();
					}
					else
						btnRingtone.setText(AppConstants.DEFAULT_RINGTONE_IDENTIFIER);
				}
				else
					btnRingtone.setText(profile.getRingtoneName());
			}
			else {
				btnRingtone.setTag(R.id.tag_ringtone_name, null);
				btnRingtone.setTag(R.id.tag_ringtone_path, null);
				btnRingtone.setIconResource(R.drawable.ic_ringtone_off);
				btnRingtone.setText(getString(R.string.no_ringtone));
			}
		}
		else {
			// A new profile starts with the device default ringtone, tagged with the identifier
			// rather than its URI.
			Ringtone r = RingtoneManager.getRingtone(activity, SharedContext.getInstance(activity.getApplicationContext()).getDevice().getDefaultRingtoneUri());
			btnRingtone.setTag(R.id.tag_ringtone_name, AppConstants.DEFAULT_RINGTONE_IDENTIFIER);
			btnRingtone.setTag(R.id.tag_ringtone_path, AppConstants.DEFAULT_RINGTONE_IDENTIFIER);
			if (r != null) {
				btnRingtone.setText(r.getTitle(activity.getApplicationContext()));
				r.stop();
			}
			else
				btnRingtone.setText(AppConstants.DEFAULT_RINGTONE_IDENTIFIER);
		}

		//Voice
		btnVoice.setClickable(profile == null || !profile.getPredefined());

		if (profile != null &&
				!TextUtils.isEmpty(profile.getVoiceName()) &&
				!TextUtils.isEmpty(profile.getVoicePath())) {

			// The recorded label is shown only when both name and path equal
			// RECORDED_VOICE_IDENTIFIER, the pair toggleRecord writes.
			if (profile.getVoiceName().equals(AppConstants.RECORDED_VOICE_IDENTIFIER) &&
					profile.getVoicePath().equals(AppConstants.RECORDED_VOICE_IDENTIFIER)) {
				btnVoice.setText(getString(R.string.recorded_audio));
				btnVoice.setTag(R.id.tag_voice_name, AppConstants.RECORDED_VOICE_IDENTIFIER);
				btnVoice.setTag(R.id.tag_voice_path, AppConstants.RECORDED_VOICE_IDENTIFIER);
			}
			else {
				btnVoice.setText(profile.getVoiceName());
				btnVoice.setTag(R.id.tag_voice_name, profile.getVoiceName());
				btnVoice.setTag(R.id.tag_voice_path, profile.getVoicePath());
			}
			btnVoice.setIconResource(R.drawable.ic_voice_on);

		}
		else {
			btnVoice.setIconResource(R.drawable.ic_voice_off);
			btnVoice.setText(getString(R.string.no_voice));
			btnVoice.setTag(R.id.tag_voice_name, null);
			btnVoice.setTag(R.id.tag_voice_path, null);
		}

		//Save profile btn
		if (profile == null || !profile.getPredefined())
			btnSaveProfile.setVisibility(View.VISIBLE);
		else
			btnSaveProfile.setVisibility(View.INVISIBLE);

		//Vibrate
		btnVibrate.setClickable(profile == null || !profile.getPredefined());
		//Vibrate is off for a new profile; for a stored one it follows its flag and is always on when predefined

		if (profile == null || (!profile.getVibrate() && !profile.getPredefined())) {
			// For example, a predefined profile stored with vibrate false still shows vibrate on,
			// because the first condition is false.
			btnVibrate.setIconResource(R.drawable.ic_vibrate_off);
			btnVibrate.setBackgroundColor(getResources().getColor(R.color.md_pink_400));
			btnVibrate.setTag(false);
		}
		else {
			btnVibrate.setIconResource(R.drawable.ic_vibrate_on);
			btnVibrate.setBackgroundColor(getResources().getColor(R.color.md_green_400));
			btnVibrate.setTag(true);
		}

		//schedule
		btnSchedule.setTag(null);
		btnCustomDateTime.setIconResource(R.drawable.ic_custom_time_off);
		btnCustomDateTime.setText(getString(R.string.custom_time));

		//Name
		editTextName.setEnabled(profile == null || !profile.getPredefined());

		if (profile == null || TextUtils.isEmpty(profile.getPersonName()))
			editTextName.getText().clear();
		else
			editTextName.setText(profile.getPersonName());

		//Number
		editTextNumber.setEnabled(profile == null || !profile.getPredefined());
		// A stored profile with no number shows the private_number text, which handleSaveProfile
		// turns back into null.
		if (profile == null)
			editTextNumber.setText(null);
		else {
			if (TextUtils.isEmpty(profile.getPersonNumber()))
				editTextNumber.setText(R.string.private_number);
			else
				editTextNumber.setText(profile.getPersonNumber());
		}

		//Quick times
		groupQuickTime.clearCheck();
		// Checking the fourth child calls onCheckedChanged, which replaces the null schedule tag
		// with that button's delay when it is one of the quick-time ids, so a fresh form already
		// has a quick time to schedule with.
		RadioButton btn = (RadioButton) groupQuickTime.getChildAt(3);
		btn.setChecked(true);
	}

	@Override
	public void onPauseFragment() {

	}

	@Override
	public void onResumeFragment() {

	}

}
