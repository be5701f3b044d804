/*
 * Describes an icon by id, drawable resource id and expiry time, with fixed price and duration
 * tables alongside.
 */
package com.lornerex.datamodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class IconItem implements Serializable {
	private static final long serialVersionUID = 1L;
	
	
	public static final int PRICE_1 = 300;
	public static final int PRICE_2 = 1000;
	public static final int PRICE_3 = 2500;
	/**
	 * Built from the three price constants in order, so index 0 holds 300 and index 2 holds 2500.
	 */
	public static final ArrayList<Integer> PRICE_LIST = new ArrayList<Integer>(Arrays.asList(
			PRICE_1
			,PRICE_2
			,PRICE_3
	));
	public static final long DURATION_1 = 1;
	public static final long DURATION_2 = 7;
	/**
	 * Same value as EXPIRE_FOREVER, so the last duration entry stands for no expiry.
	 */
	public static final long DURATION_3 = -1;

	/**
	 * Milliseconds per day: 24 × 3600 × 1000 = 86,400,000, which fits in int before it is widened
	 * to long.
	 */
	public static final long DAY_TIME = 24*3600*1000;
	public static final int EXPIRE_FOREVER = -1;
	public static final ArrayList<Long> DURATION_LIST = new ArrayList<Long>(Arrays.asList(
			DURATION_1,DURATION_2,DURATION_3
	));
	private int id;
	private int res_id;
	private long expire_millis =0;//-1 unlimit icon id
	
	public IconItem(int id, int res_id,long expire_millis) {
		super();
		this.id = id;
		this.res_id = res_id;
		this.expire_millis = expire_millis;
	}
	public long getExpire_millis() {
		return expire_millis;
	}

	public int getId() {
		return id;
	}

	public int getRes_id() {
		return res_id;
	}

	public void setExpire_millis(long expire_millis) {
		this.expire_millis = expire_millis;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRes_id(int res_id) {
		this.res_id = res_id;
	}
}
