/*
 * Fetches the text at a URL on a background thread and passes it to a CallBackFile on the main
 * thread. The callback must be set with setOnCallBack before execute, because onPostExecute calls
 * it and then drops it.
 */
package net.bridaren.dwarfcamera;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileLoader extends AsyncTask<String, Integer, String> {

	private CallBackFile _callBackFile;

	protected String doInBackground(String... params) {

		// Only the first argument is used as the URL.
		return getData(params[0]);

	}

	public void setOnCallBack(CallBackFile _cbf) {
		_callBackFile = _cbf;
	}

	protected void onPostExecute(String result) {

		_callBackFile.CallBack(result);
		// The reference is released after its one delivery.
		_callBackFile = null;
	}

	// コールバックメソッドを持ったクラス
	public static class CallBackFile {
		public void CallBack(String result) {

		}
	}

	// 失敗時は空文字（JSONとして読めない）を返す
	public String getData(String url) {

		try {

			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			conn.connect();

			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Copies in 8 KB chunks until read stops returning bytes. The whole body is held in
			// memory before it is decoded.
			for (int n; (n = is.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			is.close();
			return out.toString("UTF-8");

		} catch (IOException e) {

			return "";

		}
	}
}
