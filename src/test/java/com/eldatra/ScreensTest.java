/*
 * Walks through the app's screens end to end: a test launches a screen through AppHarness and taps
 * a button, and next builds whichever activity that tap started, so a chain of screens runs inside
 * one test. The tests share three static helpers. Checks cover static state in Share and
 * ShareData, the files under EditImageActivity.photoFolder(), pixel colours and the zoom matrix of
 * a photo.
 */
package com.eldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.Share.Share;
import com.Share.ShareData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ScreensTest extends AppHarness {

	/** Builds the activity the last one started, and checks its class. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Robolectric removes each started intent from its queue as it is read, so consecutive
		// calls step through the screens in the order they were opened.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The captured intent is passed on so its extras reach the new activity; setup() runs it
		// through to the resumed state.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// Runs the work the new screen posted during startup before the caller inspects it.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * position counts the RecyclerView's laid-out children, not adapter positions, so it only
	 * reaches tiles that are currently attached.
	 */
	static void tapTile(Activity grid, int position, int id) {
		((RecyclerView) grid.findViewById(R.id.rcv_grid)).getChildAt(position).findViewById(id).performClick();
	}

	static void grantStorage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Test
	public void thePictureButtonShowsTheTappedPictureOnHome() throws Exception {
		launchAndFetch();
		click(R.id.iv_cake);
		CakeActivity cakes = next(home, CakeActivity.class);
		tapTile(cakes, 1, R.id.iv_cake_image);
		assertEquals(FILES + "picture2.png", Share.imageUrl);
		HomeActivity back = next(cakes, HomeActivity.class);
		waitFor(() -> shows(back.findViewById(R.id.ll_main), Color.BLUE));
		assertTrue(shows(back.findViewById(R.id.ll_main), Color.BLUE));
	}

	@Test
	public void saveWritesAJpegWithTheStickerToThePhotoFolder() throws Exception {
		grantStorage();
		launchAndFetch();
		click(R.id.ic_save);
		next(home, EditImageActivity.class);
		File[] photos = EditImageActivity.photoFolder().listFiles();
		assertEquals(1, photos.length);
		// The name must be eight digits, an underscore, six digits and .jpg, for example
		// 20260101_000000.jpg.
		assertTrue(photos[0].getName().matches("\\d{8}_\\d{6}\\.jpg"));
		Bitmap saved;
		try (FileInputStream in = new FileInputStream(photos[0])) {
			saved = BitmapFactory.decodeStream(in);
		}
		// Every pixel is scanned for one near-red and one near-white pixel; loose thresholds leave
		// room for JPEG compression shifting the colours.
		boolean red = false, white = false;
		for (int x = 0; x < saved.getWidth(); x++)
			for (int y = 0; y < saved.getHeight(); y++) {
				int p = saved.getPixel(x, y);
				red |= Color.red(p) > 220 && Color.green(p) < 40 && Color.blue(p) < 40;
				white |= Color.red(p) > 220 && Color.green(p) > 220 && Color.blue(p) > 220;
			}
		assertTrue(red && white);
	}

	@Test
	public void aGrantAfterTheRequestGoesOnWithTheSave() throws Exception {
		launch();
		click(R.id.ic_save);
		// The grant result arrives after the save tap, using request code 23 with an empty
		// permission array; only the result array is filled.
		home.onRequestPermissionsResult(23, new String[0], new int[] {PackageManager.PERMISSION_GRANTED});
		next(home, EditImageActivity.class);
	}

	@Test
	public void myPhotosListsNewestFirstAndATapOpensThatPhotoFullScreen() throws Exception {
		File folder = EditImageActivity.photoFolder();
		folder.mkdirs();
		File older = new File(folder, "20260101_000000.jpg"), newer = new File(folder, "20260102_000000.jpg");
		for (File photo : new File[] {older, newer})
			try (FileOutputStream out = new FileOutputStream(photo)) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		// The two modification times differ, so newest-first ordering puts the 20260102 file ahead
		// of the other.
		older.setLastModified(1000000000000L);
		newer.setLastModified(1100000000000L);
		grantStorage();
		launch();
		click(R.id.iv_my_phots);
		MyPhotosActivity grid = next(home, MyPhotosActivity.class);
		assertEquals(2, ((RecyclerView) grid.findViewById(R.id.rcv_grid)).getAdapter().getItemCount());
		((RecyclerView) grid.findViewById(R.id.rcv_grid)).getChildAt(1).performClick();
		assertEquals(newer, ShareData.photoList.get(0));
		FullScreenImageActivity pager = next(grid, FullScreenImageActivity.class);
		ViewPager pages = (ViewPager) pager.findViewById(R.id.vp_photos);
		assertEquals(1, pages.getCurrentItem());

		TouchImageView photo = (TouchImageView) pages.getChildAt(1).findViewById(R.id.iv_my_photos);
		waitFor(() -> photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() > 1);
		float[] before = new float[9], after = new float[9];
		photo.getImageMatrix().getValues(before);
		float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
		photo.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, x, y, 100));
		// Second pointer down: pointer index 1 shifted into the action bits gives 0x100, which
		// combined with ACTION_POINTER_DOWN (5) makes 0x105.
		photo.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, 100));
		// Only the last argument to fingers changes, rising from 100 to 200 and then 400, and the
		// check below requires the x scale to end above 1.5 times its start.
		photo.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, x, y, 200));
		photo.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, x, y, 400));
		photo.getImageMatrix().getValues(after);
		assertTrue(after[Matrix.MSCALE_X] > before[Matrix.MSCALE_X] * 1.5f);
	}

	@Test
	public void morePicsOpensTheTappedPictureInTheSecondEditor() throws Exception {
		launchAndFetch();
		click(R.id.iv_more_pics);
		MorePicsActivity more = next(home, MorePicsActivity.class);
		tapTile(more, 1, R.id.iv_cake_image);
		// This path writes ShareData.image_url, not the Share.imageUrl field that the picture
		// button sets, and it opens HomeMoreActivity instead of HomeActivity.
		assertEquals(FILES + "picture2.png", ShareData.image_url);
		HomeMoreActivity editor = next(more, HomeMoreActivity.class);
		waitFor(() -> shows(editor.findViewById(R.id.ll_main), Color.BLUE));
		assertTrue(shows(editor.findViewById(R.id.ll_main), Color.BLUE));
	}
}
