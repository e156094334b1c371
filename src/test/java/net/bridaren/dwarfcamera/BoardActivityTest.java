/*
 * Robolectric tests for BoardActivity, which loads a JSON feed from a local FeedHost, reached
 * through the JVM's HTTP proxy properties, and shows the feed's pictures in a GalleryView.
 * AsyncTasks go to a paused executor, so each test decides when downloads happen. loadPictures
 * runs the queued tasks and then idles the main looper to deliver their results. The gallery draws
 * on its own thread onto a Display surface holder, so the tests poll with waitFor instead of
 * stepping it.
 */
package net.bridaren.dwarfcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import feedhost.FeedHost;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class BoardActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Holds AsyncTask work until runAll is called; setUp installs it as AsyncTask's executor.
	 */
	private final PausedExecutorService executor = new PausedExecutorService();
	private FeedHost host;
	private BoardActivity activity;

	@Before
	public void setUp() throws Exception {
		// the pictures are 200x100, 100x300 and 60x60; the feed lists them in name order
		picture("b.png", 100, 300);
		picture("a.png", 200, 100);
		picture("c.png", 60, 60);
		// Serves the temporary folder filled by the picture calls above.
		host = new FeedHost(folder.getRoot());
		proxyTo(host.port());
		// Installed before any activity starts, so the first feed task is queued instead of run.
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	@After
	public void tearDown() {
		// Restoring the executor and clearing the proxy properties keeps later tests from
		// inheriting this test's setup.
		ShadowPausedAsyncTask.overrideExecutor(null);
		host.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void boardShowsTheFeedsPicturesInAGallery() {
		startBoard();
		// The header bitmap is 640 design units wide, drawn at scale 0.5 on the 320-pixel screen.
		assertEquals(320, bitmapOf((ImageView) activity.findViewById(R.id.header_title)).getWidth());
		BitmapDrawable bg = (BitmapDrawable) activity.findViewById(R.id.root).getBackground();
		assertEquals(Shader.TileMode.REPEAT, bg.getTileModeX());
		assertTrue(((LinearLayout) activity.findViewById(R.id.ad)).getChildAt(0) instanceof AdView);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog stays up while the feed task waits in the paused executor.
		assertEquals("LOADING", shadowOf((android.app.ProgressDialog) dialog).getMessage());

		GalleryView gallery = loadFeed();
		assertFalse(dialog.isShowing());
		// Name order gives a, b, c even though the files were created as b, a, c.
		assertEquals(Arrays.asList(FeedHost.FILES + "a.png", FeedHost.FILES + "b.png", FeedHost.FILES + "c.png"),
				gallery.urls);
	}

	@Test
	public void galleryShowsThePictureAndTurnsPagesWithDrags() throws Exception {
		startBoard();
		GalleryView gallery = loadFeed();
		Display display = new Display();
		gallery.surfaceCreated(display);
		gallery.surfaceChanged(display, 0, 320, 320);
		gallery.surfaceChanged(display, 0, 320, 320); // a size or format change calls it again
		try {
			// A frame drawn before any picture task has run shows that the gallery draws while it
			// is still loading.
			waitFor(() -> display.frames > 0);
			assertTrue(gallery.loading);
			loadPictures();
			// 200x100 fitted into 600x600 design units (300x300 at scale 0.5)
			assertShows(gallery, 0, 300, 150);

			// A 200-pixel drag to the left turns to the next page. The page turn and the new
			// download task both appear asynchronously, so the test polls for both.
			drag(gallery, -200);
			waitFor(() -> gallery.pagenum == 1 && executor.hasQueuedTasks());
			assertTrue(gallery.loading);
			loadPictures();
			// 100x300 fits the 600-unit box at 200x600 design units, which is 100x300 pixels at
			// scale 0.5.
			assertShows(gallery, 1, 100, 300);

			drag(gallery, 200);
			waitFor(() -> gallery.pagenum == 0 && executor.hasQueuedTasks());
			loadPictures();
			// A second rightward drag from page 0 wraps round to the last page, 2.
			drag(gallery, 200);
			waitFor(() -> gallery.pagenum == 2 && executor.hasQueuedTasks());
			loadPictures();
			// 60x60 is enlarged to fill 600x600 design units, which is 300x300 pixels.
			assertShows(gallery, 2, 300, 300);

			// the screen is left for a while, and then comes back with a new surface
			display.gone = true;
			// lockCanvas already returns null when surfaceDestroyed arrives; the rest of the test
			// expects drawing to resume on the next surface.
			gallery.surfaceDestroyed(display);
			// Gives the drawing thread time to meet the null canvas.
			Thread.sleep(100);
			Display again = new Display();
			gallery.surfaceCreated(again);
			gallery.surfaceChanged(again, 0, 320, 320);
			// A leftward drag from page 2 wraps round to page 0.
			drag(gallery, -200);
			waitFor(() -> gallery.pagenum == 0 && executor.hasQueuedTasks());
			// Frames are counted after the task is queued, so further frames show drawing
			// continuing while the picture is still loading.
			int frames = again.frames;
			waitFor(() -> again.frames > frames + 1); // the loading animation plays
			loadPictures();
			assertShows(gallery, 0, 300, 150);
		} finally {
			// Stops the gallery's drawing loop so it does not outlive the test.
			gallery.running = false;
		}
	}

	@Test
	public void feedFailuresCloseTheDialogAndPictureFailuresKeepLoading() throws Exception {
		// Listens on a free port and answers 200 with HTML, so the feed request succeeds but its
		// body is not JSON.
		HttpServer notJson = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		notJson.createContext("/", ex -> {
			byte[] body = "<html>maintenance</html>".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		notJson.start();
		proxyTo(notJson.getAddress().getPort());
		startBoard();
		// The failed parse closes the dialog and adds no gallery.
		loadPictures();
		notJson.stop(0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.main)).getChildCount());

		int closed;
		// The socket is closed when the block ends, so nothing listens on this port and the feed
		// request fails when it connects.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		proxyTo(closed);
		startBoard();
		loadPictures();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.main)).getChildCount());

		proxyTo(host.port());
		// The host has no gone.png and answers 404, so the gallery is expected to stay in loading
		// with no slide.
		GalleryView gallery = new GalleryView(activity, new ArrayList<>(Arrays.asList(FeedHost.FILES + "gone.png")));
		loadPictures();
		assertTrue(gallery.loading);
		assertEquals(null, gallery.slide);
	}

	private void startBoard() {
		// setup() takes the activity through create, start and resume.
		activity = Robolectric.buildActivity(BoardActivity.class).setup().get();
	}

	private GalleryView loadFeed() {
		loadPictures();
		LinearLayout main = activity.findViewById(R.id.main);
		assertEquals(1, main.getChildCount());
		return (GalleryView) main.getChildAt(0);
	}

	private void loadPictures() {
		// Runs the queued background work on the test thread. Idling the looper then delivers the
		// results posted to the main thread.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void drag(GalleryView gallery, int dx) {
		long t = SystemClock.uptimeMillis();
		// All three events share one timestamp and start at x = 300, y = 100, so only dx
		// distinguishes one drag from another.
		gallery.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		gallery.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300 + dx, 100, 0));
		gallery.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300 + dx, 100, 0));
	}

	private static void assertShows(GalleryView gallery, int page, int width, int height) {
		assertEquals(page, gallery.pagenum);
		assertFalse(gallery.loading);
		assertNotNull(gallery.slide);
		assertEquals(width, gallery.slide.getWidth());
		assertEquals(height, gallery.slide.getHeight());
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 5 ms and fails with "timed out" after 10 seconds.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(5);
		}
	}

	private static Bitmap bitmapOf(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private void picture(String name, int width, int height) throws Exception {
		// Writes an all-black PNG of the given size into the folder that FeedHost serves.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), name));
	}

	private static void proxyTo(int port) {
		// HttpURLConnection sends plain http requests through these properties, so the host names
		// in the app's URLs never need to resolve.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/**
	 * Plays the display's part, about 60 frames a second. The canvas has no bitmap: Robolectric's
	 * legacy canvas fails on a bitmap drawn past a bitmap's left edge, which a display clips.
	 */
	static class Display extends ShadowSurfaceView.FakeSurfaceHolder {
		final Canvas canvas = new Canvas();
		/**
		 * Both fields are shared between the gallery's drawing thread and the test thread, hence
		 * volatile.
		 */
		volatile int frames;
		volatile boolean gone;

		@Override
		public Canvas lockCanvas() {
			try {
				// The 16 ms pause paces frames at about 60 per second.
				Thread.sleep(16);
			} catch (InterruptedException e) {
			}
			// A null canvas stands for a surface that has gone away.
			return gone ? null : canvas;
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			frames++;
		}
	}
}
