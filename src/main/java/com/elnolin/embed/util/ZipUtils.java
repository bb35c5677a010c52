package com.elnolin.embed.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import com.elnolin.embed.exception.BizException;

/**
 * zip压缩与解压
 */
public class ZipUtils {

	/**
	 * Zips the files under the folder into zipFile, with entry names relative to the folder
	 * (a file directly in it is stored by its bare name).
	 */
	public static void zip(File folder, File zipFile) {
		ZipOutputStream out = null;
		try {
			out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
			addEntries(out, folder, "");
			out.finish();
		} catch (IOException e) {
			throw new BizException("压缩文件出错", e);
		} finally {
			IOUtils.close(out);
		}
	}

	private static void addEntries(ZipOutputStream out, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = prefix + file.getName();
			if (file.isDirectory()) {
				addEntries(out, file, name + "/");
				continue;
			}
			out.putNextEntry(new ZipEntry(name));
			InputStream in = new BufferedInputStream(new FileInputStream(file));
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			out.closeEntry();
		}
	}

	/**
	 * Extracts every entry of zipFile into dir (created when missing), replacing files of the
	 * same name. An entry whose path would leave dir is refused.
	 */
	public static void unZip(File zipFile, File dir) {
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
			dir.mkdirs();
			String root = dir.getCanonicalPath() + File.separator;
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File file = new File(dir, entry.getName());
				if (!file.getCanonicalPath().startsWith(root)) {
					throw new IOException("invalid zip entry: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
				try {
					copy(in, out);
				} finally {
					out.close();
				}
			}
		} catch (IOException e) {
			throw new BizException("解压文件出错", e);
		} finally {
			IOUtils.close(in);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

}
