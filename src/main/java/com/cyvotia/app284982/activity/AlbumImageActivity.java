/*
 * Shows one image and its caption full screen, taking the url and caption from the launching
 * intent's extras. onCreate builds an ImageFlipperCallback over the flipper, image view and
 * caption view, then asks the image cache to load the url with an ActivityRefreshCallback bound to
 * this activity. Messages with code 10002 that reach onMessage go to that presenter, and onDestroy
 * recycles the loaded drawable through the presenter class's static method.
 */
package com.cyvotia.app284982.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.gallery.callback.ActivityRefreshCallback;
import com.cyvotia.app284982.gallery.image.ImageFlipperCallback;
import com.cyvotia.app284982.modules.LoggerModule;

/**
 * This activity shows a single album image full screen with its caption.
 * 
 * 
 */
public class AlbumImageActivity extends BaseActivity
{
	private ImageFlipperCallback presenter;
	private ActivityRefreshCallback	 mRefresh;

	/**
	 * When the activity is created, request the image from the image cache and show the first flipper child
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.album_image_view);

		ViewFlipper mFlipper = (ViewFlipper) findViewById(R.id.album_content_flipper);
		ImageView imgView = (ImageView) findViewById(R.id.album_image);
		TextView imgCaption = (TextView) findViewById(R.id.album_caption);

		mFlipper.setDisplayedChild(0);

		// getExtras returns null when the intent carries no extras, so a launch without extras
		// throws here.
		String imgURL 		= getIntent().getExtras().getString("url");
		String caption	 	= getIntent().getExtras().getString("caption");

		// presenter is assigned only below, so on a newly created activity this branch does not
		// run.
		if (presenter != null) {
			LoggerModule.getLogger().debug("Disposing image");
			ImageFlipperCallback.recycleLoadedDrawable();
		} 

		presenter	= new ImageFlipperCallback(mFlipper, imgView, imgCaption, imgURL, caption);
		mRefresh	= new  ActivityRefreshCallback (this);

		ServiceManager.getInstance().getImageCache().getImageCache().load(imgURL, mRefresh);
	}

	@Override
	protected final void onMessage(Message msg) {
		// Every other message code is ignored.
		if (msg.what == 10002) {
			presenter.handleMessage(this, msg);
		}
	}

	/**
	 * Clear resources
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy()
	{	
		// The recycle call is static and takes no argument, so it does not depend on this
		// presenter beyond the null check.
		if (presenter != null) {
			LoggerModule.getLogger().debug("Disposing image");
			ImageFlipperCallback.recycleLoadedDrawable();
		}

		super.onDestroy();
	}

}
