/*
 * Pairs one ErrorDB value with one ErrorGeneric value so a single object can report an error from
 * either source. The constructors and init set both fields. isError is true when either field is
 * not NONE, and getErrorMessage turns the two into user text through a Context.
 */
package com.garderio.helpers.pojos.errors;

import android.content.Context;

public class ErrorHolder
{
	private ErrorDB errorDB;
	private ErrorGeneric errorGeneric;
	
	public ErrorHolder()
	{
		this.init();
	}
	
	public ErrorHolder(ErrorHolder errorType)
	{
		this.errorDB = errorType.errorDB;
		this.errorGeneric = errorType.errorGeneric;
	}
	
	public ErrorHolder(ErrorDB errorDB,ErrorGeneric errorGeneric)
	{
		this.errorDB = errorDB;
		this.errorGeneric = errorGeneric;
	}
	
	public ErrorHolder(ErrorDB errorDB)
	{
		this.errorDB = errorDB;
		this.errorGeneric = ErrorGeneric.NONE;
	}
	
	public ErrorHolder(ErrorGeneric errorGeneric)
	{
		this.errorGeneric = errorGeneric;
		this.errorDB = ErrorDB.NONE;
	}
	
	public ErrorGeneric getErrorGeneric()
	{
		return this.errorGeneric;
	}
	
	public void setErrorGeneric(ErrorGeneric errorGeneric)
	{
		this.errorGeneric = errorGeneric;
	}
	
	public ErrorDB getErrorDB()
	{
		return this.errorDB;
	}
	
	public void setErrorDB(ErrorDB errorDB)
	{
		this.errorDB = errorDB;
	}
	
	/**
	 * Both fields must be non-null; the two-argument constructor and the setters accept null,
	 * which would make this throw NullPointerException.
	 */
	public boolean isError()
	{
		return (this.errorDB.isError() || this.errorGeneric.isError());
	}
	
	public void init()
	{
		this.errorDB = ErrorDB.NONE;
		this.errorGeneric = ErrorGeneric.NONE;
	}
	
	/**
	 * Writes the database message, then a line separator if anything was written, then the generic
	 * message, so GENERIC with PICK_AVATAR gives two lines. Returns null when neither side has an
	 * error with a resource, as with NONE and NO_SERVICE_INTENT.
	 */
	public String getErrorMessage(Context context)
	{
		final StringBuilder userError = new StringBuilder();
		
		if(this.errorDB.isError() && (this.errorDB.getResId() != null))
		{
			userError.append(context.getString(this.errorDB.getResId().intValue()));
		}
		
		if(userError.length() > 0)
		{
			userError.append(System.getProperty("line.separator"));
		}
		
		if(this.errorGeneric.isError() && (this.errorGeneric.getResId() != null))
		{
			userError.append(context.getString(this.errorGeneric.getResId().intValue()));
		}
		
		return (userError.length() == 0 ? null : userError.toString());
	}
}
