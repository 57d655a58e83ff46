package com.belvara.common.glide;

/**
 * Told how far the download of an image has come: percent read (0..100, -1 when the length is
 * unknown) and whether it is done.
 */
public interface InputStreamReadCallback {

	void onRead(String path, int percent, boolean isDone);
}
