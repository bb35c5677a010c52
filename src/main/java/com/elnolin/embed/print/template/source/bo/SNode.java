/*
 * Represents one piece of a line: a printer command plus text, with width, alignment and character
 * width multiple read from the command when it is built. The p, a and w tags set those three
 * values; p and a tags are cut out of cmd, while w tags stay in it. SLine may call changeWidth to
 * give an auto-width node its share. processMultiLine then breaks the text into TNode rows that
 * fit the width. getShowLineNumber and getNodes are valid only after processMultiLine.
 */
package com.elnolin.embed.print.template.source.bo;

import com.elnolin.embed.print.PrintException;
import com.elnolin.embed.print.template.target.bo.TNode;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * Title:SNode
 * </p>
 * <p>
 * Description:输出中的一个节点，表示XML中的一个标签节点
 * </p>
 */
public class SNode {

	private static final int ALIGN_LEFT = 1;

	private static final int ALIGN_CENTER = 2;

	private static final int ALIGN_RIGHT = 3;

	private static final String TAG_CENTER = "c";

	private static final String TAG_RIGHT = "r";

	// 宽、高倍数匹配正则表达式
	private static final String WIDTH_MULTIPLE_PATTERN_REGEX = "w(\\d)";

	// 默认宽、高倍数
	private static final int DEFAULT_WIDTH_MULTIPLE = 1;

	// 长度标签匹配正则表达式
	private static final String LENGTH_PATTERN_REGEX = "p(\\d+)[:]?";

	// 居中右对齐标签
	private static final String ALIGN_REGEX = "a([cr])[:]?";

	/**
	 * Characters above this code count as double width, two columns per multiple, as Chinese text
	 * does.
	 */
	private static final int DOUBLE_SPLIE = 127;

	// 默认文本输出命令
	private static final String DEFAULT_TXT_CMD = "fd";

	private static final Pattern WIDTH_MULTIPLE_PATTERN = Pattern
			.compile(WIDTH_MULTIPLE_PATTERN_REGEX);

	private static final Pattern LENGTH_PATTERN = Pattern
			.compile(LENGTH_PATTERN_REGEX);

	private static final Pattern ALIGN_PATTERN = Pattern
			.compile(ALIGN_REGEX);

	// 命令
	private String cmd;

	// 输出内容
	private String text;
	// 宽（高）倍数
	private int widthMultiple = DEFAULT_WIDTH_MULTIPLE;

	// 定长输出时的宽度，默认输出text按GB2312编码的字节长度乘以倍数
	private int width;

	// =ALIGN_LEFT 左对齐
	// =ALIGN_CENTER 居中
	// =ALIGN_RIGHT 右对齐
	private int alignType = ALIGN_LEFT;
	
	// 标识是否已设置宽度
	private boolean isWidthSetted = false;

	// 是否自动进行宽度调配
	private boolean isAutoWidth = false;
	
	// 宽度已经改变
	private boolean widthChanged = false;

	// 分割成多行
	private List<TNode> nodeList;

	/**
	 * 只含有输出内容
	 * 
	 * @param text
	 *            输出内容
	 */
	public SNode(String text) {
		this.cmd = DEFAULT_TXT_CMD;
		this.text = text;
		parseLengthAndWidthMultiple();
	}

	/**
	 * 含有打印命令和输出内容
	 * 
	 * @param cmd
	 *            打印命令
	 * @param text
	 *            输出内容
	 */
	public SNode(String cmd, String text) {
		this.cmd = cmd;
		// 命令中没有w2、h2时，末尾追加固定打印命令fd
		if (cmd.indexOf("w2") == -1 && cmd.indexOf("h2") == -1) {
			// For example, "b" becomes "b:fd", while "w2" is left unchanged.
			this.cmd = new StringBuilder(cmd).append(":fd").toString();
		}
		this.text = text;
		parseLengthAndWidthMultiple();
	}

	/**
	 * 实现分行输出
	 * 
	 */

