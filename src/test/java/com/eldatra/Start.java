package com.eldatra;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.Share.PrefHelper;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start (not a test; run by the README's start command): Robolectric is the host. It
 * serves stubs/api-data through the picture-API stand-in, launches HomeActivity, lets the fetch
 * finish and writes a screenshot of the home screen to target/home.png.
 */
public class Start extends AppHarness {

	@Override
	protected File dataFolder() {
		// Serves stubs/api-data instead of the harness's default folder.
		return new File("stubs/api-data");
	}

	@Test
	public void start() throws Exception {
		launch();
		// Waits for both fetches: the cached ad list, then the drawn picture.
		waitFor(() -> !PrefHelper.getString(home, "ad_data").isEmpty());
		waitFor(() -> ((ImageView) home.findViewById(R.id.iv_cake_bg)).getDrawable() != null);
		// lets the picture's fade-in finish before the screenshot
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The decor view covers the whole window, so the shot holds everything shown.
		View screen = home.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File file = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Home screen: " + file.getAbsolutePath());
	}
}
