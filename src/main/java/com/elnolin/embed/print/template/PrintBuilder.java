/*
 * Turns a Velocity template into bytes for a printer. Each build call evaluates the template
 * against one shared context, so values from put, plus the preset formatUtils and now, persist
 * from call to call. build() only encodes the result. The width-aware paths wrap the result in a
 * bill element, parse each line element with dom4j into SLine and SNode objects, and expand them
 * through SLine.toTLine into padded rows. They then write each row's text inside the
 * ICommonProvider's command sequences and end the row with a newline. Every call replaces out,
 * which getOutputBytes reads; converted logo bytes are cached in static fields shared by every
 * instance.
 */
package com.elnolin.embed.print.template;

import android.graphics.Bitmap;

import com.elnolin.embed.print.Common;
import com.elnolin.embed.print.ICommonProvider;
import com.elnolin.embed.print.template.source.bo.SBill;
import com.elnolin.embed.print.template.source.bo.SLine;
import com.elnolin.embed.print.template.source.bo.SNode;
import com.elnolin.embed.print.template.target.bo.TBill;
import com.elnolin.embed.print.template.target.bo.TLine;
import com.elnolin.embed.print.template.target.bo.TNode;
import com.elnolin.embed.print.template.utils.FormatUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.app.event.EventCartridge;
import org.apache.velocity.app.event.ReferenceInsertionEventHandler;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * <p>
 * Title:PrintBuilder
 * </p>
 * <p>
 * Description:制作打印输出的模板
 * </p>
 * <p>
 * 实现对模板的格式解析，根据调用实现生成对应的输出。
 * 模板先经Velocity处理，结果中的每个line节点表示一行，
 * 节点的cmd属性为打印命令。
 * </p>
 */
public class PrintBuilder {

	/**
	 * Command used to wrap padding spaces, the same name SNode gives plain text, so padding prints
	 * in the plain text mode.
	 */
	private static final String DEFAULT_TXT_CMD = "fd";

	/**
	 * Cache of the last converted logo, its bytes and the provider class that made them; read and
	 * written only under the lock on PrintBuilder.class in build(int, boolean).
	 */
	private static Bitmap oldLogo = null;

	private static byte[] oldLogoBytes = null;

	private static Class<?> oldCommonProviderClass = null;

	/**
	 * Read only by build(); the line-parsing paths always encode text as GB2312.
	 */
	private String charset;

	private ICommonProvider _commonProvider;

	private VelocityContext velocityContext;

	private String template;

	private Bitmap logo;

	private Bitmap qr;

	/**
	 * Buffer of the most recent build call; null until the first one.
	 */
	private ByteArrayOutputStream out;

	/**
	 * 构造方法
	 * 
	 * @param template
	 * @param commonProvider
	 */
	public PrintBuilder(String template, ICommonProvider commonProvider) {
		this.template = template;
		this._commonProvider = commonProvider;
		velocityContext = new VelocityContext();
		velocityContext.put("formatUtils", new FormatUtils());
		velocityContext.put("now", new Date());
		// 插入的数据按XML转义，菜名、备注中的&、<不会破坏line节点
		EventCartridge eventCartridge = new EventCartridge();
		eventCartridge.addEventHandler(new ReferenceInsertionEventHandler() {
			@Override
			public Object referenceInsert(String reference, Object value) {
				// A null value stays null, so Velocity handles a missing reference as it normally
				// would; for example, "A&B" is inserted as "A&amp;B" and parses back to "A&B".
				return value == null ? null : value.toString().replace("&", "&amp;").replace("<", "&lt;");
			}
		});
		// Attached to the context, so the escaping applies in every evaluate call below.
		eventCartridge.attachToContext(velocityContext);
		charset = "GB2312";
	}

	/**
	 * 向VelocityContext中放入一个值
	 * 
	 * @param key
	 * @param value
	 */
	public void put(String key, Object value) {
		// The value stays for all later builds; putting the same key again overwrites it.
		this.velocityContext.put(key, value);
	}

	public void setCommonProvider(ICommonProvider commonProvider) {
		this._commonProvider = commonProvider;
	}

	public void setOutputCharset(String charset) {
		this.charset = charset;
	}

