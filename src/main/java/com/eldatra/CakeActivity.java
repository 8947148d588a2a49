package com.eldatra;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.Share.Share;
import com.lanbetec.CakeAdapter;

/**
 * The pictures of the picture API's list in a grid; a tap hands the picture to an editor.
 */
public class CakeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid);
		RecyclerView grid = (RecyclerView) findViewById(R.id.rcv_grid);
		// Two columns.
		grid.setLayoutManager(new GridLayoutManager(this, 2));
		// The adapter reads Share.imageList directly, so the list must be filled before this
		// screen starts.
		grid.setAdapter(new CakeAdapter(this, Share.imageList));
	}
}
