/*
 * One banner, or the list answer with the banners in data. Serializable so that BannerWebActivity
 * can receive it as an intent extra.
 */
package com.nordaza.code.model.entity;

import com.nordaza.code.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/** A banner (title, page location, image address) or, as an answer, the list of them. */
public class BannerEntity extends BaseModel implements Serializable {

	public String title;
	public String location;
	public String image;
	public List<BannerEntity> data;

	public String getLocation() {
		return location;
	}
}
