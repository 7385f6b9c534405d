/*
 * Front end for a USB printer: one lazily created instance over a single static UsbPrinterPort,
 * shared with PrintDispatcher. Print methods build command bytes with PrinterPort or
 * BitmapConverter and pass them to PrintDispatcher.sendData, so each one advances its call
 * counter. is_connecusb, Check_Paper552c and PrintTest write to the port directly instead.
 * getUsbFactory should run first, because it seeds randomprintcount, which sendData compares
 * against.
 */
package com.fenvono.usb_printportlibs;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.fenvono.usb_printportlibs.escpos.BitmapConverter;
import com.fenvono.usb_printportlibs.escpos.PrinterPort;
import com.fenvono.usb_printportlibs.escpos.PrinterPortFactory;
import com.fenvono.usb_printportlibs.escpos.UsbPrinterPort;

import java.util.Random;

public class USBFactory {
	public static final int CallBackData = 1;
	private static USBFactory usbfactory = null;
	private static Context mcontext = null;
	/**
	 * Target call count for PrintDispatcher's extra alignment command, 1..50; it stays 0 until
	 * getUsbFactory first runs.
	 */
	public static int randomprintcount = 0;
	/**
	 * One port shared by every caller and by PrintDispatcher; connectUsb opens it before printing.
	 */
	public final static UsbPrinterPort usb = new UsbPrinterPort();
	public final static PrinterPortFactory set = new PrinterPortFactory();
	private USBFactory(){
	}
	public static USBFactory getUsbFactory(Context content){
		// The context is replaced on every call, even when the instance already exists.
		mcontext = content;
		if(usbfactory==null){
			usbfactory = new USBFactory();
			Random rand = new Random();
	        // Seeded only here, when the instance is first created; later targets are picked in
	        // PrintDispatcher.sendData.
	        randomprintcount = rand.nextInt(50)+1;
		}
		return usbfactory;

	}

	public boolean connectUsb(UsbManager manager,UsbDevice usbdevice){
		return usb.open(manager,usbdevice);
	}
	public boolean is_connecusb(){
		byte[] data = {};
		// A zero-length write goes out before the port state is reported.
		usb.write(data, 0, data.length);
		return usb.isOpen();
	}

	public void CloseUSB(){
		usb.close();
	}
	/**
	 * 打印文本转码供打印机机调用
	 * @param text 待打印的内容
	 */
	public void PrintText(String text,String alignment,String type,int paperSize){
		byte[] datas = PrinterPort.styleCommand(text, alignment, type, paperSize);
		PrintDispatcher.sendData(datas);
	}

	public void PrintBarcode(String text, int value, int width, int height,int position) {
		byte[] data = PrinterPort.textCommand(text, value, width, height,position);
		PrinterPort.bytesToHex(data, 0, data.length);
		PrintDispatcher.sendData(data);

	}
	public void PrintQR(String value,int size){

		byte[] command = PrinterPort.qrCodeCommand(value, size);
		PrintDispatcher.sendData(command);
	}

	public void PrintImage(Bitmap image,int width){
		byte[] datas = PrinterPort.bitmapToBytes(image,width,0);

		PrintDispatcher.sendData(datas);
    }
    public boolean Check_Paper(){

		byte[] status = {};
		String str = "";
		PrintDispatcher.sendData(status);
		status = new byte[13];
		// Reads up to 13 status bytes, waiting at most 500 ms; the reply is then checked as hex
		// text.
		usb.readWithTimeout(status, 0, status.length, 500);
		str = PrinterPort.bytesToHex(status, 0, status.length);
		str = str.trim();

		// Returns true only when all three indexOf searches, including the one for "50", come back
		// negative.
		if((str.indexOf("")<0)&&(str.indexOf("")<0)&&(str.indexOf("50")<0)){

			return true;
		}else{
			return false;
		}

    }
	public  String  Check_Paper552c(){

		byte[] status = {};
		String str = "";
		// Unlike Check_Paper, this writes straight to the port, bypassing sendData's counting, and
		// returns the trimmed hex for the caller to judge.
		usb.write(status, 0, status.length);
		status = new byte[13];
		usb.readWithTimeout(status, 0, status.length, 500);
		str = PrinterPort.bytesToHex(status, 0, status.length);
		str = str.trim();
		return str;
	}
	/**
	 * 按指定模式打印图片
	 * @param bitmap
	 * @param mode
	 */
	public void PrintImage(Bitmap bitmap, int width, int height, String mode){
		byte[] bt = PrinterPort.bitmapToBytesMode(bitmap,width,height,mode);
		PrintDispatcher.sendData(bt);
	}

	public void PrintPicture(Bitmap image, int width) {
		// Rounds width up to a multiple of 8 pixels, e.g. 380 becomes 384, so each raster row
		// fills whole bytes.
		width = (((width + 7) / 8) << 3);
		// Height is scaled by the same ratio and rounded up to a multiple of 8: a 500x333 image at
		// width 384 gives 333*384/500 = 255, then 256.
		image = BitmapConverter.resize(image, width,
				(((image.getHeight() * width / image.getWidth()) + 7) / 8) << 3);
		image = BitmapConverter.toGrayscale(image);
		int[] pixels = new int[image.getWidth() * image.getHeight()];

		image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(),
				image.getHeight());

		// One byte per pixel, filled by toBinary from the grayscale pixels read row by row.
		byte[] data = new byte[image.getWidth() * image.getHeight()];		//黑白度算法（0-255）
		BitmapConverter.toBinary(pixels, image.getWidth(),
				image.getHeight(), data);
		// encodeRaster gets the rounded width, which matches the resized bitmap's row length.
		PrintDispatcher.sendData(PrinterPort.encodeRaster(data, width, 100));
	}

	public void PaperCut(){
		byte[] command={};
		PrintDispatcher.sendData(command);
	}

	/**
	 * Static so PrintDispatcher can call it without an instance; "2" and "3" send a zero-length
	 * array, while null or any other value sends alignLeft, and every case goes through sendData,
	 * so it counts as a call too.
	 */
	public static void Align_Type(String type){
		byte[] alignLeft = {0x1B,0x61,0x00};
		byte[] data = {};
		if(type!=null){

			if(type.equals("2")){
				data = alignLeft;
				data = new byte[0];
			}else if(type.equals("3")){
				data = new byte[0];
			}else{
				data = alignLeft;
			}

		}else{
			data = alignLeft;
		}
		PrintDispatcher.sendData(data);
	}

	public void PaperAllCut(){
		byte[] command={};
		PrintDispatcher.sendData(command);
	}

	public void Close(){
		usb.close();
	}

	public void PrintTest(){
		if(is_connecusb()){
			byte[] mtest = {};
			mtest = new byte[0];
			// Written directly, so a test print does not advance sendData's counter.
			usb.write(mtest, 0, mtest.length);
		}
	}

	/**
	 * Static entry for prebuilt command bytes, sent through the same counting path.
	 */
	public static void PrintByte(byte[] data){
		PrintDispatcher.sendData(data);

	}

}
