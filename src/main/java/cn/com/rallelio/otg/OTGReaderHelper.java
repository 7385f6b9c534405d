/*
 * Wraps a CardReader built from the given Handler, host and port; the instance methods pass USB
 * opening and card reads on to static CardReader calls. Static helpers add a blocking delay and a
 * millisecond timer kept to 31 bits. decodeImagexxx pulls the photo bytes out of raw card data and
 * writes them to wltPath under external storage. It converts that file to a BMP at bmpPath and
 * loads it as a Bitmap, returning null if any step fails.
 */
package cn.com.rallelio.otg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;

import cn.com.rennevia.mobilereader.util.CardDataParser;

import com.synjones.bluetooth.DecodeWlt;

import java.io.File;
import java.io.FileOutputStream;

public class OTGReaderHelper {

	private CardReader cardReader;
	private Context context;

	public OTGReaderHelper(Context context, Handler handler, String ip,
			String port) {
		this.context = context;
		cardReader = new CardReader(context, handler, ip, port);

	}

	public boolean registerotg() {
		return CardReader.openUsbDevice();

	}

	// 延时mstime毫秒
	public static void Delay_Api(int mstime) {
		try {
			Thread.sleep(mstime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// 创建定时器
	public static int TimerSet_Api() {
		return (int) (System.currentTimeMillis() & 0x7fffffff); // 防止出现负数，引起条件判断失效
	}

	// 周期检查定时器
	// timerid 定时器ID
	// duration 设置的时间间隔
	public static int TimerCheck_Api(int timerid, int duration) {
		// Both timestamps are masked to 31 bits so neither is negative. For example, a timer set
		// at 1000 and checked at 1500 with duration 400 gives 500 >= 400, so the result is 1.
		if (((int) (System.currentTimeMillis() & 0x7fffffff) - timerid) >= (duration & 0x7fffffff)) // 防止出现负数，引起条件判断失效
			return 1;

		else
			return 0;
	}

	public static String bass = Environment
			.getExternalStorageDirectory().getPath();
	public static String filePath = bass + "/mobilereader";
	public static String bmpPath = filePath + "/photo.bmp";
	public static String wltPath = filePath + "/photo.wlt";

	public static Bitmap decodeImagexxx(String wltData) {
		byte[] frame = CardDataParser.parseRaw(wltData);
		byte[] wltBytes = CardDataParser.extractPhoto(frame);
		try {
			if (wltBytes == null) {
				return null;
			}
			File wlt = null;
			try {
				wlt = new File(wltPath);
				File parent = wlt.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				if (wlt.exists()) {
					wlt.delete();
				}
				// A write error closes the stream and leads to null.
				FileOutputStream fos = new FileOutputStream(wlt);
				try {
					fos.write(wltBytes);
				} finally {
					fos.close();
				}
			} catch (Exception e) {
		
				return null;
			}
			DecodeWlt decoder = new DecodeWlt();
			// bmpPath is loaded only when Wlt2Bmp returns a non-negative value; otherwise the
			// result is null.
			int ret = decoder.Wlt2Bmp(wltPath, bmpPath);
			if (ret >= 0) {
				return BitmapFactory.decodeFile(bmpPath);
			} else {
				
				return null;
			}
		} catch (Exception e) {
		

			return null;
		}

	}

	public String read() {
		return CardReader.readCardDirect();

	}
	
	public String connectandread()
	{
		return CardReader.readCard();
	}

}
