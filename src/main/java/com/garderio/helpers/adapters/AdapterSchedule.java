/*
 * Binds scheduled alarm rows, each carrying its profile's fields, into a sticky-header list. Rows
 * are split into upcoming and past groups by comparing each alarm time with the current clock.
 * getHeaderId and getHeaderView each read the clock and move the shared cursor to the requested
 * row. The header's remove button holds a SCHEDULE_ALARMS_TYPE tag, which onClick passes to the
 * listener so the host knows which group to act on.
 */
package com.garderio.helpers.adapters;

import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garderio.R;
import com.garderio.context.SharedContext;
import com.garderio.helpers.provider.schedule.ScheduleCursor;
import com.garderio.utils.AppConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

import mehdi.sakout.fancybuttons.FancyButton;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 스케줄 어댑터
 */
public class AdapterSchedule extends CursorAdapter implements StickyListHeadersAdapter, View.OnClickListener
{
    /**
     * CURRENT covers alarms strictly after now; PAST covers those at or before now.
     */
    public enum SCHEDULE_ALARMS_TYPE
    {
        CURRENT,
        PAST
    }

    class HeaderViewHolder
    {
        TextView text;
        FancyButton btnRemove;
    }

    public interface ActionsListener
    {
        /**
         * The type comes from the tag on the tapped header button.
         */
        void onBtnRemoveClick(SCHEDULE_ALARMS_TYPE type);
    }

    private LayoutInflater inflater;                    // 화면 출력용 인플레이터
    Context context;                                    // 컨텍스트
    ActionsListener actionsListener;                    // 사용자 액션 리스너
    /**
     * Resolved once in the constructor; it stands in for profiles whose ringtone name and path
     * both equal DEFAULT_RINGTONE_IDENTIFIER.
     */
    String defaultRingtoneName;                         // 기본 링톤 이름
    DisplayImageOptions optionsDisplay;                 // 이미지 출력용 옵션들

