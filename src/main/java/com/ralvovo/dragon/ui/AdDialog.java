package com.ralvovo.dragon.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ralvovo.cndragon.R;

/**
 * Ad popup built from a layout that holds the ad image, a close button and a subscribe button.
 * Both buttons report their id to the listener, which decides whether to hide the dialog.
 */
public class AdDialog extends Dialog implements View.OnClickListener {
	private AdDialogListener listener;
	private ImageView adImage;

	public AdDialog(Context context, int layout, int closeId, int subscribeId, AdDialogListener listener) {
		super(context);
		this.listener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		adImage = (ImageView) findViewById(R.id.ad_image);
		findViewById(closeId).setOnClickListener(this);
		findViewById(subscribeId).setOnClickListener(this);
	}

	/**
	 * Shows the dialog with the given ad picture.
	 */
	public void setBitmap(Bitmap bitmap) {
		adImage.setImageBitmap(bitmap);
		show();
	}

	@Override
	public void onClick(View v) {
		listener.onButtonClick(v.getId());
	}
}
