/*
 * Shows a background image with a text sticker built from the shared title, and lets the user
 * recolor, refont or retype that sticker, then hand a snapshot of the composed layout to
 * EditImageActivity. Most state lives in static ShareData fields: the title, color, typeface,
 * selected positions, image URL and the ad flag. onResume reads these to rebuild the sticker when
 * the StickerView is empty, and to load the background from ShareData.image_url or else from the
 * first cached item under "offline_images". onClick builds color or font strips on demand, and
 * each tap replaces the sticker. Storage-gated actions check hasStoragePermission and resume in
 * onRequestPermissionsResult through is_permission.
 */
package com.eldatra;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Share.AnimationHelper;
import com.Share.Exitclass;
import com.Share.NetworkUtil;
import com.Share.DialogUtil;
import com.Share.ShareData;
import com.Share.PrefHelper;
import com.StickerView.StickerView;
import com.StickerView.DrawableSticker;
import com.StickerView.Sticker;
import com.StickerView.StickerHelper;
import com.api.ApiClient;
import com.lanbetec.AdAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.model.ImageModel;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * setClickEvent registers this activity as the listener for every toolbar control, so onClick
 * tells them apart by comparing view identity.
 */
public class HomeMoreActivity extends Activity implements OnClickListener {
	private StickerView stickerView;
	private ImageView iv_add_text, iv_cake, iv_cake_bg, iv_color, iv_fonts,
			ic_save, iv_my_phots, iv_more_pics;
	private LinearLayout ll_common_close, ll_bottom, ll_row_view,
			ll_circle_color, ll_add_fonts, ll_footer;
	private com.google.firebase.analytics.FirebaseAnalytics firebaseAnalytics;
	private HorizontalScrollView hs_color, hs_fonts;
	private ArrayList<String> al_color_name = new ArrayList<>();
	private AnimationHelper animationHelper;
	private StickerHelper stickerManager;
	/**
	 * Preview images are indexed in step with R.array.al_fonts. The font strip builds one row per
	 * entry here, and a tap on row j loads fonts[j] + ".ttf", so al_fonts must keep the same order
	 * and have at least as many entries. With the 15 previews listed, the last row loads
	 * fonts[14].
	 */
	private Integer[] fontImages = {
			R.drawable.ic_aubrey_regular,
			R.drawable.ic_antherton_cloister_reg,
			R.drawable.ic_arellion_regular,
			R.drawable.ic_batik_gangster_normal,
			R.drawable.ic_bouclettesdemo_medium,
			R.drawable.ic_clocker_medium,
			R.drawable.ic_curely_regular, R.drawable.ic_curly_fleur_caps,
			R.drawable.ic_firlefanz_demo_regular,
			R.drawable.ic_dark_garden_regular,
			R.drawable.ic_donrees_claws_regular,
			R.drawable.ic_false_advertising_regular,
			R.drawable.ic_feetish_regular, R.drawable.ic_fiddums_family_regular,
			R.drawable.ic_firlefanz_demo_regular, };
	private InterstitialAd interstitialAd;
	private AdRequest adRequest;
	/**
	 * The sticker view's delete callback sets this flag. The add-text dialog reads it to add a new
	 * sticker instead of replacing one, then resets it to false.
	 */
	private boolean is_sticker_deleted = false;
	private LinearLayout ll_main;
	private RelativeLayout rl_bg_image;
	private String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
			.format(new Date());
	/**
	 * hasStoragePermission clears and refills this list. Both request paths pass its contents to
	 * requestPermissions, so they must call hasStoragePermission first.
	 */
	List<String> listPermissionsNeeded = new ArrayList<String>();
	/**
	 * Filled by GetCakeImage.onPostExecute from the "data" array of the response.
	 */
	private ArrayList<ImageModel> al_image_data = new ArrayList<ImageModel>();
	/**
	 * The same code is matched in onRequestPermissionsResult to pick out this activity's storage
	 * request.
	 */
	private int PERMISSION_REQUEST_CODE = 23;
	/**
	 * Records which action started a storage request, "save" or "my_photos", so the result
	 * callback can finish it; a denial resets it to an empty string.
	 */
	private String is_permission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		firebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(this);
		// bindViews must run before setClickEvent, because setClickEvent dereferences the views
		// that bindViews assigns.
		bindViews();
		setClickEvent();

