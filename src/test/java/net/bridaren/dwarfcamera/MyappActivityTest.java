/*
 * Checks MyappActivity's links page. The tests cover the scaled header logo, the ad slot, and a
 * WebView showing the links page, and they check that a tapped link goes to the browser as a VIEW
 * intent while the WebView stays on its own page.
 */
package net.bridaren.dwarfcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyappActivityTest {

	@Test
	public void showsTheLinksPageAndOpensTappedLinksInTheBrowser() {
		// setup() runs create, start and resume, so the page has already been requested.
		MyappActivity activity = Robolectric.buildActivity(MyappActivity.class).setup().get();

		// logo.png is 640 wide in design units, scaled to the 320-wide screen
		BitmapDrawable logo = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.header_title)).getDrawable();
		assertEquals(320, logo.getBitmap().getWidth());
		assertTrue(((LinearLayout) activity.findViewById(R.id.ad)).getChildAt(0) instanceof AdView);

		LinearLayout main = activity.findViewById(R.id.main);
		WebView webView = (WebView) main.getChildAt(0);
		assertEquals("http://links-host.example/link.html", shadowOf(webView).getLastLoadedUrl());

		String link = "http://links-host.example/app.html";
		// A true return means the WebView does not load the link itself; the activity starts
		// another activity for it instead.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(link, started.getDataString());
		// The BROWSABLE category marks the intent for an app that can open web links.
		assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
		// The last loaded URL is unchanged and the same WebView is still the first child, so the
		// tap neither navigated the page nor replaced the view.
		assertEquals("http://links-host.example/link.html", shadowOf(webView).getLastLoadedUrl());
		assertSame(webView, main.getChildAt(0));
	}
}
