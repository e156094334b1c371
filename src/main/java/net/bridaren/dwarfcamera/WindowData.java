/*
 * Static fields shared by SeekView and Util. Until scale is assigned it is 0, which shrinks every
 * SeekView coordinate to 0.
 */
package net.bridaren.dwarfcamera;

import android.content.res.AssetManager;
import android.graphics.Matrix;

public class WindowData {

	public static int width = 0;
	public static int height = 0;
	public static float scale =0;
	public static AssetManager amanager = null;
	public static Matrix matrix = null;
	
}
