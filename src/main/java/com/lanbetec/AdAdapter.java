/*
 * Shows promoted apps read from a JSON array stored in preferences under "ad_data". Each row shows
 * the app name and a thumbnail loaded with Picasso, and tapping the image opens the app link with
 * ACTION_VIEW. The list is fixed when the adapter is built.
 */
package com.lanbetec;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Share.NetworkUtil;
import com.Share.PrefHelper;
import com.google.gson.Gson;
import com.model.AdModel;
import com.eldatra.R;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdAdapter extends RecyclerView.Adapter<AdAdapter.AdViewHolder> {

	/**
	 * Stays an empty list when nothing is stored, so getItemCount returns 0.
	 */
	List<AdModel> ads = new ArrayList<AdModel>();
	Context context;

	public AdAdapter(Context context) {
		this.context = context;
		// The stored string must be non-null for the isEmpty check.
		String json_ads = PrefHelper.getString(context, "ad_data");


		if (!json_ads.isEmpty()) {

			// Gson parses the array into AdModel[], and Arrays.asList wraps it as a fixed-size
			// list.
			ads = Arrays.asList(new Gson().fromJson(json_ads,
					AdModel[].class));
		}

	}

	@Override
	public AdViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		return inflateViewHolder(viewGroup, i);
	}

	@Override
	public void onBindViewHolder(AdViewHolder viewHolder, int i) {
		bindAdViewHolder(viewHolder, i);
	}

	/**
	 * Caches the image, spinner and name views of one row_ad_data row.
	 */
	public class AdViewHolder extends RecyclerView.ViewHolder {
		ImageView image;
		ProgressBar progressBar;
		TextView appName;

		public AdViewHolder(View itemView) {
			super(itemView);
			this.image = (ImageView) itemView.findViewById(R.id.iv_ad_image);
			this.progressBar = (ProgressBar) itemView
					.findViewById(R.id.progressBar);
			this.appName = (TextView) itemView.findViewById(R.id.tv_app_name);
		}
	}

	public AdViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.row_ad_data, parent, false);

		AdViewHolder holder = new AdViewHolder(v);
		return holder;
	}

	public void bindAdViewHolder(final AdViewHolder holder, final int position) {

		// A non-recyclable holder is not reused by RecyclerView for another position.
		holder.setIsRecyclable(false);

		// The row height is 19% of the screen height: 1920 pixels gives 364.
		int rv_height = (int) (context.getResources().getDisplayMetrics().heightPixels * .19);
		holder.itemView.getLayoutParams().height = rv_height;

		holder.appName.setText(ads.get(position).getName());

		// Online, Picasso may fetch from the network. Offline, NetworkPolicy.OFFLINE limits it to
		// cached copies. The spinner hides only on success and stays visible on error.
		if (NetworkUtil.isOnline(context)) {
			Picasso.with(context).load(ads.get(position).getThumbImage())
					.into(holder.image, new Callback() {

						@Override
						public void onError() {

						}

						@Override
						public void onSuccess() {
							holder.progressBar.setVisibility(View.GONE);
						}
					});
		} else {
			Picasso.with(context).load(ads.get(position).getThumbImage())
					.networkPolicy(NetworkPolicy.OFFLINE)
					.into(holder.image, new Callback() {

						@Override
						public void onError() {

						}

						@Override
						public void onSuccess() {
							holder.progressBar.setVisibility(View.GONE);
						}
					});
		}

		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the position captured at bind time to pick the ad whose link opens.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ads.get(position).getAppLink()));
				context.startActivity(intent);
			}
		});

		// The zoom animation restarts each time a row is bound.
		Animation animationZoom = AnimationUtils.loadAnimation(context,
				R.anim.zoom);
		holder.image.startAnimation(animationZoom);

	}

	@Override
	public int getItemCount() {

		return ads.size();
	}

}
