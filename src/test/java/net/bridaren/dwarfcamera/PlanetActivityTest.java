/*
 * Drives PlanetActivity through its image picker. setUp checks the GET_CONTENT request and answers
 * it with a 120x80 PNG, so each test starts with a picture loaded. The tests then check the saved
 * PNG and how touches on the seek bar set PlanetView's _typeRate.
 */
package net.bridaren.dwarfcamera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PlanetActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private PlanetActivity activity;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(PlanetActivity.class).setup().get();
		// The picker request is recorded instead of launched, so the test can answer it.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		assertEquals("image/*", request.intent.getType());
		File picture = folder.newFile("picture.png");
		ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", picture);
		// Delivers RESULT_OK with a file URI to onActivityResult, which decodes the file into
		// picture.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	@Test
	public void savesThePlanetAsAPngAndShowsIt() {
		activity.findViewById(R.id.save).performClick();

		File[] saved = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
		// Exactly one file shows that a single click wrote a single PNG.
		assertEquals(1, saved.length);
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		// 320x470 screen at scale 0.5: (320 - 160*0.5) x (470 - 340*0.5)
		assertEquals(240, png.getWidth());
		assertEquals(300, png.getHeight());
		// The preview shows the same bitmap that was saved.
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.planet_img)).getDrawable()).getBitmap();
		assertEquals(240, shown.getWidth());
		assertEquals(300, shown.getHeight());
	}

	@Test
	public void sliderSetsTheTypeRateFromOneToAHundred() {
		LinearLayout area = activity.findViewById(R.id.planet_area);
		// The SeekView is added after the layout is inflated, so it is the area's last child.
		SeekView seek = (SeekView) area.getChildAt(area.getChildCount() - 1);
		PlanetView planet = activity.findViewById(R.id.planet);
		// the track runs from 30 to 530 design units: 15 to 265 pixels at scale 0.5
		float[][] touches = { { 15, 1 }, { 265, 100 }, { 140, 51 }, { 2, 1 } };
		for (float[] touch : touches) {
			long t = SystemClock.uptimeMillis();
			// A press alone, with no move or release, is enough to set the rate.
			seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, touch[0], 20, 0));
			// Read straight after dispatch, so the size listener must have run synchronously
			// during the touch.
			assertEquals((int) touch[1], planet._typeRate);
		}
	}
}
