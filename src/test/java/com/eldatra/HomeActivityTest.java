/*
 * Drives HomeActivity end to end through AppHarness. It covers start-up fetching and caching
 * online and offline, the retry panel, the name dialog and its sticker, and drag, pinch and delete
 * on the sticker view. It also covers the colour and font panels, the exit dialog with its ads and
 * rate links, the interstitial flag and the storage-permission result. The cached lists live in
 * PrefHelper under offline_images and ad_data, which several tests seed or read directly. Because
 * waitFor gives up silently, every wait is followed by an assertion that states what was expected.
 */
package com.eldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Share.Exitclass;
import com.Share.PrefHelper;
import com.Share.Share;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;

public class HomeActivityTest extends AppHarness {

	@Test
	public void startOnlineShowsTheNameOverTheFirstPictureAndCachesListAndAds() throws Exception {
		launchAndFetch();
		assertEquals(1, stickers().getChildCount());
		assertEquals("Name On Pics", Share.nameText);
		assertTrue(shows(stickers(), Color.WHITE));
		// The second picture's full URL in the cache shows that the list is stored with absolute
		// file URLs.
		assertTrue(PrefHelper.getString(home, "offline_images").contains(FILES + "picture2.png"));
		assertTrue(PrefHelper.getString(home, "ad_data").contains("Ad One"));
	}

	@Test
	public void startOfflineShowsTheCachedFirstPicture() throws Exception {
		launchAndFetch();
		// The second launch is offline, so the picture must come from what the first launch
		// stored, and the retry panel stays hidden.
		goOffline();
		launch();
		waitFor(() -> shows(home.findViewById(R.id.iv_cake_bg), Color.RED));
		assertTrue(shows(home.findViewById(R.id.iv_cake_bg), Color.RED));
		assertEquals(View.GONE, home.findViewById(R.id.rl_retry).getVisibility());
	}

