/*
 * Runs the main editing screen: a text sticker drawn from Share.nameText sits over a background
 * image, and panels let the user change the text, its color and its font, or open other screens.
 * State is shared with other screens through static fields of Share, such as nameText, textColor,
 * typeface, selectedColor, selectedFont, imageUri, imageUrl, imageList and editBitmap. onCreate
 * binds views and adds the first sticker, and when no image source is set it starts GetCakeImage.
 * onResume then picks the background from imageUri, imageUrl or the list cached under
 * "offline_images", which GetCakeImage writes and follows with GetAdData to fill "ad_data". Save
 * and "my photos" both pass a storage permission check, and a denied check is resumed in
 * onRequestPermissionsResult through is_permission.
 */
package com.eldatra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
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
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Share.AnimationHelper;
import com.Share.Exitclass;
import com.Share.NetworkUtil;
import com.Share.PrefHelper;
import com.Share.Share;
import com.StickerView.DrawableSticker;
import com.StickerView.Sticker;
import com.StickerView.StickerHelper;
import com.StickerView.StickerView;
import com.api.ApiClient;
import com.lanbetec.AdAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.model.AdModel;
import com.model.ImageModel;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All toolbar views route their taps into the single onClick below, which tells them apart by view
 * identity; OnKeyListener is attached only to the text field of the add-text dialog.
 */
public class HomeActivity extends Activity implements OnClickListener, OnKeyListener {

    private ImageView addTextButton, fontsButton, cakeButton, colorButton, saveButton, myPhotosButton, moreImagesButton;
    private StickerView stickerView;
    private ImageView cakeBackground;
    private LinearLayout mainLayout, bottomLayout, circleColorLayout, footerLayout, fontsLayout, bgImageLayout, closeLayout, rowViewLayout;
    private HorizontalScrollView colorScroll, fontsScroll;
    /**
     * Color strings from R.array.al_color, appended each time the color panel opens, so the list
     * grows; lookups by index i read the first n entries, which match the resource array as long
     * as it does not change.
     */
    private ArrayList<String> colorNames = new ArrayList<>();
    /**
     * Indices of tapped colors in tap order, repeats included; only appended to in this class.
     */
    private ArrayList<Integer> colorHistory = new ArrayList<>();
    /**
     * Set by the sticker listener when the user deletes the text sticker; the add-text OK handler
     * reads it to add a new sticker instead of replacing one, then resets it.
     */
    private boolean stickerDeleted = false;
    private StickerHelper stickerHelper;
    /**
     * Rebuilt on every hasStoragePermission call, so it holds only the permissions found missing
     * at the last check; the request calls turn it into an array.
     */
    List<String> permissionsNeeded = new ArrayList<>();
    /**
     * Filled by GetCakeImage and also assigned to Share.imageList, so both names refer to the same
     * list object.
     */
    private ArrayList<ImageModel> cakeImages = new ArrayList<>();
    /**
     * Appended to by GetAdData and never cleared here; the whole list is written to the "ad_data"
     * preference.
     */
    private ArrayList<AdModel> adModels = new ArrayList<>();
    private EditText textInput;
    private RelativeLayout bgImageContainer, retryLayout;
    private AdRequest adRequest;
    private AnimationHelper panelAnimator;
    private com.google.firebase.analytics.FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Records which action waits on the permission dialog, "save" or "my_photos", so
     * onRequestPermissionsResult can resume it; set to "" on denial.
     */
    private String is_permission;
    /**
     * Request code matched in onRequestPermissionsResult; results carrying other codes are
     * ignored.
     */
    private int permission_request_code = 23;
    int position = 0;

