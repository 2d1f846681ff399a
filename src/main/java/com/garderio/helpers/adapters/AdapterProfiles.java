/*
 * Binds profile rows from a cursor into a sticky-header list and lets each row play or stop its
 * voice clip through the shared audio controller. Rows fall into two header groups by their
 * predefined flag. bindView fills each row and puts a PlayInfo on its play button. onClick
 * compares that tag with the controller's current PlayInfo to decide between stopping and starting
 * playback. The header methods move the adapter's cursor to the requested position before reading
 * it. clearPlaylist stops the controller whenever it reports valid play info.
 */
package com.garderio.helpers.adapters;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garderio.R;
import com.garderio.context.AudioController;
import com.garderio.context.SharedContext;
import com.garderio.helpers.provider.profile.ProfileCursor;
import com.garderio.utils.AppConstants;
import com.garderio.utils.FilesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import mehdi.sakout.fancybuttons.FancyButton;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Profiles 어댑터
 */
public class AdapterProfiles extends CursorAdapter implements StickyListHeadersAdapter, View.OnClickListener
{
    /**
     * Keeps the header's title and remove button so that a recycled header view skips the
     * findViewById lookups.
     */
    class HeaderViewHolder
    {
        TextView text;
        FancyButton btnRemove;
    }

    /**
     * The host is told only that a header's remove button was tapped, not which group it belongs
     * to.
     */
    public interface ActionsListener
    {
        void onBtnRemoveClick();
    }

    private LayoutInflater inflater;                    // 화면 출력용 인플레이터
    Context context;                                    // 컨텍스트
    ActionsListener actionsListener;                    // 사용자 액션 리스너
    /**
     * Resolved once in the constructor and never refreshed while the adapter lives.
     */
    Uri defaultRingtoneUri;                             // 기본 링톤 URI 
    /**
     * Shown instead of the stored name for profiles whose ringtone name and path both equal
     * DEFAULT_RINGTONE_IDENTIFIER.
     */
    String defaultRingtoneName;                         // 기본 링톤 이름
    DisplayImageOptions optionsDisplay;                 // 이미지 출력용 옵션들

