/*
 * SurfaceView that warps a picture into a fan-shaped mesh and draws it with a saturation and
 * contrast boost. setBitmap computes the mesh vertices for the current screen and starts a thread.
 * run() draws exactly one frame per call, so each started thread paints once and exits.
 * getBitmapData renders the same mesh into an off-screen bitmap with x clamped to its width, then
 * sets fin so later frames draw only a cleared surface. The surface callbacks store the holder and
 * fill it with a light grey.
 */
package net.bridaren.dwarfcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class PlanetView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	public int _typeNum = 1;
	public int _typeRate = 50;

	private SurfaceHolder _holder;
	private Thread _thread;
	private int rotate = 0;

	private static int SEG_WIDTH = 20;
	private static int SEG_HEIGHT = 20;
	/**
	 * Holds an x and a y for each vertex of a 21x21 grid: (20+1)*(20+1)*2 = 882 floats.
	 */
	private static int SEG_SUM_SIZE = (SEG_WIDTH + 1) * (SEG_HEIGHT + 1) * 2;

	/**
	 * Set by getBitmapData; once true, run() only clears the surface.
	 */
	public Boolean fin = false;

	private int _width;
	private int _height;
	

	// 画像
	private Bitmap _bitmap;

	// 座標配列
	private float[] _targetPoints = new float[SEG_SUM_SIZE];
	private ColorMatrix sat;
	private ColorMatrix cont;


	private ColorMatrix concat;

	Paint paint;
	
	/**
	 * コンストラクタ
	 */
	public PlanetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		getHolder().addCallback(this);
		setFocusable(true);

		setZOrderOnTop(true);

		// Luminance weights. The matrix below keeps grey values unchanged and pushes each channel
		// 1.3 times further from grey.
		float rl = 0.212671f;
		float gl = 0.715160f;
		float bl = 0.072169f;
		float sf = 1.3f;

		float nf = 1.0f - sf;
		float nr = rl * nf;
		float ng = gl * nf;
		float nb = bl * nf;

		sat = new ColorMatrix();
		sat.set(new float[] { nr + sf, ng, nb, 0, 0, 
											nr, ng + sf, nb, 0, 0, 
											nr, ng, nb + sf, 0, 0, 
											0, 0, 0, 1, 0, });

		float scale = 1.3f;
		// Contrast about the midpoint: translate = (-0.5*1.3 + 0.5)*255 = -38.25. So 127.5 maps to
		// 127.5*1.3 - 38.25 = 127.5, while other values spread out.
		float translate = (-.5f * scale + .5f) * 255.f;
		
		cont = new ColorMatrix();
		cont.set(new float[] { scale, 0, 0, 0, translate, 
				0, scale, 0, 0, translate, 
				0, 0, scale, 0, translate, 
				0, 0, 0, 1, 0, });

		 concat = new ColorMatrix();
		// This postConcat order applies saturation first, then contrast.
		concat.postConcat(sat);
		concat.postConcat(cont);

		 paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(concat));
		paint.setDither(false);
	
	}

	/**
	 * Only forgets the thread; the next playThread call starts a new one.
	 */
	public void stopThread() {
		_thread = null;
	}

	public void playThread() {
		if (_thread == null) {
			_thread = new Thread(this);
			_thread.start();
		}
	}

	/**
	 * Draws one frame and returns, so each Thread started on this view paints once. Without a
	 * holder or a canvas, nothing is drawn.
	 */
	public void run() {

		Canvas canvas;
		if (_holder != null) {
			canvas = _holder.lockCanvas();
			if (canvas != null) {
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

				// White under the mesh fills the area the warped picture leaves uncovered.
				if (_bitmap != null && !fin) {
					canvas.drawColor(Color.WHITE);
					canvas.drawBitmapMesh(_bitmap, SEG_WIDTH, SEG_HEIGHT, _targetPoints, 0, null, 0,
							paint);
				}

				try {
					_holder.unlockCanvasAndPost(canvas);
				} catch (Exception e) {

				}
			}
		}
	}

	public Bitmap getBitmapData() {
		
		// Uses the same size setBitmap used for the mesh, so the vertices line up with this
		// bitmap.
		_width = WindowData.width - (int) (160 * WindowData.scale);
		_height = WindowData.height - (int) (340 * WindowData.scale);
	
		Bitmap _bm = Bitmap.createBitmap(_width,_height, Bitmap.Config.RGB_565);
		Canvas _canvas = new Canvas(_bm);
		
		float[] bitmapPoints = new float[SEG_SUM_SIZE];
		// Mesh x values outside the bitmap are clamped to 0 or _width, so the widest rows are
		// squeezed to the edges; y values are copied as is.
		for (int i = 0; i < SEG_SUM_SIZE; i += 2) {
			
			if(_targetPoints[i]<0){
				bitmapPoints[i]=0;
			}else if(_targetPoints[i]>_width){
				bitmapPoints[i]=_width;
			}else{
				bitmapPoints[i] = _targetPoints[i];
			}
			
			bitmapPoints[i + 1] = _targetPoints[i + 1];
		}
		_canvas.drawColor(Color.WHITE);
		// Needs _bitmap to have been set by setBitmap first.
		_canvas.drawBitmapMesh(_bitmap, SEG_WIDTH, SEG_HEIGHT, bitmapPoints, 0,
				null, 0, paint);
		fin = true;
		// run() executes here on the caller's thread and, with fin set, clears the on-screen view.
		run();
		return _bm;
	}

	

	public void surfaceChanged(SurfaceHolder holder, int f, int w, int h) {
		_holder = holder;
		if (_thread != null) {
			_thread = null;
		}
		_thread = new Thread(this);
		_thread.start();
		_width = WindowData.width;
		// These sizes are replaced when setBitmap or getBitmapData runs.
		_height = WindowData.height - (int) (180 * WindowData.scale);
		Canvas canvas = _holder.lockCanvas();

		if (canvas != null) {
			// Paints the surface a light grey until a mesh is drawn.
			canvas.drawColor(0xfffafafa);

			try {
				_holder.unlockCanvasAndPost(canvas);
			} catch (Exception e) {

			}

		}

	
	}

	public void surfaceCreated(SurfaceHolder holder) {
		_holder = holder;
	
		Canvas canvas = _holder.lockCanvas();
		if (canvas != null) {
			canvas.drawColor(0xfffafafa);

			try {
				_holder.unlockCanvasAndPost(canvas);
			} catch (Exception e) {

			}

		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {

		if (_thread != null)
			_thread = null;
	}

	public void setBitmap(Bitmap bitmap) {

		// ビットマップによって座標をセット
		if (_bitmap != null) {

			_bitmap = null;

		}
		_width = WindowData.width - (int) (160 * WindowData.scale);
		_height = WindowData.height - (int) (340 * WindowData.scale);
		_typeNum = 2;
		_bitmap = bitmap;

		// View aspect over picture aspect. An 800x600 picture in a 560x620 view gives
		// (560/620)/(800/600) ≈ 0.68, and dividing x offsets by it widens the mesh to keep the
		// picture's proportions.
		float rate = ((float) _width * _bitmap.getHeight() / _height / _bitmap.getWidth());

		for (int j = 0; j <= SEG_HEIGHT; j++) {
			for (int i = 0; i <= SEG_WIDTH; i++) {

				// Vertices are stored row by row, x then y, as drawBitmapMesh expects.
				int pos = ((SEG_WIDTH + 1) * j + i) * 2;

				float per = (float) j / SEG_HEIGHT;

				float f = (float) Math.pow(per, _typeRate / 50.f);

				// Each row's x spread from the center is multiplied by 3.1 - 4.41j/(20+1.1j), then
				// by 0.75/rate. The factor is 3.1 at the top row and 3.1 - 88.2/42 = 1.0 at the
				// bottom, so the picture fans out wider toward the top.
				_targetPoints[pos] = (_width / 2)
						+ (((_width * i / (SEG_WIDTH)) - (_width / 2)) * (3.1f - ((4.4099994f * j) / (SEG_HEIGHT + (1.1f * j))))) * .75f / rate;

				// Row y = _height*2.9j/(20+1.9j), truncated to int. It is 0 at j = 0, _height at j
				// = 20 and about 0.74*_height at j = 10, so rows are spaced wider near the top and
				// packed near the bottom.
				_targetPoints[pos + 1] = (int) ((_height * 2.9f * j / (SEG_HEIGHT + (1.9f * j))));


			}
		}

		if (_thread != null)
			_thread = null;
		// A fresh one-frame thread draws the new mesh.
		_thread = new Thread(this);
		_thread.start();

	}
}
