/*
 * Sends one ACRA crash report to the form URI in the ACRA config as a UTF-8 form POST, with the
 * config's form key as platform_id. Most fields come from the report, while device_id and
 * entity_id come from the SystemSign passed to the constructor. A new DefaultHttpClient is created
 * for each send, and any exception or a status of 400 or above reaches the caller as a
 * ReportSenderException.
 */
package com.elnolin.embed.core.acra;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MyHttpSender implements ReportSender{

	/**
	 * Supplies device_id and entity_id. If it is null, the getter calls throw inside the try
	 * block, so every send fails with ReportSenderException.
	 */
	private SystemSign systemSign;
	public MyHttpSender (SystemSign systemSign){
		this.systemSign=systemSign;
	}
	@Override
	public void send(CrashReportData report) throws ReportSenderException {
		// Both values are read from the global ACRA config on every send rather than kept in the
		// sender.
		String url=ACRA.getConfig().formUri();
		String appKey=ACRA.getConfig().formKey();
		try{
  				DefaultHttpClient httpClient = new DefaultHttpClient();  
  				 //服务器的地址  
  				HttpPost httpPost = new HttpPost(url);  
  				// 封装请求参数  
  				List<NameValuePair> postParams = new ArrayList<NameValuePair>();  
  				postParams.add(new BasicNameValuePair("platform_id", appKey));
				postParams.add(new BasicNameValuePair("android_version", report.get(ReportField.ANDROID_VERSION)));
				postParams.add(new BasicNameValuePair("app_version_code", report.get(ReportField.APP_VERSION_CODE)));
				postParams.add(new BasicNameValuePair("app_version_name", report.get(ReportField.APP_VERSION_NAME)));
				postParams.add(new BasicNameValuePair("device_id", systemSign.getMac()));
				postParams.add(new BasicNameValuePair("model", report.get(ReportField.PHONE_MODEL)));
				postParams.add(new BasicNameValuePair("brand", report.get(ReportField.BRAND)));
				postParams.add(new BasicNameValuePair("product", report.get(ReportField.PRODUCT)));
				postParams.add(new BasicNameValuePair("stack_trace", report.get(ReportField.STACK_TRACE)));
				postParams.add(new BasicNameValuePair("crash_date", report.get(ReportField.USER_CRASH_DATE)));
				postParams.add(new BasicNameValuePair("package_name", report.get(ReportField.PACKAGE_NAME)));
				postParams.add(new BasicNameValuePair("logcat", report.get(ReportField.LOGCAT)));	
				postParams.add(new BasicNameValuePair("start_date", report.get(ReportField.USER_APP_START_DATE)));
				postParams.add(new BasicNameValuePair("entity_id", systemSign.getEntityId()));
				postParams.add(new BasicNameValuePair("logcat", report.get(ReportField.LOGCAT)));
				postParams.add(new BasicNameValuePair("initial_configuration", report.get(ReportField.INITIAL_CONFIGURATION)));
  				// Form-encodes the pairs in list order as the request body, using UTF-8 so that
  				// non-ASCII text in stack traces and logcat keeps its characters.
  				httpPost.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));  
  				  
  				//发送请求  
  				int status = httpClient.execute(httpPost).getStatusLine().getStatusCode();
  				// Any status below 400, redirects included, counts as success. The exception
  				// thrown here is caught by the catch below and wrapped again, so the caller sees
  				// the URL message with this exception as its cause.
  				if (status >= 400) {
  					throw new ReportSenderException("Crash report post failed with HTTP status " + status);
  				}
			
		}catch(Exception e){
			// Every failure is printed and reported to ACRA as a ReportSenderException.
			e.printStackTrace();
			throw new ReportSenderException("Failed to send crash report to " + url, e);
		}
}
}
