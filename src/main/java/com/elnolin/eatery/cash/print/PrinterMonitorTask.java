/*
 * Checks one printer address about once per second until its thread is interrupted, and tells the
 * listener only when the state changes. Each round first tries InetAddress.isReachable. If that
 * fails, it opens a TCP connection to the print port and writes a short probe. isActived holds the
 * last reported state and starts false, so the first success reports reachable, while a failure
 * before any success reports nothing.
 */
package com.elnolin.eatery.cash.print;

import com.elnolin.embed.constants.SystemDefaultSetting;
import com.elnolin.embed.exception.FileLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class PrinterMonitorTask implements Runnable{

	private String ip;
	private boolean isActived;
	private IPrinterListener printerListener;
	private InetAddress addr;
	private InetSocketAddress socketAddress;
	private String msg = null;
	private FileLog log;
	private byte[] checkConnect = new byte[]{0x1B, 0x40};
	private static final int timeout = 3000;

	public PrinterMonitorTask(String ip, FileLog log, IPrinterListener printerListener) throws UnknownHostException {
		this.ip = ip;
		this.log = log;
		this.msg = String.format("PrinterMonitorTask.run() start monitor.ip = %s", ip);
		this.printerListener = printerListener;
		this.addr = InetAddress.getByName(ip);
		this.socketAddress =new InetSocketAddress(ip, SystemDefaultSetting.PRINT_PORT);
	}

	@Override
	public void run() {

		while(!Thread.currentThread().isInterrupted()){
			try {

				if(addr.isReachable(timeout)){
					if(isActived){
						// continue still runs the enclosing finally blocks, so the socket is
						// closed and the one-second sleep happens before the next round.
						continue;
					}
					isActived = true;
					printerListener.reachable(ip);
				} else {
					Socket client = new Socket();
					try {
						client.connect(socketAddress, 2000);
						OutputStream printerOut = client.getOutputStream();
						printerOut.write(checkConnect);
						printerOut.flush();
						if(isActived){
							continue;
						}
						isActived = true;
						printerListener.reachable(ip);
					} catch (IOException e) {
						if(isActived){
							isActived = false;
							printerListener.unReachable(ip);
						} else {
							continue;
						}
					} finally {
						if(client != null){
							try {
								client.close();
							} catch (IOException e) {
							}
						}
					}

				}

			} catch (IOException e) {
				// An IOException from isReachable is only printed; isActived is left unchanged and
				// no callback fires.
				e.printStackTrace();
			} finally {
				// every check round waits before the next one
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// PrinterMonitor.destroy() interrupts: the loop ends
					Thread.currentThread().interrupt();
				}
			}
		}
	}
}
