/*
 * Background task that downloads one image URL and decodes it to a Bitmap. It then hands the
 * bitmap and its URL to a registered callback on the UI thread. setOnCallBack must be called
 * before execute, since onPostExecute calls the callback unconditionally.
 */
package net.bridaren.dwarfcamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader extends AsyncTask<String, Integer, Bitmap> {

	private CallBackImage _callBackImage;
	private String currentUrl = "";

	protected void onPreExecute() {

	}

	protected Bitmap doInBackground(String... params) {

		// Kept so onPostExecute can report which URL the result belongs to.
		currentUrl = params[0];
		return getData(currentUrl);

	}

	public void setOnCallBack(CallBackImage _cbj) {
		_callBackImage = _cbj;
	}

	protected void onPostExecute(Bitmap result) {

		_callBackImage.CallBack(result, currentUrl);
		// Dropping the callback means it fires at most once per task.
		_callBackImage = null;
	}

	// コールバックメソッドを持ったクラス
	public static class CallBackImage {
		/**
		 * The default does nothing; callers override it.
		 */
		public void CallBack(Bitmap result, String path) {

		}
	}

	public Bitmap getData(String url) {

		Bitmap img;
		try {

			URL imageUrl = new URL(url);

			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();

			InputStream is = conn.getInputStream();
			// Returns null if the stream isn't a decodable image, and an IOException also yields
			// null, so callers must check for null.
			img = BitmapFactory.decodeStream(is);
			is.close();
			return img;

		} catch (IOException e) {

			return null;

		}
	}
}
