/*
 * Drives a USB identity-card reader on its own background looper thread: it opens the device,
 * reads the reader's serial number, connects to a server through the native otgnetcomm session,
 * parses the card frame the session delivers, and reports through messageHandler and
 * callbackHandler. The reader link lives in channel, and the opened flag guards it. openUsbDevice
 * must succeed before any method that calls channel.transfer, and host, port, card type and auth
 * code should be set before startSession or prepareConnection. Several command methods close the
 * channel when they finish, so the device has to be reopened before the next exchange. status,
 * finished and card are the state that buildCardJson polls while it blocks its caller.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Base64;

import cn.com.ralvivan.helper.ByteHelper;
import cn.com.ralvivan.helper.ConsantHelper;
import cn.com.ralvivan.mediator.OTGCardReader;
import cn.com.ralvivan.model.IdentityCard;
import cn.com.ralvivan.model.IdentityCardZ;
import cn.com.ralvivan.sdkdefault.helper.IdentityCardCodec;

import com.ralvivan.ndk.otgnetcomm;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NfcDeviceThread extends HandlerThread {

	/**
	 * Reader link; it stays null until openUsbDevice has USB permission, and closeChannel sets it
	 * back to null.
	 */
	IdCardReader channel = null;
	/**
	 * Passed to Connect, and 6199 makes parseIdentityCard send the trailer JPEG instead of a
	 * decoded bitmap.
	 */
	private int cardType;
	/**
	 * Copied into every parsed card's SAMID; this class assigns it nowhere but here.
	 */
	private String samId = "";
	private Context context;
	/**
	 * Receives only READ_CARD_SUCCESS or READ_CARD_FAILED from buildCardJson; all other events go
	 * to messageHandler.
	 */
	Handler callbackHandler;
	
	/**
	 * Bound to this thread's looper in the constructor, so messages posted here are handled on
	 * this background thread.
	 */
	private Handler messageHandler = null;
	
	
	/**
	 * Suppresses READ_CARD_START in connectServer; startSession and prepareConnection reset it to
	 * false.
	 */
	boolean alreadyConnected = false;
	/**
	 * Serialized by buildCardJson; this class never reassigns the object.
	 */
	IdentityCardZ card = new IdentityCardZ();
	boolean finished = false;
	/**
	 * Volatile so the polling loop in buildCardJson sees writes made on other threads; 1, 2, -1
	 * and 5 end that loop early, and startSession sets -2.
	 */
	volatile int status = 0;
    volatile int stage = 0;
	/**
	 * Static, so every instance shares it; set to 0 when a session starts and to -1 by
	 * notifyError(2).
	 */
	static int readState = 0;
	private String jsonResult;

	private String  simSerial ="";
	private String  imei      ="";
	private String authCode = "";
	private String serverHost;
	private int port;
	otgnetcomm netComm = null;
	/**
	 * Holds the reader serial from connectServer in upper case; getResponseSuffix reads it.
	 */
	private String response = "";
	
	/**
	 * start() must run before getLooper(), which waits until the thread's looper exists; the
	 * handler is built on that looper.
	 */
	public NfcDeviceThread(Handler callbackHandlar,Context cxt) {
		super("NFCDevice Handler",android.os.Process.THREAD_PRIORITY_BACKGROUND);
		callbackHandler = callbackHandlar;
		context = cxt;
		start();
		messageHandler = new ReaderHandler(this, getLooper());
		cardType = 0;
		netComm = new otgnetcomm();
	}
	
	private boolean opened = false;
	
	/**
	 * The count is boxed into msg.obj as an Integer; parseIdentityCard sends 100 once the frame
	 * has arrived.
	 */
	public void sendOrderTimes(int order_times)
	{
		Message msg = new Message();
		msg.what = ConsantHelper.READ_CARD_PROGRESS;
		msg.obj = order_times;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Errors from close are swallowed, and the finally block always clears opened and channel so
	 * that a later openUsbDevice can open the device again.
	 */
	final void closeChannel() {
		try {
			if (null != channel) {
				channel.close();
			}
		} catch (Exception e) {
		} finally {
			opened = false;
			channel = null;
		}
	}

	/**
	 * 根据服务器地址和端口连接服务器，读终端机唯一号
	 */
	final void connectServer() {
		
		// Shares the instance lock with openUsbDevice, so connecting cannot interleave with
		// opening; channel must already be non-null.
		synchronized (this) {
			// read the serial number
			//   获取读卡器的唯一号
			response = channel.getSerialNumber();
			
			// Without a serial there is nothing to frame; status 2 makes a waiting buildCardJson
			// return at once.
			if (response == null) {
				messageHandler.sendEmptyMessage(ConsantHelper.READ_CARD_WARNING);
				status = 2;
				return;
			}
			
			// The bytes are taken before upper-casing, so the frame carries the serial as the
			// reader reported it, while classification below uses the upper-case copy.
			byte[] serialBytes = response.getBytes();
			
			// framedSerial is the length bytes followed by the serial bytes; for example, a 3-byte
			// serial goes out as the encoded 3 and then the 3 bytes.
			byte[] serialLength = ByteHelper.intToBytes(serialBytes.length);
			String dn = response;
			
			
			// The classification below is case-insensitive because it matches against the
			// upper-case copy.
			response = response.toUpperCase();
			
			// The serial chooses IdentityCardCodec's block size (80 or 250) and debugMode; both
			// are static, so they affect every later codec call, and debugMode is also passed to
			// Connect.
			if ((response.contains("710__") || response.contains("")
					|| response.contains("") || response.contains("") || response.contains(""))||(response.contains(""))||(response.contains(""))||(response.contains(""))||(response.contains(""))||(response.contains("")))
			{
				IdentityCardCodec.maxBlockSize = 80;
				IdentityCardCodec.debugMode = false;//无区域
			}else if (!response.contains("")){
				IdentityCardCodec.maxBlockSize = 250;
				IdentityCardCodec.debugMode = true;//有区域
			}else{
				IdentityCardCodec.maxBlockSize = 250;
				IdentityCardCodec.debugMode = false;//无区域
			}
			// 长度前缀 + 唯一号
			byte[] framedSerial = ByteHelper.concat(serialLength, serialBytes);
			// An exception from the native Connect is reported the same way as a false return.
			boolean connected = true;
			try {

				connected = netComm.Connect(serverHost, port,imei, simSerial, authCode, cardType, framedSerial,IdentityCardCodec.debugMode);//连接服务器
				if (connected) {

					
					
					// READ_CARD_START is posted only on the first successful connect of a session.
					if (!alreadyConnected) {
						messageHandler.sendEmptyMessage(ConsantHelper.READ_CARD_START);
					}
				} else {
					messageHandler.sendEmptyMessage(ConsantHelper.SERVER_CANNOT_CONNECT);
				}
			} catch (Exception e) {
				messageHandler.sendEmptyMessage(ConsantHelper.SERVER_CANNOT_CONNECT);
			}
		}
	}

	/**
	 * Sends the key frame and unwraps any reply, but returns 0 in every case; verifyCard ignores
	 * the result.
	 */
	private int sendAuxCommand() {
		byte[] frame = IdentityCardCodec.buildFrame(IdentityCardCodec.keyBytes);
		byte[] rawReply = channel.transfer(frame);
		if (null == rawReply) {
			return 0;
		}

		byte[] replyData = IdentityCardCodec.unwrapResponse(rawReply);

		return 0;

	}

	/**
	 * The IMSI command is sent only when every script step succeeded (result 1); otherwise the
	 * script's 0 is returned.
	 */
	public final int sendPhoneCommand(String imsi, String iccid)  {
		int tag = runCommandScript(iccid);
		//脚本命令成功后，下发imsi命令
		if(tag == 1){
			return sendImsiCommand(imsi);
		}
		return tag;
	}
	
	/**
	 * Runs three command tables and classifies the card: -1 on a missing reply, a rejected
	 * identifier or any exception; 1 when the info reply is not an all-FF block; 0 when both the
	 * info and status replies are FFFFFFFFFFFFFFFFFF with 9000. The finally block always sends
	 * reset and closes the channel, so the device must be reopened afterwards.
	 */
	public final int verifyCard(byte[] buffer) {

		try {
			String s = "";
			byte[] frame = {};
			byte[] rawReply = {};
			byte[] replyData = null;

			// Only the last command's reply is kept; if the table is empty, replyData stays null
			// and decodeCcid falls into the catch, giving -1.
			for (int i = 0; i < IdentityCardCodec.photoTable.length; i++) {
				frame = IdentityCardCodec.buildFrame(IdentityCardCodec.photoTable[i]);

				rawReply = channel.transfer(frame);

				if (null == rawReply) {
					return -1;
				}

				replyData = IdentityCardCodec.unwrapResponse(rawReply);
			}

			s = IdentityCardCodec.decodeCcid(replyData);

			// An identifier that is empty or contains eight zeros is rejected.
			boolean allFFs = true;
			if (s.indexOf("00000000") >= 0) {
				allFFs = true;
			} else if (s.length() == 0) {
				allFFs = true;
			} else {
				allFFs = false;
			}

			if (allFFs) {
				return -1;
			}
			// buffer must hold at least the identifier's byte length; a shorter buffer throws, and
			// the catch turns that into -1.
			System.arraycopy(s.getBytes(), 0, buffer, 0, s.getBytes().length);			

			replyData = null;
			for (int i = 0; i < IdentityCardCodec.infoTable.length; i++) {
				frame = IdentityCardCodec.buildFrame(IdentityCardCodec.infoTable[i]);

				rawReply = channel.transfer(frame);

				if (null == rawReply) {
					return -1;
				}

				replyData = IdentityCardCodec.unwrapResponse(rawReply);
			}

			s = "";
			// The text skips the first two reply bytes; the check below expects 22 characters,
			// split into 18 data characters and a 4-character status word.
			for (int i = 2; i < replyData.length; i++) {
				s += String.format("", replyData[i]);
			}

			if (s.length() != 22) {
				sendAuxCommand();
				return 1;
			} else {
				// For example, FFFFFFFFFFFFFFFFFF9000 splits into data FFFFFFFFFFFFFFFFFF and
				// status 9000, which leads on to the status-table check.
				String infoData = s.substring(0, 18);
				String infoSw = s.substring(18, 22);
				if ("FFFFFFFFFFFFFFFFFF".equalsIgnoreCase(infoData)
						&& "9000".equalsIgnoreCase(infoSw)) {

					boolean isFFs = false;

					replyData = null;
					for (int i = 0; i < IdentityCardCodec.statusTable.length; i++) {
						frame = IdentityCardCodec.buildFrame(IdentityCardCodec.statusTable[i]);

						rawReply = channel.transfer(frame);

						if (null == rawReply) {
							return -1;
						}

						replyData = IdentityCardCodec.unwrapResponse(rawReply);
					}

					// The aux frame is sent before the status reply is examined, so it goes out
					// whether or not the final check passes.
					sendAuxCommand();

					s = "";
					for (int i = 2; i < replyData.length; i++) {
						s += String.format("", replyData[i]);
					}

					if (s.length() != 22) {
						return -1;
					} else {
						String statusData = s.substring(0, 18);
						String statusSw = s.substring(18, 22);
						if ("FFFFFFFFFFFFFFFFFF".equalsIgnoreCase(statusData)) {
							isFFs = true;
						} else {
							return -1;
						}
						if ("9000".equalsIgnoreCase(statusSw)) {
							isFFs = true;
						} else {
							return -1;
						}
					}

					if (isFFs) {
						return 0;
					}
				} else {
					sendAuxCommand();
					return 1;
				}
			}
		} catch (Exception e) {

		} finally {
			channel.transfer(IdentityCardCodec.resetBytes, false);
			closeChannel();
		}

		return -1;
	}

	public final void setPort(int port) {
		this.port = port;
	}

	public final void onReaderStatus(OTGCardReader.READER_STATUS status) {

	}

	public final void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}

	/**
	 * Takes the card record out of the reader frame, posts the text fields and then the photo, and
	 * finally ends the server session and closes the channel. Bytes 10–11 and 12–13 of the
	 * unwrapped record are the big-endian text and photo lengths; text starts at byte 14 and the
	 * photo follows it. Every copy is checked with fits first, and a bad length calls abortParse
	 * instead of throwing.
	 */
	public final void parseIdentityCard(byte[] frame, byte[] bdn, byte[] buid) {
		sendOrderTimes(100);
		byte[] payload = IdentityCardCodec.extractPayload(frame);
		byte[] unwrap = IdentityCardCodec.parseFrame(payload);

		int nameLen, indexFP;

		indexFP = 10;
		// At least 14 bytes are needed before the two length fields can be read.
		if (unwrap == null || unwrap.length < 14) {
			abortParse();
			return;
		}
		// Big-endian, with each byte masked to unsigned; for example, bytes 0x01 and 0x00 give
		// 256, so the text occupies bytes 14–269 and the photo starts at 270.
		nameLen = ((unwrap[indexFP] & 0xFF) << 8) + (unwrap[indexFP + 1] & 0xFF);

		int textRecognitionLen = nameLen;
		if (!fits(unwrap, 14, textRecognitionLen)) {
			abortParse();
			return;
		}
		byte[] textBytes = new byte[textRecognitionLen];
		System.arraycopy(unwrap, 14, textBytes, 0, textRecognitionLen);


		IdentityCard card = IdentityCardCodec.parseIdCard(unwrap);
		card.DN = ByteHelper.bytesToString(bdn);
		card.SAMID = samId;
		card.originalBytes = textBytes;
		// NO_WRAP keeps the Base64 text on one line.
		card.originalString = Base64.encodeToString(textBytes, Base64.NO_WRAP);
		card.UID = ByteHelper.toHexString(buid);

		// 头像信息
		int photoLen = ((unwrap[indexFP + 2] & 0xFF) << 8) + (unwrap[indexFP + 3] & 0xFF);
		if (!fits(unwrap, 14 + nameLen, photoLen)) {
			abortParse();
			return;
		}
		byte[] bPhoto = new byte[photoLen];

		int startPos = 14 + nameLen;
		System.arraycopy(unwrap, startPos, bPhoto, 0, photoLen);
		
		byte[] bWlt = {};
		bWlt = ByteHelper.concat(bWlt, ByteHelper.intToBytes(photoLen));
		bWlt = ByteHelper.concat(bWlt, bPhoto);

		// pos is the last byte of the photo region plus one; the optional trailer has a five-byte
		// marker at pos+1..pos+5, so the check below needs more than pos+5 bytes.
		int pos = 14 + nameLen + photoLen;
		
		card.checkcode = "";
		card.Uuid = "";
		card.TimeTag = "";
		card.SignStr = "";
		card.procId = "";
		card.photoSign = "";
		int jpegPhotoLen = 0;
		byte[] jpegPhoto = null;
		Bitmap bitmap = null;
		
		if(unwrap.length > pos+5)
		{
			// Five 0xAA bytes (-86) mark a 32-byte checkcode at pos+6.
			if (unwrap[pos+1] == (byte) -86 && unwrap[pos+2] == (byte) -86 && unwrap[pos+3] == (byte) -86 
					&& unwrap[pos+4] == (byte) -86 && unwrap[pos+5] == (byte) -86) {
				if (!fits(unwrap, pos+6, 32)) {
					abortParse();
					return;
				}
				byte[] checksum = new byte[32];
				
				System.arraycopy(unwrap, pos+6, checksum, 0, 32); 


				card.checkcode = new String(checksum);
				jpegPhoto = null;
				
			} else if (unwrap[pos+1] == (byte) -69 && unwrap[pos+2] == (byte) -69 && unwrap[pos+3] == (byte) -69 
					&& unwrap[pos+4] == (byte) -69 && unwrap[pos+5] == (byte) -69 ) {
				
				// In this trailer and the 0xCC one, the first field starts at pos+8 and each later
				// field starts two bytes after the previous one ends, which is why each offset
				// adds 2 plus the earlier lengths.
				int uuidLen = ByteHelper.bytesToInt(new byte[]{});
				if (!fits(unwrap, pos+8, uuidLen)) {
					abortParse();
					return;
				}
				byte[] Uuid = new byte[uuidLen];
				
				System.arraycopy(unwrap, pos+8, Uuid, 0, uuidLen); 
				

				card.Uuid = new String(Uuid);
				
				
				int timeTagLen = ByteHelper.bytesToInt(new byte[]{});
				if (!fits(unwrap, pos+10+uuidLen, timeTagLen)) {
					abortParse();
					return;
				}
				byte[] TimeTag = new byte[timeTagLen];
				
				System.arraycopy(unwrap, pos+10+uuidLen, TimeTag, 0, timeTagLen); 
				
				
				card.TimeTag = new String(TimeTag);
				
				
				int signStrLen = ByteHelper.bytesToInt(new byte[]{});
				if (!fits(unwrap, pos+12+timeTagLen+uuidLen, signStrLen)) {
					abortParse();
					return;
				}
				byte[] SignStr = new byte[signStrLen];
				
				System.arraycopy(unwrap, pos+12+timeTagLen+uuidLen, SignStr, 0, signStrLen); 
				
			
				card.SignStr = new String(SignStr);
				
				
			} else if (unwrap[pos+1] == (byte) -52 && unwrap[pos+2] == (byte) -52 && unwrap[pos+3] == (byte) -52 
					&& unwrap[pos+4] == (byte) -52 && unwrap[pos+5] == (byte) -52 ) {
				
				// A 0xCC marker (-52) carries timestamp, procId, signature, photo signature and
				// JPEG, in that order; jpegPhoto is filled only on this path.
				int ibtimestamp = ByteHelper.bytesToInt(new byte[]{});
				
				
				if (!fits(unwrap, pos+8, ibtimestamp)) {
					abortParse();
					return;
				}
				byte[] btimestamp = new byte[ibtimestamp];
				
				System.arraycopy(unwrap, pos+8, btimestamp, 0, ibtimestamp);
				
				
				
				card.TimeTag = new String(btimestamp);
				
				int iprocid = ByteHelper.bytesToInt(new byte[]{});
				if (!fits(unwrap, pos+10+ibtimestamp, iprocid)) {
					abortParse();
					return;
				}
				byte[] bprocid = new byte[iprocid];
				
				System.arraycopy(unwrap, pos+10+ibtimestamp, bprocid, 0, iprocid);
				
				
				card.procId = new String(bprocid);
				
				int isignstr = ByteHelper.bytesToInt(new byte[]{});
				if (!fits(unwrap, pos+12+iprocid+ibtimestamp, isignstr)) {
					abortParse();
					return;
				}
				byte[] bsignstr = new byte[isignstr];
				System.arraycopy(unwrap, pos+12+iprocid+ibtimestamp, bsignstr, 0, isignstr); 
				
				
				card.SignStr = new String(bsignstr);
				
				
				int isignphoto = ByteHelper.bytesToInt(new byte[]{});
				if (!fits(unwrap, pos+14+iprocid+ibtimestamp+isignstr, isignphoto)) {
					abortParse();
					return;
				}
				byte[] bsignphoto = new byte[isignphoto];
				System.arraycopy(unwrap, pos+14+iprocid+ibtimestamp+isignstr, bsignphoto, 0, isignphoto); 
				
				
				card.photoSign = new String(bsignphoto);
				
				
				jpegPhotoLen = ByteHelper.bytesToInt(new byte[]{});
				
				if (!fits(unwrap, pos+16+iprocid+ibtimestamp+isignstr+isignphoto, jpegPhotoLen)) {
					abortParse();
					return;
				}
				jpegPhoto = new byte[jpegPhotoLen];
				
				System.arraycopy(unwrap, pos+16+iprocid+ibtimestamp+isignstr+isignphoto, jpegPhoto, 0, jpegPhotoLen); 
				
			} 
		}else{
			  card.checkcode = "";
			  card.Uuid = "";
			  card.TimeTag = "";
			  card.SignStr = "";
		}
		
		

		// The raw compressed photo is kept as received; the bitmap is derived from it below.
		card.picwlt = bPhoto;
		
		// Text fields are posted before the photo is decoded, so receivers get them first.
		Message message = new Message();
		message.what = ConsantHelper.READ_CARD_SUCCESS;
		message.obj = card;
		messageHandler.sendMessage(message);
		
		
		// For every other card type, the native getXXX expands the raw photo into a fixed
		// 38862-byte buffer that BitmapFactory then decodes.
		if (cardType!=6199){
			// wlt -> bmp
			byte[] bitmapData = new byte[38862];
			netComm.getXXX(bPhoto,bitmapData);
			bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
		}
		
		Message photoMessage = new Message();
		photoMessage.what = ConsantHelper.READ_PHOTO_SUCESS;
		// For type 6199 this is the trailer JPEG, which stays null unless the 0xCC trailer was
		// present.
		photoMessage.obj = cardType==6199? jpegPhoto : IdentityCardCodec.bitmapToJpeg(bitmap);
		messageHandler.sendMessage(photoMessage);
		netComm.Close();
		
		// The acknowledgement is built from the same payload and sent before the channel closes.
		channel.transfer(IdentityCardCodec.makeCommand(payload, 3));

		closeChannel();
	}

	/**
	 * Comparing offset against src.length - length avoids overflowing offset + length; for
	 * example, with 20 bytes, offset 14 and length 6 pass (14 <= 14), while length 7 fails.
	 */
	private static boolean fits(byte[] src, int offset, int length) {
		return src != null && offset >= 0 && length >= 0 && offset <= src.length - length;
	}

	/**
	 * Ends the native session and the channel before warning, so a failed parse leaves nothing
	 * open.
	 */
	private void abortParse() {
		netComm.Close();
		closeChannel();
		messageHandler.sendEmptyMessage(ConsantHelper.READ_CARD_WARNING);
	}
	
	//打开usb设备
	public final boolean openUsbDevice() {
		synchronized (this) {		
		
	if (opened) {//如果读卡器已经打开，则直接返回不再进行读卡操作
		return false;
	} 

    IdentityCardCodec.usbState = 0;
    
    UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    if (manager ==null)
    {
        return false;//如果manager为空，则直接返回
    }

    HashMap<String, UsbDevice> deviceList=manager.getDeviceList();
    if (deviceList==null)
        return false;
    Iterator<UsbDevice> deviceIterator=deviceList.values().iterator();
    UsbDevice device=null;
    while(deviceIterator.hasNext())
    {
        UsbDevice candidate=deviceIterator.next();
        
        
        // Only these three vendor/product ID pairs are accepted, and the first match in the device
        // list wins.
        if ((candidate.getVendorId() == 0x096e && candidate.getProductId() == 0x0603) 
        		|| (candidate.getVendorId() == 0x10c4 && candidate.getProductId() == 0x8a1b ) 
        		|| (candidate.getVendorId() == 0x2015 && candidate.getProductId() == 0x0008 ))
        {
            device=candidate;
            break;
        }
        
    }
    if (device==null)//没有找到USB设备
        return false;

    if (!manager.hasPermission(device))//如果没有USB控制权限
    {
        //请求USB权限
        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED), 0);
        manager.requestPermission(device, mPermissionIntent);
        return false;//请求权限后直接返回
    }
    if (manager.hasPermission(device))
    {
		channel = new IdCardReader(manager,device);	
		// setJNIEnv comes before setotgnetcomm, which hands the native side this thread and its
		// handler; releaseUsbEnv undoes the JNI setup.
		netComm.setJNIEnv();
		netComm.setotgnetcomm(channel,this,messageHandler);
		
		if (channel != null) {
			channel.transfer(IdentityCardCodec.resetBytes, false);
		}
		
		opened = true;
		return true;  	
    }
}
return false;
    }

    /**
     * Resets the session state, reads the SIM serial and device id (null or empty becomes ""),
     * connects, then blocks in buildCardJson for up to about 50 s, so it must not run on the UI
     * thread.
     */
    public final String startSession() {
    	finished = false;
    	status = -2;
    	stage = 1;
    	readState = 0;
	    	alreadyConnected = false;
	    	
	    	simSerial = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
	    	
	    	if( null == simSerial ||  simSerial.length() <= 0) {
	    		simSerial = "";
	    	}
	    	imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	    	if( null == imei ||  imei.length() <= 0) {
	    		imei = "";
	    	}

    		connectServer();//连接服务器
    		
    	return buildCardJson();
    }

    public final void setCardType(int tp) {
    	cardType = tp;
    }

    public final void setAuthCode(String authCodeX) {
    	authCode = authCodeX;
    }

    /**
     * Returns -1 for codes shorter than 11 characters, 1 when the reply is 9000, and 0 on no reply
     * or any other reply; the 0 and 1 paths close the channel. "809" plus the code must have even
     * length, for example an 11-character code, or the pairing substring throws.
     */
    public final int sendImsiCommand(String imsiCode) {
	    	byte[] rawReply = {};
	    	int imsiLength = 0;
	    	imsiLength = imsiCode.length();
	    	if(imsiLength<11){
	    		return -1;
	    	}else{
	    		imsiLength=imsiLength-11;
	    	}
	        String pair = "";
	        String swapped = "";
	        String reply = "";
	        String  imsiString = "809"+imsiCode;
	        
	        // 每两位交换顺序
	        for (int i = 0; i < (imsiString.length()); i += 2) {
				pair = imsiString.substring(i, i + 2);
				swapped = swapped + pair.substring(1,2);
				swapped = swapped + pair.substring(0,1);
			}

	        imsiString = "";
	        imsiString = imsiString + swapped + swapped;
			
	      

	        byte[] apdu = new byte[imsiString.length() / 2];
			
			int byteIndex = 0;
			for (int i = 0; i < imsiString.length(); i += 2) {
				pair = imsiString.substring(i,i+2);
				apdu[byteIndex] = (byte) Integer.parseInt(pair, 16);
				byteIndex++;
			}

	        
			byte[] frame = IdentityCardCodec.buildFrame(apdu);

			rawReply = channel.transfer(frame);

			if (null == rawReply) {

				closeChannel();
				return 0;
			}
			byte[] replyData = IdentityCardCodec.unwrapResponse(rawReply);

			reply = "";
			for (int i = 2; i < replyData.length; i++) {
				reply += String.format("", replyData[i]);
			}
			// Pauses 20 ms after each exchange, as runCommandScript also does.
			SystemClock.sleep(20);
			
			
			if ((!(reply.toString().equals("9000")))) {
				closeChannel();
				return 0;
			} 

			closeChannel();
			return 1;
		
    	}

    /**
     * Same preparation and connect as startSession, but status and finished are left alone and
     * nothing waits for the read.
     */
    public final void prepareConnection() {
    	stage = 1;
    	readState = 0;//读证准备工作
    	alreadyConnected = false;
    	simSerial = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
    	
    	if( null == simSerial ||  simSerial.length() <= 0) {
    		simSerial = "";
    	}
    	imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    	if( null == imei ||  imei.length() <= 0) {
    		imei = "";
    	}
    	connectServer();//连接服务器
    }

    /**
     * Code 2 sets status 1, which ends a waiting buildCardJson; any other code posts the raw
     * message 10002.
     */
    public final void notifyError(int error) {
        if (error==2) {//通知当前状态改变
            status = 1;
            readState = -1;
    		messageHandler.sendEmptyMessage(ConsantHelper.READ_CARD_WARNING);
        } else {
    		messageHandler.sendEmptyMessage(10002);
        }
    }

    public final int getPort() {
    	return port;
    }

    /**
     * Strips "+86", swaps characters pairwise (for example, 1a2b becomes a1b2, and an odd trailing
     * character is dropped), then splits on "!" and ignores the text before the first one. Each
     * entry is APDU,…,,expected; the hex before the first comma is sent. It returns 0 and closes
     * the channel at the first bad entry, missing reply or mismatch, and returns 1 with the
     * channel still open.
     */
    public final int runCommandScript(String commandList) {
    	
	    	String szResponse = "";
		    byte[] rawReply = {};
		    byte[] apdu = {};
		    String text = "";
		    String pair = "";
		    String decoded = "";
		    String reply = "";
	    	text = commandList.replace("+86", "");
	    	text = text + "";
	    
	    	// 每两位交换顺序
	    	int pairCount = text.length() / 2;
			for (int i = 0; i < pairCount; i++) {
				decoded = decoded + text.substring(1, 2) + text.substring(0, 1);
				 text=text.substring(2);
			}
			text = "";
			text = text + decoded + "";

			String []simCommandArray = text.split("!");

			for (int j = 1; j < simCommandArray.length; j++) {
				String simCommand = simCommandArray[j];
				int index = simCommand.indexOf(",,");
				if (-1 == index) {
					closeChannel();
					return 0;
				}
				String expectedResponse = simCommand.substring(index + 2).trim();// ,,后面的字符串
				
				String commandPart = simCommand.substring(0, index);// ,,前面的字符串
				index = commandPart.indexOf(",");
				if (-1 == index) {
					closeChannel();
					return 0;
				}
				String simAPDU = commandPart.substring(0, index);
				
				
				apdu = new byte[simAPDU.length() / 2];
				int byteIndex = 0;
				for (int i = 0; i < simAPDU.length(); i += 2) {
					pair = simAPDU.substring(i,i+2);
					apdu[byteIndex] = (byte) Integer.parseInt(pair, 16);
					byteIndex++;
				}

				byte[] frame = IdentityCardCodec.buildFrame(apdu);

				rawReply = channel.transfer(frame);

				if (null == rawReply) {

					closeChannel();
					return 0;
				}
				byte[] replyData = IdentityCardCodec.unwrapResponse(rawReply);
				reply = "";
				for (int i = 2; i < replyData.length; i++) {
					reply += String.format("", replyData[i]);
				}
				SystemClock.sleep(20);
				
				
				if ("".equals(expectedResponse)) {
					if ((!(reply.substring(0,2).toUpperCase().equals(""))) ) {
						closeChannel();
						return 0;
					}
				} else {					
					// Spaces are removed from the reply before it is compared with the expected
					// text.
					String[] responseParts = reply.split(" ");
					reply = "";
					for (int i = 0; i < responseParts.length; i++) {
						String part = responseParts[i];
						reply += part;
						reply = reply.trim();
					}
					if (!(reply.equals(expectedResponse))) {
						closeChannel();
						return 0;
					}
				}
			}
			return 1;
    	}
    
    

    
    public final String getServerHost() {
       return serverHost;
    }


    
    /**
     * str must be even-length hex. Returns the reply text from byte 2 onward, or null after
     * closing the channel when no reply comes; on success the channel stays open.
     */
    public final String sendHexCommand(String str) {
    	
		byte[] apdu = new byte[str.length() / 2];
		int byteIndex = 0;
		for (int i = 0; i < str.length(); i += 2) {
			
			String pair = str.substring(i,i+2);

			apdu[byteIndex] = (byte) Integer.parseInt(pair, 16);
			byteIndex++;
		}
		byte[] rawReply = {};
		byte[] replyData = {};
		
		byte[] frame = IdentityCardCodec.buildFrame(apdu);
		rawReply = channel.transfer(frame);

		if (null == rawReply) {

			closeChannel();

			return null;
			
		}			
		replyData = IdentityCardCodec.unwrapResponse(rawReply);
		
		String reply = "";
		for (int i = 2; i < replyData.length; i++) {
			reply += String.format("", replyData[i]);
		}
		
    	return reply;
    }

    /**
     * Returns the text after the first "_", or else after the first space; with neither, pos
     * becomes 0 and the whole serial is returned. For example, ABC_123 gives 123.
     */
    public final String getResponseSuffix() {
        int pos;
        String retVal = "";
        if (response.length() > 0) {
            pos = response.indexOf("_");
            if (pos < 0) {
                pos = response.indexOf(" ");
            }
            pos =pos + 1;
            if (pos >= 0) {
                retVal = response.substring(pos,response.length());
            }
        }
        return retVal;
    }

    /**
     * Polls every 250 ms until finished. Status 1, 2, -1 or 5 returns early, and after 200 polls
     * (about 50 s) it warns and gives up. If finished arrives with a nonzero status, it warns;
     * otherwise it serializes card to JSON, notifies callbackHandler and returns the text, or "4"
     * on JSONException.
     */
    public final String buildCardJson() {
    	
	    	int sleepCount = 0;
	    	
	    	sleepCount = 0;
	    	//阻塞调用此方法的线程，等待读卡完成
	    	while (!finished ) {
	            SystemClock.sleep(250);
	            if (status == 1 || status == 2 || status == -1 || status == 5) {
				    return String.format("", status);
	            }
	            sleepCount += 1;
	            if (sleepCount > 200) {
	                messageHandler.sendEmptyMessage(ConsantHelper.READ_CARD_WARNING);
	                return String.format("", 3);
	            }
	    	}

        if (status != 0) {
	    	messageHandler.sendEmptyMessage(ConsantHelper.READ_CARD_WARNING);
	    	return String.format("", status);
        }

        JSONObject json = new JSONObject();
        try {
            json.put("address", card.address);
            JSONArray avatarArray = new JSONArray();
            if (card.avatar != null) {
                for (int i = 0; i < card.avatar.length; i++) {
                    avatarArray.put(card.avatar[i]);
                }
            }
            json.put("avatar", avatarArray);
            json.put("birth", card.birth.trim());
            json.put("cardNo", card.cardNo.trim());
            json.put("", card.dn.trim());
            json.put("ethnicity", card.ethnicity.trim());
            json.put("name", card.name.trim());
            json.put("period", card.period.trim());
            json.put("SAMID", card.SAMID);
            json.put("gender", card.gender.trim());
            json.put("authority", card.authority.trim());
            json.put("pictureBase64", card.pictureBase64);

            // 按证件类型区分输出字段
            String type = card.type;
            // kind is chosen by the hash and then equality of type, the way a string switch works;
            // kind -1 adds none of the enname, version or type fields.
            int kind = -1;
            int hashCode = type.hashCode();
            if (hashCode != 0) {
                if (hashCode != 73) {
                    if (hashCode == 74 && type.equals("")) {
                        kind = 2;
                    }
                } else if (type.equals("")) {
                    kind = 0;
                }
            } else if (type.equals("")) {
                kind = 1;
            }
            if (kind != 0) {
                if (kind == 1) {
                    json.put("enname", "");
                    json.put("version", "");
                    json.put("type", "");
                } else if (kind == 2) {
                    json.put("enname", "");
                    json.put("version", "");
                    json.put("passnumber", card.passnumber);
                    json.put("numberofissue", card.numberofissue);
                    json.put("type", card.type.trim());
                }
            } else {
                json.put("enname", card.enname.trim());
                json.put("version", card.version.trim());
                json.put("type", card.type.trim());
            }

            JSONArray originalArray = new JSONArray();
            if (card.originalBytes != null) {
                for (int i = 0; i < card.originalBytes.length; i++) {
                    originalArray.put(card.originalBytes[i]);
                }
            }
            json.put("originalBytes", originalArray);
            json.put("originalString", card.originalString);
            json.put("checkcode", card.checkcode);
            json.put("Uuid", card.Uuid);
            json.put("TimeTag", card.TimeTag);
            json.put("SignStr", card.SignStr);
            json.put("UID", card.UID);
            JSONArray wltArray = new JSONArray();
            if (card.picwlt != null) {
                for (int i = 0; i < card.picwlt.length; i++) {
                    wltArray.put(card.picwlt[i]);
                }
            }
            json.put("", wltArray);

            jsonResult = json.toString();
            // Success or failure for callbackHandler depends only on the serialized text having at
            // least two characters.
            if (jsonResult != null && jsonResult.length() >= 2) {
                if (callbackHandler != null) {
                    callbackHandler.sendEmptyMessage(ConsantHelper.READ_CARD_SUCCESS);
                }
            } else if (callbackHandler != null) {
                callbackHandler.sendEmptyMessage(ConsantHelper.READ_CARD_FAILED);
            }
            return jsonResult;
        } catch (JSONException e) {
            return "4";
        }
    }
    
    
	/**
	 * Sends an empty command; false means no reply and the channel is closed, true leaves it open.
	 */
	public final boolean pingCard() {

		byte[] rawReply = {};
		byte[] replyData = {};

		rawReply = channel.transfer(new byte[]{});
		if (null == rawReply) {
			closeChannel();
			return false;
		}

		replyData = IdentityCardCodec.unwrapResponse(rawReply);
		

		
		return true;
	}
	
	public final String getFilesDirPath() {
      return context.getApplicationContext().getFilesDir().getAbsolutePath();
	}
	
	/**
	 * Releases the native environment that openUsbDevice set up with setJNIEnv.
	 */
	public final void releaseUsbEnv() {
    	if (netComm!=null) {
        	netComm.ReleaseJNIEnv();
    	}
	}

	/**
	 * The payload length is the reply's length field minus 2, read from byte 2; fits guards the
	 * copy. Returns hex text and always closes the channel, or returns null on failure.
	 */
	public final String readRawData() {
		
		byte[] frame = {};
		byte[] rawReply = {};
		byte[] replyData = {};
		
		rawReply = channel.transfer(frame);
		if (null == rawReply) {
			closeChannel();
			return null;
		}

		replyData = IdentityCardCodec.unwrapResponse(rawReply);
		
		String txt = "";
		
		int rawLength = IdentityCardCodec.readLengthField(replyData) - 2;
		if (!fits(replyData, 2, rawLength)) {
			closeChannel();
			return null;
		}
		byte[] payload = new byte[rawLength];
		
		System.arraycopy(replyData, 2, payload, 0, rawLength); 
		txt = ByteHelper.toHexString(payload);
		
		
		closeChannel();
		
		
		return txt;
		
	}
	
	/**
	 * Maps the reader's level reading to 1, 0.6 or 0.3, and to 0 for 330 or below. Returns -2 on
	 * no reply or an exception. The finally block sends reset and closes the channel even after
	 * those returns.
	 */
	public final float getSignalStrength() {
		float signal = 0;
		try {
			byte[] rawReply = channel.transfer(IdentityCardCodec.ivBytes);

			if (null == rawReply) {
				return -2;
			}
			byte[] replyData = IdentityCardCodec.unwrapResponse(rawReply);
			int length = IdentityCardCodec.readLengthField(replyData) - 2;
			byte[] payload = new byte[length];
			System.arraycopy(replyData, 2, payload, 0, length);
			if (payload.length >= 2) {
				int level ;
				// Adding 256 undoes sign extension of the low byte; for example, bytes 0x01 and
				// 0x90 give 256 - 112 + 256 = 400, which is the full-signal band.
				if(payload[1]>=0)
					level = (payload[0] << 8) + payload[1];
				else
					level = (payload[0] << 8) + payload[1] + 256;
				if(level >= 400)
					signal = 1;
				else if (level >= 355 && level < 400)
					signal = (float) 0.6;
				else if (level < 355 && level > 330)
					signal = (float) 0.3;
			}

		}catch (Exception e) {
			e.printStackTrace();
			return -2;
		}

		finally {
			channel.transfer(IdentityCardCodec.resetBytes, false);
			closeChannel();
		}
		
		return signal;
	}
	
	
	/**
	 * Decodes the payload of the seed command's reply with the platform default charset and
	 * returns "" on failure. The finally block always sends reset and closes the channel.
	 */
	public final String readCardString() {
		String cardNo ="";
		try {
			byte[] rawReply = channel.transfer(IdentityCardCodec.seedBytes);

			if (null == rawReply) {
				return "";
			}
			byte[] replyData = IdentityCardCodec.unwrapResponse(rawReply);
			//取出真正数据 长度去掉头两位
			int length = IdentityCardCodec.readLengthField(replyData) - 2;
			byte[] payload = new byte[length];
			System.arraycopy(replyData, 2, payload, 0, length);
			cardNo = new String(payload);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		


		finally {
			channel.transfer(IdentityCardCodec.resetBytes, false);
			closeChannel();
		}
		return cardNo;
	}

}
