/*
 * ModelLoader for GlideUrl models that builds each load around a ProgressDataFetcher and passes
 * itself along with the url. onRead forwards each report to whichever ProgressChangeListener is
 * set at that moment, on the thread that reports, and setListener can swap or clear that listener
 * at any time.
 */
package com.belvara.common.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

public class ProgressModelLoader implements ModelLoader<GlideUrl, InputStream>, InputStreamReadCallback {
	private ProgressChangeListener mListener;

	public ProgressModelLoader(ProgressChangeListener listener) {
		mListener = listener;
	}

	@Override
	public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
		return new LoadData<>(model, new ProgressDataFetcher(model, this));
	}

	@Override
	public boolean handles(@NonNull GlideUrl model) {
		return true;
	}

	@Override
	public void onRead(String path, int percent, boolean isDone) {
		// The field is read once into a local, so a setListener(null) between the null check and
		// the call cannot cause a NullPointerException.
		ProgressChangeListener listener = mListener;
		if (listener != null)
			listener.onProgresChanged(path, percent, isDone);
	}

	public void setListener(ProgressChangeListener listener) {
		mListener = listener;
	}

}
