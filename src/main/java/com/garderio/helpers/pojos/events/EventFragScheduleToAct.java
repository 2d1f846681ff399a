/*
 * Event whose sender is always Screen.SCHEDULE, carrying an Action for clearing alarms and, when
 * given, the id of the selected schedule entry.
 */
package com.garderio.helpers.pojos.events;

import com.garderio.helpers.pojos.Screen;

public class EventFragScheduleToAct extends EventFragToAct
{
	private Action action;
	/**
	 * Defaults to 0 when the event is built with only an Action.
	 */
	private long selectedScheduleId;
	
	public EventFragScheduleToAct(Action action,long selectedScheduleId)
	{
		super(Screen.SCHEDULE);
		this.action = action;
		this.selectedScheduleId = selectedScheduleId;
	}
	
	public EventFragScheduleToAct(Action action)
	{
		super(Screen.SCHEDULE);
		this.action = action;
	}
	
	public long getSelectedScheduleId()
	{
		return this.selectedScheduleId;
	}
	
	public void setAction(Action action)
	{
		this.action = action;
	}
	
	public Action getAction()
	{
		return this.action;
	}
	
	public enum Action
	{
		NONE,
		CLEAR_CURRENT_ALARMS,
		CLEAR_PAST_ALARMS,
		CLEAR_ALARM;
	}
}
