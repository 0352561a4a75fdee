/*
 * A VideoView subclass that adds nothing beyond the single-context constructor.
 */
package cn.lanbedor.iptv;

import android.content.Context;
import android.widget.VideoView;

/**
 * 视频播放视图
 */
public class CzVideoView extends VideoView {
	public CzVideoView(Context context) {
		super(context);
	}
}
