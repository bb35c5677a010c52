/*
 * Starts one daemon background thread for each distinct printer address among the given pantries.
 * Each thread runs a PrinterMonitorTask that reports reachability changes to the shared listener.
 * start creates the threads and destroy interrupts them. If the pantry list is null or empty,
 * nothing is set up and both methods do nothing.
 */
package com.elnolin.eatery.cash.print;

import com.elnolin.embed.exception.FileLog;
import com.elnolin.kitchen.bo.Pantry;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 打印机监视器
 */
public class PrinterMonitor {

	private List<Pantry> pantries;

	private List<Thread> threads;

	private Set<String> ips = null;
	private IPrinterListener printerListener;

	private FileLog log;

	public PrinterMonitor(List<Pantry> pantries,IPrinterListener printerListener, FileLog log){
		if(pantries != null && !pantries.isEmpty()){
			ips = new HashSet<String>();
			this.log = log;
			this.threads = new ArrayList<Thread>();
			this.pantries = pantries;
			this.printerListener = printerListener;

		}
	}

	public void start(){
		if(pantries != null && !pantries.isEmpty()) {
			for (Pantry pantry : this.pantries) {
				String ip = pantry.getPrinterIp();
				// ips keeps its entries between calls, so calling start again never starts a
				// second task for the same address; an address whose lookup threw is not recorded.
				if (!ips.contains(ip)) {
					try {
						PrinterMonitorTask pmMonitorTask = new PrinterMonitorTask(ip, log, printerListener);
						Thread t = new Thread(pmMonitorTask);
						t.setDaemon(true);
						t.start();
						threads.add(t);
						ips.add(ip);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void destroy(){
		if(threads != null && !threads.isEmpty()){
			for(Thread t : threads){
				t.interrupt();
			}
		}
	}
}