		// Used only by the close control to animate the bottom toolbar back in and the option
		// strip out.
		animationHelper = new AnimationHelper(this);
		Log.e("TAG", "title name==>" + ShareData.title_name);
		Log.e("TAG", "Share.imag on create==>" + ShareData.image_url);
		Log.e("TAG", "Share.image_bitmap on create==>" + ShareData.image_bitmap);

	}

	/**
	 * Eight controls get a listener here; iv_cake_bg and the layout containers are bound but not
	 * clickable through this activity.
	 */
	private void setClickEvent() {
		iv_add_text.setOnClickListener(this);
		iv_cake.setOnClickListener(this);
		iv_color.setOnClickListener(this);
		iv_fonts.setOnClickListener(this);
		ic_save.setOnClickListener(this);
		iv_my_phots.setOnClickListener(this);
		ll_common_close.setOnClickListener(this);
		iv_more_pics.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// This runs after onCreate and on each return to this activity. It collapses any open
		// option strip back to the bottom toolbar and rebuilds the background every time.
		super.onResume();

		Log.e("TAG", "Home More Share.imag==>" + ShareData.image_url);
		Log.e("TAG", "Home More Share.image==>" + ShareData.image_bitmap);
		Log.e("TAG", "child count===>" + stickerView.getChildCount());
		ll_bottom.setVisibility(View.VISIBLE);
		hs_color.setVisibility(View.GONE);
		ll_row_view.setVisibility(View.GONE);
		hs_fonts.setVisibility(View.GONE);
		ll_common_close.setVisibility(View.INVISIBLE);
		stickerView.invalidate();

		// A sticker is only created when the view has none, so coming back keeps an existing
		// sticker as it was. A shared color of 0, which is also fully transparent black, is
		// treated as unset and becomes white. A null typeface becomes the Aubrey asset font.
		if (stickerView.getChildCount() == 0) {

			Typeface face = Typeface.createFromAsset(getAssets(),
					"Aubrey_Regular.ttf");
			Log.e("TAG", "Share.color_fonts more===>" + ShareData.color_fonts);
			if (ShareData.text_color == 0)
				ShareData.text_color = getResources().getColor(R.color.white);
			if (ShareData.font_typeface == null)
				ShareData.font_typeface = face;

			// Each of the four calls to ShareData.textAsBitmap in this activity passes the same
			// value 5.
			Bitmap bitmap = ShareData.textAsBitmap(HomeMoreActivity.this, ShareData.title_name,
					ShareData.text_color, 5, ShareData.font_typeface);
			Drawable drawable = new BitmapDrawable(getResources(), bitmap);
			stickerView.addSticker(new DrawableSticker(drawable));

		}
		// for setting bg image
		if (!ShareData.image_url.equals("")) {
			// A non-empty image URL takes priority over the cached list. ll_main is cleared first
			// so that repeated resumes don't stack ImageViews.
			Log.e("TAG", "if on resume");
			ll_main.removeAllViews();
			ImageView img = new ImageView(HomeMoreActivity.this);
			Picasso.with(HomeMoreActivity.this).load(ShareData.image_url).into(img);
			LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			img.setLayoutParams(llp);
			img.setScaleType(ScaleType.FIT_XY);
			ll_main.addView(img);

			// ads
			if (ShareData.show_ad) {
				// The interstitial is requested only while ShareData.show_ad is true, and the flag
				// is cleared right after, so one request is made each time the flag gets set.
				interstitialAd = new InterstitialAd(HomeMoreActivity.this);
				interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

				adRequest = new AdRequest.Builder()
						.addTestDevice("67AB57C48914D48B9DD9A648596B730D")
						.addTestDevice("035E6572B83684F82474A01781822A90")
						.addTestDevice("7472D79DCB3FA89D6A7E81E8531804DA")
						.addTestDevice("7D5FB84766BE51CBE0F8B96D74269FFA")
						.addTestDevice("E6ACDE7FDE2DF15F7066A12DAC87B269")
						.addTestDevice("86D815AAA17A988295AAEDD44C233C36")
						.addTestDevice("EC03551956129E69D2C90166A005ECBE")
						.addTestDevice("790037035108AEA31323422EBA149D03")
						.addTestDevice("3ADD92C114D38ABA7E97088B4A82E8C9").build();
				interstitialAd.loadAd(adRequest);

				// onAdLoaded shows the ad as soon as it arrives, through the isLoaded check in
				// showInterstitialAd.
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						showInterstitialAd();
					}
				});
				ShareData.show_ad = false;
			}

		} else {
			Log.e("TAG", "else");
			ll_main.removeAllViews();
			// Fallback path: reads the JSON cached under "offline_images" and shows its first
			// image. An empty preference skips this and leaves ll_main with no background.
			String response = PrefHelper.getString(HomeMoreActivity.this,
					"offline_images");
			if (!response.isEmpty()) {
				Gson gson = new Gson();
				// Gson maps the stored text to an ImageModel array. Only element 0 is used, so the
				// cache must hold at least one item.
				ImageModel[] image_items = gson.fromJson(response,
						ImageModel[].class);
				Log.e("TAG",
						"Arrays.asList(image_items).get(0).getImage()==>"
								+ Arrays.asList(image_items).get(0).getImage());
				Log.e("TAG", "if");
				ll_main.removeAllViews();
				ImageView img = new ImageView(HomeMoreActivity.this);
				Picasso.with(HomeMoreActivity.this)
						.load(Arrays.asList(image_items).get(0).getImage()).into(img);
				LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				img.setLayoutParams(llp);
				img.setScaleType(ScaleType.FIT_XY);
				ll_main.addView(img);

			}

		}
	}

	/**
	 * Besides looking up views, this stores the display size in ShareData and installs the sticker
	 * listener. Only the delete callback does any work.
	 */
	private void bindViews() {
		stickerView = (StickerView) findViewById(R.id.sticker_view);
		iv_add_text = (ImageView) findViewById(R.id.iv_add_text);
		iv_cake = (ImageView) findViewById(R.id.iv_cake);
		iv_cake_bg = (ImageView) findViewById(R.id.iv_cake_bg);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		iv_color = (ImageView) findViewById(R.id.iv_color);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		ll_row_view = (LinearLayout) findViewById(R.id.ll_row_view);
		hs_color = (HorizontalScrollView) findViewById(R.id.hs_color);
		ll_circle_color = (LinearLayout) findViewById(R.id.ll_circle_color);
		ll_common_close = (LinearLayout) findViewById(R.id.ll_common_close);
		ll_footer = (LinearLayout) findViewById(R.id.ll_footer);
		ll_add_fonts = (LinearLayout) findViewById(R.id.ll_add_fonts);
		rl_bg_image = (RelativeLayout) findViewById(R.id.rl_bg_image);
		hs_fonts = (HorizontalScrollView) findViewById(R.id.hs_fonts);
		iv_my_phots = (ImageView) findViewById(R.id.iv_my_phots);
		ic_save = (ImageView) findViewById(R.id.ic_save);
		iv_fonts = (ImageView) findViewById(R.id.iv_fonts);
		iv_more_pics = (ImageView) findViewById(R.id.iv_more_pics);
		ShareData.screen_width = getWindowManager().getDefaultDisplay().getWidth();
		ShareData.screen_height = getWindowManager().getDefaultDisplay().getHeight();
		stickerManager = new StickerHelper(this.getApplicationContext());

		stickerView
				.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
					@Override
					public void onStickerClicked(Sticker sticker) {

					}

					@Override
					public void onStickerDeleted(Sticker sticker) {
						Log.e("TAG", "sticker_deleted");
						// This only flags the deletion; the next confirmed text in the add-text
						// dialog is then added as a new sticker rather than replacing one.
						is_sticker_deleted = true;
					}

					@Override
					public void onStickerMoved(Sticker sticker) {

					}

					@Override
					public void onStickerZoomed(Sticker sticker) {

					}

					@Override
					public void onStickerFlipped(Sticker sticker) {

					}
				});

	}

	private void showInterstitialAd() {
		// Called from onAdLoaded; the check keeps show from running on an ad that is not ready.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	public void onClick(View view) {
		// Each branch opens a dialog, starts another activity, or swaps the bottom toolbar for one
		// of the two option strips inside ll_row_view.
		Intent intent;
		if (view == iv_add_text) {
			showAddTextDialog();
		} else if (view == iv_cake) {

			// CakeActivity starts only when online, with the "Activity" extra naming this screen
			// as the caller. Offline, an alert is shown instead.
			if (NetworkUtil.isOnline(HomeMoreActivity.this)) {
				intent = new Intent(HomeMoreActivity.this, CakeActivity.class);
				intent.putExtra("Activity", "HomeMoreActivity");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
			} else {
				DialogUtil.showAlertDialog(HomeMoreActivity.this, "Network Connection",
						"Internet not available");
			}

		} else if (view == iv_color) {
			// removing views of the font and color rows
			ll_circle_color.removeAllViews();
			ll_add_fonts.removeAllViews();
			// Each color string in R.array.al_color becomes one row. The strings must be accepted
			// by Color.parseColor, for example "#RRGGBB", or building the row throws
			// IllegalArgumentException.
			String[] colors = getResources().getStringArray(R.array.al_color);

			for (int i = 0; i < colors.length; i++) {
				View rowView = getLayoutInflater().inflate(R.layout.row_circle,
						null);
				final ImageView iv_color_circle = (ImageView) rowView
						.findViewById(R.id.iv_color_circle);
				final ImageView iv_color_select = (ImageView) rowView
						.findViewById(R.id.iv_color_select);
				// j copies the loop index so the anonymous listener can capture it, because i
				// changes on every pass.
				final int j = i;
				// Names are appended each time the strip opens, and lookups by j read from the
				// front of the list. After two openings with 10 colors the list holds 20 entries,
				// and get(3) returns the first copy of colors[3].
				al_color_name.add(colors[j]);
				iv_color_circle.setBackgroundResource(R.drawable.custom_circle);
				// getCurrent resolves the background to its active drawable before recoloring. The
				// cast assumes custom_circle resolves to a GradientDrawable shape.
				GradientDrawable bgShape = (GradientDrawable) iv_color_circle
						.getBackground().getCurrent();
				bgShape.setColor(Color.parseColor(al_color_name.get(j)));

				// When the strip is rebuilt, this shows the check mark on the color chosen last
				// time.
				if (ShareData.selected_color_pos == i) {
					iv_color_select.setVisibility(View.VISIBLE);
				}
				iv_color_circle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap redraws the current title in the tapped color with the shared
						// typeface and replaces the sticker. It then saves the position for the
						// next rebuild and moves the check mark.
						ShareData.text_color = Color.parseColor(al_color_name.get(j));

						Bitmap bitmap = ShareData.textAsBitmap(HomeMoreActivity.this,
								ShareData.title_name.toString(), ShareData.text_color, 5,
								ShareData.font_typeface);
						Drawable drawable = new BitmapDrawable(getResources(),
								bitmap);
						stickerView.replaceSticker(new DrawableSticker(drawable));

						ShareData.selected_color_pos = j;

						// adding selected color to array list whenever user
						// click on color circle
						al_color_history.add(j);
						// calling highlightColor method for highlight selected
						// color circle
						highlightColor(j);
					}
				});

				ll_circle_color.addView(rowView);
			}

			// setting visibility of scroll views
			ll_bottom.setVisibility(View.GONE);
			ll_row_view.setVisibility(View.VISIBLE);
			hs_color.setVisibility(View.VISIBLE);

			Animation slide_up = AnimationUtils.loadAnimation(this,
					R.anim.slide_up);
			hs_color.startAnimation(slide_up);

			Animation slide_down = AnimationUtils.loadAnimation(this,
					R.anim.slide_down);
			// ll_bottom is hidden both before and after its slide-down starts. The close control
			// is then shown so that ll_common_close can restore the toolbar.
			ll_bottom.startAnimation(slide_down);
			ll_bottom.setVisibility(View.GONE);
			ll_common_close.setVisibility(View.VISIBLE);

		} else if (view == iv_fonts) {

			ll_circle_color.removeAllViews();
			ll_add_fonts.removeAllViews();
			final String[] fonts = getResources().getStringArray(
					R.array.al_fonts);

			// The loop runs over fontImages, not fonts, so the number of preview images sets the
			// number of rows.
			for (int i = 0; i < fontImages.length; i++) {
				View rowView = getLayoutInflater().inflate(R.layout.row_fonts,
						null);
				final ImageView iv_fonts = (ImageView) rowView
						.findViewById(R.id.iv_fonts);
				iv_fonts.setImageResource(fontImages[i]);
				final int j = i;
				// The font chosen on a previous opening gets the selected background when the
				// strip is rebuilt.
				if (ShareData.selected_font_pos == i) {
					iv_fonts.setBackgroundResource(R.drawable.select_font_image);
				}
				iv_fonts.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e("TAG", "Fonts click:===>" + j);
						Log.e("TAG", "Fonts click name:===>" + fonts[j] + ".ttf");

						// A missing asset named fonts[j] + ".ttf" makes createFromAsset throw a
						// RuntimeException.
						ShareData.font_typeface = Typeface.createFromAsset(getAssets(),
								fonts[j] + ".ttf");

						Bitmap bitmap = ShareData.textAsBitmap(HomeMoreActivity.this,
								ShareData.title_name, ShareData.text_color, 5, ShareData.font_typeface);
						Drawable drawable = new BitmapDrawable(getResources(),
								bitmap);
						ShareData.selected_font_pos = j;
						stickerView.replaceSticker(new DrawableSticker(drawable));
						// calling highlightFont method for set background to
						// font layout whenever user click on font image
						highlightFont(j);
					}
				});
				ll_add_fonts.addView(rowView);
			}

			// setting visibility of scroll views
			ll_bottom.setVisibility(View.GONE);
			// hs_color is hidden so that only the font strip shows inside ll_row_view.
			hs_color.setVisibility(View.GONE);
			ll_row_view.setVisibility(View.VISIBLE);
			hs_fonts.setVisibility(View.VISIBLE);

			Animation slide_up = AnimationUtils.loadAnimation(this,
					R.anim.slide_up);
			hs_fonts.startAnimation(slide_up);

			Animation slide_down = AnimationUtils.loadAnimation(this,
					R.anim.slide_down);
			ll_bottom.startAnimation(slide_down);
			ll_bottom.setVisibility(View.GONE);
			ll_common_close.setVisibility(View.VISIBLE);
		} else if (view == ic_save) {
			// Unlocks the view and clears the sticker selection before rl_bg_image is captured
			// below.
			stickerView.setLocked(false);
			stickerView.clearSelection();

				// If permission is already held, the snapshot is taken at once. Otherwise
				// is_permission = "save" tells onRequestPermissionsResult to repeat these same
				// capture steps after a grant.
				if (hasStoragePermission()) {
					is_permission = "save";
					rl_bg_image.invalidate();
					rl_bg_image.setDrawingCacheEnabled(true);
					rl_bg_image.buildDrawingCache();
					// The drawing cache bitmap is handed to EditImageActivity through
					// ShareData.editBitmap, not through the intent, so it must be set before
					// startActivity.
					final Bitmap bitmap = rl_bg_image.getDrawingCache();
					intent = new Intent(HomeMoreActivity.this,
							EditImageActivity.class);
					ShareData.editBitmap = bitmap;
					startActivity(intent);
				}
				else {
					is_permission = "save";
					ActivityCompat.requestPermissions(HomeMoreActivity.this,
							listPermissionsNeeded
									.toArray(new String[listPermissionsNeeded
											.size()]), PERMISSION_REQUEST_CODE);
				}

		} else if (view == iv_my_phots) {
			// My photos requires the same storage permission. is_permission = "my_photos" makes
			// the result callback open MyPhotosActivity after a grant.
			if (hasStoragePermission()) {
				is_permission = "my_photos";
				intent = new Intent(HomeMoreActivity.this, MyPhotosActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_up,
						R.anim.slide_out_up);
			} else {
				is_permission = "my_photos";
				ActivityCompat.requestPermissions(HomeMoreActivity.this,
						listPermissionsNeeded
								.toArray(new String[listPermissionsNeeded
										.size()]), PERMISSION_REQUEST_CODE);
			}
		} else if (view == iv_more_pics) {
			// More pics opens with no network or permission check.
			intent = new Intent(HomeMoreActivity.this, MorePicsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

		} else if (view == ll_common_close) {
			// Restores the bottom toolbar and hides whichever strip is open. INVISIBLE rather than
			// GONE keeps the close control's space in the layout.
			ll_bottom.setVisibility(View.VISIBLE);
			animationHelper.animateIn(ll_bottom);
			animationHelper.animateOut(ll_row_view);
			ll_row_view.setVisibility(View.GONE);
			ll_common_close.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Grows by one entry per color tap, repeats included; taps on 2, 5, 2 leave [2, 5, 2].
	 */
	private ArrayList<Integer> al_color_history = new ArrayList<>();

	// for highlight font image
	private void highlightFont(int font_loc) {
		// Gives the tapped index the selected background and every other row the unselected one.
		// This relies on child order matching the index used when the rows were added.
		for (int i = 0; i < ll_add_fonts.getChildCount(); i++) {
			View rowView = ll_add_fonts.getChildAt(i);
			final ImageView iv_fonts = (ImageView) rowView
					.findViewById(R.id.iv_fonts);
			if (font_loc == i) {
				iv_fonts.setBackgroundResource(R.drawable.select_font_image);
			} else {
				iv_fonts.setBackgroundResource(R.drawable.unselect_font_image);
			}
		}
	}

	// for highlight selected color
	private void highlightColor(int color_loc) {
		// Shows the check mark only on the row at color_loc and hides it on all the others, using
		// the same order rule as highlightFont.
		for (int i = 0; i < ll_circle_color.getChildCount(); i++) {
			View rowView = ll_circle_color.getChildAt(i);
			final ImageView iv_color_select = (ImageView) rowView
					.findViewById(R.id.iv_color_select);
			if (color_loc == i) {
				iv_color_select.setVisibility(View.VISIBLE);
			} else {
				iv_color_select.setVisibility(View.GONE);
			}
		}
	}

	// checks the write external storage permission, collecting it in
	// listPermissionsNeeded when it is missing
	private boolean hasStoragePermission() {

		// Cleared first so each call reflects only the current grant state. The method returns
		// true when nothing needs requesting.
		listPermissionsNeeded.clear();
		int writePermissionCheck = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (writePermissionCheck != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded
					.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		Log.e("TAG", "listPermissionsNeeded===>" + listPermissionsNeeded);
		return listPermissionsNeeded.isEmpty();
	}

	// for add text on the selected image
	private void showAddTextDialog() {
		final Dialog dialog = new Dialog(HomeMoreActivity.this,
				R.style.CustomDialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dlg_add_text);

		// The dialog is 70% of the screen width, so a 1080 px wide display gives 756 px.
		int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.70);
		dialog.getWindow().setLayout(dialogWidth,
				LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		final ImageView iv_cancel = (ImageView) dialog
				.findViewById(R.id.iv_cancel);
		final ImageView iv_ok = (ImageView) dialog.findViewById(R.id.iv_ok);
		final EditText et_email_pwd = (EditText) dialog
				.findViewById(R.id.et_email_pwd);
		// setting text to et_email_pwd
		et_email_pwd.setText(ShareData.title_name);
		// Puts the cursor after the current title so typing continues at the end.
		et_email_pwd.setSelection(et_email_pwd.getText().length());

		iv_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		iv_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// The dialog closes on OK even when the text is blank, in which case nothing else
				// changes.
				dialog.dismiss();

				// The emptiness check uses the trimmed text, so a name made only of spaces is
				// ignored. title_name stores the trimmed value while the bitmap uses the raw one.
				if (et_email_pwd.getText().toString().trim().length() > 0) {
					ShareData.title_name = et_email_pwd.getText().toString().trim();

					Bitmap bitmap = ShareData.textAsBitmap(HomeMoreActivity.this,
							et_email_pwd.getText().toString(), ShareData.text_color, 5,
							ShareData.font_typeface);
					final Drawable drawable = new BitmapDrawable(getResources(),
							bitmap);
					// After a delete, the sticker is added anew and the flag is reset; otherwise
					// the existing sticker is replaced.
					if (!is_sticker_deleted) {
						stickerView.replaceSticker(new DrawableSticker(drawable));
					} else {
						is_sticker_deleted = false;
						stickerView.addSticker(new DrawableSticker(drawable));
					}

				}
			}
		});

		et_email_pwd.addTextChangedListener(new TextWatcher() {
			boolean deleting;

			public void afterTextChanged(Editable s) {
				Log.e("TAG", "afterTextChanged==>" + s.length());
				// break the line every 50 characters while typing, not while deleting
				if (!deleting && s.length() > 0 && s.length() % 50 == 0) {
					// Appending inside afterTextChanged fires the watcher again. The new length,
					// for example 51 after reaching 50, is not a multiple of 50, so no second
					// newline is added.
					s.append("\n");
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.e("TAG", "beforeTextChanged==>" + s);
				// An edit that removes more characters than it inserts counts as deleting; a
				// backspace has count 1 and after 0, which gives true.
				deleting = after < count;
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		dialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Only the first grant result is checked, which matches the single storage permission
		// requested.
		if (requestCode == PERMISSION_REQUEST_CODE) {

			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				Log.e("TAG", "is_permission==>" + is_permission);
					// "save" repeats the capture and hand-off done by ic_save; any other value
					// opens MyPhotosActivity.
					if (is_permission == "save") {
						Intent intent;
						rl_bg_image.invalidate();
						rl_bg_image.setDrawingCacheEnabled(true);
						rl_bg_image.buildDrawingCache();
						final Bitmap bitmap = rl_bg_image.getDrawingCache();
						intent = new Intent(HomeMoreActivity.this,
								EditImageActivity.class);
						ShareData.editBitmap = bitmap;
						startActivity(intent);
					} else {
						Intent intent = new Intent(HomeMoreActivity.this,
								MyPhotosActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_up,
								R.anim.slide_out_up);
					}

			} else {
				// A denial clears the pending action, so a later grant through another path
				// doesn't resume it.
				is_permission = "";
				Toast.makeText(this, "Oops you just denied the permission",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		showExitDialog(HomeMoreActivity.this);
	}

	/**
	 * The dialog is 90% of the screen width, and its 3-column ad grid takes 57% of the screen
	 * height; a 1920 px tall display gives a 1094 px grid.
	 */
	private void showExitDialog(HomeMoreActivity activity) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.choose_category_alert);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView tv_rate = (TextView) dialog.findViewById(R.id.tv_rate);
		TextView tv_exit = (TextView) dialog.findViewById(R.id.tv_exit);
		TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);

		int displayWidth = getResources().getDisplayMetrics().widthPixels;
		int dialogWidth = (int) (displayWidth * 0.90);
		dialog.getWindow().setLayout(dialogWidth, LayoutParams.WRAP_CONTENT);

		RecyclerView rcv_ad_images = (RecyclerView) dialog
				.findViewById(R.id.rcv_ad_images);
		int rcv_height = (int) (getResources().getDisplayMetrics().heightPixels * 0.57);
		rcv_ad_images.getLayoutParams().height = rcv_height;
		rcv_ad_images.setLayoutManager(new GridLayoutManager(this, 3));
		AdAdapter adAdapter = new AdAdapter(this);
		rcv_ad_images.setAdapter(adAdapter);

		tv_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tv_exit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				// Exit starts Exitclass in a fresh task, clears the old task and hides it from
				// recents, then finishes this activity.
				Intent i = new Intent(HomeMoreActivity.this, Exitclass.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK
								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				startActivity(i);
				finish();
			}
		});

		tv_rate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				try {
					// The store app URI is tried first. If no activity can handle it,
					// ActivityNotFoundException triggers a fallback to the store's web page for
					// this package.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + getPackageName())));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id="
									+ getPackageName())));
				}
			}
		});

		// The dialog is created in this call, so it is not showing yet when this check runs.
		if (dialog.isShowing()) {
			dialog.cancel();
		} else {
			dialog.show();
		}
	}

	/**
	 * Fetches JSON from ShareData.cake_api_url in the background. When "status" is "1", it
	 * rebuilds al_image_data from each data[i].image and shows the first image as the background.
	 */
	private class GetCakeImage extends AsyncTask<String, Void, Void> {

		private ProgressDialog progress_dialog;
		String response;
		HomeMoreActivity activity;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The indeterminate progress dialog cannot be cancelled by the user and stays up until
			// onPostExecute closes it.
			progress_dialog = ProgressDialog.show(activity, "", "Loading...",
					true, false);
			progress_dialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// Any failure is only logged, which leaves response null so onPostExecute skips
				// parsing.
				response = ApiClient.getResponse(ShareData.cake_api_url);
				Log.e("TAG", "" + response);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				progress_dialog.cancel();
				if (response != null) {
					try {

						JSONObject jObj = new JSONObject(response);
						// Only the string "1" counts as success; any other status leaves the list
						// and the background as they were.
						if (jObj.getString("status").equals("1")) {

							// Clearing first keeps repeated runs from accumulating duplicate
							// entries.
							activity.al_image_data.clear();
							JSONArray jsonArray = jObj.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);

								ImageModel imageData = new ImageModel();
								imageData.setImage(object.getString("image"));
								activity.al_image_data.add(imageData);
								// ShareData.al_image_data is set to the same list object, so later
								// changes to either are visible through both.
								ShareData.al_image_data = activity.al_image_data;

								// Each pass clears ll_main and loads element 0, so with three
								// items the background is rebuilt three times and ends up showing
								// the first image.
								activity.ll_main.removeAllViews();
								ImageView img = new ImageView(activity);
								Picasso.with(activity)
										.load(ShareData.al_image_data.get(0)
												.getImage()).into(img);
								LayoutParams llp = new LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.MATCH_PARENT);
								img.setLayoutParams(llp);
								img.setScaleType(ScaleType.FIT_XY);
								activity.ll_main.addView(img);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
