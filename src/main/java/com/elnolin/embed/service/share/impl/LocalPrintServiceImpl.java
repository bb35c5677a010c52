/*
 * Builds printer byte streams for order receipts, printer self-tests and per-item labels. Each
 * print call picks a template, has a data provider write its values into a PrintBuilder, and
 * renders through the Sprt58 command provider. reload() must run before any print call: it creates
 * defaultTemplateMap, templateMap and templateFileMap, which start as null and are read by
 * getTemplate. Template lookup tries these sources in turn: a cached shop template, then a shop
 * template file loaded on demand, then a bundled width-specific default, then a bundled default by
 * name, then a built-in fallback label. reload also refreshes the shop logo used on receipts and
 * the logo used for test prints.
 */
package com.elnolin.embed.service.share.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.produce.bo.ShopTemplate;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.system.bo.Attachment;
import com.elnolin.eatery.system.bo.ShopDetail;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.print.ICommonProvider;
import com.elnolin.embed.print.provider.DefaultESCPOSProvider;
import com.elnolin.embed.print.provider.Sprt58POSProvider;
import com.elnolin.embed.print.template.PrintBuilder;
import com.elnolin.embed.print.template.convert.TemplateConvert;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.ILocalPrintService;
import com.elnolin.embed.service.IReloadable;
import com.elnolin.embed.service.share.print.provider.LabelDataProvider;
import com.elnolin.embed.service.share.print.provider.OrderPrintDataProvider;
import com.elnolin.embed.service.share.print.provider.PrinterTestPrintDataProvider;
import com.elnolin.embed.service.share.print.vo.Label;
import com.elnolin.embed.service.share.print.vo.OrderVO;
import com.elnolin.embed.service.share.print.vo.PrinterTestObject;
import com.elnolin.embed.util.Assert;
import com.elnolin.embed.util.IOUtils;
import com.elnolin.embed.util.NumberUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.app.Velocity;
import org.dom4j.DocumentException;

/**
 * 基本打印服务实现
 */
public class LocalPrintServiceImpl implements ILocalPrintService, IReloadable {

	/**
	 * Forms the QR payload as prefix and global code joined by a pipe; for example, prefix "SD"
	 * with code "ABC" gives "SD|ABC".
	 */
	private static final String CODE_FORMAT = "%s|%s"; // 二维码

	/**
	 * These names are the keys under which label templates are stored in defaultTemplateMap and
	 * templateMap, and the values targeted by templateTypeMap.
	 */
	public static final String LABEL_W40_H30 = "label_w40_h30";
	public static final String LABEL_W40_H20 = "label_w40_h20";
	public static final String LABEL_W58_H40 = "label_w58_h40";
	public static final String LABEL_W68_H35 = "label_w68_h35";

	private static final String PRINTER_TEST_TEMPLATE = "printer_test";

	private static final String ORDER_TEMPLATE = "order";

	/**
	 * Fallback template returned when no other template matches; it is built in reload from an
	 * inline label script.
	 */
	private String defaultTemplate = null;
	/**
	 * Bundled classpath templates, keyed either by name (for example "order") or by name and width
	 * (for example "order_32").
	 */
	private Map<String, String> defaultTemplateMap = null;
	/**
	 * Converted shop-specific templates, keyed by internal template name.
	 */
	private Map<String, String> templateMap = null;
	private Map<String, String> templateTypeMap = null; // 类型-模版名称映射
	/**
	 * Internal template name mapped to a shop attachment path, lowercased, relative to the
	 * platform file root.
	 */
	private Map<String, String> templateFileMap = null;

	private ICommonProvider defaultProvider = new DefaultESCPOSProvider();
	private ICommonProvider sprt58Provider = new Sprt58POSProvider();

	private Platform platform;
	private ICacheService cacheService;
	private IBaseService baseService;
	private Bitmap logo; // 门店logo
	private Bitmap testLogo; // logo

	private static final int QR_WIDTH = 100;
	private static final int QR_HEIGHT = 100;

