package com.model;

/**
 * One picture of the picture API's list.
 */
public class ImageModel {

	/**
	 * Null until setImage is called.
	 */
	private String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
