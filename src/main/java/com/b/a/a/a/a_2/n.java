package com.b.a.a.a.a_2;

import com.eldatra.R;

/**
 * The ContentSectionHeaderDrawable style attributes that the rotated-text drawable reads.
 */
public class n {

	public static final int[] ContentSectionHeaderDrawable = R.styleable.ContentSectionHeaderDrawable;
	public static final int ContentSectionHeaderDrawable_android_textColor = R.styleable.ContentSectionHeaderDrawable_android_textColor;
	public static final int ContentSectionHeaderDrawable_adobe_strokeSize = R.styleable.ContentSectionHeaderDrawable_adobe_strokeSize;
	public static final int ContentSectionHeaderDrawable_adobe_strokeColor = R.styleable.ContentSectionHeaderDrawable_adobe_strokeColor;
	public static final int ContentSectionHeaderDrawable_adobe_textPerc = R.styleable.ContentSectionHeaderDrawable_adobe_textPerc;
	public static final int ContentSectionHeaderDrawable_adobe_fontFamily = R.styleable.ContentSectionHeaderDrawable_adobe_fontFamily;
}
