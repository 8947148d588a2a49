package com.eldatra;

import android.os.Bundle;

import com.Share.ShareData;

/**
 * The picture grid opened from "more pics": a tap opens the picture in HomeMoreActivity.
 */
public class MorePicsActivity extends CakeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate builds the grid and its adapter, which then already see it.
		ShareData.openedFrom = "MorePicsActivity";
		super.onCreate(savedInstanceState);
	}
}
