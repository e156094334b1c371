/*
 * cleanupView walks a view tree recursively and clears each ImageView's click listener and
 * drawable, so those references are dropped. loadBitmapFromAsset decodes an asset and redraws it
 * through WindowData.matrix. Loading reads WindowData.amanager and WindowData.matrix, so both must
 * be set before it is called.
 */
package net.bridaren.dwarfcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;

public class Util {
	public static final void cleanupView(View v) {
		if (v instanceof ImageView) {
			ImageView iv = (ImageView)v;
			iv.setOnClickListener(null);

			iv.setImageDrawable(null);
		}

		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup)v;
			int nChildCount = vg.getChildCount();

			for (int i = 0; i < nChildCount; i++) {
				cleanupView(vg.getChildAt(i));
			}
		}
	}
	
	public static Bitmap loadBitmapFromAsset(Context context, String filepath, Bitmap.Config bc ) {
		
		BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = bc; 
        options.inPurgeable = true;

        Bitmap bitmap = null;
        BufferedInputStream buf = null;

        try {
            Bitmap _bitmap;
            buf = new BufferedInputStream(WindowData.amanager.open(filepath), 8192);
            _bitmap = BitmapFactory.decodeStream(buf, null, options);
    		buf.close();
            // Copies the decoded image through the shared matrix with filtering. An IOException
            // from opening or closing the asset leaves bitmap null, and the caller receives that
            // null.
            bitmap = Bitmap.createBitmap(_bitmap, 0, 0, _bitmap.getWidth(), _bitmap.getHeight(), WindowData.matrix, true);
        } catch (IOException e) {
        } 
        
        return bitmap;
    
	}
	
	public static Bitmap loadBitmapFromAsset(Context context, String filepath ) {
		return loadBitmapFromAsset( context, filepath, Bitmap.Config.RGB_565 );
	}
}