	public byte[] build() throws IOException {

		StringWriter sw = new StringWriter();
		// No line parsing, width handling or printer setup here; the whole evaluated text is
		// encoded with charset.
		Velocity.evaluate(velocityContext, sw, "mystring", template);
		out = new ByteArrayOutputStream();
		out.write(sw.toString().getBytes(charset));
		return out.toByteArray();
	}

	public byte[] buildOneLine() throws IOException, DocumentException {
		StringWriter sw = new StringWriter();
		Velocity.evaluate(velocityContext, sw, "mystring", template);

		// The wrapper gives the parser a single root, so the template may emit many line elements;
		// text between line elements is not read by the loop below.
		String billStr = String.format("<bill>%s</bill>", sw.toString());

		Document doc = DocumentHelper.parseText(billStr);
		Element root = doc.getRootElement();

		// A width of 10000 means text wraps only where a node sets p; a p0 node fills 10000 minus
		// the other nodes' widths.
		SBill bill = new SBill(10000);
		SLine line = null;
		SNode node = null;
		for (Iterator billIter = root.elementIterator("line"); billIter
				.hasNext();) {
			Element lineElement = (Element) billIter.next();
			line = new SLine();
			bill.addLine(line);
			for (Iterator lineIter = lineElement.nodeIterator(); lineIter
					.hasNext();) {
				Node sourceNode = (Node) lineIter.next();
				// Text directly inside a line becomes a node with the default command; a child
				// element becomes a node with its cmd attribute and its text; other node types are
				// skipped.
				if (Node.TEXT_NODE == sourceNode.getNodeType()) {
					node = new SNode(sourceNode.getText());
					line.addNode(node);
				} else if (Node.ELEMENT_NODE == sourceNode.getNodeType()) {
					Element e = (Element) sourceNode;
					node = new SNode(e.attributeValue("cmd"), e.getText());
					line.addNode(node);
				}
			}
		}
		// 生成text模型
		TBill tbill = new TBill();
		for (SLine sl : bill.getSlineList()) {
			// One source line can yield several rows when its nodes wrap.
			List<TLine> timeLineList = sl.toTLine();
			tbill.getLineList().addAll(timeLineList);
		}
		out = new ByteArrayOutputStream();
		// 输出打印数据
		for (TLine line2 : tbill.getLineList()) {
			for (TNode nodeT : line2.getNodeList()) {
				// 首先判断是否左侧空余
				if (nodeT.getPreSpace() > 0) {
					writeSpace(nodeT.getPreSpace());
				}
				// 在判断是否有打印命令
				String cmd2 = nodeT.getCmd();
				if (cmd2 != null) {
					// Matched by substring, so any command containing "logo" or "qr" writes
					// nothing in this path; this path also sends no init, beep or end sequence.
					if (-1 != cmd2.indexOf("logo")) {
						// 无操作
					} else if (-1 != cmd2.indexOf("qr")) {
						// 无操作
					} else {
						// The provider maps the command string to a Common whose begin and end
						// bytes bracket the text.
						Common common = this._commonProvider.getCommond(cmd2);
						common.printBegin(out);
						out.write(nodeT.getText().getBytes("GB2312"));
						common.printEnd(out);
					}
				} else {
					out.write(nodeT.getText().getBytes("GB2312"));
				}
				if (nodeT.getEndSpace() > 0) {
					writeSpace(nodeT.getEndSpace());
				}

			}
			// Each row ends with a newline; an empty line element yields one empty row, so it
			// still prints a blank line.
			out.write('\n');
		}
		return out.toByteArray();
	}

