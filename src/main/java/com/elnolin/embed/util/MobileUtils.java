/*
 * Static helpers for an Android app that check connectivity and running services, find a local
 * IPv4 address, and make blocking HTTP calls. Each HTTP entry point first sets the calling
 * thread's StrictMode policy to the shared one from ThreadUtils. It then builds a fresh
 * DefaultHttpClient configured by initHttpClient, sends one request, and closes the client in a
 * finally block. Only status 200 or 206 counts as success, checked in processResponse or inline in
 * getToFile; other statuses and I/O errors surface as BizException, which is unchecked because no
 * method declares it. String overloads decode the byte results as UTF-8, and overloads without a
 * timeout pass DEFAULT_TIMEOUT.
 */
package com.elnolin.embed.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;

import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.ui.util.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class MobileUtils {

	/**
	 * 判断当前手机网络是否在活跃状态
	 *
	 * @param context
	 * @return true:活跃状态. false:非活跃状态.
	 */
	public static boolean isNetworkActive(Context context) {
		// A missing ConnectivityManager or a null network list both count as inactive rather than
		// raising an error.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
		if (networkInfo == null) {
			return false;
		}
		// Any one network in CONNECTED state is enough; for example, mobile disconnected and Wi-Fi
		// connected returns true.
		for (int i = 0; i < networkInfo.length; i++) {
			if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 检测指定的服务是否在运行中?
	 *
	 * @param context
	 * @param serviceClass
	 * @return
	 */
	public static boolean isActiveRunning(Context context,
			@SuppressWarnings("rawtypes") Class serviceClass) {
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services reported by the system are examined, so a match
		// beyond that count is not found.
		ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
				.getRunningServices(30);
		// The comparison uses the binary class name, so a nested service class is matched in the
		// form Outer$Inner.
		String serviceClassName = serviceClass.getName();
		for (ActivityManager.RunningServiceInfo serviceInfo : runningService) {
			if (serviceInfo.service.getClassName().toString()
					.equals(serviceClassName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取本机ip地址
	 *
	 * @return
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Loopback addresses and anything that is not a dotted IPv4 string are
					// skipped, so IPv6 addresses are never returned.
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {

		}
		// Reached when no interface has a non-loopback IPv4 address or enumeration threw
		// SocketException; callers must handle null.
		return null;
	}

	public static Bitmap getBitmap(String imageUrl) {
		// The thread policy is replaced for the calling thread and is not restored afterwards, so
		// the effect outlasts this call.
		StrictMode.setThreadPolicy(ThreadUtils.SHARE_THREAD_POLICY);
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(imageUrl);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// The result is null if the download throws IOException, because bitmap keeps its
			// initial value.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Socket read timeout in milliseconds (10 seconds) used by every overload that takes no
	 * timeout; the connect timeout is fixed separately in initHttpClient.
	 */
	private static final int DEFAULT_TIMEOUT = 10000;

	public static String postFile(String url, File file) {
		return postFile(url, file, DEFAULT_TIMEOUT);
	}

	public static String postFile(String url, File file,
			int timeoutMilliseconds) {
		try {
			return new String(postFileReturnBytes(url, file,
					timeoutMilliseconds), "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new BizException("不支持的字符集!", e);
		}
	}

	/**
	 * post提交一个文件
	 *
	 * @param url
	 * @param file
	 * @return
	 */
	public static byte[] postFileReturnBytes(String url, File file) {
		return postFileReturnBytes(url, file, DEFAULT_TIMEOUT);
	}

	/**
	 * post提交一个文件
	 *
	 * @param url
	 * @param file
	 * @param timeoutMilliseconds
	 * @return
	 */
	public static byte[] postFileReturnBytes(String url, File file,
			int timeoutMilliseconds) {
		// Every request method repeats this call so network I/O can run under the shared policy on
		// whichever thread calls it.
		StrictMode.setThreadPolicy(ThreadUtils.SHARE_THREAD_POLICY);
		HttpClient httpClient = null;
		FileBody bin = null;
		try {
			httpClient = new DefaultHttpClient();
			initHttpClient(httpClient, timeoutMilliseconds);
			HttpPost post = new HttpPost(url);
			// With a null file the POST is sent with no body at all.
			if (file != null) {
				MultipartEntity reqEntity = new MultipartEntity();
				bin = new FileBody(file);
				// The server receives the file as a multipart part named "file".
				reqEntity.addPart("file", bin);
				post.setEntity(reqEntity);
			}

			HttpResponse response = httpClient.execute(post);
			return processResponse(response);
		} catch (IOException e) {
			throw new BizException("网络出错，可能的原因是：您的网络不通!\n或者服务器停掉了!", e);
		} finally {
			// 上一个文件流记得关闭
			if (bin != null) {
				// Any failure while closing is ignored so it cannot replace the result or the
				// BizException from the try block.
				try {
					bin.getInputStream().close();
				} catch (Exception ignore) {

				}
			}
			// The client is closed after the file stream, whether the request succeeded or threw.
			IOUtils.close(httpClient);
		}
	}

	public static String post(String url, Map<String, Object> args) {
		return post(url, args, DEFAULT_TIMEOUT);
	}

	public static String post(String url, Map<String, Object> args,
			int timeoutMilliseconds) {
		try {
			return new String(
					postReturnBytes(url, args, timeoutMilliseconds), "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new BizException("不支持的字符集!", e);
		}
	}

	/**
	 * 发送post请求到指定的URL
	 *
	 * @param url
	 *            请求的URL
	 * @param args
	 *            HTTP请求参数
	 *
	 * @return 服务器返回结果
	 */
	public static byte[] postReturnBytes(String url, Map<String, Object> args) {
		return postReturnBytes(url, args, DEFAULT_TIMEOUT);
	}

	/**
	 * 发送post请求到指定的URL
	 *
	 * @param url
	 *            请求的URL
	 * @param args
	 *            HTTP请求参数
	 *
	 * @param timeoutMilliseconds
	 *            超时的时间,以毫秒为单位设置.
	 *
	 * @return 服务器返回结果
	 */
	public static byte[] postReturnBytes(String url, Map<String, Object> args,
			int timeoutMilliseconds) {
		StrictMode.setThreadPolicy(ThreadUtils.SHARE_THREAD_POLICY);
		HttpClient httpClient = null;
		try {
			httpClient = new DefaultHttpClient();
			initHttpClient(httpClient, timeoutMilliseconds);
			HttpPost post = new HttpPost(url);
			// A null or empty map sends the POST with no form body.
			if (args != null && !args.isEmpty()) {
				HttpParams params = post.getParams();
				if (params != null) {
					List<NameValuePair> formparams = new ArrayList<NameValuePair>();
					Set<Entry<String, Object>> entrySet = args.entrySet();
					for (Entry<String, Object> entry : entrySet) {
						formparams.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue().toString()));
					}
					// Entry values are converted with toString and form-encoded as UTF-8. For
					// example, {name: "a b"} becomes the body name=a+b.
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							formparams, HTTP.UTF_8);
					post.setEntity(entity);
				} else {
					params = new BasicHttpParams();
					post.setParams(params);
				}
			}
			HttpResponse response = httpClient.execute(post);
			return processResponse(response);
		} catch (IOException e) {
			throw new BizException("网络出错，可能的原因是：您的网络不通!\n或者服务器停掉了!", e);
		} finally {
			IOUtils.close(httpClient);
		}

	}

	private static byte[] processResponse(HttpResponse response)
			throws IOException, UnsupportedEncodingException {
		// The whole entity is buffered in memory before the status is checked, because on failure
		// the same bytes become the exception message.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		response.getEntity().writeTo(out);
		// 206 is accepted alongside 200, so partial-content responses are returned as success.
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
				|| response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT) {// 请求服务成功
			return out.toByteArray();
		} else {// 服务返回错误信息存放在out中
			// For any other status, the response body, decoded as UTF-8, becomes the BizException
			// message.
			throw new BizException(new String(out.toByteArray(), "utf-8"));
		}
	}

	private static void initHttpClient(HttpClient httpClient,
			int timeoutMilliseconds) {
		HttpParams httpParameters = httpClient.getParams();
		// The connect timeout is always 2000 ms; only the socket read timeout follows the caller's
		// value.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 2000);
		HttpConnectionParams.setSoTimeout(httpParameters,
				timeoutMilliseconds);
		// Forces HTTP/1.1 for every request made through these helpers.
		httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);
	}

	/**
	 * Callers only invoke this when args is non-null and non-empty.
	 */
	private static String appendQuery(String url, Map<String, Object> args) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Entry<String, Object> entry : args.entrySet()) {
			Object value = entry.getValue();
			pairs.add(new BasicNameValuePair(entry.getKey(),
					value == null ? null : value.toString()));
		}
		return url + (url.indexOf('?') >= 0 ? "&" : "?")
				+ URLEncodedUtils.format(pairs, HTTP.UTF_8);
	}

	/**
	 * 发送get到指定的URL
	 *
	 * @param url
	 *            请求的URL
	 * @param args
	 *            HTTP请求参数
	 *
	 * @return 服务器返回结果
	 */
	public static String get(String url, Map<String, Object> args) {
		return get(url, args, DEFAULT_TIMEOUT);
	}

	/**
	 * 发送get到指定的URL
	 *
	 * @param url
	 *            请求的URL
	 * @param args
	 *            HTTP请求参数
	 *
	 * @param timeoutMilliseconds
	 *            超时的时间,以毫秒为单位设置.
	 *
	 * @return 服务器返回结果
	 */
	public static String get(String url, Map<String, Object> args,
			int timeoutMilliseconds) {
		try {
			return new String(getBytes(url, args, timeoutMilliseconds), "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new BizException("不支持的字符集!", e);
		}
	}

	/**
	 * 发送get到指定的URL
	 *
	 * @param url
	 *            请求的URL
	 * @param args
	 *            HTTP请求参数
	 *
	 * @return 服务器返回结果
	 */
	public static byte[] getBytes(String url, Map<String, Object> args) {
		return getBytes(url, args, DEFAULT_TIMEOUT);
	}

	/**
	 * 发送get到指定的URL
	 *
	 * @param url
	 *            请求的URL
	 * @param args
	 *            HTTP请求参数
	 *
	 * @param timeoutMilliseconds
	 *            超时的时间,以毫秒为单位设置.
	 *
	 * @return 服务器返回结果
	 */
	public static byte[] getBytes(String url, Map<String, Object> args,
			int timeoutMilliseconds) {
		StrictMode.setThreadPolicy(ThreadUtils.SHARE_THREAD_POLICY);
		HttpClient httpClient = null;
		try {
			httpClient = new DefaultHttpClient();
			initHttpClient(httpClient, timeoutMilliseconds);
			// Query arguments travel in the URL itself; the request variable is a GET despite its
			// name.
			HttpGet post = new HttpGet(args != null && !args.isEmpty() ? appendQuery(
					url, args) : url);
			if (args != null && !args.isEmpty()) {
				HttpParams params = post.getParams();
				if (params != null) {
					// A fresh BasicHttpParams replaces the request's own parameter set, so after
					// setParams only the args entries remain on it.
					params = new BasicHttpParams();
					Set<Entry<String, Object>> entrySet = args.entrySet();
					for (Entry<String, Object> entry : entrySet) {
						// These are client parameters on the request object; the URL's query
						// string is built from args separately.
						params.setParameter(entry.getKey(),
								entry.getValue().toString());
					}
					post.setParams(params);
				} else {
					params = new BasicHttpParams();
					post.setParams(params);
				}
			}
			HttpResponse response = httpClient.execute(post);
			return processResponse(response);
		} catch (IOException e) {
			throw new BizException("网络出错，可能的原因是：您的网络不通!\n或者服务器停掉了!", e);
		} finally {
			IOUtils.close(httpClient);
		}

	}

	/**
	 * 发送get到指定的URL
	 *
	 * @param url
	 *            请求的URL
	 *
	 * @return 服务器返回结果
	 */
	public static String get(String url) {
		return get(url, DEFAULT_TIMEOUT);
	}

	/**
	 * 发送get到指定的URL
	 *
	 * @param url
	 *            请求的URL
	 * @param timeoutMilliseconds
	 *            超时的时间,以毫秒为单位设置.
	 *
	 * @return 服务器返回结果
	 */
	public static String get(String url, int timeoutMilliseconds) {
		try {
			return new String(getBytes(url, timeoutMilliseconds), "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new BizException("不支持的字符集!", e);
		}
	}

	/**
	 * 发送get到指定的URL
	 *
	 * @param url
	 *            请求的URL
	 *
	 * @return 服务器返回结果
	 */
	public static byte[] getBytes(String url) {
		return getBytes(url, DEFAULT_TIMEOUT);
	}

	/**
	 * 发送get到指定的URL
	 *
	 * @param url
	 *            请求的URL
	 * @param timeoutMilliseconds
	 *            超时的时间,以毫秒为单位设置.
	 *
	 * @return 服务器返回结果
	 */
	public static byte[] getBytes(String url, int timeoutMilliseconds) {
		StrictMode.setThreadPolicy(ThreadUtils.SHARE_THREAD_POLICY);
		HttpClient httpClient = null;
		try {
			httpClient = new DefaultHttpClient();
			initHttpClient(httpClient, timeoutMilliseconds);
			HttpGet post = new HttpGet(url);
			HttpResponse response = httpClient.execute(post);
			return processResponse(response);
		} catch (UnsupportedEncodingException e) {
			throw new BizException("不支持的字符集!", e);
		} catch (IOException e) {
			throw new BizException("网络出错，可能的原因是：您的网络不通!\n或者服务器停掉了!", e);
		} finally {
			IOUtils.close(httpClient);
		}

	}

	public static void getToFile(String url, Map<String, Object> args, File file) {
		getToFile(url, args, file, DEFAULT_TIMEOUT);
	}

	public static void getToFile(String url, Map<String, Object> args,
			File file, int setSocketTimeout) {
		StrictMode.setThreadPolicy(ThreadUtils.SHARE_THREAD_POLICY);
		HttpClient httpClient = null;
		FileOutputStream out = null;
		try {
			httpClient = new DefaultHttpClient();
			initHttpClient(httpClient, setSocketTimeout);
			HttpGet post = new HttpGet(args != null && !args.isEmpty() ? appendQuery(
					url, args) : url);
			// Unlike getBytes, the entries are added to the request's existing parameters, and
			// values are stored as the original objects rather than strings.
			if (args != null && !args.isEmpty()) {
				HttpParams params = post.getParams();
				if (params == null) {
					params = new BasicHttpParams();
					post.setParams(params);
				}
				Set<Entry<String, Object>> entrySet = args.entrySet();
				for (Entry<String, Object> entry : entrySet) {
					params.setParameter(entry.getKey(), entry.getValue());
				}
			}
			HttpResponse response = httpClient.execute(post);
			// 判断返回的状态信息
			if (!(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK || response
					.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT)) {
				// 服务返回错误信息存放在out1中
				ByteArrayOutputStream out1 = new ByteArrayOutputStream();
				// The status is checked before the target file is opened, so an error response
				// never creates or overwrites the file.
				response.getEntity().writeTo(out1);
				throw new BizException(new String(out1.toByteArray(), "utf-8"));
			}
			// 文件信息写入本地
			out = new FileOutputStream(file);
			// The response body is streamed straight to disk rather than buffered in memory as
			// processResponse does.
			response.getEntity().writeTo(out);
			out.flush();
		} catch (UnsupportedEncodingException e) {
			throw new BizException("不支持的字符集!", e);
		} catch (IOException e) {
			throw new BizException("网络出错，可能的原因是：您的网络不通!\n或者服务器停掉了!", e);
		} finally {
			// The file stream is closed before the client, whether the download succeeded or
			// threw.
			IOUtils.close(out);
			IOUtils.close(httpClient);
		}
	}

}
