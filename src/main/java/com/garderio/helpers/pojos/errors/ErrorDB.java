/*
 * Enumerates database error kinds, each with an id and an optional string resource id; NONE, with
 * id 0 and no resource, means no error.
 */
package com.garderio.helpers.pojos.errors;

import com.garderio.R;

public enum ErrorDB
{
	NONE(0,null),
	GENERIC(1,R.string.error_generic),
	DB_CREATE(2,R.string.error_init_sync),
	SAVE_DATA(3,R.string.error_save_data);
	
	private int id;
	private Integer resId;
	
	private ErrorDB(int id,Integer resId)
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
	 * Ids are unique here, so this is true for every constant except NONE.
	 */
	public boolean isError()
	{
		return (this.id != NONE.id);
	}
	
	/**
	 * Returns null for an unknown id.
	 */
	public static ErrorDB findById(int id)
	{
		ErrorDB param = null;
		
		for(final ErrorDB p:ErrorDB.values())
		{
			if(p.getId() == id)
			{
				param = p;
				break;
			}
		}
		
		return param;
	}
}