	/**
	 * 对打印内容进行解析，指定终端打印宽度
	 * 
	 * @return
	 */
	public byte[] build(int width, boolean isBeep)
			throws DocumentException, UnsupportedEncodingException, IOException {
		StringWriter sw = new StringWriter();
		Velocity.evaluate(velocityContext, sw, "mystring", template);

		String billStr = String.format("<bill>%s</bill>", sw.toString());

		Document doc = DocumentHelper.parseText(billStr);
		Element root = doc.getRootElement();

		// The bill width is what auto-width (p0) nodes fill up to.
		SBill bill = new SBill(width);
		SLine line = null;
		SNode node = null;

		for (Iterator billIter = root.elementIterator("line"); billIter
				.hasNext();) {
			Element lineElement = (Element) billIter.next();
			line = new SLine();
			bill.addLine(line);
			for (Iterator lineIter = lineElement.nodeIterator(); lineIter
					.hasNext();) {
				Node sourceNode = (Node) lineIter.next();
				if (Node.TEXT_NODE == sourceNode.getNodeType()) {
					node = new SNode(sourceNode.getText());
					line.addNode(node);
				} else if (Node.ELEMENT_NODE == sourceNode.getNodeType()) {
					Element e = (Element) sourceNode;
					node = new SNode(e.attributeValue("cmd"), e.getText());
					line.addNode(node);
				}
			}
		}
		// 生成text模型
		TBill tbill = new TBill();
		for (SLine sl : bill.getSlineList()) {
			List<TLine> timeLine = sl.toTLine();
			tbill.getLineList().addAll(timeLine);
		}

		out = new ByteArrayOutputStream();
		// 输出打印数据
		out.write(this._commonProvider.initPrinter());
		for (TLine line2 : tbill.getLineList()) {
			for (TNode nodeT : line2.getNodeList()) {
				// 首先判断是否左侧空余
				if (nodeT.getPreSpace() > 0) {
					writeSpace(nodeT.getPreSpace());
				}
				// 在判断是否有打印命令
				String cmd2 = nodeT.getCmd();
				if (cmd2 != null) {
					if (-1 != cmd2.indexOf("logo")) {
						if (logo != null) {
							// 打印LOGO，同一打印机类型和同一图片时复用已转换的数据
							out.write(this._commonProvider.getSelectPrinter());
							synchronized (PrintBuilder.class) {
								// Converted bytes are reused only for the same provider class and
								// the same Bitmap instance (==), so a different Bitmap with
								// identical pixels is converted again; the lock keeps the three
								// static fields consistent across threads.
								if (this._commonProvider.getClass().equals(oldCommonProviderClass) && oldLogo != null && oldLogoBytes != null && oldLogo == logo){
									out.write(oldLogoBytes);
								}else{
									byte[] logoBytes = this._commonProvider.transImage8(logo);
									oldLogo = logo;
									oldLogoBytes = logoBytes;
									oldCommonProviderClass = this._commonProvider.getClass();
									out.write(logoBytes);
								}
							}
						}
					} else if (-1 != cmd2.indexOf("qr")) {
						if (qr != null) {
							// 打印二维码
							out.write(this._commonProvider.getSelectPrinter());
							// The QR image is converted on every build; it has no cache.
							out.write(this._commonProvider.transImage(qr));
						}
					} else {
						Common common = this._commonProvider.getCommond(cmd2);
						common.printBegin(out);
						out.write(nodeT.getText().getBytes("GB2312"));
						common.printEnd(out);
					}
				} else {
					out.write(nodeT.getText().getBytes("GB2312"));
				}
				if (nodeT.getEndSpace() > 0) {
					writeSpace(nodeT.getEndSpace());
				}

			}
			out.write('\n');
		}
		// The beep goes after all rows and before the end sequence.
		if (isBeep) {
			out.write(this._commonProvider.beep());
		}
		out.write(this._commonProvider.endPrint());
		return out.toByteArray();
	}

	public byte[] build(int width) throws DocumentException,
			UnsupportedEncodingException, IOException {
		// Same as the two-argument form, without a beep.
		return this.build(width, false);
	}

	/**
	 * Writes spaceWidth ASCII spaces between the fd command's begin and end bytes; for example, 3
	 * gives three spaces.
	 */
	private void writeSpace(int spaceWidth) throws IOException,
			UnsupportedEncodingException {
		StringBuilder spaceString = new StringBuilder();
		for (int i = 0; i < spaceWidth; i++) {
			spaceString.append(' ');
		}
		Common common = this._commonProvider.getCommond(DEFAULT_TXT_CMD);
		common.printBegin(out);
		out.write(spaceString.toString().getBytes("GB2312"));
		common.printEnd(out);
	}

	/**
	 * Returns a copy of the last build's bytes, or an empty array if nothing has been built yet.
	 */
	public byte[] getOutputBytes() {
		if (out != null) {
			return out.toByteArray();
		} else {
			return new byte[0];
		}
	}

	/**
	 * Used only by build(int, boolean); when it is null, a qr command writes nothing.
	 */
	public void setQr(Bitmap image) {
		qr = image;
	}

	/**
	 * Used only by build(int, boolean); when it is null, a logo command writes nothing.
	 */
	public void setLogo(Bitmap image) {
		logo = image;
	}
}
