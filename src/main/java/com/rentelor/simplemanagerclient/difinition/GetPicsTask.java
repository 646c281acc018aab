/*
 * Loads one picture off the UI thread and puts it into an ImageView: onPreExecute clears and hides
 * the image and shows the optional progress bar, doInBackground fetches the bitmap through
 * PicUtil, and onPostExecute shows the result or a placeholder.
 */
package com.rentelor.simplemanagerclient.difinition;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.rentelor.simplemanagerclient.activity.R;
import com.rentelor.simplemanagerclient.util.PicUtil;

/**
 * 自定义类：图片下载&缓存 Task
 */
public class GetPicsTask extends AsyncTask<String, Integer, Bitmap> {
	private ImageView mImageView;
	private ProgressBar mProgressBar;

	public GetPicsTask(ImageView mImageView,ProgressBar mProgressBar) {

		this.mImageView = mImageView;
		// The progress bar is optional; every later use of it checks for null first.
		if(mProgressBar!=null){
			this.mProgressBar = mProgressBar;
		}

	}

	@Override
	protected void onPreExecute() {
		mImageView.setImageBitmap(null);
		if(mProgressBar!=null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		mImageView.setVisibility(View.GONE);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			// A parameter like "abc::tui" splits into ["abc","tui"] and goes to getTuiPic("abc");
			// one without "::", such as "abc.jpg", makes strs[1] throw, the catch swallows it, and
			// the whole string goes to getPics instead.
			String[] strs = params[0].split("::");
			if("tui".equals(strs[1])){
				return PicUtil.getTuiPic(strs[0]);
			}
		} catch (Exception e) {
		}

		return PicUtil.getPics(params[0], false);
	}

	@Override
	protected void onPostExecute(Bitmap result) {

		if (result != null) {
			try {
				mImageView.setImageBitmap(result);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			
			// On failure the placeholder is shown in place of the picture.
			mImageView.setImageResource(R.drawable.atompic);

		}
		// Either way the progress bar goes away and the image shows.
		if(mProgressBar!=null) {
			mProgressBar.setVisibility(View.GONE);
		}
		mImageView.setVisibility(View.VISIBLE);
	}

}