    public AdapterProfiles(Context context, ActionsListener actionsListener)
    {
        // Starts with no cursor, so the list is empty until a cursor is given to the adapter; the
        // true flag enables auto-requery.
        super(context, null, true);

        inflater = LayoutInflater.from(context);
        this.context = context;
        this.actionsListener = actionsListener;

        defaultRingtoneUri = SharedContext.getInstance(context.getApplicationContext()).getDevice().getDefaultRingtoneUri();
        // Only the title is needed. When no Ringtone can be built for the URI, the identifier
        // constant itself becomes the displayed name.
        Ringtone ringtone = RingtoneManager.getRingtone(context, this.defaultRingtoneUri);
        if (ringtone != null)
        {
            this.defaultRingtoneName = ringtone.getTitle(context);
            ringtone.stop();
        }
        else
        {
            this.defaultRingtoneName = AppConstants.DEFAULT_RINGTONE_IDENTIFIER;
        }

        // The same placeholder avatar is used while loading, for an empty URI and on failure.
        // Images are cached in memory only, and EXIF orientation is applied.
        optionsDisplay = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.avatar)
                .showImageForEmptyUri(R.drawable.avatar)
                .showImageOnFail(R.drawable.avatar)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        // Only inflates the row; CursorAdapter calls bindView for both new and recycled rows, so
        // all data setting happens there.
        return inflater.inflate(R.layout.list_item_child_profiles, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        // Rows carry no view holder, so every bind looks the child views up again.
        ImageView imgViewAvatar = (ImageView) view.findViewById(R.id.imgViewAvatar);
        TextView textViewName = (TextView) view.findViewById(R.id.textViewName);
        TextView textViewNumber = (TextView) view.findViewById(R.id.textViewNumber);
        TextView textViewRingtone = (TextView) view.findViewById(R.id.textViewRingtone);
        TextView textViewVoice = (TextView) view.findViewById(R.id.textViewVoice);
        RelativeLayout layoutProfileDetails = (RelativeLayout) view.findViewById(R.id.layoutProfileDetails);
        ImageView btnPlay = (ImageView) view.findViewById(R.id.btnPlay);
        ImageView imgViewVibrate = (ImageView) view.findViewById(R.id.imgViewVibrate);

        // Wraps the row the adapter has already positioned; no cursor movement happens here.
        ProfileCursor profileCursor = new ProfileCursor(cursor);

        // 재생 정보
        AudioController.PlayInfo playingInfo = SharedContext.getInstance(context).getAudioController().getPlayInfo();

        // 음성 재생 버튼 처리
        if (TextUtils.isEmpty(profileCursor.getVoiceName()) || TextUtils.isEmpty(profileCursor.getVoicePath()))
        {
            // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or not
            // they have a voice.
            btnPlay.setVisibility(View.INVISIBLE);
        }
        else
        {
            // 음성 리소스 URI
            Uri voiceUri;
            
            // 음성 파일이 녹음된 파일일 경우 설정 처리
            if (profileCursor.getVoiceName().equals(AppConstants.RECORDED_VOICE_IDENTIFIER) && profileCursor.getVoicePath().equals(AppConstants.RECORDED_VOICE_IDENTIFIER))
            {
                // Both voice fields equal the recorded identifier, so the clip comes from the
                // temporary voice resource. If only one of them matches, the path is parsed as a
                // URI instead.
                voiceUri = FilesUtils.getTempResourceUri(context, FilesUtils.RESOURCE_TYPE.VOICE);
            }
            else
            {
                voiceUri = Uri.parse(profileCursor.getVoicePath());
            }

            // 음성 재생 버튼 설정
            if (playingInfo != null && playingInfo.isValid() && playingInfo.playProfileId.longValue() == profileCursor.getId())
            {
                btnPlay.setImageResource(R.drawable.ic_pause);
            }
            else
            {
                btnPlay.setImageResource(R.drawable.ic_play);
            }
            btnPlay.setOnClickListener(this);
            // The tag carries the URI and the profile id to onClick, which has no access to the
            // cursor.
            btnPlay.setTag(new AudioController.PlayInfo(voiceUri, profileCursor.getId()));
            btnPlay.setVisibility(View.VISIBLE);
        }

        // 프로파일 사진
        ImageLoader.getInstance().displayImage(profileCursor.getAvatarPath(), imgViewAvatar, optionsDisplay);

        // 이름
        textViewName.setText(profileCursor.getPersonName());

        // 프로파일 상세 정보 설정
        if (profileCursor.getPredefined())
        {
            // Predefined profiles hide the number, ringtone and voice details but still show the
            // avatar, name and vibrate icon.
            layoutProfileDetails.setVisibility(View.GONE);
        }
        else
        {
            layoutProfileDetails.setVisibility(View.VISIBLE);

            // 번호 설정
            if (TextUtils.isEmpty(profileCursor.getPersonNumber()))
            {
                // An empty number is shown as the private-number text.
                textViewNumber.setText(R.string.private_number);
            }
            else
            {
                textViewNumber.setText(profileCursor.getPersonNumber());
            }

            // 링톤 설정
            if (TextUtils.isEmpty(profileCursor.getRingtoneName()) || TextUtils.isEmpty(profileCursor.getRingtonePath()))
            {
                // The ringtone counts as missing when either its name or its path is empty.
                textViewRingtone.setText(R.string.no_ringtone);
            }
            else
            {
                if (profileCursor.getRingtoneName().equals(AppConstants.DEFAULT_RINGTONE_IDENTIFIER) && profileCursor.getRingtonePath().equals(AppConstants.DEFAULT_RINGTONE_IDENTIFIER))
                {
                    // Both fields hold the default sentinel, so the title resolved in the
                    // constructor is shown.
                    textViewRingtone.setText(this.defaultRingtoneName);
                }
                else
                {
                    textViewRingtone.setText(profileCursor.getRingtoneName());
                }
            }

            // 음성 설정
            if (TextUtils.isEmpty(profileCursor.getVoiceName()) || TextUtils.isEmpty(profileCursor.getVoicePath()))
            {
                textViewVoice.setText(R.string.no_voice);
            }
            else
            {
                textViewVoice.setText(profileCursor.getVoiceName());
            }
        }

        // 진동 아이콘 설정
        if (profileCursor.getVibrate())
        {
            // Vibrate state is shown by colour and icon together: green with the on icon, pink
            // with the off icon.
            imgViewVibrate.setBackgroundColor(context.getResources().getColor(R.color.md_green_400));
            imgViewVibrate.setImageResource(R.drawable.ic_vibrate_on);
        }
        else
        {
            imgViewVibrate.setBackgroundColor(context.getResources().getColor(R.color.md_pink_400));
            imgViewVibrate.setImageResource(R.drawable.ic_vibrate_off);
        }

        // view 아이템에 태그 추가
        view.setTag(R.id.tag_view_profile_predefined, profileCursor.getPredefined());
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent)
    {
        HeaderViewHolder holder;

        // 홀더 초기화
        if (view == null)
        {
            holder = new HeaderViewHolder();
            view = inflater.inflate(R.layout.list_item_header_profiles, parent, false);
            holder.text = (TextView) view.findViewById(R.id.textViewTitle);
            holder.btnRemove = (FancyButton) view.findViewById(R.id.btnRemove);
            // Remove clicks are routed to this adapter's onClick, which forwards them to the
            // listener.
            holder.btnRemove.setOnClickListener(this);
            view.setTag(holder);
        }
        else
        {
            holder = (HeaderViewHolder) view.getTag();
        }

        // 포지션을 기준으로 커서 이동
        Cursor cursor = getCursor();
        // Moves the shared cursor, so the header is derived from the row at this position. The
        // return value of moveToPosition is not checked.
        cursor.moveToPosition(position);
        ProfileCursor profileCursor = new ProfileCursor(cursor);

        // 헤더 세팅
        if (profileCursor.getPredefined())
        {
            holder.text.setText(this.context.getString(R.string.profile_pre_defined));
            // The remove button shows only in the user-defined group's header.
            holder.btnRemove.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.text.setText(this.context.getString(R.string.profile_user_defined));
            holder.btnRemove.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public long getHeaderId(int position)
    {
        // 포지션을 기준으로 커서 이동
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        ProfileCursor profileCursor = new ProfileCursor(cursor);

        // Predefined rows get id 0 and user-defined rows get id 1. For example, rows pre, pre,
        // user give ids 0, 0, 1, and so two headers.
        long headerId = 0;
        if (!profileCursor.getPredefined())
        {
            headerId = 1;
        }
        return headerId;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnPlay:
                // Skips buttons that carry no PlayInfo tag.
                if (v.getTag() != null && v.getTag() instanceof AudioController.PlayInfo)
                {
                    // 내가 재생할 음성 정보
                    final AudioController.PlayInfo myPlayingInfo = (AudioController.PlayInfo) v.getTag();

                    // 플레이어의 재생 정보
                    final AudioController.PlayInfo playerPlayingInfo = SharedContext.getInstance(context).getAudioController().getPlayInfo();

                    // 같은 음성 파일이 재생 중이라면
                    if (playerPlayingInfo != null && playerPlayingInfo.isValid()
                            && myPlayingInfo.playProfileId != null && myPlayingInfo.playProfileId.equals(playerPlayingInfo.playProfileId))
                    {
                        // 플레이어 중지 처리
                        SharedContext.getInstance(context).getAudioController().playStop();

                        // 버튼 변경
                        ImageView btnPlay = (ImageView) v;
                        btnPlay.setImageResource(R.drawable.ic_play);
                    }

                    // 아니거나 이전 음성이 재생 중
                    else
                    {
                        // 재생 시작
                        boolean started = SharedContext.getInstance(context).getAudioController().playStart(
                                myPlayingInfo.playUri, AudioManager.STREAM_RING, false, myPlayingInfo.playProfileId, true
                        );

                        // 성공 여부에 따른 처리
                        if (started)
                        {
                            // 버튼 변경
                            ImageView btnPlay = (ImageView) v;
                            btnPlay.setImageResource(R.drawable.ic_pause);
                        }
                    }
                }
                break;

            case R.id.btnRemove:
                // A null listener makes remove taps do nothing.
                if (actionsListener != null)
                {
                    actionsListener.onBtnRemoveClick();
                }
                break;
        }
    }

    /**
     * Stops whatever the shared controller is playing, even if another screen started it, because
     * only validity is checked and the profile id is not.
     */
    public void clearPlaylist()
    {
        // 플레이어의 재생 정보
        final AudioController.PlayInfo playerPlayingInfo = SharedContext.getInstance(context).getAudioController().getPlayInfo();

        // 재생 중일 경우 재생 중지 처리
        if (playerPlayingInfo != null && playerPlayingInfo.isValid())
        {
            SharedContext.getInstance(context).getAudioController().playStop();
        }
    }
}
