/*
 * Reads the whole UTF-8 source in the constructor and keeps the converted text for toString.
 * Directive lines pass through as they are; every other line is wrapped as a print line with each
 * opening node tag rewritten to hold its command as an attribute. Each output line ends with one
 * newline.
 */
package com.elnolin.embed.print.template.convert;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * Title:TemplateConvert
 * </p>
 * <p>
 * Description:把打印模板源文件（UTF-8文本）转换为PrintBuilder使用的Velocity模板
 * </p>
 * <p>
 * 源文件规则：
 * 1、每一行文本为打印的一行，转换为&lt;line&gt;...&lt;/line&gt;；
 * 2、行内的&lt;c:命令&gt;文本&lt;/c&gt;为带打印命令的节点，转换为&lt;c cmd="命令"&gt;文本&lt;/c&gt;，
 *    命令以:分隔，如w2h2、p10、ac:p0、logo、qr；
 * 3、以Velocity指令（#if、#elseif、#else、#end、#foreach、#set、##注释等）开头的行原样保留，不作为打印行。
 * </p>
 */
public class TemplateConvert {

	/**
	 * Leading whitespace, the braced #{if} form and a ## comment also match, while \b keeps #iffy
	 * from matching.
	 */
	private static final Pattern DIRECTIVE_PATTERN = Pattern
			.compile("^\\s*#(#|\\{?(if|elseif|else|end|foreach|set|macro|break|stop|parse|include|define|evaluate)\\b)");

	private static final Pattern NODE_PATTERN = Pattern.compile("<c:([^>]*)>");

	private String template;

	/**
	 * @param in
	 *            模板源文件，为null（如资源不存在）时抛出FileNotFoundException
	 */
	public TemplateConvert(InputStream in) throws IOException {
		if (in == null) {
			throw new FileNotFoundException("打印模板不存在");
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		boolean first = true;
		while ((line = reader.readLine()) != null) {
			// 去掉UTF-8文件头
			if (first && line.startsWith("\uFEFF")) {
				line = line.substring(1);
			}
			first = false;
			if (DIRECTIVE_PATTERN.matcher(line).find()) {
				sb.append(line);
			} else {
				Matcher m = NODE_PATTERN.matcher(line);
				// Closing </c> tags are kept as written: <c:ac:p0>x</c> becomes <c
				// cmd="ac:p0">x</c>.
				sb.append("<line>").append(m.replaceAll("<c cmd=\"$1\">")).append("</line>");
			}
			sb.append('\n');
		}
		template = sb.toString();
	}

	/**
	 * 返回转换后的Velocity模板
	 */
	@Override
	public String toString() {
		return template;
	}
}
