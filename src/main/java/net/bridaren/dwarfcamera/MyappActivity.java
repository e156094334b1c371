/*
 * Screen that reuses the board layout to show a banner ad, a logo header over a tiled background,
 * and a WebView page of links. onCreate records the screen metrics in WindowData first, because
 * the ad box height is computed from WindowData.width. The WebView loads one page with scripts and
 * DOM storage on and caching off. Any link it is asked to follow is handed to an outside app
 * instead.
 */
package net.bridaren.dwarfcamera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class MyappActivity extends Activity {

	ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same layout as BoardActivity, so the ad, header_title, root and main ids are shared.
		setContentView(R.layout.activity_board);
		// 初期設定
		this.setFirst();

		LinearLayout _lay = findViewById(R.id.ad);
		AdView adGoogle = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
		_lay.addView(adGoogle);
		AdRequest adr = new AdRequest();
		adGoogle.loadAd(adr);

		// Banner height is width*50/320, the 320:50 banner shape scaled to the screen.
		_lay.setLayoutParams(new LinearLayout.LayoutParams(WindowData.width, (WindowData.width * 50) / 320));

		Bitmap bitmap = Util.loadBitmapFromAsset(getApplicationContext(), "logo.png");
		ImageView header_title = findViewById(R.id.header_title);
		header_title.setImageBitmap(bitmap);

		BitmapDrawable background = new BitmapDrawable(Util.loadBitmapFromAsset(
				getApplicationContext(), "bg.png"));
		background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		LinearLayout root = findViewById(R.id.root);
		root.setBackgroundDrawable(background);

		WebView _wv = new WebView(this);

		_wv.setWebViewClient(new WebViewClient() {

			// Every navigation inside the page becomes a browsable ACTION_VIEW intent. Returning
			// true stops the WebView from loading the link itself, so only the first page is shown
			// in place.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// With no component set, the system picks which installed app handles the URL.
				intent.setComponent(null);
				startActivity(intent);
				return true;

			}
		});
		_wv.setWebChromeClient(new WebChromeClient());
		_wv.setVerticalScrollbarOverlay(true);
		// Caching is off, so the page is fetched from the network each time it loads.
		_wv.getSettings().setAppCacheEnabled(false);
		_wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // WEBVIEWにかかわる設定です
		_wv.getSettings().setBuiltInZoomControls(false);
		_wv.getSettings().setDomStorageEnabled(true);
		// Together with the wide viewport, this zooms out so the page fits the view's width.
		_wv.getSettings().setLoadWithOverviewMode(true);
		_wv.getSettings().setUseWideViewPort(true);
		_wv.getSettings().setPluginState(WebSettings.PluginState.ON);
		_wv.getSettings().setJavaScriptEnabled(true);
		_wv.loadUrl("http://links-host.example/link.html");
		LinearLayout main = findViewById(R.id.main);
		main.addView(_wv);
	}

	/**
	 * Same as BoardActivity.setFirst: scale is width/640, so a 720 px screen gives 1.125.
	 */
	private void setFirst() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		WindowData.height = displaymetrics.heightPixels;
		WindowData.width = displaymetrics.widthPixels;
		WindowData.scale = displaymetrics.widthPixels / 640.f;
		WindowData.matrix = new Matrix();
		WindowData.matrix.postScale(WindowData.scale, WindowData.scale);
		WindowData.amanager = getAssets();

	}
}