    /**
     * Order matters here: bindViews assigns every view field before setClickListeners and the
     * sticker code use them, and the default typeface is stored in Share before the first text
     * bitmap is drawn.
     */
    @SuppressLint({"NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(this);

        bindViews();
        setClickListeners();
        generateHashkey();
        panelAnimator = new AnimationHelper(this);

        // Default font from assets, stored in Share.typeface so the color and text handlers redraw
        // with it until a font is picked in the fonts panel.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Aubrey_Regular.ttf");

        // Share.nameText is static, so text typed earlier in the process survives; only an empty
        // value gets the placeholder.
        if (Share.nameText.isEmpty())
            Share.nameText = "Name On Pics";

        // Text color goes back to white on every creation, while nameText and selectedColor keep
        // their previous values.
        Share.textColor = getResources().getColor(R.color.white);
        Share.typeface = typeface;
        // Renders the current name as a bitmap and wraps it in a DrawableSticker; later handlers
        // swap this sticker through replaceSticker instead of adding more.
        Bitmap text = Share.textAsBitmap(HomeActivity.this, Share.nameText, getResources().getColor(R.color.white), 5, typeface);
        Drawable drawable = new BitmapDrawable(getResources(), text);
        stickerView.addSticker(new DrawableSticker(drawable));

        Log.e("TAG", "Share.imag on create==>" + Share.imageUrl);
        Log.e("TAG", "Share.image_bitmap on create==>" + Share.imageBitmap);
        // A fetch starts only if all hold: no URI, online, empty imageUrl, null imageBitmap and
        // empty imageApiUrl. For example, with imageApiUrl set no fetch happens here, even though
        // GetCakeImage would use that URL.
        if (Share.imageUri == null) {
            if (NetworkUtil.isOnline(HomeActivity.this)) {
                if (Share.imageUrl.equals("") && Share.imageBitmap == null) {
                    if (Share.imageApiUrl.equals("")) {
                        new GetCakeImage().execute();
                    }
                }
            }
        } else {
            // A picked URI goes into cakeBackground here; onResume also rebuilds mainLayout with
            // the same URI.
            cakeBackground.setImageURI(Share.imageUri);
        }


        // The density bucket is only logged; nothing in layout or drawing depends on it.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int density = displayMetrics.densityDpi;

        switch (density) {

            case DisplayMetrics.DENSITY_LOW:
                Log.e("TAG", "DENSITY_LOW");
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                Log.e("TAG", "DENSITY_MEDIUM");
                break;
            case DisplayMetrics.DENSITY_HIGH:
                Log.e("TAG", "DENSITY_HIGH");
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                Log.e("TAG", "DENSITY_XHIGH");
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                Log.e("TAG", "DENSITY_XXHIGH");
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                Log.e("TAG", "DENSITY_XXXHIGH");
                break;

        }
    }

    // generate hash key
    @SuppressLint("InlinedApi")
    private void generateHashkey() {
        try {
            PackageInfo info;
            info = getPackageManager().getPackageInfo("com.example.nameart", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                // In standard Java providers the algorithm name "SHA" is an alias for SHA-1, so
                // each digest is 20 bytes before Base64 encoding.
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String KeyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e("KeyHash:", KeyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    //set click listeners
    private void setClickListeners() {

        // Each listener is this activity, so onClick must keep a branch for every view registered
        // here; an unmatched view falls through all branches and does nothing.
        addTextButton.setOnClickListener(this);
        cakeButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        fontsButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        myPhotosButton.setOnClickListener(this);
        moreImagesButton.setOnClickListener(this);
        retryLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        // The retry panel starts hidden. onResume shows it when there is no network and no cached
        // image, and GetCakeImage when its request fails with nothing cached.
        retryLayout.setVisibility(View.GONE);
    }

    /**
     * Runs on first start and on every return from another screen, so it first resets the panels
     * to the bottom toolbar and then reloads the background from whichever source is set.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("TAG", "Share.imag==>" + Share.imageUrl);
        Log.e("TAG", "Share.image==>" + Share.imageBitmap);
        bottomLayout.setVisibility(View.VISIBLE);
        colorScroll.setVisibility(View.GONE);
        rowViewLayout.setVisibility(View.GONE);
        fontsScroll.setVisibility(View.GONE);
        closeLayout.setVisibility(View.INVISIBLE);
        // Source priority: a local imageUri wins, then a remote imageUrl, then the first entry of
        // the cached list, and only when none exist and the device is offline does the retry panel
        // appear.
        if (Share.imageUri == null) {
            if (!Share.imageUrl.equals("")) {
                Log.e("TAG", "if on resume");
                // mainLayout is emptied before the new full-size ImageView is added, so repeated
                // resumes replace the background instead of stacking images.
                mainLayout.removeAllViews();
                ImageView bgImage = new ImageView(HomeActivity.this);
                if (NetworkUtil.isOnline(HomeActivity.this)) {
                    Picasso.with(HomeActivity.this).load(Share.imageUrl).into(bgImage);
                } else {
                    // NetworkPolicy.OFFLINE makes Picasso serve the image only from its cache, so
                    // offline the view stays empty if the URL was never loaded before.
                    Picasso.with(HomeActivity.this).load(Share.imageUrl).networkPolicy(NetworkPolicy.OFFLINE).into(bgImage);
                }
                LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                bgImage.setLayoutParams(relativeParams);
                bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
                mainLayout.addView(bgImage);
                // Share.showAd is a one-shot flag: it is cleared right after the request, so later
                // resumes show no interstitial until other code sets it again.
                if (Share.showAd) {
                    interstitialAd = new InterstitialAd(this);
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
                            .addTestDevice("3ADD92C114D38ABA7E97088B4A82E8C9")
                            .build();
                    interstitialAd.loadAd(adRequest);
                    // The listener shows the interstitial as soon as it finishes loading;
                    // showInterstitial checks isLoaded again before show.
                    interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            showInterstitial();
                        }
                    });
                    Share.showAd = false;
                }

            } else {
                Log.e("TAG", "else");
                // JSON array of ImageModel written by GetCakeImage; the first entry's image is
                // loaded from the Picasso cache only, with no network access.
                String image_items = PrefHelper.getString(HomeActivity.this, "offline_images");
                if (!image_items.isEmpty()) {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    ImageModel[] item = gson.fromJson(image_items, ImageModel[].class);
                    Log.e("TAG", "Arrays.asList(image_items).get(0).getImage()==>" + Arrays.asList(item).get(0).getImage());
                    Log.e("TAG", "if");
                    Picasso.with(HomeActivity.this).load(Arrays.asList(item).get(0).getImage()).networkPolicy(NetworkPolicy.OFFLINE).into(cakeBackground);

                } else {
                    // Here the retry panel appears when there is no URL, no URI, no cached list
                    // and no network. Tapping it calls GetCakeImage again.
                    if (!NetworkUtil.isOnline(HomeActivity.this)) {
                        bgImageLayout.setVisibility(View.GONE);
                        retryLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // Same full-size FIT_XY layout as the URL branch, but the image comes straight from
            // the local URI, so no network check or ad is involved.
            mainLayout.removeAllViews();
            ImageView bgImage = new ImageView(HomeActivity.this);
            LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            bgImage.setLayoutParams(relativeParams);
            bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
            bgImage.setImageURI(Share.imageUri);
            mainLayout.addView(bgImage);
        }
    }

    //bind widgets
    private void bindViews() {

        stickerView = (StickerView) findViewById(R.id.sticker_view);
        addTextButton = (ImageView) findViewById(R.id.iv_add_text);
        cakeButton = (ImageView) findViewById(R.id.iv_cake);
        cakeBackground = (ImageView) findViewById(R.id.iv_cake_bg);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        colorButton = (ImageView) findViewById(R.id.iv_color);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        colorScroll = (HorizontalScrollView) findViewById(R.id.hs_color);
        rowViewLayout = (LinearLayout) findViewById(R.id.ll_row_view);
        circleColorLayout = (LinearLayout) findViewById(R.id.ll_circle_color);
        footerLayout = (LinearLayout) findViewById(R.id.ll_footer);
        fontsLayout = (LinearLayout) findViewById(R.id.ll_add_fonts);
        bgImageLayout = (LinearLayout) findViewById(R.id.ll_bg_image);
        bgImageContainer = (RelativeLayout) findViewById(R.id.rl_bg_image);
        closeLayout = (LinearLayout) findViewById(R.id.ll_common_close);
        fontsScroll = (HorizontalScrollView) findViewById(R.id.hs_fonts);
        myPhotosButton = (ImageView) findViewById(R.id.iv_my_phots);
        saveButton = (ImageView) findViewById(R.id.ic_save);
        fontsButton = (ImageView) findViewById(R.id.iv_fonts);
        moreImagesButton = (ImageView) findViewById(R.id.iv_more_pics);
        retryLayout = (RelativeLayout) findViewById(R.id.rl_retry);
        // Default display width and height in pixels, kept in static Share fields for other
        // classes to read.
        Share.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        Share.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        stickerHelper = new StickerHelper(getApplicationContext());
        // Of the sticker events only deletion changes state here, by setting stickerDeleted;
        // clicks are logged and the other events do nothing.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                Log.e("TAG", "onStickerClicked ");
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                Log.e("TAG", "sticker_deleted");
                stickerDeleted = true;
            }

            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerMoved(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomed(@NonNull Sticker sticker) {

            }
        });


    }

    /**
     * Created in onResume only when Share.showAd is set; showInterstitial is called only from that
     * ad's load listener, so the field is assigned whenever it runs.
     */
    private InterstitialAd interstitialAd;

    @SuppressLint("NewApi")
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Dispatches on view identity. The color and font branches rebuild their rows from resources
     * on every tap, clearing the other row so only one selection row is filled at a time.
     */
    @Override
    public void onClick(View v) {
        if (v == addTextButton) {
            showAddTextDialog();
        } else if (v == cakeButton) {
            Intent intent = new Intent(HomeActivity.this, CakeActivity.class);
            intent.putExtra("Activity", "HomeActivity");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);


        } else if (v == colorButton) {
            fontsLayout.removeAllViews();
            circleColorLayout.removeAllViews();

            // The local array shadows the field of the same name, so the field is reached through
            // this.colorNames in this loop.
            String[] colorNames = getResources().getStringArray(R.array.al_color);
            for (int i = 0; i < colorNames.length; i++) {
                View addView = getLayoutInflater().inflate(R.layout.row_circle, null);
                ImageView ivColorCircle = (ImageView) addView.findViewById(R.id.iv_color_circle);
                ImageView ivColorSelect = (ImageView) addView.findViewById(R.id.iv_color_select);
                this.colorNames.add(colorNames[i]);
                ivColorCircle.setBackgroundResource(R.drawable.custom_circle);

                // getCurrent resolves the circle background to its current drawable; the cast
                // needs custom_circle to be a GradientDrawable, or it throws ClassCastException.
                GradientDrawable drawable = (GradientDrawable) ivColorCircle.getBackground().getCurrent();
                drawable.setColor(Color.parseColor(this.colorNames.get(i)));
                // Marks the stored choice when the panel opens; for example, selectedColor 2 shows
                // the check on the third circle, while the others keep the layout's default
                // visibility.
                if (Share.selectedColor == i) {
                    ivColorSelect.setVisibility(View.VISIBLE);
                }

                // Copied into a final local because the anonymous listener below must capture the
                // loop index.
                final int finalI = i;
                ivColorCircle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap sets the shared text color, redraws the current name with the
                        // current typeface, replaces the sticker and moves the check mark to this
                        // circle.
                        Share.textColor = Color.parseColor(HomeActivity.this.colorNames.get(finalI));
                        Bitmap text = Share.textAsBitmap(HomeActivity.this, Share.nameText.toString(), Color.parseColor(HomeActivity.this.colorNames.get(finalI)), 5, Share.typeface);
                        Drawable drawable = new BitmapDrawable(getResources(), text);
                        stickerView.replaceSticker(new DrawableSticker(drawable));
                        colorHistory.add(finalI);
                        Share.selectedColor = finalI;
                        highlightColor(finalI);
                    }
                });

                circleColorLayout.addView(addView);

            }
            colorScroll.setVisibility(View.VISIBLE);
            rowViewLayout.setVisibility(View.VISIBLE);
            // panelAnimator slides the color row in and the toolbar out; closeLayout becomes
            // visible so the close branch can undo this.
            panelAnimator.animateIn(rowViewLayout);
            panelAnimator.animateOut(bottomLayout);
            bottomLayout.setVisibility(View.GONE);
            closeLayout.setVisibility(View.VISIBLE);
        } else if (v == fontsButton) {

            circleColorLayout.removeAllViews();
            fontsLayout.removeAllViews();
            // The loop runs over fontImages while names come from R.array.al_fonts, so al_fonts
            // must have at least fontImages.length entries or a tap throws
            // ArrayIndexOutOfBoundsException; the asset file is the name plus ".ttf".
            final String finalFonts[] = getResources().getStringArray(R.array.al_fonts);
            for (int i = 0; i < fontImages.length; i++) {

                View row = getLayoutInflater().inflate(R.layout.row_fonts, null);
                ImageView fontImage = (ImageView) row.findViewById(R.id.iv_fonts);
                fontImage.setImageResource(fontImages[i]);

                if (Share.selectedFont == i) {
                    fontImage.setBackgroundResource(R.drawable.select_font_image);
                }

                final int finalI = i;
                fontImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("TAG", "Fonts click:===>" + finalI);
                        Log.e("TAG", "Fonts click name:===>" + finalFonts[finalI] + ".ttf");
                        // The typeface is reloaded from assets on each tap and kept in Share, and
                        // the redraw keeps the current Share.textColor.
                        Share.typeface = Typeface.createFromAsset(getAssets(), finalFonts[finalI] + ".ttf");
                        Share.selectedFont = finalI;
                        Bitmap text = Share.textAsBitmap(HomeActivity.this, Share.nameText.toString(), Share.textColor, 5, Share.typeface);

                        Drawable drawable = new BitmapDrawable(getResources(), text);
                        stickerView.replaceSticker(new DrawableSticker(drawable));
                        highlightFont(finalI);

                    }
                });
                fontsLayout.addView(row);
            }
            bottomLayout.setVisibility(View.GONE);
            colorScroll.setVisibility(View.GONE);
            rowViewLayout.setVisibility(View.VISIBLE);
            fontsScroll.setVisibility(View.VISIBLE);
            // Unlike the color panel, this one uses the slide_up and slide_down XML animations
            // directly instead of panelAnimator.
            Animation animationUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
            fontsScroll.startAnimation(animationUp);
            Animation animationDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
            bottomLayout.startAnimation(animationDown);
            bottomLayout.setVisibility(View.GONE);
            closeLayout.setVisibility(View.VISIBLE);


        } else if (v == saveButton) {

            // Unlocks the sticker view, fires click listeners on the background views and clears
            // sticker selection before the capture below; neither background view gets a click
            // listener in this class.
            stickerView.setLocked(false);
            cakeBackground.performClick();
            bgImageContainer.performClick();
            stickerView.clearSelection();

            if (hasStoragePermission()) {
                // Set in both branches so that, if the dialog is shown, onRequestPermissionsResult
                // reruns the capture path.
                is_permission = "save";
                bgImageContainer.invalidate();
                // The drawing cache gives a bitmap of the container as currently drawn; it goes to
                // EditImageActivity through the static Share.editBitmap, not through the intent.
                bgImageContainer.setDrawingCacheEnabled(true);
                bgImageContainer.buildDrawingCache();
                Bitmap bitmap = bgImageContainer.getDrawingCache();
                Intent intent = new Intent(HomeActivity.this, EditImageActivity.class);
                Share.editBitmap = bitmap;
                startActivity(intent);
            } else {
                is_permission = "save";
                // Holds only the permissions hasStoragePermission just found missing, so a partial
                // grant asks again only for what is left.
                String[] requiredPermissions = permissionsNeeded.toArray(new String[permissionsNeeded.size()]);  // Converting List to String[]
                android.support.v4.app.ActivityCompat.requestPermissions(HomeActivity.this, requiredPermissions, permission_request_code);

            }

        } else if (v == myPhotosButton) {

            if (hasStoragePermission()) {
                // Like save, the pending action is recorded before the check so a granted request
                // opens MyPhotosActivity afterwards.
                is_permission = "my_photos";
                Intent myPhotos = new Intent(HomeActivity.this, MyPhotosActivity.class);
                startActivity(myPhotos);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else {
                is_permission = "my_photos";
                String[] requiredPermissions = permissionsNeeded.toArray(new String[permissionsNeeded.size()]);  // Converting List to String[]
                android.support.v4.app.ActivityCompat.requestPermissions(HomeActivity.this, requiredPermissions, permission_request_code);
            }

        } else if (v == moreImagesButton) {
            Intent morePics = new Intent(HomeActivity.this, MorePicsActivity.class);
            startActivity(morePics);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        } else if (v == retryLayout) {
            // Retry does nothing while offline; a tap has effect only once the network is back.
            if (NetworkUtil.isOnline(HomeActivity.this)) {
                new GetCakeImage().execute();
            }
        } else if (v == closeLayout) {
            // Reverses the color or font panel: the toolbar slides back in, the selection row
            // slides out and the close button is hidden.
            bottomLayout.setVisibility(View.VISIBLE);
            panelAnimator.animateIn(bottomLayout);
            panelAnimator.animateOut(rowViewLayout);
            rowViewLayout.setVisibility(View.GONE);
            closeLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Preview drawables for the fonts panel; index i matches the i-th name in R.array.al_fonts and
     * the value stored in Share.selectedFont.
     */
    private Integer[] fontImages = {
            R.drawable.ic_aubrey_regular, R.drawable.ic_antherton_cloister_reg,
            R.drawable.ic_arellion_regular, R.drawable.ic_batik_gangster_normal, R.drawable.ic_bouclettesdemo_medium,
            R.drawable.ic_clocker_medium,
            R.drawable.ic_curely_regular, R.drawable.ic_curly_fleur_caps,
            R.drawable.ic_firlefanz_demo_regular,
            R.drawable.ic_dark_garden_regular, R.drawable.ic_donrees_claws_regular,
            R.drawable.ic_false_advertising_regular,
            R.drawable.ic_feetish_regular, R.drawable.ic_fiddums_family_regular,
            R.drawable.ic_firlefanz_demo_regular
    };

    /**
     * Child index equals font index because rows are added in order right after removeAllViews;
     * the selected row gets the select background and every other row the unselect one.
     */
    private void highlightFont(int position) {
        for (int i = 0; i < fontsLayout.getChildCount(); i++) {
            View row = fontsLayout.getChildAt(i);
            ImageView fontImage = (ImageView) row.findViewById(R.id.iv_fonts);
            if (position == i) {
                fontImage.setBackgroundResource(R.drawable.select_font_image);
            } else {
                fontImage.setBackgroundResource(R.drawable.unselect_font_image);
            }
        }

    }

    /**
     * Child index equals color index as in highlightFont; only the tapped circle's check mark
     * stays visible, all others become GONE.
     */
    private void highlightColor(int finalI) {
        for (int i = 0; i < circleColorLayout.getChildCount(); i++) {
            View row = circleColorLayout.getChildAt(i);
            ImageView ivSelect = (ImageView) row.findViewById(R.id.iv_color_select);

            if (finalI == i) {
                ivSelect.setVisibility(View.VISIBLE);
            } else {
                ivSelect.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds permissionsNeeded as a side effect that the callers rely on, and returns true only
     * when WRITE_EXTERNAL_STORAGE is already granted.
     */
    private boolean hasStoragePermission() {
        int writePermissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(HomeActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionsNeeded.clear();
        if (writePermissionCheck != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Log.e("TAG", "listPermissionsNeeded===>" + permissionsNeeded);
        return permissionsNeeded.isEmpty();
    }

    /**
     * Builds a new dialog on each call, prefilled with the current name and the cursor at the end;
     * the OK handler changes the sticker only when the text is not blank.
     */
    @SuppressLint({"InlinedApi", "NewApi"})
    private void showAddTextDialog() {
        Dialog dialog;
        dialog = new Dialog(HomeActivity.this, R.style.CustomDialog);
        // Asks for the soft keyboard as soon as the dialog window shows, so typing can start at
        // once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_add_text);

        // Width is 70 percent of the screen, truncated; for example 1080 px gives 756 px, while
        // the height wraps the content.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.70);
        int height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView cancel = (ImageView) dialog.findViewById(R.id.iv_cancel);
        ImageView ok = (ImageView) dialog.findViewById(R.id.iv_ok);
        textInput = (EditText) dialog.findViewById(R.id.et_email_pwd);

        textInput.setText(Share.nameText);
        textInput.setSelection(textInput.getText().length());

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // onKey only logs and returns false, so key events still reach the EditText.
        textInput.setOnKeyListener(this);

        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The length is checked after trimming, so input made only of spaces is ignored.
                // nameText is stored trimmed, while the bitmap is drawn from the untrimmed text.
                if (textInput.getText().toString().trim().length() > 0) {
                    Share.nameText = textInput.getText().toString().trim();
                    Bitmap text = Share.textAsBitmap(HomeActivity.this, textInput.getText().toString(), Share.textColor, 5, Share.typeface);
                    Drawable drawable = new BitmapDrawable(getResources(), text);

                    // If the user deleted the sticker, replacing would have nothing to replace, so
                    // a new one is added and the flag is cleared.
                    if (!stickerDeleted) {
                        stickerView.replaceSticker(new DrawableSticker(drawable));
                    } else {
                        stickerDeleted = false;
                        stickerView.addSticker(new DrawableSticker(drawable));
                    }
                }
            }
        });
        // Tracks whether the last edit removed characters, so the automatic line breaks are added
        // only while typing.
        textInput.addTextChangedListener(new TextWatcher() {
            boolean deleting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("TAG", "beforeTextChanged==>" + s);
                // after < count means the edit replaces count characters with fewer, for example a
                // backspace with count 1 and after 0.
                deleting = after < count;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("TAG", "afterTextChanged==>" + s.length());
                // break the line every 50 characters while typing, not while deleting
                if (!deleting && s.length() > 0 && s.length() % 50 == 0) {
                    // Example: the 50th typed character makes the length 50, a newline is
                    // appended, and the watcher runs again at length 51, which is not a multiple,
                    // so it stops; the newline counts, so the next break comes at length 100.
                    s.append("\n");
                }
            }
        });
        dialog.show();
    }

    /**
     * Logs every key code and passes the event on unchanged, so the key handling is the platform
     * default.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {

        Log.i("key pressed", String.valueOf(event.getKeyCode()));
        return super.dispatchKeyEvent(event);
    }

    /**
     * Only the first result is read because the request carries at most one permission; an empty
     * result array counts as a denial.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == permission_request_code) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("TAG", "is_permission==>" + is_permission);
                // When is_permission holds the "save" literal set in onClick, the capture and
                // hand-off to EditImageActivity rerun; any other value opens MyPhotosActivity.
                if (is_permission == "save") {
                    bgImageContainer.invalidate();
                    bgImageContainer.setDrawingCacheEnabled(true);
                    bgImageContainer.buildDrawingCache();
                    Bitmap bitmap = bgImageContainer.getDrawingCache();
                    Intent intent = new Intent(HomeActivity.this, EditImageActivity.class);
                    Share.editBitmap = bitmap;
                    startActivity(intent);
                } else {
                    Intent myPhotos = new Intent(HomeActivity.this, MyPhotosActivity.class);
                    startActivity(myPhotos);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            } else {
                // Clearing the pending action means a later grant through another path will not
                // replay the denied action.
                is_permission = "";
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        Log.e("TAG", "  event.getAction()" + event.getAction());
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; only the exit button in the dialog does.
        showExitDialog(HomeActivity.this);
    }

    /**
     * Dialog at 90 percent of screen width with a three-column ad grid at 57 percent of screen
     * height; for example a 1920 px tall screen gives a 1094 px grid.
     */
    private void showExitDialog(final HomeActivity context) {
        final Dialog dlg = new Dialog(context);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.choose_category_alert);
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvRate = (TextView) dlg.findViewById(R.id.tv_rate);
        TextView tvExit = (TextView) dlg.findViewById(R.id.tv_exit);
        TextView tvCancel = (TextView) dlg.findViewById(R.id.tv_cancel);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);

        dlg.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView rcvAdImages = (RecyclerView) dlg.findViewById(R.id.rcv_ad_images);
        int rcv_height = (int) (getResources().getDisplayMetrics().heightPixels * 0.57);
        rcvAdImages.getLayoutParams().height = rcv_height;
        rcvAdImages.setLayoutManager(new GridLayoutManager(this, 3));
        AdAdapter adapter = new AdAdapter(this);
        rcvAdImages.setAdapter(adapter);
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        tvExit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                // Starts Exitclass in a new, cleared task excluded from recents, then finishes
                // this activity.
                Intent intent = new Intent(HomeActivity.this, Exitclass.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                HomeActivity.this.finish();
            }
        });
        tvRate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                try {
                    // Tries the market URI scheme first; if no app handles it,
                    // ActivityNotFoundException falls back to the store's web page for the same
                    // package name.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
        // The dialog was just created, so isShowing is false at this point and the dialog is
        // shown.
        if (dlg.isShowing()) {
            dlg.cancel();
        } else {
            dlg.show();
        }

    }


    /**
     * Fetches the image list off the main thread and applies it in onPostExecute on the main
     * thread; a non-cancelable progress dialog blocks the screen in between.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetCakeImage extends AsyncTask<String, Void, Void> {
        String response;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(HomeActivity.this, "",
                    "Loading...", true, false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                if (Share.imageApiUrl.equals("")) {
                    // Without Share.imageApiUrl a fixed endpoint is used; otherwise that URL is
                    // fetched.
                    response = ApiClient.getResponse("http://admin.picsapp.example/art_work/api/picApplications/9");
                } else {
                    response = ApiClient.getResponse(Share.imageApiUrl);
                }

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
                // Cancelled first so the loading dialog closes on every outcome, including parse
                // errors.
                progressDialog.cancel();
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // Only status "1" counts as success; any other status leaves the list,
                        // cache and views unchanged.
                        if (obj.getString("status").equals("1")) {
                            cakeImages.clear();
                            bgImageLayout.setVisibility(View.VISIBLE);
                            retryLayout.setVisibility(View.GONE);
                            JSONArray jsonArray = obj.getJSONArray("data");
                            // Cache and background are rewritten on every iteration; for example
                            // three entries write the preference three times, and the last write
                            // holds all three while cakeBackground shows the first.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                ImageModel model = new ImageModel();
                                model.setImage(object.getString("image"));
                                cakeImages.add(model);
                                Share.imageList = cakeImages;
                                PrefHelper.putString(HomeActivity.this, "offline_images", new com.google.gson.Gson().toJson(Share.imageList));
                                Picasso.with(HomeActivity.this).load(Share.imageList.get(0).getImage()).into(cakeBackground);

                            }
                            // Ads are fetched at most while "ad_data" is still empty and the
                            // device is online; once cached, later image fetches skip GetAdData.
                            if (PrefHelper.getString(HomeActivity.this, "ad_data").equals("")) {
                                Log.e("TAG", "if1");
                                if (NetworkUtil.isOnline(HomeActivity.this)) {
                                    Log.e("TAG", "if2");
                                    new GetAdData().execute();
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (PrefHelper.getString(HomeActivity.this, "offline_images").isEmpty()) {
                    // The request failed and nothing is cached to show, so offer the retry panel.
                    bgImageLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class GetAdData extends AsyncTask<String, Void, Void> {
        String response;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(HomeActivity.this, "",
                    "Loading...", true, false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(String... params) {
            try {

                // The ad endpoint is fixed; unlike the image fetch, no Share field can override
                // it.
                response = ApiClient.getResponse("http://admin.picsapp.example/art_work/api/AdvertiseApplications/12");
                Log.e("TAG", "Response==>" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                progressDialog.cancel();
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.getString("status").equals("1")) {
                            JSONArray jsonArray = obj.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                AdModel adModel = new AdModel();
                                adModel.setAppLink(object.getString("app_link"));
                                adModel.setThumbImage(object.getString("thumb_image"));
                                adModel.setName(object.getString("name"));
                                adModels.add(adModel);
                                // The preference is rewritten after every appended entry, so after
                                // the loop it holds every AdModel in adModels, including those
                                // from earlier runs.
                                PrefHelper.putString(HomeActivity.this, "ad_data",
                                        new com.google.gson.Gson().toJson(adModels));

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
