package com.eldatra;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import com.Share.Share;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the picture with its sticker that an editor captured, and saves it as a JPEG in the
 * photo folder.
 */
public class EditImageActivity extends Activity {

	/** The folder the saved photos go to and My photos lists. */
	public static File photoFolder() {
		// The shared Pictures directory, so saved photos stay after the app is removed.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "NameOnPics");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_image);
		((ImageView) findViewById(R.id.iv_edit_image)).setImageBitmap(Share.editBitmap);

		File folder = photoFolder();
		// The result is ignored; if the folder is missing, opening the file below throws and the
		// failure toast shows.
		folder.mkdirs();
		// The name has one-second resolution, so two saves within the same second share a name,
		// and the later overwrites the earlier.
		File photo = new File(folder, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
		// Saving runs in onCreate, so every creation of this screen, including recreation, writes
		// a new file.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// JPEG has no alpha, so transparent areas are not kept, even at quality 100.
			Share.editBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			Toast.makeText(this, "Saved to " + photo.getPath(), Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			Toast.makeText(this, "Could not save the photo", Toast.LENGTH_LONG).show();
		}
	}
}
