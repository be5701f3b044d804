/*
 * Carries the same id and expiry pair as IconItem but drops the resource id, leaving only the two
 * values that identify an icon and its time limit.
 */
package com.lornerex.datamodel;

public class IconItemToSave {
	private int id;
	private long expire_millis =0;//-1 unlimit icon id
	
	public IconItemToSave(int id, long expire_millis) {
		super();
		this.id = id;
		this.expire_millis = expire_millis;
	}
	public long getExpire_millis() {
		return expire_millis;
	}

	public int getId() {
		return id;
	}

	public void setExpire_millis(long expire_millis) {
		this.expire_millis = expire_millis;
	}

	public void setId(int id) {
		this.id = id;
	}
}
