package com.elnolin.embed.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import com.elnolin.embed.exception.BizException;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * Copies the UTF-8 text file from the given 0-based line on (the first startLine lines are
	 * skipped) into target, and returns the number of lines copied. A source with no more lines
	 * gives an empty target and 0.
	 */
	public static int copyFileFromLine(File source, File target, int startLine) {
		BufferedReader in = null;
		BufferedWriter out = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(source), "UTF-8"));
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(target), "UTF-8"));
			int lineNo = 0;
			int count = 0;
			String line;
			while ((line = in.readLine()) != null) {
				if (lineNo++ < startLine) {
					continue;
				}
				out.write(line);
				out.write("\n");
				count++;
			}
			out.flush();
			return count;
		} catch (IOException e) {
			throw new BizException("读取数据出错", e);
		} finally {
			IOUtils.close(in);
			IOUtils.close(out);
		}
	}

	/**
	 * Deletes the files in dir whose names end with suffix. A missing dir is left alone.
	 */
	public static void deleteFiles(File dir, String suffix) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(suffix)) {
					file.delete();
				}
			}
		}
	}

}
