/*
 * Full-width dialog anchored to the bottom of the screen, with three tappable rows that each
 * forward to their own listener interface. The four-argument constructor passes a fixed theme to
 * the two-argument one, which inflates the layout and finds the rows. onCreate then positions the
 * window and wires each row's click to its listener.
 */
package com.milavan.yide.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.milavan.yide.R;

public class ShareDialog extends Dialog {
	LinearLayout llWb;
	LinearLayout llWx;
	LinearLayout llFr;

	onWbClickListener wbClickListener;
	onWxClickListener wxClickListener;
	onFrClickListener frClickListener;

	public ShareDialog(Context context, onWbClickListener wbClickListener, onWxClickListener wxClickListener, onFrClickListener
			frClickListener) {
		this(context, R.style.share_dialog);
		this.wbClickListener = wbClickListener;
		this.wxClickListener = wxClickListener;
		this.frClickListener = frClickListener;
	}

	/**
	 * Used alone, this constructor leaves all three listeners null, so tapping a row would throw.
	 */
	public ShareDialog(Context context, int themeResId) {
		super(context, themeResId);
		View v = getLayoutInflater().inflate(R.layout.dialog_share, null);
		llWb = v.findViewById(R.id.ll_weibo);
		llWx = v.findViewById(R.id.ll_wechat);
		llFr = v.findViewById(R.id.ll_friends);
		// The no-title feature has to be requested before setContentView; Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The window is stretched to the display's full pixel width, and the gravity set above
		// pins it to the bottom.
		p.width = d.getWidth();
		getWindow().setAttributes(p);

		llWb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wbClickListener.onWbClick();
			}
		});
		llWx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wxClickListener.onWxClick();
			}
		});
		llFr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frClickListener.onFrClick();
			}
		});
	}

	public interface onWbClickListener {
        void onWbClick();
    }

	public interface onWxClickListener {
        void onWxClick();
    }

	public interface onFrClickListener {
        void onFrClick();
    }
}