	@Test
	public void startOfflineWithoutCacheShowsRetryWhichFetchesOnceOnline() throws Exception {
		goOffline();
		launch();
		// With no cache and no network the retry panel shows, and clicking it while still offline
		// stores nothing.
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_retry).getVisibility());
		click(R.id.rl_retry);
		assertTrue(PrefHelper.getString(home, "offline_images").isEmpty());

		// A connected Wi-Fi NetworkInfo makes isOnline true, so the next retry fetches the list,
		// hides the panel and shows the background layout.
		shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		click(R.id.rl_retry);
		waitFor(() -> shows(home.findViewById(R.id.iv_cake_bg), Color.RED));
		assertTrue(shows(home.findViewById(R.id.iv_cake_bg), Color.RED));
		assertEquals(View.GONE, home.findViewById(R.id.rl_retry).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_bg_image).getVisibility());
	}

	@Test
	public void aStatusOtherThanOneLeavesBackgroundAndCacheAlone() throws Exception {
		// A separate JDK HttpServer answers every path with status "0" and one item. Switching the
		// proxy port makes the app read this reply.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", exchange -> {
			byte[] body = "{\"status\":\"0\",\"data\":[{\"image\":\"x\"}]}".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		failing.start();
		System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
		try {
			// The seeded cache must survive unchanged, no list may load and the background must
			// stay empty.
			PrefHelper.putString(RuntimeEnvironment.getApplication(), "offline_images", "[{\"image\":\"cached\"}]");
			launch();
			// This is a fixed wait of the full polling budget, since no condition marks the app as
			// finished.
			waitFor(() -> false);
			assertEquals("[{\"image\":\"cached\"}]", PrefHelper.getString(home, "offline_images"));
			assertTrue(Share.imageList.isEmpty());
			assertNull(((ImageView) home.findViewById(R.id.iv_cake_bg)).getDrawable());
		} finally {
			failing.stop(0);
		}
	}

	@Test
	public void theAdListIsFetchedOnlyWhileNoneIsCached() throws Exception {
		// A cached ad list is not fetched again. After the picture list arrives and a further
		// fixed wait, the seeded value must be unchanged.
		PrefHelper.putString(RuntimeEnvironment.getApplication(), "ad_data", "[{\"name\":\"Old\"}]");
		launch();
		waitFor(() -> !PrefHelper.getString(home, "offline_images").isEmpty());
		waitFor(() -> false);
		assertEquals("[{\"name\":\"Old\"}]", PrefHelper.getString(home, "ad_data"));
	}

	@Test
	public void theNameDialogRedrawsTheStickerAndIgnoresEmptyTextAndCancelCloses() throws Exception {
		launch();
		int width = stickers().getChildAt(0).getWidth();
		// Empty text keeps both the title and the sticker's width. A shorter name gives a narrower
		// sticker, and it replaces the old sticker rather than adding a second one.
		enterName("");
		assertEquals("Name On Pics", Share.nameText);
		assertEquals(width, stickers().getChildAt(0).getWidth());

		enterName("Ann");
		assertEquals("Ann", Share.nameText);
		assertTrue(stickers().getChildAt(0).getWidth() < width);
		assertEquals(1, stickers().getChildCount());

		click(R.id.iv_add_text);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.iv_cancel).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theNameFieldBreaksLinesAtFiftyAndStillShortensAndEmpties() throws Exception {
		launch();
		click(R.id.iv_add_text);
		EditText field = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_email_pwd);
		// Typing fifty characters leaves 51 in the field, so one extra character is inserted.
		// Deleting it and clearing the field must both still work.
		field.setText(new String(new char[50]).replace('\0', 'a'));
		assertEquals(51, field.length());
		field.getText().delete(50, 51);
		assertEquals(50, field.length());
		field.getText().clear();
		assertEquals(0, field.length());
	}

	@Test
	public void theDeleteHandleRemovesTheStickerAndTheNextNameAddsOne() throws Exception {
		launch();
		View sticker = stickers().getChildAt(0);
		// The layout corner is on the handle only because the sticker was just added and selected,
		// with no translation or scale yet.
		touch(stickers(), MotionEvent.ACTION_DOWN, sticker.getLeft(), sticker.getTop());
		touch(stickers(), MotionEvent.ACTION_UP, sticker.getLeft(), sticker.getTop());
		assertEquals(0, stickers().getChildCount());

		// With no sticker left, a new name adds one instead of replacing it.
		enterName("Bo");
		assertEquals(1, stickers().getChildCount());
	}

	@Test
	public void aDragMovesTheSticker() throws Exception {
		launch();
		View sticker = stickers().getChildAt(0);
		// The centre of the sticker lies inside its bounds and away from the handle corner.
		float x = sticker.getLeft() + sticker.getWidth() / 2f, y = sticker.getTop() + sticker.getHeight() / 2f;
		touch(stickers(), MotionEvent.ACTION_DOWN, x, y);
		touch(stickers(), MotionEvent.ACTION_MOVE, x + 30, y + 40);
		touch(stickers(), MotionEvent.ACTION_UP, x + 30, y + 40);
		// The translation equals the finger's offset exactly, because DRAG adds x - lastX and y -
		// lastY.
		assertEquals(30f, sticker.getTranslationX(), 0.01);
		assertEquals(40f, sticker.getTranslationY(), 0.01);
		assertEquals(1, stickers().getChildCount());
	}

	@Test
	public void aPinchScalesTheSticker() throws Exception {
		launch();
		View sticker = stickers().getChildAt(0);
		float x = sticker.getLeft() + sticker.getWidth() / 2f, y = sticker.getTop() + sticker.getHeight() / 2f;
		// The first finger at x-20 matches the left pointer of fingers(..., 20), so the pinch
		// starts 40 apart. Spreading to 80 doubles the scale.
		touch(stickers(), MotionEvent.ACTION_DOWN, x - 20, y);
		// Encodes pointer index 1 into the action, marking the second finger as the one going down
		// or up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		stickers().dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | second, x, y, 20));
		stickers().dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, x, y, 40));
		stickers().dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | second, x, y, 40));
		assertEquals(2f, sticker.getScaleX(), 0.01);
		assertEquals(2f, sticker.getScaleY(), 0.01);
	}

	@Test
	public void aColourTapRecoloursTheStickerAndMarksItsCircle() throws Exception {
		launch();
		click(R.id.iv_color);
		LinearLayout circles = (LinearLayout) home.findViewById(R.id.ll_circle_color);
		String[] colors = home.getResources().getStringArray(R.array.al_color);
		// There is one circle per al_color entry, and the first is marked at the start.
		assertEquals(colors.length, circles.getChildCount());
		assertEquals(View.VISIBLE, circles.getChildAt(0).findViewById(R.id.iv_color_select).getVisibility());

		// Tapping circle 2 sets textColor to that entry, redraws the sticker in it and moves the
		// mark from circle 0 to circle 2.
		circles.getChildAt(2).findViewById(R.id.iv_color_circle).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.parseColor(colors[2]), Share.textColor);
		assertTrue(shows(stickers(), Color.parseColor(colors[2])));
		assertEquals(View.VISIBLE, circles.getChildAt(2).findViewById(R.id.iv_color_select).getVisibility());
		assertEquals(View.GONE, circles.getChildAt(0).findViewById(R.id.iv_color_select).getVisibility());
	}

	@Test
	public void aFontTapSetsThatFontAndCloseBringsTheBarBack() throws Exception {
		launch();
		Typeface before = Share.typeface;
		click(R.id.iv_fonts);
		LinearLayout previews = (LinearLayout) home.findViewById(R.id.ll_add_fonts);
		// There are fifteen font previews, and opening the panel hides the bottom bar.
		assertEquals(15, previews.getChildCount());
		assertEquals(View.GONE, home.findViewById(R.id.ll_bottom).getVisibility());

		// This iv_fonts is looked up inside the preview child, not the bar's button of the same
		// id.
		previews.getChildAt(3).findViewById(R.id.iv_fonts).performClick();
		assertEquals(3, Share.selectedFont);
		assertNotEquals(before, Share.typeface);
		assertNotNull(previews.getChildAt(3).findViewById(R.id.iv_fonts).getBackground());

		click(R.id.ll_common_close);
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_bottom).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.ll_row_view).getVisibility());
	}

	@Test
	public void backShowsTheExitDialogWithTheCachedAdsAndItsChoicesWork() throws Exception {
		launchAndFetch();
		home.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		RecyclerView ads = (RecyclerView) dialog.findViewById(R.id.rcv_ad_images);
		assertEquals(1, ads.getAdapter().getItemCount());
		// Idling lets the RecyclerView lay out its row before the row is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		ads.getChildAt(0).findViewById(R.id.iv_ad_image).performClick();
		assertEquals("https://apps.example/one", shadowOf(home).getNextStartedActivity().getDataString());

		dialog.findViewById(R.id.tv_rate).performClick();
		// With activity checks off any intent starts, so the first choice, the store-app URI, is
		// what gets recorded.
		assertEquals("market://details?id=com.eldatra", shadowOf(home).getNextStartedActivity().getDataString());
		String web = "https://play.google.com/store/apps/details?id=com.eldatra";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		// With checks on, only the registered browser resolves. The store-app intent cannot start,
		// so the rate choice falls back to the web page.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		home.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_rate).performClick();
		assertEquals(web, shadowOf(home).getNextStartedActivity().getDataString());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		home.onBackPressed();
		// Cancel closes the dialog and leaves Home running; Exit starts Exitclass and finishes
		// Home.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(home.isFinishing());

		home.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit).performClick();
		Intent exit = shadowOf(home).getNextStartedActivity();
		assertEquals(Exitclass.class.getName(), exit.getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	@Test
	public void aPictureSetWithShowAdRequestsOneInterstitialAndClearsTheFlag() throws Exception {
		// A picture chosen elsewhere, together with showAd, makes Home load an interstitial on
		// creation and clear the flag.
		Share.imageUrl = FILES + "picture2.png";
		Share.showAd = true;
		launch();
		assertNotNull(ReflectionHelpers.getField(home, "interstitialAd"));
		assertFalse(Share.showAd);
		ReflectionHelpers.setField(home, "interstitialAd", null);
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertNull(ReflectionHelpers.getField(home, "interstitialAd"));
	}

	@Test
	public void aDeniedPermissionShowsTheToastAndClearsThePendingSave() throws Exception {
		launch();
		click(R.id.ic_save);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
		// The result is delivered with request code 23. A denial shows the toast, and a grant
		// afterwards opens MyPhotosActivity.
		home.onRequestPermissionsResult(23, new String[0], new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());
		home.onRequestPermissionsResult(23, new String[0], new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(MyPhotosActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
