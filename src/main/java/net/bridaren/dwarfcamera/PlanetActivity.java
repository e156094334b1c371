/*
 * Lets the user pick an image, shows it in a PlanetView, and saves that view's bitmap as a PNG.
 * onCreate first fills the shared WindowData screen values, which the seek bar's layout reads, and
 * then opens the picker. The chosen bitmap is kept in picture and applied again whenever the seek
 * bar changes the view's _typeRate. The view's thread is started in onResume and stopped in
 * onPause.
 */
package net.bridaren.dwarfcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PlanetActivity extends Activity {

	PlanetView planet;
	Bitmap picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初期設定
		this.setFirst();
		setContentView(R.layout.page_planet);

		planet = findViewById(R.id.planet);

		SeekView seek = new SeekView(this);
		seek.setOnSizeListner(new SeekView.SizeListener() {
			public void CallBack(int num) {
				// The rate is set before the picture is applied again, so the new rate is in place
				// when setBitmap runs.
				planet._typeRate = num;
				if (picture != null)
					planet.setBitmap(picture);
			}
		});
		LinearLayout area = findViewById(R.id.planet_area);
		area.addView(seek, new LinearLayout.LayoutParams(WindowData.width, (int) (95 * WindowData.scale)));

		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Saving does nothing until an image has been picked and decoded.
				if (picture != null)
					save(planet.getBitmapData());
			}
		});

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the picker is cancelled or returns nothing, the current picture is kept.
		if (resultCode != RESULT_OK || data == null)
			return;
		try {
			InputStream is = getContentResolver().openInputStream(data.getData());
			// decodeStream gives null for data it cannot decode, which the check below guards
			// against.
			picture = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			return;
		}
		if (picture != null)
			planet.setBitmap(picture);
	}

	private void save(Bitmap bm) {
		// The millisecond timestamp in the name gives each save its own file.
		File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "planet"
				+ System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			// If the write fails, the preview is not updated.
			return;
		}
		((ImageView) findViewById(R.id.planet_img)).setImageBitmap(bm);
	}

	@Override
	protected void onResume() {
		super.onResume();
		planet.playThread();
	}

	@Override
	protected void onPause() {
		super.onPause();
		planet.stopThread();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Util.cleanupView(findViewById(R.id.planet_area));
	}

	private void setFirst() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		WindowData.height = displaymetrics.heightPixels;
		WindowData.width = displaymetrics.widthPixels;
		// Maps a 640-unit design width onto the screen: a 320-pixel-wide screen gives 0.5.
		WindowData.scale = displaymetrics.widthPixels / 640.f;
		WindowData.matrix = new Matrix();
		// Scales design-sized bitmaps by the same factor in both directions.
		WindowData.matrix.postScale(WindowData.scale, WindowData.scale);
		WindowData.amanager = getAssets();

	}
}
