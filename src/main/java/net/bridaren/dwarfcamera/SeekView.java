/*
 * Draws a horizontal slider and reports its position to a listener as a whole number from 1 to
 * 100. All geometry is scaled by WindowData.scale, and the track runs from scale*30 to scale*530
 * on x. setOnSizeListner must be called before the first touch, because xSet calls the listener
 * every time.
 */
package net.bridaren.dwarfcamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class SeekView extends View {
	int w,h;
	Canvas _canvas;
	int _x =0;
	SizeListener sizeListener = null;
	Paint paint = new Paint();
	Paint paintW;


	public SeekView(Context context) {
		super(context);
        paint.setColor(Color.rgb(51,102,102));
        paintW = new Paint();
        paintW.setColor(Color.WHITE);
		// Starts the fill at scale*300, about halfway along the track.
		_x = (int)(WindowData.scale*300);
	}

	@Override
    protected void onSizeChanged(int _w, int _h, int oldw, int oldh) {
		super.onSizeChanged(_w, _h, oldw, oldh);
		// The sizes passed in are ignored, and w and h come only from the scale.
		w = (int)(WindowData.scale*530);
		h = (int)(WindowData.scale*95);
    }
	
    @Override
    protected void onDraw(Canvas canvas) {
    	canvas.drawRect((int)(WindowData.scale*30), (int)(WindowData.scale*35),
    					(int)(WindowData.scale*530), (int)(WindowData.scale*60), paintW);
    	canvas.drawRect((int)(WindowData.scale*30), (int)(WindowData.scale*35),   _x, (int)(WindowData.scale*60), paint);
    	
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	xSet((int)e.getX());
            break;
        case MotionEvent.ACTION_UP:
        	xSet((int)e.getX());
        	break;
        case MotionEvent.ACTION_MOVE:
        	xSet((int)e.getX());
            break;
        }
        return true;
    }
    
    private void xSet(int X) {
    	_x = X;
    	if(_x < (int)(WindowData.scale*30)) {
    		_x = (int)(WindowData.scale*30);
    	} else if(_x > (int)(WindowData.scale*530)) {
    		_x = (int)(WindowData.scale*530);
    	}
		// map the bar position to a value from 1 to 100
		sizeListener.CallBack(Math.round(1 + 99*(_x - WindowData.scale*30) / (WindowData.scale * 500)));
    	invalidate();
    }
    
    public void setOnSizeListner(SeekView.SizeListener _sl) {
		this.sizeListener = _sl;
	}
    
    
    /**
     * The default callback does nothing; subclass it and override CallBack to receive the values.
     */
    static public class SizeListener {
		public void CallBack(int num){
		} 
	}
}
