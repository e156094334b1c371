/*
 * SurfaceView that shows one remote image at a time, drawn by its own thread, and lets the user
 * swipe to the next or previous one. The constructor starts an ImageLoader for the first URL. Its
 * callback scales the picture into a 600x600 design box and clears the loading flag; until then
 * the draw loop shows a four-frame loading animation. Each frame the loop eases the horizontal
 * offset toward a target. A swipe in onTouchEvent sets a target off one side; once the slide
 * passes that edge it wraps to the other side, the page index changes and the next image loads.
 * The draw thread is created in surfaceCreated, started in surfaceChanged and joined in
 * surfaceDestroyed.
 */
package net.bridaren.dwarfcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

public class GalleryView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	private SurfaceHolder holder;
	private Thread thread;
	/**
	 * X of the last ACTION_DOWN, the origin for drag offsets.
	 */
	int _x;

	int count = 0;

	/**
	 * Index into urls of the image shown; it wraps in both directions.
	 */
	int pagenum = 0;
	/**
	 * X position the slide eases toward; 20*scale is the resting spot.
	 */
	float targetLeft = 0;
	Bitmap slide = null;

	Bitmap loading1;
	Bitmap loading2;
	Bitmap loading3;
	Bitmap loading4;
	Boolean loading = true;
	/**
	 * Current x of the slide, changed both by the draw loop and by drag events on the UI thread.
	 */
	float left = 0;
	Boolean running = true;

	boolean touch = false;
	int page = 0;
	ArrayList<String> urls;

	// コンストラクタ
	public GalleryView(Context context, ArrayList<String> _urls) {

		super(context);
		urls = _urls;
		loading1 = Util.loadBitmapFromAsset(getContext(), "loading1.png");
		loading2 = Util.loadBitmapFromAsset(getContext(), "loading2.png");
		loading3 = Util.loadBitmapFromAsset(getContext(), "loading3.png");
		loading4 = Util.loadBitmapFromAsset(getContext(), "loading4.png");

		holder = null;
		thread = null;

		// Starting at 220*scale with the target at 20*scale makes the first slide glide in from
		// the right.
		left = (220) * WindowData.scale;

		ImageLoader iLoader = new ImageLoader();
		iLoader.setOnCallBack(new ImageLoader.CallBackImage() {
			public void CallBack(Bitmap result, String path) {

				// Only the result for the current page is kept, so an image that arrives after the
				// user moved on is dropped. A null result leaves the loading animation running.
				if (path.equals(urls.get(pagenum)) && result != null) {
					Matrix mtx = new Matrix();
					// Fits the image into a 600*scale square, keeping its aspect ratio. At scale
					// 1, a 1200x800 image gives min(0.5, 0.75) = 0.5, so 600x400.
					float scale = Math.min((600 * WindowData.scale) / result.getWidth(),
							(600 * WindowData.scale) / result.getHeight());
					mtx.setScale(scale, scale);

					slide = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(),
							mtx, true);

					loading = false;

				}
			}
		});
		Log.e("link", urls.get(pagenum));
		iLoader.execute(urls.get(pagenum));

		// SurfaceHolderの取得
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		getHolder().addCallback(this);

		// フォーカスを当てる
		setFocusable(true);

		setZOrderOnTop(true);

		targetLeft = 20 * WindowData.scale;
	}

	// Surface生成時コール
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		// the drawing thread frees the loading pictures when it ends
		if (loading1 == null) {
			loading1 = Util.loadBitmapFromAsset(getContext(), "loading1.png");
			loading2 = Util.loadBitmapFromAsset(getContext(), "loading2.png");
			loading3 = Util.loadBitmapFromAsset(getContext(), "loading3.png");
			loading4 = Util.loadBitmapFromAsset(getContext(), "loading4.png");
		}
		running = true;
		// The thread is only created here. surfaceChanged starts it, and only while it is still
		// NEW.
		thread = new Thread(this);
	}

	// Surface変化時コール
	public void surfaceChanged(SurfaceHolder holder, int f, int w, int h) {
		if (thread != null && thread.getState() == Thread.State.NEW)
			thread.start();
	}

	// Surface破壊時コール
	public void surfaceDestroyed(SurfaceHolder holder) {
		running = false;
		try {
			// Waits for run() to see running == false and finish its frame before the surface goes
			// away.
			thread.join();
		} catch (InterruptedException e) {
		}
		thread = null;
	}

	public void run() {

		while (running) {
			try {
				Canvas canvas = holder.lockCanvas();
				// canvasの初期化（透明化）
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

				if (loading) {
					count++;

					// Each of the four frames lasts 10 loop passes: count%40 of 0-9 shows
					// loading1, 10-19 shows loading2, and so on.
					if (count % 40 < 10) {
						canvas.drawBitmap(loading1, left, 20 * WindowData.scale, null);
					} else if (count % 40 < 20) {
						canvas.drawBitmap(loading2, left, 20 * WindowData.scale, null);
					} else if (count % 40 < 30) {
						canvas.drawBitmap(loading3, left, 20 * WindowData.scale, null);
					} else {
						canvas.drawBitmap(loading4, left, 20 * WindowData.scale, null);
					}
				} else {
					// Centers the scaled image in the 600*scale box; a 600x400 slide at scale 1
					// gets a 100 px top margin.
					if (slide != null)
						canvas.drawBitmap(slide, left + ((600 * WindowData.scale - slide.getWidth()) / 2),
								20 * WindowData.scale + ((600 * WindowData.scale - slide.getHeight()) / 2), null);
				}

				if (!touch) {
					// While not dragged, the slide moves a seventh of the remaining distance per
					// frame. Going from 220 toward 20, it reaches about 191.4, then 166.9.
					left += (targetLeft - left) / 7;
				}

				// Once the slide is fully past the left edge, it reappears 1280*scale further
				// right and eases back to rest while the next page loads. pagenum wraps to 0 after
				// the last URL.
				if (left < -600 * WindowData.scale) {
					left += 1280 * WindowData.scale;
					targetLeft = 20 * WindowData.scale;
					pagenum++;
					if (pagenum > urls.size() - 1) {
						pagenum = 0;
					}
					loading = true;
					ImageLoader iLoader = new ImageLoader();
					iLoader.setOnCallBack(new ImageLoader.CallBackImage() {
						public void CallBack(Bitmap result, String path) {

							if (path.equals(urls.get(pagenum)) && result != null) {
								Matrix mtx = new Matrix();
								float scale = Math.min(
										(600 * WindowData.scale) / result.getWidth(),
										(600 * WindowData.scale) / result.getHeight());
								mtx.setScale(scale, scale);

								slide = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(),
										mtx, true);

								loading = false;

							}
						}
					});
					iLoader.execute(urls.get(pagenum));

				} else if (left > 640 * WindowData.scale) {
					left -= 1280 * WindowData.scale;
					targetLeft = 20 * WindowData.scale;
					pagenum--;
					if (pagenum < 0) {
						pagenum = urls.size() - 1;
					}
					loading = true;
					ImageLoader iLoader = new ImageLoader();
					iLoader.setOnCallBack(new ImageLoader.CallBackImage() {
						public void CallBack(Bitmap result, String path) {

							if (path.equals(urls.get(pagenum)) && result != null) {
								Matrix mtx = new Matrix();
								float scale = Math.min(
										(600 * WindowData.scale) / result.getWidth(),
										(600 * WindowData.scale) / result.getHeight());
								mtx.setScale(scale, scale);

								slide = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(),
										mtx, true);
								loading = false;

							}
						}
					});
					iLoader.execute(urls.get(pagenum));

				}

				// Posting the frame also releases the canvas lock taken at the top of the pass.
				holder.unlockCanvasAndPost(canvas);
			} catch (Exception e) {

				// Any exception, such as a null canvas from lockCanvas, ends the loop instead of
				// retrying.
				Log.e("e", e.toString());
				running = false;
			}
		}
		loading1 = null;
		loading2 = null;
		loading3 = null;
		loading4 = null;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While a finger is down, the slide follows it: left is the drag distance plus the
		// 20*scale rest spot. Dragging past -220*scale sets the target off the left edge (next
		// page), and past 260*scale off the right edge (previous page). touch is then cleared so
		// the loop resumes easing. At scale 1, a 250 px drag to the left gives left = -230 and
		// picks the next page.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch = true;
			_x = (int) event.getX();
			break;
		case MotionEvent.ACTION_UP:
			touch = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touch) {
				left = ((int) event.getX() - _x) + (20 * WindowData.scale);

				if (left < -220 * WindowData.scale) {
					targetLeft = -610 * WindowData.scale;
					touch = false;
				} else if (left > 260 * WindowData.scale) {
					targetLeft = 650 * WindowData.scale;
					touch = false;
				}

			}

			break;
		}
		// Returning true keeps MOVE and UP events coming after DOWN.
		return true;
	}

}
