/*
 * Wraps a card reader for the app and decodes the ID-card data it returns. The constructors store
 * the context, handler and keys in static fields that are shared with the static decoders, build a
 * CardReader, and start AuthTask, which posts progress texts to the handler. Reads pass the stored
 * key and secret to CardReader. Parsing turns the raw string into a UserInfo. The photo is pulled
 * out with CardDataParser and decoded to a Bitmap in one of three ways: through a WLT file on disk
 * with one of two DecodeWlt libraries, in memory through JniCall, or as raw RGB through wltUtil.
 */
package cn.com.rennevia.mobilereader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import cn.com.rennevia.mobilereader.mediator.CardReader;
import cn.com.rennevia.mobilereader.util.CardDataParser;

import com.est.usbdevice.wltUtil;
import com.guoguang.jni.JniCall;
import com.synjones.bluetooth.DecodeWlt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class NFCReaderHelper {
	/**
	 * These fields are static, so each new helper replaces the reader, context, handler and keys
	 * for every instance and for the static decoders.
	 */
	private static CardReader nfCardReader;
	static Context context;

	static String appKey = "";
	static String appSecret = "";
	/**
	 * Set by the constructor: bass is the app's internal files directory, and the photo files go
	 * under its mobilereader subdirectory, for example <files>/mobilereader/photo.wlt. Both
	 * file-based decoders reuse these paths, so each call overwrites the previous photo files.
	 */
	public String bass = "";
	public String filePath = "";
	public String bmpPath = "";
	public String wltPath = "";
	static Handler handler;
	/**
	 * Defaults to true. Only the six-argument constructor changes it, and because it is static the
	 * change applies to all instances.
	 */
	static boolean isUseNew = true;

	/**
	 * Must be called on a thread that is allowed to execute an AsyncTask, because it starts
	 * AuthTask right away. The handler then gets message 1000 with the authorizing texts.
	 */
	public NFCReaderHelper(Context contextA, Handler handler_a,
			String appKey_a, String appSecret_a, boolean isDebugMode_a) {
		bass = contextA.getFilesDir().getPath();
		filePath = bass + "/mobilereader";
		bmpPath = filePath + "/photo.bmp";
		wltPath = filePath + "/photo.wlt";
		
		context = contextA;
		appKey = appKey_a;
		appSecret = appSecret_a;
		nfCardReader = new CardReader(handler_a, contextA, isDebugMode_a);
		handler = handler_a;
		
		new AuthTask().execute();
	}

	/**
	 * Does the same as the five-argument constructor and also sets the static isUseNew flag.
	 */
	public NFCReaderHelper(Context contextA, Handler handler_a,
			String appKey_a, String appSecret_a, boolean isDebugMode_a,boolean isUseNew) {
		bass = contextA.getFilesDir().getPath();
		filePath = bass + "/mobilereader";
		bmpPath = filePath + "/photo.bmp";
		wltPath = filePath + "/photo.wlt";
		
		context = contextA;
		appKey = appKey_a;
		appSecret = appSecret_a;
		nfCardReader = new CardReader(handler_a, contextA, isDebugMode_a);
		handler = handler_a;
		NFCReaderHelper.isUseNew = isUseNew;
		
		new AuthTask().execute();
	}

	/**
	 * Hands the intent to the card reader together with the static app key and secret, and returns
	 * that reader's result string unchanged.
	 */
	public String readCardWithIntent(Intent intent) {

		return nfCardReader.readCard(intent, appKey, appSecret);

	}

	public String readCardUUId(Intent intent) {
		return  nfCardReader.readCardUuid(intent);
		
	}

	public UserInfo parsePersonInfo(String personInfo) {

		// Input that is null or shorter than 2602 characters gives null without any parsing.
		// Longer input goes through parseRaw and then parseUserInfo.
		if (personInfo == null || personInfo.length() < 2602) {
			return null;
		} else {
			return CardDataParser.parseUserInfo(CardDataParser.parseRaw(personInfo));

		}

	}
	/**
	 * Has the same body as parsePersonInfo.
	 */
	public UserInfo parsePersonInfoNew(String personInfo) {

		if (personInfo == null || personInfo.length() < 2602) {
			return null;
		} else {
			return CardDataParser.parseUserInfo(CardDataParser.parseRaw(personInfo));

		}

	}

	/*
	 * 调用位图库解码
	 */
	public Bitmap decodeImagexxx(String asciiImage) {
		// The photo bytes are null when none can be extracted; in that case no file is touched and
		// null is returned.
		byte[] fwltbuf = CardDataParser.extractPhoto(CardDataParser.parseRaw(asciiImage));
		Bitmap bitmap = null;

		if (fwltbuf == null)
			return null;
		try {
			File wltFile = new File(wltPath);
			File parent = wltFile.getParentFile();
			// This decoder reads from a file path, so the photo must be on disk. The mobilereader
			// directory is created on first use.
			if (!parent.exists()) {
				parent.mkdirs();
			}

			if (wltFile.exists())
				wltFile.delete();

			FileOutputStream fileoutputstream = new FileOutputStream(wltFile);
			try {
				fileoutputstream.write(fwltbuf);
			} finally {
				fileoutputstream.close();
			}

			// A negative result means decoding failed, which shows a toast and returns null.
			// Otherwise the BMP the library wrote at bmpPath is loaded.
			int ret = new DecodeWlt().Wlt2Bmp(wltPath, bmpPath);
			if (ret >= 0) {

				bitmap = BitmapFactory.decodeFile(bmpPath);

			} else
				toast("解码图片失败");
		} catch (Exception e) {
			// Any I/O or library exception gives null, without a toast.
			return null;
		}
		return bitmap;

	}

	/*
	 * 调用 JNI 库在内存中解码
	 */
	public static Bitmap decodeImagexxxNew(String asciiImage) {
		byte[] fwltbuf = CardDataParser.extractPhoto(CardDataParser.parseRaw(asciiImage));

		Bitmap bitmap = null;

		if (fwltbuf == null)
			return null;
		try {

			// 38862 equals 54 + 126 × 308, the size of a 102 × 126 24-bit BMP whose rows are
			// padded to four bytes. When the returned code is non-negative, the whole buffer is
			// given to BitmapFactory.
			byte[] bmpBuffer = new byte[38862];
			int nRet = JniCall.a(fwltbuf, bmpBuffer, 0);

			if (nRet >= 0)
				bitmap = BitmapFactory.decodeByteArray(bmpBuffer, 0, 38862);
			else
				toast("解码图片失败");

		} catch (Exception e) {
			return null;
		}
		return bitmap;

	}
	
	/*
	 * 调用 wltUtil 解码为 RGB 数据后生成位图
	 */
	public static Bitmap decodeImagexxxNewBit(String asciiImage) {
		byte[] fwltbuf = CardDataParser.extractPhoto(CardDataParser.parseRaw(asciiImage));
		
		if (fwltbuf == null)
			return null;
		byte[] file_buff=new byte[40960];
		if(asciiImage==null)
		{
			return null;
		}
		try {
			wltUtil wlt_decoder =new wltUtil();
			int ret_size = wlt_decoder.Wlt2Bmp(fwltbuf,file_buff,"123456");
			// 38556 = 102 × 126 × 3. The first 38556 bytes of the output are used as three bytes
			// per pixel.
			byte[] file_buffRgb=new byte[38556];
			System.arraycopy(file_buff, 0, file_buffRgb, 0, 38556);
			
			// A negative size shows a toast. Exceptions are printed. Both cases end in null.
			if (ret_size >= 0)
				return createRgbBitmap(file_buffRgb, 102, 126);
			else 
				toast("解码图片失败");
			
		} catch (Exception e) {
			e.printStackTrace();
		
		}
		return null;

	}
	

	/**
	 * Returns the extracted photo bytes without decoding them, or null.
	 */
	public  byte[] decodeImageByte(String asciiImage) {
		byte[] fwltbuf = CardDataParser.extractPhoto(CardDataParser.parseRaw(asciiImage));

		return fwltbuf;

	}
	/*
	 * 调用 shptbm 位图库解码
	 */

	public Bitmap decodeImagexxxXT(String asciiImage) {
		// Follows the same steps as decodeImagexxx but uses the decoder from the
		// cn.com.shptbm.idcr package. It writes to the same two files.
		byte[] fwltbuf = CardDataParser.extractPhoto(CardDataParser.parseRaw(asciiImage));
		Bitmap bitmap = null;

		if (fwltbuf == null)
			return null;
		try {
			File wltFile = new File(wltPath);
			File parent = wltFile.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}

			if (wltFile.exists())
				wltFile.delete();

			FileOutputStream fileoutputstream = new FileOutputStream(wltFile);
			try {
				fileoutputstream.write(fwltbuf);
			} finally {
				fileoutputstream.close();
			}

			int ret = new cn.com.shptbm.idcr.DecodeWlt().Wlt2Bmp(wltPath,
					bmpPath);
			if (ret >= 0) {

				bitmap = BitmapFactory.decodeFile(bmpPath);

			} else
				toast("解码图片失败");
		} catch (Exception e) {
			return null;
		}
		return bitmap;

	}
	/**
	 * 组装字节数据，首字节写入总长度
	 */
	private byte[] decodeImagexxxTemp(byte[] xp, Integer jpegLen) {
		byte[] wltBytes = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream(100);

			bos.write(0);
			bos.write(6);
			bos.write(xp);
			bos.write(1);
			bos.write(15);
			bos.write(9);

			bos.write(jpegLen);
			for (int i = 0; i < jpegLen; i++) {
				bos.write(128);
				bos.write(i);
			}

			wltBytes = bos.toByteArray();

			wltBytes[0] = (byte) wltBytes.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wltBytes;
	}
	 
	 /**
	  * Uses the static context from the most recent constructor. Any exception, such as no context
	  * yet or a thread without a Looper, is printed and ignored, so the decoders still return
	  * normally.
	  */
	 private static void toast(String res){ 

         try {
        	 Toast.makeText(NFCReaderHelper.context,
         			res, Toast.LENGTH_SHORT).show();

         } catch (Exception e) {
             e.printStackTrace();
         } 

 } 
	 
	 
		/**
		 * rgb must hold at least width × height × 3 bytes. Empty input gives null.
		 */
		private static Bitmap createRgbBitmap(final byte rgb[], int width,
				int height) {
			// 将byte数组变换成彩色int数组
			int[] rgba = convertByteToColor(rgb, width, height);
			if (rgba == null)
				return null;

			// 利用int数组生成Bitmap
			Bitmap bitmap = Bitmap.createBitmap(rgba, 0, width, width, height,
					Bitmap.Config.ARGB_8888);

			return bitmap;

		}
		
		private static int[] convertByteToColor(byte[] data, int width, int height) {
			int size = data.length;
			if (size == 0) {
				return null;
			}
			// 一个像素3个byte
			int arg = 0;
			// One int per three bytes: 38556 bytes give 12852 colors, which is exactly 102 × 126.
			int bitmapLength = size / 3;
			int[] color = new int[bitmapLength];

			for (int row = 0; row < height; row++) {
				for (int col = 0; col < width; col++) {

					int r, g, b;
					// Pixels are stored row by row. At width 102, row 1 col 2 starts at byte 1 ×
					// 306 + 6 = 312.
					r = convertByteToInt(data[row * width * 3 + col * 3]);
					g = convertByteToInt(data[row * width * 3 + col * 3 + 1]);
					b = convertByteToInt(data[row * width * 3 + col * 3 + 2]);
					arg =0;
					
					// 行序上下翻转
					color[(height-row-1) * width + col] = (arg | (r << 16) | (g << 8) | b) | 0xff000000;
				}
				
			}


			return color;
		}
		/**
		 * Rebuilds the unsigned value from the two nibbles. For example, byte -1 gives 15 × 16 +
		 * 15 = 255, which is the same as data & 0xFF.
		 */
		private static int convertByteToInt(byte data) {

			int highBit = (data >> 4) & 0x0F;
			int lowBit = 0x0F & data;
			return highBit * 16 + lowBit;
		}

	 /**
	  * The background step does nothing. The task only posts "授权中" (authorizing) before it runs
	  * and "授权完成" (authorization done) after it, each on a new MessageSender thread.
	  */
	 class  AuthTask  extends AsyncTask<Void, Void, Void>
	    {
	    	@Override
	    	protected Void doInBackground(Void... params) {
	    	    return null;
	    	}
	    	
	    	@Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            
	            
	    		MessageSender sender = new MessageSender(this, "授权中");
	    		new Thread(sender).start();
	        }
	    	

	        @Override
	        protected void onPostExecute(Void result) {
	            super.onPostExecute(result);
	            MessageSender sender = new MessageSender(this, "授权完成");
	    		new Thread(sender).start();
	        }
	    	
	    }
}
