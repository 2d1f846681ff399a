/*
 * Event whose sender is fixed to Screen.PROFILES, with an Action such as clearing profiles or
 * scheduling one, plus an optional selected profile id.
 */
package com.garderio.helpers.pojos.events;

import com.garderio.helpers.pojos.Screen;

public class EventFragProfilesToAct extends EventFragToAct
{
	private Action action;
	/**
	 * Stays 0 when the single-argument constructor is used.
	 */
	private long selectedProfileId;
	
	public EventFragProfilesToAct(Action action)
	{
		super(Screen.PROFILES);
		this.action = action;
	}
	
	public EventFragProfilesToAct(Action action,long selectedProfileId)
	{
		super(Screen.PROFILES);
		this.selectedProfileId = selectedProfileId;
		this.action = action;
	}
	
	public void setAction(Action action)
	{
		this.action = action;
	}
	
	public Action getAction()
	{
		return this.action;
	}
	
	public long getSelectedProfileId()
	{
		return this.selectedProfileId;
	}
	
	public enum Action
	{
		NONE,
		CLEAR_USER_DEFINED_PROFILES,
		CLEAR_USER_DEFINED_PROFILE,
		SCHEDULE_PROFILE
	}
}
