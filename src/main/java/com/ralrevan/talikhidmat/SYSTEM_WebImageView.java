/*
 * Shows a downloaded image in an ImageView whose height is forced to match its measured width.
 * When caching is enabled and the cache file exists, loadImage decodes the image straight from
 * that file. Otherwise ImageDownloadTask fetches the url. With caching on, the view is hidden and
 * any progress bar is shown while the download runs. On detach, the task is cancelled and both
 * bitmaps are recycled. On reattach, a recycled bitmap is decoded again from the cache file or
 * replaced by the placeholder.
 */
package com.ralrevan.talikhidmat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;

public class SYSTEM_WebImageView extends ImageView {

	private Drawable placeholderDrawable;

	boolean cacheEnabled = false;
	File cacheDir;
	String cacheFileName;

	ProgressBar progressBar;
	Drawable fallbackDrawable;

	ImageDownloadTask downloadTask;

	/**
	 * decodedBitmap is read from the cache file, and both bitmaps are released on detach.
	 */
	Bitmap decodedBitmap, pendingBitmap;

	Context context;
	String url, imageTag;

	public SYSTEM_WebImageView(Context context) {
		super(context);

		this.context = context;
	}

	public SYSTEM_WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	public SYSTEM_WebImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
	}

	public void setPlaceholderResource(int resource) {
		this.placeholderDrawable = getResources().getDrawable(resource);

		// The placeholder is shown only while no fallback drawable is set.
		if (fallbackDrawable == null) {
			this.setImageDrawable(placeholderDrawable);
		}
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	/**
	 * Must be called before loadImage for the cache lookup to apply.
	 */
	public void enableCache(File cacheDir, String cacheFileName) {
		this.cacheEnabled = true;
		this.cacheDir = cacheDir;
		this.cacheFileName = cacheFileName;
	}

	public void loadImage(String url) {
		if (cacheEnabled == true) {

			File file = new File(cacheDir, cacheFileName);

			if (!file.exists()) {
				downloadTask = new ImageDownloadTask(this);
				downloadTask.execute(url);
				this.setVisibility(View.GONE);
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}
			} else {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				decodedBitmap = BitmapFactory.decodeFile(file
						.getAbsolutePath());
				setImageBitmap(decodedBitmap);

				// Only cache hits get ImageClickListener attached in this method.
				setOnClickListener(new ImageClickListener(this));
			}
		} else {
			downloadTask = new ImageDownloadTask(this);
			downloadTask.execute(url);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// A bitmap released on detach is decoded again before the view draws.
		if ((decodedBitmap != null && decodedBitmap.isRecycled())
				|| (pendingBitmap != null && pendingBitmap.isRecycled())) {
			pendingBitmap = null;
			decodedBitmap = cacheEnabled ? BitmapFactory.decodeFile(new File(
					cacheDir, cacheFileName).getAbsolutePath()) : null;
			if (decodedBitmap != null) {
				setImageBitmap(decodedBitmap);
			} else {
				setImageDrawable(placeholderDrawable);
			}
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Each step is wrapped separately, so a null task or bitmap is skipped without stopping
		// the remaining cleanup.
		try{
			downloadTask.cancel(true);
		}
		catch(Exception ex){

		}
		try {
			decodedBitmap.recycle();
		} catch (Exception ex) {

		}
		try {
			pendingBitmap.recycle();
		} catch (Exception ex) {

		}
		try {
			System.gc();
		} catch (Exception ex) {

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Worked example: a view measured at 300 px wide becomes 300 by 300.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
