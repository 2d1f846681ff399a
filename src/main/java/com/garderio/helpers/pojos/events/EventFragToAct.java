/*
 * Base event that records which Screen sent it; subclasses add an action and payload.
 */
package com.garderio.helpers.pojos.events;

import com.garderio.helpers.pojos.Screen;

public class EventFragToAct
{
	Screen sender;
	
	public EventFragToAct(Screen sender)
	{
		this.sender = sender;
	}
	
	public Screen getSender()
	{
		return this.sender;
	}
	
	public void setSender(Screen sender)
	{
		this.sender = sender;
	}
}
