package com.eldatra;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.Share.ShareData;
import com.lanbetec.PhotoPagerAdapter;

/**
 * The saved photos one per page, opened at the one tapped in the grid.
 */
public class FullScreenImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screen);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_photos);
		pager.setAdapter(new PhotoPagerAdapter(this, ShareData.photoList));
		// Set after the adapter; ViewPager clamps a position outside the list to the nearest page.
		pager.setCurrentItem(ShareData.photoPosition);
	}
}
