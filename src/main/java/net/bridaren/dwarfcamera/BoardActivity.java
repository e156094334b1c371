/*
 * Screen that shows a banner ad, a title image over a tiled background, and a swipe gallery built
 * from a JSON feed. onCreate first records the screen size in the shared WindowData fields, which
 * the ad height and gallery size read. It then shows a progress dialog and starts a FileLoader.
 * The loader's callback turns each feed entry into an image URL, closes the dialog and adds a
 * GalleryView with those URLs.
 */
package net.bridaren.dwarfcamera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoardActivity extends Activity {

	ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_board);
		// 初期設定
		this.setFirst();

		LinearLayout _lay = findViewById(R.id.ad);
		AdView adGoogle = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
		_lay.addView(adGoogle);
		AdRequest adr = new AdRequest();
		adGoogle.loadAd(adr);

		// The ad box height keeps a 320:50 ratio to the screen width, using integer division; a
		// 720 px wide screen gives 720*50/320 = 112 px.
		_lay.setLayoutParams(new LinearLayout.LayoutParams(WindowData.width, (WindowData.width * 50) / 320));

		Bitmap bitmap = Util.loadBitmapFromAsset(getApplicationContext(), "title.png");
		ImageView header_title = findViewById(R.id.header_title);
		header_title.setImageBitmap(bitmap);

		BitmapDrawable background = new BitmapDrawable(Util.loadBitmapFromAsset(
				getApplicationContext(), "bg.png"));
		background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		LinearLayout root = findViewById(R.id.root);
		root.setBackgroundDrawable(background);

		mDialog = new ProgressDialog(this);
		mDialog.setMessage("LOADING");
		mDialog.setCancelable(true);
		mDialog.show();

		FileLoader floader = new FileLoader();
		floader.setOnCallBack(new FileLoader.CallBackFile() {
			public void CallBack(String result) {
				try {
					JSONArray ja = new JSONArray(result); // json形式の文字列
					ArrayList<String> urls = new ArrayList<String>();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject js = ja.getJSONObject(i);
						// Each entry's content is an img tag. Removing the fixed opening text and
						// the fixed attribute tail leaves only the src value. Content that doesn't
						// match these exact strings keeps its leftover markup.
						final String strB = js.getString("content").replace("<img src='", "");
						final String str = strB.replace("' alt='dwarf' title='dwarf' height='300' />", "");

						urls.add(str);
					}

					// The dialog is closed before the gallery is added to the layout.
					mDialog.dismiss();
					makeGallery(urls);

				} catch (JSONException e) {
					// A malformed feed, or an entry without a content field, only closes the
					// dialog, and no gallery is added.
					mDialog.dismiss();
				}
			}
		});

		floader.execute("http://feed-host.example/feed/json");

	}

	private void makeGallery(ArrayList<String> urls) {
		GalleryView gView = new GalleryView(getApplicationContext(), urls);
		// The gallery is a square 640*scale px per side. This equals the screen width, because
		// scale is width/640.
		gView.setLayoutParams(new LinearLayout.LayoutParams((int) (640 * WindowData.scale),
				(int) (640 * WindowData.scale)));
		LinearLayout main = findViewById(R.id.main);
		main.addView(gView);

	}

	/**
	 * Must run before any code reads WindowData. Its fields are static and shared across screens,
	 * and each call overwrites them.
	 */
	private void setFirst() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		WindowData.height = displaymetrics.heightPixels;
		WindowData.width = displaymetrics.widthPixels;
		// Scale maps a 640 px design width to the real screen; a 1080 px screen gives 1.6875. The
		// matrix applies that same factor on both axes.
		WindowData.scale = displaymetrics.widthPixels / 640.f;
		WindowData.matrix = new Matrix();
		WindowData.matrix.postScale(WindowData.scale, WindowData.scale);
		WindowData.amanager = getAssets();

	}
}
