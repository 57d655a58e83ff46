/*
 * Downloads a Glide URL through HttpURLConnection with the URL's headers and buffers the whole
 * body in memory, reporting the percent read after each chunk. It then hands Glide a
 * ByteArrayInputStream over those bytes. cancel only sets a flag that the read loop checks before
 * each read, and cleanup disconnects the connection that loadData opened.
 */
package com.belvara.common.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Downloads an image URL for Glide, reporting the share read so far to the callback, and hands
 * Glide the downloaded bytes.
 */
public class ProgressDataFetcher implements DataFetcher<InputStream> {

	private final GlideUrl url;
	private final InputStreamReadCallback callback;
	private HttpURLConnection connection;
	/**
	 * Volatile so that a write made by cancel on another thread is seen by the read loop before
	 * its next read.
	 */
	private volatile boolean cancelled;

	public ProgressDataFetcher(GlideUrl url, InputStreamReadCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> dataCallback) {
		String path = url.toStringUrl();
		try {
			connection = (HttpURLConnection) url.toURL().openConnection();
			for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
				connection.addRequestProperty(header.getKey(), header.getValue());
			}
			int status = connection.getResponseCode();
			// Any status outside 200..299 fails; for example 404/100 = 4. HttpException is an
			// IOException, so the catch below passes it to onLoadFailed.
			if (status / 100 != 2) {
				throw new HttpException(connection.getResponseMessage(), status);
			}
			long total = connection.getContentLengthLong();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[8192];
				long read = 0;
				int n;
				while (!cancelled && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					read += n;
					if (callback != null) {
						// Long math keeps read*100 from overflowing; for example 8192 of 200000
						// bytes gives 819200/200000 = 4. An unknown length (-1) reports -1 on
						// every chunk.
						callback.onRead(path, total > 0 ? (int) (read * 100 / total) : -1, false);
					}
				}
			}
			if (cancelled) {
				dataCallback.onDataReady(null);
				return;
			}
			if (callback != null) {
				callback.onRead(path, 100, true);
			}
			dataCallback.onDataReady(new ByteArrayInputStream(out.toByteArray()));
		} catch (IOException e) {
			dataCallback.onLoadFailed(e);
		}
	}

	@Override
	public void cleanup() {
		if (connection != null) {
			connection.disconnect();
		}
	}

	@Override
	public void cancel() {
		cancelled = true;
	}

	@NonNull
	@Override
	public Class<InputStream> getDataClass() {
		return InputStream.class;
	}

	@NonNull
	@Override
	public DataSource getDataSource() {
		return DataSource.REMOTE;
	}
}
