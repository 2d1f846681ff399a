/*
 * Enumerates general error kinds, each with an id and an optional string resource; NONE marks no
 * error, and findById maps an id back to a constant.
 */
package com.garderio.helpers.pojos.errors;

import com.garderio.R;

public enum ErrorGeneric
{
	NONE(0,null),
	/**
	 * Has no message resource, so it counts as an error yet adds no text in
	 * ErrorHolder.getErrorMessage.
	 */
	NO_SERVICE_INTENT(1,null),
	NO_IMAGE_PICKER(2,R.string.no_image_picker),
	PICK_AVATAR(3,R.string.error_pick_avatar),
	PICK_CONTACT(4,R.string.error_pick_contact),
	PICK_RINGTONE(5,R.string.error_pick_ringtone),
	PICK_VOICE(5,R.string.error_pick_voice),
	PICK_VOICE_NO_MIC(5,R.string.error_pick_voice_no_mic),
	PICK_VOICE_ERROR_RECORD(6,R.string.error_pick_voice_error_record),
	PICK_DATE_AFTER(7,R.string.error_date_after),
	NO_NAME(8,R.string.no_name),
	NO_VALID_DATE(9,R.string.no_schedule_date),
	NO_CONTACT_PICKER(2,R.string.no_contact_picker),
	NO_IMAGE_CAPTURE(2,R.string.no_image_capture);
	
	private int id;
	private Integer resId;
	
	private ErrorGeneric(int id,Integer resId)
	{
		this.id = id;
		this.resId = resId;
	}
	
	public int getId()
	{
		return this.id;
	}
	
	public Integer getResId()
	{
		return this.resId;
	}
	
	/**
	 * Several constants share an id, and the scan returns the first declared match: 5 gives
	 * PICK_RINGTONE and 2 gives NO_IMAGE_PICKER; it returns null when nothing matches.
	 */
	public static ErrorGeneric findById(int id)
	{
		ErrorGeneric param = null;
		
		for(final ErrorGeneric p:ErrorGeneric.values())
		{
			if(p.getId() == id)
			{
				param = p;
				break;
			}
		}
		
		return param;
	}
	
	public boolean isError()
	{
		return (this.id != NONE.id);
	}
}
