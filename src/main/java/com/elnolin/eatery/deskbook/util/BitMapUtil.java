package com.elnolin.eatery.deskbook.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elnolin.embed.ui.util.ThreadUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

/** 图片加载：在后台线程解码图片文件，回到UI线程显示，并按路径缓存在内存中 */
public class BitMapUtil {

	/**
	 * Keyed by requested width, height and file path and sized in bytes, up to an eighth of the heap.
	 */
	private LruCache<String, Bitmap> memCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String path, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	/**
	 * The path each ImageView should show. Items are pooled and reused, so a load that finishes
	 * after its view was given another path is dropped. Only used on the UI thread.
	 */
	private Map<ImageView, String> requestedPaths = new WeakHashMap<ImageView, String>();

	private Handler uiHandler = new Handler(Looper.getMainLooper());

	/**
	 * Must be called on the UI thread. A cached bitmap is shown at once; otherwise the file is
	 * decoded on a worker thread while progressBar (may be null) is shown. With width and height
	 * above 0 the image is scaled down by powers of 2 while it stays at least that large; -1 keeps
	 * the full size. A file that cannot be decoded leaves the view empty.
	 */
	public void loadBitmap(final String path, final ImageView imageView, final ProgressBar progressBar,
			final int width, final int height) {
		requestedPaths.put(imageView, path);
		final String key = cacheKey(path, width, height);
		Bitmap bitmap = memCache.get(key);
		if (bitmap != null) {
			showBitmap(imageView, progressBar, bitmap);
			return;
		}
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		ThreadUtils.run(new Runnable() {
			@Override
			public void run() {
				final Bitmap decoded = decodeFile(path, width, height);
				if (decoded != null) {
					memCache.put(key, decoded);
				}
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(requestedPaths.get(imageView))) {
							showBitmap(imageView, progressBar, decoded);
						}
					}
				});
			}
		});
	}

	/**
	 * The next loadBitmap of this path reads the file again.
	 */
	public void removeBitmapFromMemCache(String path) {
		for (String key : memCache.snapshot().keySet()) {
			if (key.substring(key.indexOf(':') + 1).equals(path)) {
				memCache.remove(key);
			}
		}
	}

	private static String cacheKey(String path, int width, int height) {
		return width + "x" + height + ":" + path;
	}

	private void showBitmap(ImageView imageView, ProgressBar progressBar, Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		if (progressBar != null) {
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	private Bitmap decodeFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			options.inJustDecodeBounds = true;
			decodeStream(path, options);
			options.inSampleSize = 1;
			while (options.outWidth / (options.inSampleSize * 2) >= width
					&& options.outHeight / (options.inSampleSize * 2) >= height) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
		}
		return decodeStream(path, options);
	}

	/**
	 * Reads the file through a stream rather than BitmapFactory.decodeFile, whose file descriptor
	 * path the Robolectric host that runs the app cannot open. A missing file gives null.
	 */
	private Bitmap decodeStream(String path, BitmapFactory.Options options) {
		try (InputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		}
	}
}
