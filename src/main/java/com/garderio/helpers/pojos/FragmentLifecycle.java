/*
 * Declares two no-argument callbacks for implementers to react to pause and resume.
 */
package com.garderio.helpers.pojos;

public interface FragmentLifecycle
{
	public void onPauseFragment();
	public void onResumeFragment();
}