	public void processMultiLine() {

		nodeList = new ArrayList<TNode>();
		// Without p or a changed width, the whole text is one row, with no wrapping or padding.
		if (this.isWidthSetted || this.widthChanged) {
			boolean isSplit = false;
			char splitChar = '-';
			// Text that is exactly "{-}+" becomes a dash rule filling the width.
			if ("{-}+".equals(this.text)) {
				isSplit = true;
			}
			TNode tNode;
			char[] cs = this.text.toCharArray();
			int len = 0;
			StringBuilder sb = new StringBuilder();
			int realWidth = this.width;
			if (isSplit) {
				// One dash per widthMultiple columns; for example, width 32 with w2 gives 16
				// dashes.
				for (; len < realWidth; len += this.widthMultiple) {
					sb.append(splitChar);
				}
				tNode = new TNode(this.cmd, sb.toString());
				nodeList.add(tNode);
				return;
			}
			for (char c : cs) {
				len += this.widthMultiple;
				// 认为是汉字
				if (c > DOUBLE_SPLIE) {
					len += this.widthMultiple;
				}
				// On overflow, the row so far is emitted with trailing space for the columns left
				// before c, and c starts the next row. Example: width 5, "ab中文": a=1, b=2, 中=4,
				// 文=6, so "ab中" gets 1 space and "文" starts with len 2.
				if (len > realWidth) {
					tNode = new TNode(this.cmd, sb.toString(), 0, realWidth
							- (len - (c > DOUBLE_SPLIE ? 2 : 1) * this.widthMultiple));
					nodeList.add(tNode);
					sb = new StringBuilder();
					sb.append(c);
					len = this.widthMultiple;
					if (c > DOUBLE_SPLIE) {
						len += this.widthMultiple;
					}
				} else if (len == realWidth) {
					sb.append(c);
					tNode = new TNode(this.cmd, sb.toString());
					nodeList.add(tNode);
					sb = new StringBuilder();
					len = 0;
				} else {// len < realWidth
					sb.append(c);
					continue;
				}
			}
			// Nothing is emitted when the text ended on an exact fit; empty text with a set width
			// gives zero rows, which SLine fills with blanks. Alignment affects only this last
			// row.
			if (len != 0) {
				if (alignType == ALIGN_LEFT) {
					// Continuing the example, "文" is left aligned with 3 trailing spaces.
					tNode = new TNode(this.cmd, sb.toString(), 0, realWidth
							- len);
					nodeList.add(tNode);
				}else if (alignType == ALIGN_RIGHT){
					tNode = new TNode(this.cmd, sb.toString(), realWidth
							- len, 0);
					nodeList.add(tNode);
				}else{
					int w = realWidth
							- len;
					// For center alignment, width 10 with len 3 gives 3 spaces before and 4 after;
					// the odd space goes to the right.
					int splitPosition = w / 2;
					tNode = new TNode(this.cmd, sb.toString(), splitPosition, w - splitPosition);
					nodeList.add(tNode);
				}
			} 
		} else {
			TNode tNode;
			tNode = new TNode(this.cmd, this.text);
			nodeList.add(tNode);
		}

	}

	/**
	 * 解析<b>p</b>，<b>w</b>，<b>a</b>标签并进行处理
	 * 
	 * @return 外部命令字符串，去除相关标签
	 */
	private String parseLengthAndWidthMultiple() {

		// 匹配宽度倍数信息 {w2}
		Matcher mWidthMultiple = WIDTH_MULTIPLE_PATTERN.matcher(cmd);
		StringBuilder buf = new StringBuilder();
		int b = 0;
		// The last w digit wins, only one digit is read, and the tag stays in cmd.
		while (mWidthMultiple.find()) {
			// 取出命令中的宽度倍数
			widthMultiple = Integer.parseInt(mWidthMultiple.group(1));
		}

		// 匹配居中、靠右对齐信息 {ac}、{ar}
		Matcher mAlign = ALIGN_PATTERN.matcher(cmd);
		buf = new StringBuilder();
		b = 0;
		// The last a tag wins; for example, "ac:p20:b:fd" becomes cmd "p20:b:fd".
		while (mAlign.find()) {
			// 取出命令中的对齐信息
			String alignTypeStr = mAlign.group(1);
			if (TAG_CENTER.equals(alignTypeStr)) {
				this.alignType = ALIGN_CENTER;
			} else if (TAG_RIGHT.equals(alignTypeStr)) {
				this.alignType = ALIGN_RIGHT;
			}
			buf.append(cmd.substring(b, mAlign.start()));
			// 去除掉命令中的对齐信息
			b = mAlign.end();
		}
		// b is nonzero only after a match, since every match is nonempty.
		if (b != 0) {
			buf.append(cmd.substring(b));
			cmd = buf.toString();
		}

		// 匹配输出长度信息 {p50}
		Matcher m = LENGTH_PATTERN.matcher(cmd);
		// 从命令中把长度信息替换
		b = 0;
		buf = new StringBuilder();
		// Continuing the example, "p20:b:fd" gives width 20 and cmd "b:fd"; p0 marks auto width
		// yet still counts as a set width.
		while (m.find()) {
			// 取出命令中的长度信息
			this.width = Integer.parseInt(m.group(1));
			// p0为自动补齐宽度
			if (width == 0) {
				this.isAutoWidth = true;
			}
			this.isWidthSetted = true;
			// 去除掉命令中的长度信息,以便进行其他处理
			buf.append(cmd.substring(b, m.start()));
			b = m.end();
		}

		if (b != 0) {
			buf.append(cmd.substring(b));
			cmd = buf.toString();
		}

		if (!this.isWidthSetted) {
			// 默认为输出text所占长度
			try {
				// For example, "ab中" is 4 GB2312 bytes, so with w2 the width is 8.
				width = text.getBytes("GB2312").length * widthMultiple;
			} catch (UnsupportedEncodingException e) {
				// The encoding failure is wrapped in PrintException.
				throw new PrintException("MULTI_003316", e);
			}
		}

		return cmd;
	}

	

	public boolean isWidthSetted() {
		return isWidthSetted;
	}

	public boolean isAutoWidth() {
		return isAutoWidth;
	}

	public int getWidthMultiple() {
		return widthMultiple;
	}

	public String getCmd() {
		return cmd;
	}

	public int getWidth() {
		return width;
	}

	public String getText() {
		return text;
	}

	/**
	 * Counts the rows built by processMultiLine, so it must be called after that method.
	 */
	public int getShowLineNumber() {
		return nodeList.size();
	}

	public List<TNode> getNodes() {
		return nodeList;
	}

	/**
	 * 修改SNode的输出宽度
	 * 
	 * @param width
	 */
	public void changeWidth(int width) {
		// Gives an auto-width node its size; widthChanged makes processMultiLine wrap to the new
		// width even without a p tag.
		this.width = width;
		this.widthChanged = true;
	}

}
