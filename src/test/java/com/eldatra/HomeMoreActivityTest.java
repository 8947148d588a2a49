/*
 * Exercises HomeMoreActivity under Robolectric with helpers inherited from AppHarness, steering it
 * through ShareData's static fields and a stored preference set before launch, then reading
 * results back from ShareData, Share and the activity's views. Each test sets its input first,
 * builds the activity, waits for the picture to load and only then asserts.
 */
package com.eldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.os.Looper;
import android.widget.LinearLayout;

import com.Share.PrefHelper;
import com.Share.Share;
import com.Share.ShareData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeMoreActivityTest extends AppHarness {

	@Test
	public void theTitleIsAddedOnceOverTheChosenPicture() throws Exception {
		// Cleared so that getLatestAlertDialog at the end can only return a dialog raised by this
		// test.
		ShadowAlertDialog.reset();
		ShareData.image_url = FILES + "picture2.png";
		ActivityController<HomeMoreActivity> controller = Robolectric.buildActivity(HomeMoreActivity.class).setup();
		// Two extra pause/resume cycles let the next assertion catch a title sticker added again
		// on each resume; exactly one child must remain.
		controller.pause().resume().pause().resume();
		home = controller.get();
		assertEquals(1, stickers().getChildCount());
		// Picture loading finishes asynchronously, so the test polls until the main layout shows
		// the colour it expects from picture2.png.
		waitFor(() -> shows(home.findViewById(R.id.ll_main), Color.BLUE));
		assertTrue(shows(home.findViewById(R.id.ll_main), Color.BLUE));

		goOffline();
		click(R.id.iv_cake);
		assertEquals("Internet not available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void withoutAChosenPictureTheCachedFirstOneShows() throws Exception {
		// One cached entry is stored as a JSON array whose image field points at picture1.png;
		// with it in place, the test expects the screen to show red.
		PrefHelper.putString(RuntimeEnvironment.getApplication(), "offline_images",
				"[{\"image\":\"" + FILES + "picture1.png\"}]");
		home = Robolectric.buildActivity(HomeMoreActivity.class).setup().get();
		waitFor(() -> shows(home.findViewById(R.id.ll_main), Color.RED));
		assertTrue(shows(home.findViewById(R.id.ll_main), Color.RED));
	}

	@Test
	public void aNewNameKeepsThroughColourAndFontTapsAndSaveHandsTheCapture() throws Exception {
		// Granted up front so the save tap at the end goes straight to EditImageActivity rather
		// than asking for permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		home = Robolectric.buildActivity(HomeMoreActivity.class).setup().get();
		enterName("Cy");
		// The width is recorded so the later check proves the font tap did not change the
		// sticker's size.
		int width = stickers().getChildAt(0).getWidth();
		click(R.id.iv_color);
		((LinearLayout) home.findViewById(R.id.ll_circle_color)).getChildAt(2).findViewById(R.id.iv_color_circle).performClick();
		click(R.id.iv_fonts);
		((LinearLayout) home.findViewById(R.id.ll_add_fonts)).getChildAt(1).findViewById(R.id.iv_fonts).performClick();
		// Runs the work that the colour and font taps posted to the main looper, so the checks
		// below see its result.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Cy", ShareData.title_name);
		assertEquals(width, stickers().getChildAt(0).getWidth());
		// Index 2 in R.array.al_color matches the third circle tapped above.
		assertTrue(shows(stickers(), Color.parseColor(home.getResources().getStringArray(R.array.al_color)[2])));

		click(R.id.ic_save);
		assertEquals(EditImageActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertNotNull(Share.editBitmap);
	}
}
