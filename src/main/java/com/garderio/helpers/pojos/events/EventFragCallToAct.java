/*
 * Event carrying the sending Screen, an Action and, depending on the constructor, either an
 * ErrorHolder or a Bundle of data to save. Fields that a constructor does not set stay null.
 */
package com.garderio.helpers.pojos.events;

import android.os.Bundle;

import com.garderio.helpers.pojos.Screen;
import com.garderio.helpers.pojos.errors.ErrorHolder;

public class EventFragCallToAct extends EventFragToAct
{
	private Action action;
	private ErrorHolder errorHolder;
	/**
	 * Held by reference; set only by the Bundle constructor or by setSaveData.
	 */
	private Bundle saveData;
	
	/**
	 * Leaves action null rather than NONE, so readers must handle a null action.
	 */
	public EventFragCallToAct(Screen sender)
	{
		super(sender);
	}
	
	public EventFragCallToAct(Screen sender,Action action,ErrorHolder errorHolder)
	{
		super(sender);
		this.action = action;
		this.errorHolder = errorHolder;
	}
	
	public EventFragCallToAct(Screen sender,Action action)
	{
		super(sender);
		this.action = action;
	}
	
	public EventFragCallToAct(Screen sender,Action action,Bundle saveData)
	{
		super(sender);
		this.action = action;
		this.saveData = saveData;
	}
	
	public void setAction(Action action)
	{
		this.action = action;
	}
	
	public Action getAction()
	{
		return this.action;
	}
	
	public ErrorHolder getErrorHolder()
	{
		return this.errorHolder;
	}
	
	public void setErrorHolder(ErrorHolder errorHolder)
	{
		this.errorHolder = errorHolder;
	}
	
	public void setSaveData(Bundle saveData)
	{
		this.saveData = saveData;
	}
	
	public Bundle getSaveData()
	{
		return this.saveData;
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
		SHOW_PREDEFINED_PROFILES
	}
}
