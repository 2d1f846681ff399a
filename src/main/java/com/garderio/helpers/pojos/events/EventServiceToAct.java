/*
 * Event reporting a WorkerServiceAction together with an ErrorHolder and an optional array of
 * extra parameters. isError delegates to the holder, so one check covers both kinds of error.
 */
package com.garderio.helpers.pojos.events;

import com.garderio.helpers.pojos.errors.ErrorHolder;
import com.garderio.helpers.services.WorkerServiceAction;

public class EventServiceToAct
{
	private WorkerServiceAction syncAction;
	private ErrorHolder errorHolder;
	private Object[] params;
	
	public EventServiceToAct(WorkerServiceAction syncAction,ErrorHolder errorHolder)
	{
		this.syncAction = syncAction;
		this.errorHolder = errorHolder;
	}
	
	public EventServiceToAct(WorkerServiceAction syncAction,ErrorHolder errorHolder,Object[] params)
	{
		this(syncAction,errorHolder);
		this.params = params;
	}
	
	/**
	 * Gives action NONE, a holder with no errors and no params, so isError returns false.
	 */
	public EventServiceToAct()
	{
		this.syncAction = WorkerServiceAction.NONE;
		this.errorHolder = new ErrorHolder();
		this.params = null;
	}
	
	/**
	 * Requires a non-null holder; the other constructors and setErrorHolder store whatever value
	 * is passed.
	 */
	public boolean isError()
	{
		return (this.errorHolder.isError());
	}
	
	public WorkerServiceAction getSyncAction()
	{
		return this.syncAction;
	}
	
	public void setSyncAction(WorkerServiceAction syncAction)
	{
		this.syncAction = syncAction;
	}
	
	public ErrorHolder getErrorHolder()
	{
		return this.errorHolder;
	}
	
	public void setErrorHolder(ErrorHolder errorHolder)
	{
		this.errorHolder = errorHolder;
	}
	
	public void setParams(Object[] params)
	{
		this.params = params;
	}
	
	public Object[] getParams()
	{
		return this.params;
	}
}