	/**
	 * Only the type map is built here; the template maps and logos stay unset until reload runs.
	 */
	public LocalPrintServiceImpl(Platform platform, ICacheService cacheService,
			IBaseService baseService) {
		templateTypeMap = new HashMap<String, String>();
		initTemplateTypeMap();
		this.platform = platform;
		this.cacheService = cacheService;
		this.baseService = baseService;
	}

	/**
	 * Returns null when there are no instances, whereas printOrderByLabel returns an empty array
	 * in that case. The operator check runs before the order null check, so a bad userId is
	 * reported first.
	 */
	@Override
	public byte[] printOrder(List<Instance> instances, Order order,
			int charNum, String userId) {
		// 检测参数
		Assert.hasLength(userId, "打印操作员ID不能为空!");
		Assert.notNull(platform.getFileRoot(), "Platform.getDataRoot() 不能为空!");
		User user = cacheService.getUserById(userId);
		// A missing user is reported through Assert, with the userId included in the message.
		if (user == null) {
			Assert.notNull(user, String.format("查询到的操作员信息为空! userId = %s", userId));
		}

		// 检测参数
		Assert.notNull(order, "没有需要打印的数据!");
		// 无任何菜品
		if (instances == null || instances.isEmpty()) {
			return null;
		}
		OrderVO printData = new OrderVO(platform, order, instances);
		OrderPrintDataProvider data = new OrderPrintDataProvider(printData);
		data.setTitle("点菜单");
		data.setPrintUser(user); // 打印操作员
		data.setShop(cacheService.getCurrentShop());
		data.setShopDetail(cacheService.getCurrentShopDetail());

		// With charNum 32, the lookup tries a shop "order" template first, then the bundled
		// "order_32", then the bundled "order".
		String template = getTemplate(ORDER_TEMPLATE, charNum);
		ICommonProvider provider = getCommonProvider();

		PrintBuilder pb = new PrintBuilder(template, provider);
		data.write(pb);

		// The logo is whatever reload last decoded, and it may be null when the shop has none.
		pb.setLogo(logo);
		// A QR code is printed only when the platform enables codes and the order has a non-blank
		// global code.
		if (platform.getIsUseCode()
				&& StringUtils.isNotBlank(order.getGlobalCode())) {
			pb.put("isUseQr", 1);
			String codetext = String
					.format(CODE_FORMAT, "SD", order.getGlobalCode());
			// createImage returns null if encoding fails, so setQr can receive null.
			Bitmap qrcode = createImage(codetext);
			// Only the characters after the first 14 are printed; for example, a 20-character code
			// prints its last 6. A code shorter than 14 characters throws
			// StringIndexOutOfBoundsException.
			pb.put("globalCode", order.getGlobalCode().substring(14));
			// 需要打印二维码时开始打印二维码
			pb.setQr(qrcode);
		}
		// Checked build failures are wrapped in BizException with user-facing messages after the
		// stack trace is printed.
		try {
			pb.build(charNum);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new BizException("不支持的字符集错误!", e);
		} catch (DocumentException e) {
			e.printStackTrace();
			throw new BizException("您的打印模板有错误，需要进行调整!", e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new BizException("IO出错!", e);
		}
		return pb.getOutputBytes();
	}

	/**
	 * 根据规则生成二维码
	 * 
	 * @param code
	 * @return
	 */
	private Bitmap createImage(String code) {
		// 字符串不能为空 长度大于1
		if (code == null || "".equals(code) || code.length() < 1) {
			return null;
		}
		if (platform.getPrinterType() == 1) {
		}
		// The constants are doubled, so the matrix and bitmap are 200 by 200.
		int width = 2 * QR_WIDTH;
		int height = 2 * QR_HEIGHT;

		// 生成二维数据
		Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		// The UTF-8 hint lets non-ASCII content encode correctly.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

		try {
			// 200*200的二维码矩阵
			BitMatrix bitMatrix = new MultiFormatWriter().encode(code,
					BarcodeFormat.QR_CODE, width, height, hints);

			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (bitMatrix.get(x, y)) {
						// Pixels are stored row-major; for example, x=3, y=1 lands at index
						// 1*200+3 = 203.
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Every print path takes its provider from here, so all output uses the Sprt58POSProvider
	 * command set.
	 */
	private ICommonProvider getCommonProvider() {
		return sprt58Provider;
	}

	/**
	 * Keys are the type codes stored on ShopTemplate records; types not listed here are ignored
	 * during reload. PAD_ORDER_DITAIL maps to the order receipt template.
	 */
	private void initTemplateTypeMap() {
		templateTypeMap = new HashMap<String, String>();
		templateTypeMap.put("LABEL_W40_H30", LABEL_W40_H30);
		templateTypeMap.put("LABEL_W40_H20", LABEL_W40_H20);
		templateTypeMap.put("LABEL_W58_H40", LABEL_W58_H40);
		templateTypeMap.put("LABEL_W68_H35", LABEL_W68_H35);
		templateTypeMap.put("PAD_ORDER_DITAIL", ORDER_TEMPLATE);
	}

	/**
	 * Rebuilds every template map and both logos from scratch, so shop overrides that were removed
	 * disappear. Bundled defaults load first, then shop templates, then logos.
	 */
	@Override
	public void reload() {
		// 设置velocity的日志输出
		Velocity.setProperty("runtime.log.logsystem.class",
				"org.apache.velocity.runtime.log.SystemLogChute");

		try {
			// Inline fallback that prints a notice on a 40x30 mm label. It is converted like a
			// file template; if conversion fails, defaultTemplate keeps its previous value.
			String template = "CLS\nSIZE 40 mm, 30 mm\nGAP 2 mm, 0 mm\nDIRECTION 0\nSHIFT 0\nSET PEEL OFF\nTEXT 40,30,\"TSS24.BF2\",0,1,2,\"暂无该模板\"\nPRINT 1\nEOF";
			InputStream defaultTemplateIn = new ByteArrayInputStream(template
					.getBytes("UTF-8"));
			TemplateConvert convert = new TemplateConvert(defaultTemplateIn);
			defaultTemplate = convert.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		defaultTemplateMap = new HashMap<String, String>(); // 默认模版

		loadTemplate(defaultTemplateMap, LABEL_W40_H30,
				"/template/label_w40_30.txt");
		loadTemplate(defaultTemplateMap, LABEL_W40_H20,
				"/template/label_w40_h20.txt");
		loadTemplate(defaultTemplateMap, LABEL_W58_H40,
				"/template/label_w58_h40.txt");
		loadTemplate(defaultTemplateMap, LABEL_W68_H35,
				"/template/label_w68_h35.txt");
		loadTemplate(defaultTemplateMap, PRINTER_TEST_TEMPLATE,
				"/template/printer_test.txt");
		loadTemplate(defaultTemplateMap, ORDER_TEMPLATE,
				"/template/order_ditail.txt");
		// Registers "order_32" from /template/order_ditail_32.txt. Only width 32 gets a
		// width-specific order template; other widths fall back to "order".
		loadTemplate(ORDER_TEMPLATE, 32, "order_ditail");
		templateMap = new HashMap<String, String>(); // 模版
		templateFileMap = new HashMap<String, String>();
		// 加载门店个性化模板
		QueryBuilder qb = QueryBuilder.newInstance();
		// An empty QueryBuilder fetches all ShopTemplate records.
		List<ShopTemplate> shopTemplates = baseService.query(ShopTemplate.class,
				qb);
		// Shop templates are read only when any exist. The logo section below runs either way.
		if (shopTemplates != null && !shopTemplates.isEmpty()) {
			for (ShopTemplate shopTemplate : shopTemplates) {
				String templateType = shopTemplate.getTemplateType();
				String attachmentId = shopTemplate.getAttachmentId();
				// 查找附件
				Attachment attachment = baseService.get(Attachment.class,
						attachmentId);
				// Several records of the same type write to the same key, so the last one
				// processed wins.
				if (attachment != null && templateTypeMap.containsKey(templateType)) {
					// 需要的则加入
					templateFileMap.put(templateTypeMap.get(templateType),
							attachment.getPath().toLowerCase());
				}
			}
		}

		// 设置了模版文件的项，则加入读取
		for (Map.Entry<String, String> templateFile : templateFileMap.entrySet()) {
			String key = templateFile.getKey();
			String value = templateFile.getValue();
			loadFileTemplate(templateMap, key, value);
		}
		// 查找logo
		ShopDetail detail = cacheService.getCurrentShopDetail();
		if (detail != null) {
			String logoAId = detail.getAttachmentId();
			// The previous logo is recycled before a new one is decoded; if the attachment or its
			// file is missing, logo stays null.
			if (logo != null) {
				logo.recycle();
				logo = null;
			}
			Attachment attachment = baseService.get(Attachment.class, logoAId);
			if (attachment != null) {
				File logoFile = new File(platform.getFileRoot(),
						attachment.getPath());
				if (logoFile.exists()) {
					InputStream logoIn = null;
					try {
						logoIn = new FileInputStream(logoFile);
						// decodeStream yields null for a file it cannot decode, which leaves the
						// shop without a logo.
						logo = BitmapFactory.decodeStream(logoIn);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						IOUtils.close(logoIn);
					}
				}
			}
		} else {
			if (logo != null) {
				logo.recycle();
				logo = null;
			}
		}
		// When a shop logo exists, the test logo points to the same Bitmap object; otherwise the
		// bundled /template/logo.png is decoded.
		if (logo != null) {
			if (testLogo != null) {
				testLogo.recycle();
				testLogo = null;
			}
			testLogo = logo;
		} else {
			if (testLogo != null) {
				testLogo.recycle();
				testLogo = null;
			}
			InputStream testLogoIn = LocalPrintServiceImpl.class
					.getResourceAsStream("/template/logo.png");
			try {
				testLogo = BitmapFactory.decodeStream(testLogoIn);
			} finally {
				IOUtils.close(testLogoIn);
			}
		}
	}

	/**
	 * For "order", 32 and "order_ditail", this stores key "order_32" from
	 * /template/order_ditail_32.txt.
	 */
	private void loadTemplate(String templateNamePre, int charNum,
			String templateName) {
		loadTemplate(defaultTemplateMap, getKey(templateNamePre, charNum),
				String.format("/template/%s_%d.txt", templateName, charNum));
	}

	private String getKey(String templateNamePre, int charNum) {
		return String.format("%s_%d", templateNamePre, charNum);
	}

	/**
	 * Tries a cached shop template, then a shop file loaded on demand, then "name_charNum", then
	 * the plain name, then defaultTemplate. For example, "order" at width 58 with no override
	 * falls through to the bundled "order".
	 */
	private String getTemplate(String templateNamePre, int charNum) {
		// 优先查看模板
		if (templateMap.containsKey(templateNamePre)) {
			return templateMap.get(templateNamePre);
		}
		// 模版文件是否存在
		if (templateFileMap.containsKey(templateNamePre)) {
			String templateFile = templateFileMap.get(templateNamePre);
			// The file's existence is checked again here because the attachment may have been
			// added since reload.
			File file = new File(platform.getFileRoot(), templateFile);
			if (file.exists()) {
				loadFileTemplate(templateMap, templateNamePre, templateFile);
				if (templateMap.containsKey(templateNamePre)) {
					return templateMap.get(templateNamePre);
				}
			}
		}
		// 如果模版没找到则按宽度查找默认模版
		String key = getKey(templateNamePre, charNum);
		// 定义默认返回值
		String result = defaultTemplate;
		if (defaultTemplateMap.containsKey(key)) {
			result = defaultTemplateMap.get(key);
		} else if (defaultTemplateMap.containsKey(templateNamePre)) {
			result = defaultTemplateMap.get(templateNamePre);
		}
		return result;
	}

	/**
	 * 按名称获取模版，未找到时使用默认模版
	 * 
	 * @param templateNamePre
	 * @return
	 */
	private String getTemplate(String templateNamePre) {
		// 优先查看模板
		if (templateMap.containsKey(templateNamePre)) {
			return templateMap.get(templateNamePre);
		}
		// 模版文件是否存在
		if (templateFileMap.containsKey(templateNamePre)) {
			String templateFile = templateFileMap.get(templateNamePre);
			File file = new File(platform.getFileRoot(), templateFile);
			if (file.exists()) {
				loadFileTemplate(templateMap, templateNamePre, templateFile);
				if (templateMap.containsKey(templateNamePre)) {
					return templateMap.get(templateNamePre);
				}
			}
		}
		// 定义默认返回值
		String result = defaultTemplate;
		if (defaultTemplateMap.containsKey(templateNamePre)) {
			result = defaultTemplateMap.get(templateNamePre);
		}
		return result;
	}

	/**
	 * The converted text is always stored in defaultTemplateMap. On an IOException the key stays
	 * absent, so lookups fall through to the next source.
	 */
	private void loadTemplate(Map<String, String> templateMap, String key, String template) {
		InputStream templateIn = LocalPrintServiceImpl.class
				.getResourceAsStream(template);
		try {
			TemplateConvert convert = new TemplateConvert(templateIn);
			String result = convert.toString();
			defaultTemplateMap.put(key, result);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("CashDesk", "加载模板出错， msg = " + e.getMessage());
		} finally {
			IOUtils.close(templateIn);
		}
	}

	/**
	 * The path is resolved under the platform file root, and a missing file is skipped silently.
	 */
	private void loadFileTemplate(Map<String, String> templateMap, String key, String fileName) {
		File newTemplateFile = new File(platform.getFileRoot(), fileName);
		if (newTemplateFile.exists()) {
			InputStream templateIn = null;
			try {
				templateIn = new FileInputStream(newTemplateFile);
				TemplateConvert convert = new TemplateConvert(templateIn);
				String result = convert.toString();
				templateMap.put(key, result);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("CashDesk", "加载模板出错， msg = " + e.getMessage());
			} finally {
				IOUtils.close(templateIn);
			}
		}
	}

	/**
	 * Prints the printer-test template at the requested width, using testLogo, and copies the
	 * built bytes through a byte stream.
	 */
	@Override
	public byte[] printTest(int charNum, int printerType, String printerIp, int printerPort) {
		Assert.notNull(platform.getFileRoot(), "Platform.getDataRoot() 不能为空!");

		PrinterTestObject printerData = new PrinterTestObject("测试打印机是否正常运作");
		PrinterTestPrintDataProvider data = new PrinterTestPrintDataProvider(
				printerData);

		// The test template is bundled only under its plain name, so the name-only step of the
		// lookup finds it.
		String template = getTemplate(PRINTER_TEST_TEMPLATE, charNum);
		ICommonProvider provider = getCommonProvider();

		PrintBuilder pb = new PrintBuilder(template, provider);
		data.write(pb);

		pb.setLogo(testLogo);
		try {
			pb.build(charNum);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new BizException("不支持的字符集错误!", e);
		} catch (DocumentException e) {
			e.printStackTrace();
			throw new BizException("您的打印模板有错误，需要进行调整!", e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new BizException("IO出错!", e);
		}
		// The IOException from writing to the in-memory stream is ignored.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			os.write(pb.getOutputBytes());
		} catch (IOException e) {

		}
		return os.toByteArray();
	}

	/**
	 * Builds one label per ordered unit and concatenates them; an empty list yields an empty
	 * array. A null list fails at isEmpty.
	 */
	@Override
	public byte[] printOrderByLabel(Order order, List<Instance> instances,
			String labelType, String userId) {
		byte[] out = null;
		if (!instances.isEmpty()) {
			Assert.hasLength(userId, "打印操作员ID不能为空!");
			User user = cacheService.getUserById(userId);
			if (user == null) {
				Assert.notNull(user, String.format("查询到的操作员信息为空! userId = %s",
						userId));
			}
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			for (Instance orderDetail : instances) {
				Menu templateDish = cacheService.getMenuById(orderDetail
						.getMenuId());
				// Dishes whose menu is marked not to print are skipped, while instances with no
				// cached menu are still printed.
				if (templateDish != null
						&& Base.FALSE.equals(templateDish.getIsPrint())) {
					continue;
				}
				Double detailNum = orderDetail.getNum(); // 打印这么多张
				Double detailFee = orderDetail.getFee(); // 总额
				// Per-unit price is the total fee divided by quantity and rounded; for example, a
				// fee of 30 over 3 units gives 10.0.
				Double detailPrice = NumberUtils.round(detailFee / detailNum); // 每张菜的价格
				// Joins make name, spec and taste with commas; for example, make "Spicy", spec
				// "Large" and taste "Less salt" give "Spicy,Large,Less salt".
				StringBuilder memo = new StringBuilder();
				if (StringUtils.isNotBlank(orderDetail.getMakeName())) {
					memo.append(orderDetail.getMakeName());
				}
				if (StringUtils.isNotBlank(orderDetail.getSpecDetailName())) {
					if (memo.length() > 0)
						memo.append(",");
					memo.append(orderDetail.getSpecDetailName());
					if (StringUtils.isNotBlank(orderDetail.getTaste())) {
						memo.append(",").append(orderDetail.getTaste());
					}
				} else if (StringUtils.isNotBlank(orderDetail.getTaste())) {
					if (memo.length() > 0)
						memo.append(",");
					memo.append(orderDetail.getTaste());
				}
				Label printDetail = new Label();
				printDetail.setName(orderDetail.getName());
				printDetail.setPrice(detailPrice);
				printDetail.setMemo(memo.toString());
				printDetail.setNum(1.0); // 默认只打印一张，数量在后面循环
				// Takeout orders (KIND_SALE) get a phone number, mobile first, then landline, else
				// empty, plus the delivery address.
				if (Order.KIND_SALE.equals(order.getOrderKind())) {
					// 外卖
					if (StringUtils.isNotBlank(order.getMobile())) {
						printDetail.setTel(order.getMobile());
					} else if (StringUtils.isNotBlank(order.getTel())) {
						printDetail.setTel(order.getTel());
					} else {
						printDetail.setTel("");
					}
					printDetail.setAddr(order.getAddress());
				}

				LabelDataProvider data = new LabelDataProvider(printDetail);
				data.setTitle("点菜单");
				data.setPrintUser(user);
				data.setShop(cacheService.getCurrentShop());
				data.setShopDetail(cacheService.getCurrentShopDetail());
				// The template is rendered once per instance; its bytes are then repeated once for
				// each unit.
				String template = getTemplate(labelType);
				ICommonProvider provider = getCommonProvider();

				PrintBuilder pb = new PrintBuilder(template, provider);
				data.write(pb);

				try {
					pb.buildOneLine();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					throw new BizException("不支持的字符集错误!", e);
				} catch (DocumentException e) {
					e.printStackTrace();
					throw new BizException("您的打印模板有错误，需要进行调整!", e);
				} catch (IOException e) {
					e.printStackTrace();
					throw new BizException("IO出错!", e);
				}
				try {
					// intValue truncates the quantity, so 2.5 prints 2 labels and anything below 1
					// prints none, although the price was divided by the full quantity.
					int numInt = detailNum.intValue();
					// 生成所需的标签打印数据
					for (int i = 0; i < numInt; i++) {
						byte[] printData = pb.getOutputBytes();
						stream.write(printData);
					}
				} catch (IOException e) {

				}
			}
			out = stream.toByteArray();
		} else {
			out = new byte[0];
		}
		return out;
	}
}
