/*
 * Reads an NFC identity card through an AsyncCardReader session and a native nfcnetcomm
 * connection, then blocks until a result exists and returns it as a JSON string. readCard rejects
 * overlapping reads with busy, resets done and status, and records the SIM serial and device ID.
 * It builds netComm on first use and starts a ConnectThread2, then polls in waitForResult.
 * decodeCardData fills card from a response frame and sets done. onConnectFailed and retryOrClose
 * decrement the static retries counter, then either reconnect or tear everything down with a
 * failure status.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.Toast;

import cn.com.ralvivan.helper.ByteHelper;
import cn.com.ralvivan.helper.ConsantHelper;
import cn.com.ralvivan.mediator.NFCardReader;
import cn.com.ralvivan.model.IdentityCard;
import cn.com.ralvivan.model.IdentityCardZ;
import cn.com.ralvivan.sdkdefault.helper.IdentityCardCodec;

import com.ralvivan.ndk.nfcnetcomm;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NfcCardReader {

	/**
	 * host and port are read directly by ConnectThread2 when it calls Connect.
	 */
	String host;
	int port;
	String simSerialNumber = "";
	String deviceId = "";
	private Context context;
	private Handler handler;// 与UI通讯的handler
	private Intent intent;// 嗅探到身份证时启动APP的intent对象
	private Tag tag;// 嗅探到身份证时启动APP的tag对象
	private AsyncCardReader session;// 读卡时贯穿整个读取过程的一个session
	/**
	 * Static, so every NfcCardReader shares this count. Each failure path decrements it first and
	 * reconnects only while it is still zero or more.
	 */
	private static int retries;// 剩余重试次数
	private String samId = "";
	boolean retrying = false;// 当前是否正在重试
	private volatile boolean done = false;// 记录当前读卡过程是否已完成(不一定能成功读取到信息)
	/**
	 * readCard sets -2 while a read runs. waitForResult treats 0 as success and 2, 5 and -1 as
	 * terminal failures. Any other non-zero value it sees once done is true leads to retryOrClose.
	 */
	private volatile int status = 0;// 记录当前读卡过程的状态
	private IdentityCardZ card = new IdentityCardZ();// 存放读取到的身份证信息
	private String resultJson = "";
	String keyName = "";
	/**
	 * Created lazily by readCard and kept across reads. It is closed and nulled after a successful
	 * decode or when retries run out, so the next readCard builds a fresh one.
	 */
	nfcnetcomm netComm = null;
	/**
	 * Set at the start of readCard and cleared on every return path of waitForResult.
	 */
	private boolean busy = false;
	/**
	 * Makes readCard calls that both passed the busy check run one after another.
	 */
	private Object lock = new Object();

	public NfcCardReader(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
		session = new AsyncCardReader();
		IdentityCardCodec.readCount = 0;
	}

	/**
	 * True when src[offset, offset+len) lies inside src. The test is written as offset <= length -
	 * len so a huge len cannot overflow a sum. Example: with length 20 and offset 14, len 6 passes
	 * and len 7 fails.
	 */
	private static boolean inRange(byte[] src, int offset, int len) {
		return offset >= 0 && len >= 0 && offset <= src.length - len;
	}

	/**
	 * Keeps the raw bytes and their Base64 form (DEFAULT flags, so with line breaks) in step.
	 */
	private void storeAvatar(byte[] avatarBytes) {
		card.avatar = avatarBytes;
		card.pictureBase64 = Base64.encodeToString(avatarBytes, Base64.DEFAULT);
	}

	public static boolean isNfcIntent(Intent intent) {
		String action = intent.getAction();
		return NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
				|| NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
				|| NfcAdapter.ACTION_TAG_DISCOVERED.equals(action);
	}

	/**
	 * Always reports true; the retry paths ignore the result.
	 */
	private synchronized boolean startConnect() {
		startConnectThread();
		return true;
	}

	/**
	 * Each call creates and starts a new ConnectThread2, so the caller never blocks on the
	 * network.
	 */
	private synchronized void startConnectThread() {
		Thread connectThread = new ConnectThread2(this);
		connectThread.setName("mconnectThread");
		connectThread.start();
	}

	/**
	 * Consumes one retry. While retries stays at zero or above it reconnects with retrying set.
	 * Otherwise it releases the session and netComm and sets status 2, which waitForResult reports
	 * as a failure. It matches onConnectFailed except for that final status.
	 */
	private void retryOrClose() {
		retries--;
		if (retries >= 0) {
			retrying = true;
			startConnect();
		} else {
			this.session.clearCache();
			this.session.close();
			if (this.netComm != null) {
				this.netComm.Close();
				this.netComm = null;
			}
			retrying = false;
			done = false;
			status = 2;
		}
	}

	/**
	 * Blocking read for a tag carried in an Intent. Returns the waitForResult string, or null when
	 * a read is already running.
	 */
	public final String readCard(Intent intent) {
		// A tap during an active read is connected and closed at once and answered with null,
		// instead of starting a second read.
		if (busy) {
			NfcB nfcB = NfcB
					.get((Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG));
			if (nfcB != null) {
				try {
					nfcB.connect();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					nfcB.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		synchronized (lock) {
			{// reset
				busy = true;
				done = false;
				// -2 is not one of the failure codes waitForResult watches for, so polling
				// continues until done is set or a failure status arrives.
				status = -2;
				retrying = false;
			}

			{// init
				this.intent = intent;
				this.session.clearCache();
				this.session.close();
				this.session.setTagFromIntent(this.intent);// 检测到NFC事件就设置intent
				// An absent SIM serial becomes an empty string before Connect receives it.
				// ConnectThread2 does the same for a null deviceId.
				simSerialNumber = ((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getSimSerialNumber();// 获取sim卡序列号
				if (simSerialNumber == null || simSerialNumber.length() <= 0)
					simSerialNumber = "";
				deviceId = ((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getDeviceId();// 获取设备号
			}
			if (netComm == null) {
				// 创建读卡的长连接对象
				SystemClock.sleep(10);
				// The connection is built around this session and this reader; setJNIEnv is called
				// right after construction.
				this.netComm = new nfcnetcomm(this.session, this);
				this.netComm.setJNIEnv();
			}
			// The connect thread runs in the background while this thread goes on to block in
			// waitForResult.
			startConnectThread();// 开始读卡
			markReadStart();

			return waitForResult();
		}
	}

	/**
	 * Same sequence as readCard(Intent), but the session is given the Tag directly.
	 */
	public final String readCard(Tag tag) {
		if (busy) {
			NfcB nfcB = NfcB.get(tag);
			if (nfcB != null) {
				try {
					nfcB.connect();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					nfcB.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		synchronized (lock) {
			{// reset
				busy = true;
				done = false;
				status = -2;
				retrying = false;
			}

			{// init
				this.tag = tag;
				session.clearCache();
				session.close();
				session.setTag(this.tag);
				simSerialNumber = ((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getSimSerialNumber();// 获取sim卡序列号
				if (simSerialNumber == null || simSerialNumber.length() <= 0)
					simSerialNumber = "";
				deviceId = ((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getDeviceId();// 获取设备号
			}
			if (netComm == null) {
				// 创建读卡的长连接对象
				SystemClock.sleep(10);
				this.netComm = new nfcnetcomm(this.session, this);
				this.netComm.setJNIEnv();
			}
			startConnectThread();// 开始读卡
			markReadStart();

			return waitForResult();
		}
	}

	public final void setPort(int port) {
		this.port = port;
	}

	public final void setHost(String host) {
		this.host = host;
	}

	/**
	 * Frame layout used here: bytes 10-11 hold the big-endian length of the text block, which
	 * starts at offset 14. Bytes 12-13 hold the length of the photo block that follows it.
	 * Example: with bytes 0x01 0x00 0x04 0x00, text covers 14..269, photo covers 270..1293, and
	 * trailerStart is 1294.
	 */
	public final void decodeCardData(byte[] responseBytes, byte[] data) {
		// Reports 100% and closes the card session before parsing. Every parse failure after this
		// point goes through onConnectFailed.
		notifyProgress(100);
		session.clearCache();
		session.close();

		// 解析云端返回的数据
		byte[] cardInfoBytes = IdentityCardCodec.parseFrame(IdentityCardCodec
				.extractPayload(responseBytes));
		// 解析响应的数据
		int len = 0;

		// A frame shorter than 19 bytes (5+2+7+5), or a null one, is treated as a connect failure.
		if (cardInfoBytes != null && cardInfoBytes.length >= 5 + 2 + 7 + 5) {

			len = (cardInfoBytes[10] & 0xFF) * 0x100
					+ (cardInfoBytes[10 + 1] & 0xFF); /* 身份证信息长度 */
			// Each bounds failure calls onConnectFailed, which either retries or ends the read
			// with status -1.
			if (!inRange(cardInfoBytes, 6 + 8, len)) {
				onConnectFailed();
				return;
			}
			byte[] originalBytes = new byte[len];
			System.arraycopy(cardInfoBytes, 6 + 8, originalBytes, 0, len);
			// 解析得到身份证信息
			IdentityCard cleanCardInfo = IdentityCardCodec
					.parseIdCard(cardInfoBytes);
			cleanCardInfo.DN = ByteHelper.bytesToString(data);
			cleanCardInfo.SAMID = samId;
			cleanCardInfo.originalBytes = originalBytes;
			cleanCardInfo.originalString = Base64.encodeToString(originalBytes,
					Base64.NO_WRAP);

			len = (cardInfoBytes[10 + 2] & 0xFF) * 0x100
					+ (cardInfoBytes[10 + 3] & 0xFF);
			if (!inRange(cardInfoBytes, 6 + 8 + originalBytes.length, len)) {
				onConnectFailed();
				return;
			}
			byte[] picwlt = new byte[len];
			System.arraycopy(cardInfoBytes, 6 + 8
					+ cleanCardInfo.originalBytes.length, picwlt, 0, len);

			{
				byte[] framedPhoto = new byte[] {};
				framedPhoto = ByteHelper.concat(framedPhoto, ByteHelper.intToBytes(len));
				framedPhoto = ByteHelper.concat(framedPhoto, picwlt);
			}

			int trailerStart = 6 + 8 + cleanCardInfo.originalBytes.length
					+ picwlt.length;
			
			// A trailer is read only when at least six bytes follow trailerStart. Five 0xAA bytes
			// at trailerStart+1..+5 mean a 32-byte checkcode at trailerStart+6. Five 0xBB bytes
			// mean a block of uuid, time tag and sign string. With neither marker, no trailer
			// field is assigned here.
			if (cardInfoBytes.length > trailerStart + 5) {
				if ((cardInfoBytes[trailerStart + 1] == (byte) 0xAA)
						&& (cardInfoBytes[trailerStart + 2] == (byte) 0xAA)
						&& (cardInfoBytes[trailerStart + 3] == (byte) 0xAA)
						&& (cardInfoBytes[trailerStart + 4] == (byte) 0xAA)
						&& (cardInfoBytes[trailerStart + 5] == (byte) 0xAA))// 有效信息
				{
					int offset = 0;
					if (!inRange(cardInfoBytes, trailerStart + 6, 32)) {
						onConnectFailed();
						return;
					}
					byte[] checksum = new byte[32];
					System.arraycopy(cardInfoBytes, (trailerStart + 6), checksum,
							offset, 32);
					cleanCardInfo.checkcode = new String(checksum);
				} else if ((cardInfoBytes[trailerStart + 1] == (byte) 0xBB)
						&& (cardInfoBytes[trailerStart + 2] == (byte) 0xBB)
						&& (cardInfoBytes[trailerStart + 3] == (byte) 0xBB)
						&& (cardInfoBytes[trailerStart + 4] == (byte) 0xBB)
						&& (cardInfoBytes[trailerStart + 5] == (byte) 0xBB)) {
					// uuid timetag signstr
					int offset = 8;
					byte[] lengthBytes =new byte[] {};
					int uuidLen = ByteHelper.bytesToInt(lengthBytes);
					if (!inRange(cardInfoBytes, trailerStart + offset, uuidLen)) {
						onConnectFailed();
						return;
					}
					byte[] buuid = new byte[uuidLen];
					System.arraycopy(cardInfoBytes, (trailerStart + offset), buuid, 0, uuidLen);
					offset += uuidLen;
					cleanCardInfo.Uuid = new String(buuid);

					int timeTagLen = ByteHelper.bytesToInt(lengthBytes);
					if (!inRange(cardInfoBytes, trailerStart + offset + 2, timeTagLen)) {
						onConnectFailed();
						return;
					}
					byte[] btimetag =new byte[timeTagLen];
					System.arraycopy(cardInfoBytes, (trailerStart + offset + 2), btimetag, 0, timeTagLen);
					offset += 2 + timeTagLen;
					cleanCardInfo.TimeTag = new String(btimetag);

					int signStrLen = ByteHelper.bytesToInt(lengthBytes);
					if (!inRange(cardInfoBytes, trailerStart + offset + 2, signStrLen)) {
						onConnectFailed();
						return;
					}
					byte[] bsignstr = new byte[signStrLen];
					System.arraycopy(cardInfoBytes, (trailerStart + offset + 2), bsignstr, 0, signStrLen);
					cleanCardInfo.SignStr = new String(bsignstr);
				}
			} else {
				// no trailing check data
				cleanCardInfo.checkcode = "";
				cleanCardInfo.Uuid = "";
				cleanCardInfo.TimeTag = "";
				cleanCardInfo.SignStr = "";
			}

			cleanCardInfo.picwlt = picwlt;
			// netComm.getXXX fills this fixed-size buffer from picwlt. BitmapFactory decodes it
			// and bitmapToJpeg re-encodes the result as the avatar.
			byte[] decodeWltData = new byte[38862];
			this.netComm.getXXX(picwlt, decodeWltData);
			Bitmap bitmap = BitmapFactory.decodeByteArray(decodeWltData, 0,
					decodeWltData.length);
			byte[] picture = IdentityCardCodec.bitmapToJpeg(bitmap);
			storeAvatar(picture);
			{
				card.cardNo = cleanCardInfo.number;
				card.name = cleanCardInfo.name;
				card.gender = cleanCardInfo.gender;
				card.ethnicity = cleanCardInfo.ehtnic;
				card.address = cleanCardInfo.address;
				{
					card.authority = cleanCardInfo.signedBy;
				}

				card.originalBytes = cleanCardInfo.originalBytes;
				card.originalString = cleanCardInfo.originalString;
				card.checkcode = cleanCardInfo.checkcode;
				card.picwlt = cleanCardInfo.picwlt;
				card.Uuid = cleanCardInfo.Uuid;
				card.TimeTag = cleanCardInfo.TimeTag;
				card.SignStr = cleanCardInfo.SignStr;

				{
					card.enname = cleanCardInfo.enname;
					card.version = cleanCardInfo.version;
					card.type = cleanCardInfo.type;
				}
				{
					card.passnumber = cleanCardInfo.passnumber;
					card.numberofissue = cleanCardInfo.numberofissue;
					String dstart = cleanCardInfo.startDate;
					String dend = cleanCardInfo.endDate;
					card.birth = cleanCardInfo.birthday;
					cleanCardInfo.endDate.contains("");
					// period is both dates passed through formatDate and joined with a hyphen.
					card.period = IdentityCardCodec.formatDate(dstart)
							+ "-" + IdentityCardCodec.formatDate(dend);
				}
				card.dn = cleanCardInfo.DN;
				card.SAMID = cleanCardInfo.SAMID;
			}
			// On success netComm is closed and nulled, so the next readCard reconnects from
			// scratch.
			retrying = false;
			if (netComm != null) {
				this.netComm.Close();
				this.netComm = null;
			}
			// When IdentityCardCodec.enabled is false, the avatar and its Base64 form are replaced
			// by 1024 zero bytes.
			if (IdentityCardCodec.enabled == false) {
				byte[] blankAvatar = new byte[1024];
				Arrays.fill(blankAvatar, (byte) 0);
				storeAvatar(blankAvatar);
			}
			// status is written before done. Both fields are volatile, so a poller that sees done
			// true also sees status 0.
			status = 0;
			done = true;
		} else {
			onConnectFailed();
		}

	}

	/**
	 * Returns false with a toast when the NFC service is missing or the adapter is absent or off.
	 * Otherwise it routes tags to the current activity class with SINGLE_TOP, so a running
	 * activity receives them as a new intent. The context must be an Activity, or the cast throws.
	 */
	public final boolean enableNfcForeground() {

		Object nfcManager = context.getSystemService(Context.NFC_SERVICE);
		if (nfcManager == null) {
			Toast.makeText(context, "", Toast.LENGTH_LONG).show();
			return false;
		}
		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
		if (nfcAdapter == null || !nfcAdapter.isEnabled()) {
			Toast.makeText(context, "", Toast.LENGTH_LONG).show();
			return false;
		}

		// nfc页面初始化时开始寻卡
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				new Intent(context, context.getClass())
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		IntentFilter[] filters = new IntentFilter[0];
		nfcAdapter.enableForegroundDispatch((Activity) this.context,
				pendingIntent, filters, null);
		return true;
	}

	/**
	 * Only acts when an adapter exists and is enabled.
	 */
	public final void disableNfcForeground() {
		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
		if (nfcAdapter != null && nfcAdapter.isEnabled()) {
			nfcAdapter.disableForegroundDispatch((Activity) context);
		}
	}

	/**
	 * Posts READ_CARD_PROGRESS with the percent boxed as an Integer. The message is dropped when
	 * no handler was given.
	 */
	public final void notifyProgress(int percent) {
		final Message msg = new Message();
		msg.what = ConsantHelper.READ_CARD_PROGRESS;
		msg.obj = Integer.valueOf(percent);
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * 根据intent对象开始读卡
	 * 
	 * @param intent
	 *            由用户触碰芯片时传入的intent对象
	 */
	public final void startReadWithIntent(Intent intent) {
		retrying = false;
		this.intent = intent;
		this.session.clearCache();
		this.session.close();
		this.session.setTagFromIntent(this.intent);//检测到NFC事件就设置intent
		simSerialNumber = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE))
				.getSimSerialNumber();//获取sim卡序列号
		if (simSerialNumber == null || simSerialNumber.length() <= 0)
			simSerialNumber = "";
		deviceId = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();//获取设备号
		startConnectThread();//开始读卡
	}

	public final void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public final String getFilesDirPath() {
		return context.getApplicationContext().getFilesDir().getAbsolutePath();
	}

	public final int getPort() {
		return port;
	}

	public final String getHost() {
		return host;
	}

	/**
	 * 等待读卡的结果并转换为json
	 * 
	 * @return json
	 */
	public final String waitForResult() {

		int waitCount = 0;
		{
			while (!done) {
				SystemClock.sleep(250); // wait 0.25 secs
				// These codes, set by retryOrClose or onConnectFailed, end the wait at once.
				if (status == 2 || status == 5 || status == -1) {
					busy = false;
					return String.format("", status);
				} else if (++waitCount > 200) {
					retryOrClose();
					busy = false;
					return String.format("",
							3);
				}
			}
			// done was set but not with status 0, so one retry is consumed.
			if (status != 0) {
				retryOrClose();
				busy = false;
				return String.format("", status);
			}

			// birth, cardNo, dn, ethnicity, name, period, gender and authority must be non-null,
			// because each is trimmed.
			JSONObject jsonObj = new JSONObject();
			try {
				{
					jsonObj.put("address", card.address);
					JSONArray avatar = new JSONArray();
					if (card.avatar != null)
						for (byte b : card.avatar) {
							avatar.put(b);
						}
					jsonObj.put("avatar", avatar);
					jsonObj.put("birth", card.birth.trim());
					jsonObj.put("cardNo", card.cardNo.trim());
					jsonObj.put("", card.dn.trim());
					jsonObj.put("ethnicity", card.ethnicity.trim());
					jsonObj.put("name", card.name.trim());
					jsonObj.put("period", card.period.trim());
					jsonObj.put("SAMID", card.SAMID);
					jsonObj.put("gender", card.gender.trim());
					jsonObj.put("authority", card.authority.trim());
					jsonObj.put("pictureBase64", card.pictureBase64);

					// 按证件类型选择输出的字段
					int typeIndex = -1;
					// Picks typeIndex by hash and then exact equality, as a String switch would.
					// No match leaves -1, and no type-specific fields are written.
					switch (card.type.hashCode()) {
					case 0:
						if (card.type.equals(""))
							typeIndex = 1;
						break;
					case 73:
						if (card.type.equals(""))
							typeIndex = 0;
						break;
					case 74:
						if (card.type.equals(""))
							typeIndex = 2;
						break;
					default:
						break;
					}

					// Type 0 copies enname, version and type. Type 1 writes them blank. Type 2
					// blanks the names and adds passnumber, numberofissue and type.
					switch (typeIndex) {
					case 0:
						jsonObj.put("enname", card.enname.trim());
						jsonObj.put("version", card.version.trim());
						jsonObj.put("type", card.type.trim());
						break;
					case 1:
						jsonObj.put("enname", "");
						jsonObj.put("version", "");
						jsonObj.put("type", "");
						break;
					case 2:
						jsonObj.put("enname", "");
						jsonObj.put("version", "");
						jsonObj.put("passnumber", card.passnumber);
						jsonObj.put("numberofissue", card.numberofissue);
						jsonObj.put("type", card.type.trim());
						break;
					default:
						break;
					}

					// Byte arrays go out as JSON arrays of signed values from -128 to 127.
					JSONArray originalBytes = new JSONArray();
					if (card.originalBytes != null)
						for (byte b : card.originalBytes) {
							originalBytes.put(b);
						}
					jsonObj.put("originalBytes", originalBytes);
					jsonObj.put("originalString", card.originalString);
					jsonObj.put("checkcode", card.checkcode);
					jsonObj.put("Uuid", card.Uuid);
					jsonObj.put("TimeTag", card.TimeTag);
					jsonObj.put("SignStr", card.SignStr);
					JSONArray wltArray = new JSONArray();
					if (card.picwlt != null) {
						for (byte b : card.picwlt) {
							wltArray.put(b);
						}
					}
					jsonObj.put("", wltArray);
				}
			} catch (JSONException e) {
				busy = false;
				return "4";
			}

			resultJson = jsonObj.toString();
			busy = false;
			return resultJson;
		}
	}

	/**
	 * Goes through the same retry counter as a failure, so it reconnects rather than stopping
	 * while retries remain.
	 */
	public final void abort() {
		retryOrClose();
	}

	public final void releaseJniEnv() {
		if (netComm != null)
			netComm.ReleaseJNIEnv();
	}

	/**
	 * Same retry-or-teardown logic as retryOrClose, but exhaustion sets status -1.
	 */
	public final void onConnectFailed() {

		retries--;
		if (retries >= 0) {
			retrying = true;
			startConnect();
		} else {
			this.session.clearCache();
			this.session.close();
			if (this.netComm != null) {
				this.netComm.Close();
				this.netComm = null;
			}
			retrying = false;
			done = false;
			status = -1;
		}

	}

	public final void markReadStart() {
		NFCardReader.READER_STATUS event = NFCardReader.READER_STATUS.READ_START;
	}
}
