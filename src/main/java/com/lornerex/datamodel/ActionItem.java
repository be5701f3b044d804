/*
 * Holds one configurable action: a numeric action code, a display name and icon, an int checked
 * flag, and optionally a package and activity name used to launch an app. Items are identified by
 * the action code alone, because equals and hashCode both use only that code, so list lookups
 * match on it.
 */
package com.lornerex.datamodel;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ActionItem  implements Serializable{

	private static final long serialVersionUID = 1L;
	private int action;
	private Drawable icon;
	private String actionName = "";
	/**
	 * Defaults to 1; the three-argument constructor leaves it at that value, while the other
	 * constructors take it as a parameter.
	 */
	private int isChecked = 1;
	private String packageName;
	private String activityLaunch;
	
	public ActionItem(int action, String actionName, Drawable icon) {
		super();
		this.action = action;
		this.actionName = actionName;
		this.icon = icon;
	}
	
	public ActionItem(int action, String actionName, Drawable icon,int isChecked) {
		super();
		this.action = action;
		this.actionName = actionName;
		this.icon = icon;
		this.isChecked=isChecked;
	}
	public ActionItem(int action, String actionName, Drawable icon,int isChecked,String packageName) {
		super();
		this.action = action;
		this.actionName = actionName;
		this.icon = icon;
		this.isChecked=isChecked;
		this.packageName=packageName;
	}
	public ActionItem(int action, String actionName, Drawable icon,int isChecked,String packageName,String activityLaunch) {
		super();
		this.action = action;
		this.actionName = actionName;
		this.icon = icon;
		this.isChecked=isChecked;
		this.packageName=packageName;
		this.activityLaunch = activityLaunch;
	}

	/**
	 * Two items with the same action code are equal even if their names, icons, flags or packages
	 * differ.
	 */
	@Override
	public boolean equals(Object obj) {
		return (this.action == ((ActionItem) obj).getAction());
	}
	
	public int getAction() {
		return action;
	}
	public String getActivityLaunch() {
		return activityLaunch;
	}
	public Drawable getIcon() {
		return icon;
	}
	public String getName() {
		return actionName;
	}
	public String getPackageName() {
		return packageName;
	}
	/**
	 * Kept consistent with equals: the action code itself is the hash, so equal items always hash
	 * alike.
	 */
	@Override
	public int hashCode() {
		return this.action;
	}
	public int isChecked() {
		return isChecked;
	}

	public void setAction(int action) {
		this.action = action;
	}
	public void setActivityLaunch(String activityLaunch) {
		this.activityLaunch = activityLaunch;
	}

	public void setChecked(int isChecked) {
		this.isChecked = isChecked;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setName(String actionName) {
		this.actionName = actionName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
}
