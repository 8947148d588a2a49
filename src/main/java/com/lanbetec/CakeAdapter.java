/*
 * Shows ImageModel pictures as square cells. A tap marks the cell selected, stores its URL in
 * static ShareData fields, finishes the host activity and starts HomeActivity or HomeMoreActivity.
 * The target depends on ShareData.openedFrom and the host's simple class name. The context must be
 * an Activity, since the constructor and the click handler both cast it.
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

import com.Share.NetworkUtil;
import com.Share.ShareData;
import com.model.ImageModel;
import com.eldatra.HomeActivity;
import com.eldatra.HomeMoreActivity;
import com.eldatra.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CakeAdapter extends RecyclerView.Adapter<CakeAdapter.CakeViewHolder> {

	Context context;
	private List<ImageModel> cakes = new ArrayList<ImageModel>();
	/**
	 * -1 means no cell is selected yet.
	 */
	int selectedPosition = -1;

	int screenWidth, screenHeight;

	public CakeAdapter(Context context, List<ImageModel> cakes) {
		this.context = context;
		this.cakes = cakes;

		// Reads the default display size once. Only screenHeight is used, for cell size.
		screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		screenHeight = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();
	}

	@Override
	public CakeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		return inflateViewHolder(viewGroup, i);
	}

	@Override
	public void onBindViewHolder(CakeViewHolder viewHolder, int i) {
		bindCakeViewHolder(viewHolder, i);
	}

	public class CakeViewHolder extends RecyclerView.ViewHolder {
		ImageView image;
		ProgressBar progressBar;

		public CakeViewHolder(View itemView) {
			super(itemView);
			this.image = (ImageView) itemView.findViewById(R.id.iv_cake_image);
			this.progressBar = (ProgressBar) itemView
					.findViewById(R.id.progressBar);
		}
	}

	public CakeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.row_cake, parent, false);
		CakeViewHolder holder = new CakeViewHolder(v);

		return holder;
	}

	public void bindCakeViewHolder(final CakeViewHolder holder,
			final int position) {

		// Keeps RecyclerView from reusing this holder for another position.
		holder.setIsRecyclable(false);

		final ImageModel cake = cakes.get(position);

		// Online, Picasso may fetch from the network. Offline, NetworkPolicy.OFFLINE limits it to
		// cached copies. Either way the spinner hides only on success.
		if (NetworkUtil.isOnline(context)) {
			Picasso.with(context).load(cake.getImage()).fit()
					.centerCrop().into(holder.image, new Callback() {

						@Override
						public void onError() {

						}

						@Override
						public void onSuccess() {
							holder.progressBar.setVisibility(View.GONE);

						}
					});
		} else {
			Picasso.with(context).load(cake.getImage()).fit()
					.networkPolicy(NetworkPolicy.OFFLINE).centerCrop()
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

		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		// Both sides use screenHeight / 4, so a 1920-pixel screen gives a 480 by 480 cell.
		holder.image.getLayoutParams().height = screenHeight / 4;
		holder.image.getLayoutParams().width = screenHeight / 4;
		// The selected background goes on the image view, the unselected one on the whole row.
		if (selectedPosition == position) {
			Log.e("TAG", "if " + position);
			holder.image.setBackgroundResource(R.drawable.select_image);
		} else {
			Log.e("TAG", "else " + position);
			holder.itemView.setBackgroundResource(R.drawable.unselect_image);
		}

		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Records the tapped position and rebinds every row so backgrounds follow
				// selectedPosition.
				selectedPosition = position;
				notifyDataSetChanged();

				// An empty openedFrom sends the URL through ShareData.imageUrl to HomeActivity.
				if (ShareData.openedFrom.equals("")) {
					Log.e("TAG", "cake if");
					ShareData.imageUrl = cake.getImage();

					Intent intent = new Intent(context, HomeActivity.class);
					ShareData.openedFrom = "";

					((Activity) context).finish();
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.slide_in_down, R.anim.slide_out_down);
				} else {
					Log.e("TAG", "cake else");
					// A host named "CakeActivity" returns to HomeActivity. Any other host goes to
					// HomeMoreActivity through ShareData.image_url, with moreIndex reset to 0 and
					// moreItem cleared.
					if (context.getClass().getSimpleName()
							.equals("CakeActivity")) {
						Log.e("TAG", "cake activity");
						ShareData.imageUrl = cake.getImage();

						ShareData.openedFrom = "";
						Intent intent = new Intent(context, HomeActivity.class);
						((Activity) context).finish();
						context.startActivity(intent);

					} else {
						Log.e("TAG", "cake more activity");
						ShareData.image_url = cake.getImage();
						ShareData.moreIndex = 0;
						ShareData.moreItem = null;
						Intent intent = new Intent(context,
								HomeMoreActivity.class);
						((Activity) context).finish();

						context.startActivity(intent);
					}
					((Activity) context).overridePendingTransition(
							R.anim.slide_in_down, R.anim.slide_out_down);

				}
				// Runs after every branch: flags the change and clears cakeImage in the shared
				// state.
				ShareData.cakeChanged = true;
				ShareData.cakeImage = null;
			}
		});

	}

	@Override
	public int getItemCount() {
		return cakes.size();
	}

}
