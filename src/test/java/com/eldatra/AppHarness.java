/*
 * Serves as the base for the app tests. Before each test it resets the static Share and ShareData
 * fields so no test sees another's values. It then starts PictureApiServer on a free port over a
 * fresh temporary folder and points the JVM's HTTP proxy at it. After each test the server stops
 * and the proxy properties are cleared. The remaining members are helpers for launching
 * HomeActivity, bounded polling, pixel checks on drawn views, clicks, the name dialog and
 * synthetic touches.
 */
package com.eldatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.Share.PrefHelper;
import com.Share.Share;
import com.Share.ShareData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import picsapi.PictureApiServer;

/**
 * Runs the app under Robolectric against the picture-API stand-in, serving the test's own
 * pictures (red, then blue) and one ad, reached through the JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppHarness {

	static final String FILES = "http://admin.picsapp.example/art_work/files/";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	protected PictureApiServer server;

	/** The folder the stand-in serves. */
	protected File dataFolder() throws Exception {
		// newFolder fails if the name already exists, so this can run only once per test, from
		// startServer.
		File data = temp.newFolder("api");
		writePicture(new File(data, "picture1.png"), Color.RED);
		writePicture(new File(data, "picture2.png"), Color.BLUE);
		new File(data, "ads").mkdir();
		writePicture(new File(data, "ads/ad1.png"), Color.GREEN);
		// One ad line with '|'-separated fields: the name, the app link and the picture path
		// written just above.
		Files.write(new File(data, "ads.txt").toPath(), "Ad One|https://apps.example/one|ads/ad1.png\n".getBytes());
		return data;
	}

	@Before
	public void startServer() throws Exception {
		Share.nameText = "";
		Share.imageUrl = "";
		Share.imageList = new ArrayList<>();
		Share.showAd = false;
		Share.selectedColor = 0;
		Share.selectedFont = 0;
		Share.editBitmap = null;
		ShareData.title_name = "Name On Pics";
		ShareData.image_url = "";
		ShareData.openedFrom = "";
		ShareData.text_color = 0;
		ShareData.font_typeface = null;
		// Port 0 lets the server take a free port, which is read back below for the proxy setting.
		server = new PictureApiServer(dataFolder(), 0);
		server.start();
		// With an HTTP proxy set, every plain-HTTP request reaches the local server whatever its
		// host.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	static void writePicture(File file, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Runs the main looper and lets background work go on until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Runs at most 200 rounds, at least 4 seconds of real time, then returns silently whether
		// or not the condition holds, so waitFor(() -> false) works as a fixed wait.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			// idleFor advances the paused main looper's clock and runs the tasks that fall due;
			// the sleep gives background threads real time to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	static void goOffline() {
		Context context = RuntimeEnvironment.getApplication();
		// A null active network makes NetworkUtil.isOnline return false.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	Activity home;

	void launch() {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** Launches Home online and waits until the first picture shows and the ads are cached. */
	void launchAndFetch() throws Exception {
		launch();
		// Waits until the ads are cached, then until the red first picture shows. Both waits are
		// bounded, so a failure shows up later in assertions.
		waitFor(() -> !PrefHelper.getString(home, "ad_data").isEmpty());
		waitFor(() -> shows(home.findViewById(R.id.iv_cake_bg), Color.RED));
	}

	/** Whether the view, drawn, holds a pixel of exactly that colour. */
	static boolean shows(View view, int color) {
		// A view that has not been laid out has zero size, and no zero-sized bitmap can be
		// created, so it counts as not showing.
		if (view.getWidth() == 0 || view.getHeight() == 0)
			return false;
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return contains(bitmap, color);
	}

	static boolean contains(Bitmap bitmap, int color) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		for (int pixel : pixels)
			if (pixel == color)
				return true;
		return false;
	}

	void click(int id) {
		home.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	ViewGroup stickers() {
		return (ViewGroup) home.findViewById(R.id.sticker_view);
	}

	void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	void enterName(String name) {
		click(R.id.iv_add_text);
		// The latest dialog is the name dialog that the click just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_email_pwd)).setText(name);
		dialog.findViewById(R.id.iv_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A two-finger event, the fingers half apart either side of (x, y). */
	static MotionEvent fingers(int action, float x, float y, float half) {
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		for (int i = 0; i < 2; i++) {
			ids[i].id = i;
			at[i].x = x + (i == 0 ? -half : half);
			at[i].y = y;
		}
		// Both pointers share y and sit half to each side of x, so they are 2*half apart; half 20
		// gives 40.
		return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
