/*
 * Lists the app's screens, each with a numeric id, a display name and a bit-flag set, and finds a
 * screen by its id.
 */
package com.garderio.helpers.pojos;

public enum Screen
{
	CALL(0,"Call",FLAGS.HAS_ACTION_BAR),PROFILES(1,"Profiles",FLAGS.NO_FLAGS),SCHEDULE(2,"Schedule",FLAGS.NO_FLAGS);
	
	private String name;
	private int id;
	private int flags;
	
	private Screen(int id,String name,int flags)
	{
		this.id = id;
		this.name = name;
		this.flags = flags;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public int getId()
	{
		return this.id;
	}
	
	public boolean hasActionBar()
	{
		// Bit test on flags; of the three constants only CALL carries HAS_ACTION_BAR.
		return(((this.flags & FLAGS.HAS_ACTION_BAR) == FLAGS.HAS_ACTION_BAR));
	}
	
	/**
	 * Returns null when no constant has the given id, for example 3.
	 */
	public static Screen findById(int id)
	{
		Screen screen = null;
		
		for(final Screen s:Screen.values())
		{
			if(s.getId() == id)
			{
				screen = s;
				break;
			}
		}
		
		return screen;
	}
	
	private class FLAGS
	{
		private static final int
		NO_FLAGS 		= 0,
		HAS_ACTION_BAR	= 1;
	}
}
