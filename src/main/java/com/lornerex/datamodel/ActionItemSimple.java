/*
 * Identifies an app entry by its package name and launch activity name, with no icon or label.
 */
package com.lornerex.datamodel;

import android.text.TextUtils;

public class ActionItemSimple  {

	public String packageName;
	private String activityLaunch;
	
	public ActionItemSimple(String packageName,String activityLaunch) {
		this.packageName=packageName;
		this.activityLaunch = activityLaunch;
	}

	/**
	 * Both strings must match; TextUtils.equals counts two nulls as equal, so two items with
	 * neither value set compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		return (TextUtils.equals(this.packageName, ((ActionItemSimple) obj).getPackageName())
				&& TextUtils.equals(this.activityLaunch, ((ActionItemSimple) obj).getActivityLaunch()));
	}
	public String getActivityLaunch() {
		return activityLaunch;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setActivityLaunch(String activityLaunch) {
		this.activityLaunch = activityLaunch;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
