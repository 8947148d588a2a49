package com.lanbetec;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.eldatra.R;
import com.eldatra.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages through photo files one per page. instantiateItem inflates pager_item, starts a Picasso
 * load into its TouchImageView, adds the page to the container and returns the page itself as the
 * key. isViewFromObject and destroyItem cast that key to LinearLayout, so pager_item's root must
 * be a LinearLayout.
 */
public class PhotoPagerAdapter extends PagerAdapter {

	private ArrayList<File> photos;
	LayoutInflater inflater;
	
	private Context context;

	public PhotoPagerAdapter(Context context, ArrayList<File> photos) {
		this.context = context;
		this.photos = photos;
		// The inflater is fetched once and reused for every page.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object is the page view, so identity comparison is enough.
		return view == ((LinearLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// inflate pager_item.xml
		View itemView = inflater.inflate(R.layout.pager_item, container, false);

		// get ImageView from pager_item.xml
		TouchImageView image = (TouchImageView) itemView.findViewById(R.id.iv_my_photos);
		// Each page has its own spinner, captured by the callback below.
		final ProgressBar progressBar = (ProgressBar) itemView
				.findViewById(R.id.progressBar);
		
		// load image onto ImageView
		Picasso.with(context)
				.load(photos.get(position)).fit()
				.centerCrop().placeholder(
						R.drawable.transparent_background).into(image, new Callback() {

					@Override
					public void onError() {

					}

					@Override
					public void onSuccess() {
						// INVISIBLE hides the spinner but keeps its layout space.
						progressBar.setVisibility(View.INVISIBLE);

					}
				});
		// add pager_item.xml to container

		container.addView(itemView);

		// The returned view is the key later passed to isViewFromObject and destroyItem.
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same page view that instantiateItem added.
		container.removeView((LinearLayout) object);
	}

}
