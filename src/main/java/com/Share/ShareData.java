package com.Share;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.model.ImageModel;

import java.io.File;
import java.util.ArrayList;

/**
 * State the second editor (HomeMoreActivity) and the picture grids share.
 */
public class ShareData extends Share {

	/**
	 * These fields are separate from Share's look-alike ones, e.g. image_url and Share.imageUrl
	 * hold different values.
	 */
	public static String title_name = "Name On Pics";
	public static int text_color;
	public static Typeface font_typeface;
	public static String color_fonts = "";
	public static int selected_color_pos = 0;
	public static int selected_font_pos = 0;

	public static String image_url = "";
	public static Bitmap image_bitmap;
	public static String cake_api_url = "";
	public static ArrayList<ImageModel> al_image_data = new ArrayList<>();
	public static boolean show_ad;
	public static int screen_width, screen_height;

	/** Non-empty while the picture grid was opened from the second editor's "more pics". */
	public static String openedFrom = "";
	public static int moreIndex;
	public static ImageModel moreItem;
	public static boolean cakeChanged;
	public static Bitmap cakeImage;

	/**
	 * FullScreenImageActivity pages this list and opens at photoPosition, which should index into
	 * it.
	 */
	public static ArrayList<File> photoList = new ArrayList<>();
	public static int photoPosition;
}
