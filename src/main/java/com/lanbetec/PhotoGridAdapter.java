/*
 * Shows local image files in a grid of square cells, each loaded with Picasso and sized to a
 * quarter of the screen height. Tapping a cell passes the whole list and the tapped position
 * through ShareData to FullScreenImageActivity, then finishes the host. The context must be an
 * Activity, because the constructor and the click handler cast it.
 */
package com.lanbetec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.Share.ShareData;
import com.eldatra.FullScreenImageActivity;
import com.eldatra.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class PhotoGridAdapter extends
		RecyclerView.Adapter<PhotoGridAdapter.GridViewHolder> {

	Context context;
	private boolean selectionEnabled = false;
	private ArrayList<File> photos = new ArrayList<File>();

	int screenWidth, screenHeight;

	public PhotoGridAdapter(Context context, ArrayList<File> photos) {
		this.context = context;
		this.photos = photos;

		// Reads the screen size once. Only screenHeight sets the cell size.
		screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		screenHeight = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();
	}

	@Override
	public GridViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		return inflateViewHolder(viewGroup, i);
	}

	@Override
	public void onBindViewHolder(GridViewHolder viewHolder, int i) {
		bindGridViewHolder(viewHolder, i);
	}

	/**
	 * Uses the row_cake layout and its iv_cake_image and progressBar ids.
	 */
	public class GridViewHolder extends RecyclerView.ViewHolder {
		ImageView image;
		ProgressBar progressBar;

		public GridViewHolder(View itemView) {
			super(itemView);
			this.image = (ImageView) itemView.findViewById(R.id.iv_cake_image);
			this.progressBar = (ProgressBar) itemView
					.findViewById(R.id.progressBar);
		}
	}

	public GridViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.row_cake, parent, false);
		GridViewHolder holder = new GridViewHolder(v);

		return holder;
	}

	public void bindGridViewHolder(final GridViewHolder holder,
			final int position) {

		// Keeps RecyclerView from reusing this holder for another position.
		holder.setIsRecyclable(false);

		// The source is a File, so there is no network check. The spinner hides only on success.
		Picasso.with(context).load(photos.get(position)).fit()
				.centerCrop().into(holder.image, new Callback() {

					@Override
					public void onError() {

					}

					@Override
					public void onSuccess() {
						holder.progressBar.setVisibility(View.GONE);

					}
				});

		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		// Both sides use screenHeight / 4, so 1920 pixels gives 480 by 480.
		holder.image.getLayoutParams().height = screenHeight / 4;
		holder.image.getLayoutParams().width = screenHeight / 4;

		// The listener is on the whole row, not only the image.
		holder.itemView.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View view) {
		
					Log.e("TAG", "normal click");
					Intent i = new Intent(context,
							FullScreenImageActivity.class);
					// This assigns the adapter's own list reference, not a copy, along with the
					// tapped index.
					ShareData.photoList = photos;
					ShareData.photoPosition = position;
					((Activity) context).finish();

					context.startActivity(i);
					((Activity) context).overridePendingTransition(
							R.anim.right_in, R.anim.left_out);

			}
		});

	}

	@Override
	public int getItemCount() {
		return photos.size();
	}


}
