/*
 * A plain bean for one ad: a name, a thumbnail image path and an app link, each set and read
 * through its own getter and setter.
 */
package com.model;

/**
 * One ad of the picture API's ad list.
 */
public class AdModel {

	private String name;
	private String thumbImage;
	private String appLink;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumbImage() {
		return thumbImage;
	}

	public void setThumbImage(String thumbImage) {
		this.thumbImage = thumbImage;
	}

	public String getAppLink() {
		return appLink;
	}

	public void setAppLink(String appLink) {
		this.appLink = appLink;
	}
}
