/*
 * Event holding a success flag passed to the superclass, an Action naming the operation and an
 * optional profile id.
 */
package com.garderio.helpers.pojos.events;

public class EventActToFragCall extends EventActToFrag
{
	private Action action;
	/**
	 * Stays 0 when the two-argument constructor is used.
	 */
	private long profileId;
	
	public EventActToFragCall(Boolean success,Action action)
	{
		super(success);
		this.action = action;
	}
	
	public EventActToFragCall(Boolean success,Action action,long profileId)
	{
		super(success);
		this.action = action;
		this.profileId = profileId;
	}
	
	public Action getAction()
	{
		return this.action;
	}
	
	public void setAction(Action action)
	{
		this.action = action;
	}
	
	public long getProfileId()
	{
		return this.profileId;
	}
	
	public enum Action
	{
		NONE,
		PICK_IMAGE,
		PICK_CONTACT,
		PICK_RINGTONE,
		PICK_VOICE,
		PICK_DATE,
		SCHEDULE,
		SAVE_DATA,
		LOAD_PROFILE
	}
}
