/*
 * Holds one app row for a boost list: its label, icon, a size value, a checked flag and its
 * package name. The constructor sets all five, and setters can change them.
 */
package com.lornerex.datamodel;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class PhoneBoostItem implements Serializable{
	private String Name;
	private Drawable Image;
	/**
	 * Stored as long, so sizes above the int range are kept without loss.
	 */
	private long size;
	/**
	 * Exposed through isCheck and setCheck rather than the usual getter names.
	 */
	private boolean isCheck;
	private String packageName;
	public PhoneBoostItem(String name, Drawable image, long size,
			boolean isCheck, String packageName) {
		super();
		Name = name;
		Image = image;
		this.size = size;
		this.isCheck = isCheck;
		this.packageName = packageName;
		
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public Drawable getImage() {
		return Image;
	}
	public void setImage(Drawable image) {
		Image = image;
	}
	
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	
}
