/*
 * Fetches name plus ".apk" over HTTP on a new thread and copies it in 4096-byte chunks to a file
 * of the same name under external storage, replacing any file already there. It then asks the
 * system to open that file as a package archive, which starts the installer. Any exception along
 * the way is printed, and the thread ends without sending the install intent.
 */
package cn.lanbedor.iptv;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新包并打开安装
 */
public class CzDownLoadManager {
	private Context context;

	public CzDownLoadManager(Context context) {
		this.context = context;
	}

	public void downFileByName(final String name) {
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL("http://i.iptvapp.example/" + name + ".apk")
							.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					File file = new File(Environment.getExternalStorageDirectory(), name + ".apk");
					FileOutputStream os = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					int len;
					while ((len = is.read(buffer)) != -1)
						os.write(buffer, 0, len);
					os.close();
					is.close();

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					// The stored context need not be an activity, and starting an activity from
					// outside one requires a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