    public AdapterSchedule(Context context, ActionsListener actionsListener)
    {
        // Starts with no cursor and auto-requery enabled; rows appear only once a cursor is
        // supplied.
        super(context, null, true);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.actionsListener = actionsListener;

        // When no Ringtone can be built for the default URI, the identifier constant itself is
        // used as the displayed name.
        Ringtone ringtone = RingtoneManager.getRingtone(context, SharedContext.getInstance(context.getApplicationContext()).getDevice().getDefaultRingtoneUri());
        if (ringtone != null)
        {
            this.defaultRingtoneName = ringtone.getTitle(context);
            ringtone.stop();
        }
        else
        {
            this.defaultRingtoneName = AppConstants.DEFAULT_RINGTONE_IDENTIFIER;
        }

        // One placeholder avatar covers loading, empty URI and failure. Images are cached in
        // memory only, and EXIF orientation is applied.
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
        return inflater.inflate(R.layout.list_item_child_schedule, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        // Rows keep no view holder, so the lookups repeat on every bind.
        ImageView imgViewAvatar = (ImageView) view.findViewById(R.id.imgViewAvatar);
        TextView textViewName = (TextView) view.findViewById(R.id.textViewName);
        TextView textViewNumber = (TextView) view.findViewById(R.id.textViewNumber);
        TextView textViewRingtone = (TextView) view.findViewById(R.id.textViewRingtone);
        TextView textViewVoice = (TextView) view.findViewById(R.id.textViewVoice);
        TextView textViewSchedule = (TextView) view.findViewById(R.id.textViewSchedule);
        RelativeLayout layoutScheduleDetails = (RelativeLayout) view.findViewById(R.id.layoutScheduleDetails);
        ImageView imgViewVibrate = (ImageView) view.findViewById(R.id.imgViewVibrate);

        ScheduleCursor scheduleCursor = new ScheduleCursor(cursor);

        // 프로파일 사진
        ImageLoader.getInstance().displayImage(scheduleCursor.getProfileAvatarPath(), imgViewAvatar, optionsDisplay);

        // 이름
        textViewName.setText(scheduleCursor.getProfilePersonName());

        // 프로파일 상세 정보 설정
        if (scheduleCursor.getProfilePredefined())
        {
            // Predefined profiles hide number, ringtone and voice, but the avatar, name, vibrate
            // icon and schedule time are still filled.
            layoutScheduleDetails.setVisibility(View.GONE);
        }
        else
        {
            layoutScheduleDetails.setVisibility(View.VISIBLE);

            // 번호 설정
            if (TextUtils.isEmpty(scheduleCursor.getProfilePersonNumber()))
            {
                // An empty number is shown as the private-number text.
                textViewNumber.setText(R.string.private_number);
            }
            else
            {
                textViewNumber.setText(scheduleCursor.getProfilePersonNumber());
            }

            // 링톤 설정
            if (TextUtils.isEmpty(scheduleCursor.getProfileRingtoneName()) || TextUtils.isEmpty(scheduleCursor.getProfileRingtonePath()))
            {
                textViewRingtone.setText(R.string.no_ringtone);
            }
            else
            {
                if (scheduleCursor.getProfileRingtoneName().equals(AppConstants.DEFAULT_RINGTONE_IDENTIFIER) && scheduleCursor.getProfileRingtonePath().equals(AppConstants.DEFAULT_RINGTONE_IDENTIFIER))
                {
                    // Both fields hold the default sentinel, so the title resolved in the
                    // constructor is shown.
                    textViewRingtone.setText(this.defaultRingtoneName);
                }
                else
                {
                    textViewRingtone.setText(scheduleCursor.getProfileRingtoneName());
                }
            }

            // 음성 설정
            if (TextUtils.isEmpty(scheduleCursor.getProfileVoiceName()) || TextUtils.isEmpty(scheduleCursor.getProfileVoicePath()))
            {
                // The voice counts as missing when either its name or its path is empty.
                textViewVoice.setText(R.string.no_voice);
            }
            else
            {
                textViewVoice.setText(scheduleCursor.getProfileVoiceName());
            }
        }

        // 진동 아이콘 설정
        if (scheduleCursor.getProfileVibrate())
        {
            // Green with the on icon means vibrate; pink with the off icon means no vibrate.
            imgViewVibrate.setBackgroundColor(context.getResources().getColor(R.color.md_green_400));
            imgViewVibrate.setImageResource(R.drawable.ic_vibrate_on);
        }
        else
        {
            imgViewVibrate.setBackgroundColor(context.getResources().getColor(R.color.md_pink_400));
            imgViewVibrate.setImageResource(R.drawable.ic_vibrate_off);
        }

        // 스케줄 시간
        textViewSchedule.setText(
                DateUtils.formatDateTime(context, scheduleCursor.getDatetime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NUMERIC_DATE)
        );

    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent)
    {
        HeaderViewHolder holder;

        // 홀더 초기화
        if (view == null)
        {
            holder = new HeaderViewHolder();
            view = inflater.inflate(R.layout.list_item_header_schedule, parent, false);
            holder.text = (TextView) view.findViewById(R.id.textViewTitle);
            holder.btnRemove = (FancyButton) view.findViewById(R.id.btnRemove);
            holder.btnRemove.setOnClickListener(this);
            view.setTag(holder);
        }
        else
        {
            holder = (HeaderViewHolder) view.getTag();
        }

        // 포지션을 기준으로 커서 이동
        Cursor cursor = getCursor();
        // Moves the shared cursor to the header's row; the return value is not checked.
        cursor.moveToPosition(position);
        ScheduleCursor scheduleCursor = new ScheduleCursor(cursor);

        // 현재 날짜로 비교하여 헤더 세팅
        long currentDate = new Date().getTime();
        // The comparison is strict, so an alarm exactly at now counts as past. This matches the <=
        // test in getHeaderId.
        if (scheduleCursor.getDatetime() > currentDate)
        {
            holder.text.setText(this.context.getString(R.string.schedule_current_alarms));
            // The tag is rewritten on every call, so a recycled header view carries the type of
            // the group it now shows.
            holder.btnRemove.setTag(SCHEDULE_ALARMS_TYPE.CURRENT);
        }
        else
        {
            holder.text.setText(this.context.getString(R.string.schedule_past_alarms));
            holder.btnRemove.setTag(SCHEDULE_ALARMS_TYPE.PAST);
        }

        return view;
    }

    @Override
    public long getHeaderId(int position)
    {
        // 포지션을 기준으로 커서 이동
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        ScheduleCursor scheduleCursor = new ScheduleCursor(cursor);

        long headerId = 0;
        long currentDate = new Date().getTime();
        // Upcoming rows get id 0 and past rows get id 1. For example, with now at 1000, times 1500
        // and 1000 give ids 0 and 1.
        if (scheduleCursor.getDatetime() <= currentDate)
        {
            headerId = 1;
        }
        return headerId;
    }

    @Override
    public void onClick(View v)
    {
        // Only header remove buttons register this listener, so every click is treated as a remove
        // request and its tag is cast to the group type.
        if (this.actionsListener != null)
        {
            this.actionsListener.onBtnRemoveClick((SCHEDULE_ALARMS_TYPE) v.getTag());
        }
    }
}
