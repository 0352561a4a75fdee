package cn.lanbedor.iptv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 布局工具: every view is placed with AbsoluteLayout.LayoutParams, so the point (x, y) falls at the
 * fraction (ax, ay) of the view. For example (640,360,0.5,0.5) centres it on the 1280x720 screen.
 */
public class tools {
	public static ImageView addPicF(Context context, int x, int y, int resId, int id, AbsoluteLayout parent,
			double ax, double ay) {
		return addPicF(context, x, y, resId, id, parent, ax, ay, 1, 1);
	}

	/** The view is sized to the bitmap scaled by (sx, sy). */
	public static ImageView addPicF(Context context, int x, int y, int resId, int id, AbsoluteLayout parent,
			double ax, double ay, double sx, double sy) {
		Bitmap bmp = streamLoadBmp(context, resId);
		ImageView img = new ImageView(context);
		img.setImageBitmap(bmp);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		if (id != -1)
			img.setId(id);
		int w = (int) (bmp.getWidth() * sx);
		int h = (int) (bmp.getHeight() * sy);
		parent.addView(img, new AbsoluteLayout.LayoutParams(w, h, (int) (x - ax * w), (int) (y - ay * h)));
		return img;
	}

	/** A dark, half transparent rectangle. */
	public static View addMask(Context context, int x, int y, int w, int h, int id, AbsoluteLayout parent) {
		View mask = new View(context);
		mask.setBackgroundColor(Color.argb(128, 0, 0, 0));
		if (id != -1)
			mask.setId(id);
		parent.addView(mask, new AbsoluteLayout.LayoutParams(w, h, x, y));
		return mask;
	}

	public static TextView addLabel(Context context, String text, int x, int y, int id, AbsoluteLayout parent,
			int color) {
		TextView label = new TextView(context);
		label.setText(text);
		label.setTextColor(color);
		if (id != -1)
			label.setId(id);
		parent.addView(label, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y));
		return label;
	}

	public static Bitmap streamLoadBmp(Context context, int idImg) {
		return MainActivity.streamLoadBmp(context, idImg);
	}
}
