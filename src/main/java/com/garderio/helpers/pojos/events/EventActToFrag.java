package com.garderio.helpers.pojos.events;

/**
 * Base of the events the activity posts to its fragments.
 */
public class EventActToFrag
{
	private Boolean success;
	
	public EventActToFrag(Boolean success)
	{
		this.success = success;
	}
}
