package com.belvara.common.glide;

/**
 * Progress of an image download, as reported by ProgressModelLoader.
 */
public interface ProgressChangeListener {

	void onProgresChanged(String path, int percent, boolean isDone);
}
