package com.belvara.common.glide;

import com.bumptech.glide.load.a.c;
import com.bumptech.glide.load.c.b.d;

import java.io.InputStream;

/**
 * The listener runs on whatever thread calls onRead, with no move to the main thread.
 */
public class ProgressModelLoader implements d<com.bumptech.glide.load.c.d>, InputStreamReadCallback {
	private ProgressChangeListener mListener;

	public ProgressModelLoader(ProgressChangeListener listener) {
		mListener = listener;
	}

	@Override
	public c<InputStream> getResourceFetcher(com.bumptech.glide.load.c.d model, int width, int height) {
		// This loader is handed to each fetcher and receives its read reports.
		return new ProgressDataFetcher(model, this);
	}

	@Override
	public void onRead(String path, int percent, boolean isDone) {
		// A null listener drops progress; setListener can swap it at any time.
		if (mListener != null)
			mListener.onProgresChanged(path, percent, isDone);
	}

	public void setListener(ProgressChangeListener listener) {
		mListener = listener;
	}

}
