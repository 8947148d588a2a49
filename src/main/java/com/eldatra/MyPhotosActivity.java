/*
 * Lists the files in the folder EditImageActivity saves to, sorts them by last-modified time with
 * the newest first, and hands them to a two-column PhotoGridAdapter.
 */
package com.eldatra;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lanbetec.PhotoGridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * The saved photos, newest first, in a grid; a tap opens them full screen.
 */
public class MyPhotosActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid);
		ArrayList<File> photos = new ArrayList<>();
		File[] files = EditImageActivity.photoFolder().listFiles();
		// listFiles gives null when the folder is missing or cannot be read, which leaves the grid
		// empty.
		if (files != null) {
			photos.addAll(Arrays.asList(files));
		}
		Collections.sort(photos, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Comparing b before a reverses the order, so the newest file comes first.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		RecyclerView grid = (RecyclerView) findViewById(R.id.rcv_grid);
		grid.setLayoutManager(new GridLayoutManager(this, 2));
		grid.setAdapter(new PhotoGridAdapter(this, photos));
	}
}
