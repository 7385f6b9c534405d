/*
 * Sends print data to the shared USB port and, now and then, slips in an extra alignment command
 * followed by a pause; it also runs a checksum handshake with the printer. sendData counts calls
 * in printCount. When the count reaches USBFactory.randomprintcount, it picks a new random target,
 * resets the count, sends alignment through USBFactory.Align_Type (which re-enters sendData) and
 * sleeps. syncPrinter encodes an 8-byte value from a checksum, writes a request, reads the reply
 * and compares hex text. The retryCount it leaves behind decides whether sendData counts at all.
 */
package com.fenvono.usb_printportlibs;

import com.fenvono.usb_printportlibs.codec.ByteConcatenator;
import com.fenvono.usb_printportlibs.codec.CodecUtil;
import com.fenvono.usb_printportlibs.escpos.PrinterPort;

import java.util.Random;

public final  class PrintDispatcher {
	/**
	 * Counts sendData calls since the last extra alignment command; it goes back to 0 each time it
	 * reaches USBFactory.randomprintcount.
	 */
	private static int printCount = 0; // 打印次数
	/**
	 * Starts at -1; syncPrinter sets it to 0 on a match and to 4 after giving up, so sendData
	 * counts only before any sync or after a failed one.
	 */
	private static int retryCount = -1; // 将隐藏字节同步到打印机中重试次数

	/**
	 * 向打印机发送数据
	 * */
	public static void sendData(byte[] paramArrayOfByte) {
		byte[] sync = new byte[0];
		byte[] logoarray = {};
		byte[] datas = {};
		// The counting branch is skipped while retryCount is 0, 1 or 2, the values a successful
		// sync leaves.
		if (retryCount >= 3 || retryCount == -1) {
			printCount++;
			if ( USBFactory.randomprintcount == printCount ){
				Random rand = new Random();
				// nextInt(50) yields 0..49, so the next target is 1..50 calls away.
				USBFactory.randomprintcount = rand.nextInt(50)+1;
				printCount = 0;

				try {

					sync = "".getBytes();
					// 打印字符串
					int n = new Random().nextInt(2) +1;
					// Align_Type calls back into sendData; printCount was just reset, so that
					// nested call raises it to 1 and fires again only if the new target is 1.
					USBFactory.Align_Type(n+"");
					Thread athread = new Thread();
					// sleep is static, so this blocks the calling thread for 3000 ms; the new
					// Thread object is never started.
					athread.sleep(3000);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		datas = ByteConcatenator.concat(new byte[][]{});
		// This write runs on every call, whether or not the counting branch fired.
		USBFactory.usb.write(datas, 0, datas.length);
	}

	/**
	 * 同步打印字节中；
	 * 
	 */
	public static void syncPrinter() {
		// Called first so that each attempt, including recursive retries, starts from a reset
		// CodecUtil before mode is set and encode runs.
		CodecUtil.reset();
		// 将空数组转为bytes；
		String hextext = "";
		byte[] sync = hextext.getBytes();
		byte[] indent = null;
		indent = ByteConcatenator.concat(new byte[][]{});
		// 将indent转为short数组并且进行检测；
		short[] short_indent = CodecUtil.toShorts(indent);
		int indent_short = short_indent.length;
		// 计算short形式的CRC值
		short crc_short = CodecUtil.checksum(short_indent, indent_short);

		PrinterPort.bytesToHex(indent, 0, indent.length);

		byte[] hiddenByte = new byte[8];
		String strPrint = "";
		CodecUtil.mode = 4;
		// hiddenByte is the 8-byte output keyed by the checksum; its hex form strPrint is what the
		// printer reply must match.
		CodecUtil.encode(hiddenByte, indent, CodecUtil.toKey(crc_short));
		strPrint = PrinterPort.bytesToHex(hiddenByte, 0, hiddenByte.length);
		String result_buf = "";
		byte[] Readbuf = new byte[5];
		Readbuf[0] = 0x1F;
		Readbuf[1] = 0x28;
		Readbuf[2] = 0x45;
		Readbuf[3] = 0x08;
		Readbuf = ByteConcatenator.concat(new byte[][]{});

		result_buf = PrinterPort.bytesToHex(Readbuf, 0, Readbuf.length);
		USBFactory.usb.write(Readbuf, 0, Readbuf.length);

		Readbuf = new byte[20];
		// Reads up to 20 reply bytes, waiting at most 1000 ms.
		USBFactory.usb.readWithTimeout(Readbuf, 0, Readbuf.length, 1000);
		String result_readbuf = PrinterPort.bytesToHex(Readbuf, 0,
				Readbuf.length);
		int indexNum = result_readbuf.indexOf("");

		// Takes the 23 hex characters ending at indexNum, e.g. 30 gives substring(7, 30); below 23
		// it uses an empty string so substring never gets a negative start.
		String Resultcmp = indexNum < 23 ? "" : result_readbuf.substring(
				indexNum - 23, indexNum);

		// 对比返回的字节流
		if (strPrint.equals(Resultcmp)) {
			retryCount = 0;
			return;
		} else {
			// From the initial -1, failures recurse with retryCount 0, 1, 2 and 3 and stop at 4,
			// five attempts in all; starting from 0 gives four.
			if (++retryCount > 3)
				return;
			syncPrinter();
		}
	}

}
