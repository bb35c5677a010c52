/*
 * Writes timestamped log entries to a PrintWriter, filtered by a minimum level. Each public method
 * checks the level and then calls one of two synchronized writers. One prints a header line
 * followed by a stack trace, the other a single line, and both flush after every entry.
 */
package com.elnolin.embed.exception;

import com.elnolin.embed.util.IOUtils;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLog {

	/**
	 * With the default LEVEL_ERROR, w, i and d are skipped. With LEVEL_DEBUG, w, i and d
	 * all pass their checks.
	 */
	private int level=LEVEL_ERROR;
	
	/**
	 * Higher numbers are stricter, and a call logs only when the configured level is not above its
	 * own. For example, with LEVEL_INFO, w and i write but d is skipped, while e ignores the
	 * level.
	 */
	public static final int LEVEL_DEBUG=1; 
	public static final int LEVEL_INFO=2;
	public static final int LEVEL_WARN=3;
	public static final int LEVEL_ERROR=4;
	private PrintWriter out;
	private static final SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final String ERROR_FMT="%s - %s - %s,详细信息：\r\n";
	private static final String ERROR_FMT2="%s - %s - %s.\r\n";
	
	public FileLog(PrintWriter out){
		this.out=out;
	}
	
	public void setLevel(int level){
		this.level=level;
	}
	
	private synchronized void log(String name,Throwable e,String type){
		if (out==null){
			return;
		}
		// A null Throwable falls back to the one-line format, with name used as the message.
		if (e==null){
			log(name,type);
			return;
		}
		out.printf(ERROR_FMT,df.format(new Date()),type,name);
		e.printStackTrace(out);
		out.flush();
	}
	private synchronized void log(String msg,String type){
		if (out==null){
			return;
		}
		out.printf(ERROR_FMT2,df.format(new Date()),type,msg);
		out.flush();
	}
	
	public void e(String name,Throwable e){
		log(name,e,"error");
	}
	
	public void w(String name,Throwable e){
		if (level>LEVEL_WARN) return;
		log(name,e,"warn");
	}
	
	public void i(String name,Throwable e){
		if (level>LEVEL_INFO) return;
		log(name,e,"info");
	}
	
	public void d(String msg){
		if (level>LEVEL_DEBUG) return;
		log(msg,"debug");
	}
	
	public void e(String msg){
		log(msg,"error");
	}
	
	public void w(String msg){
		if (level>LEVEL_WARN) return;
		log(msg,"warn");
	}
	
	public void i(String msg){
		if (level>LEVEL_INFO) return;
		log(msg,"info");
	}
	
	public void d(String name,Throwable e){
		if (level>LEVEL_DEBUG) return;
		log(name,e,"debug");
	}
	
	public void close(){
		if (out!=null){
			out.flush();
			IOUtils.close(out);
		}
	}
	
}
