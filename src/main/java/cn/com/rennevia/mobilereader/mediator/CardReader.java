/*
 * Reads an ID card over NFC by relaying between the card and a decoding server. readCard connects
 * the NfcB tag and calls relay. relay sends a start frame, forwards every card command frame to
 * the card, and returns when the data frame arrives. The handler, context, keys and progress
 * counters are static, so every instance and the USB reader share them. Progress and outcome are
 * reported by running task objects on this reader.
 */
package cn.com.rennevia.mobilereader.mediator;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcB;
import android.os.Handler;
import android.util.Log;

import cn.com.rennevia.mobilereader.SocketClient;

import com.base.utils.DBHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.Random;

/**
 * NFC 读卡: 经解码服务器(设置中的 "site", 主机:端口)读身份证。服务器经手机向卡片发指令,
 * 这里把指令转给卡片并回传应答, 最后收到身份证数据帧, 以十六进制文本返回。
 * 帧(同 SocketClient.buildFrame): AA, 长度(2, 帧长减 3), 命令, 0, 数据, 校验和;
 * 命令 1 开始读卡, 2 卡片指令(服务器发)与应答(这里回), 3 身份证数据。
 */
public class CardReader {
	static Handler handler;
	static Context context;
	static Random random = new Random();
	static int progressStarted = 0;
	static boolean useRequester = true;
	static String authKey = "";
	static String authSecret = "";
	String statusMessage = "";
	String result = "";
	int progress = 0;
	private final boolean debug;

	/** 卡片的指令通道 */
	public interface Channel {
		byte[] transceive(byte[] apdu) throws IOException;
	}

	public CardReader(Handler handler, Context context, boolean debug) {
		CardReader.handler = handler;
		CardReader.context = context;
		this.debug = debug;
	}

	/** 读卡, 返回身份证数据帧的十六进制文本; 失败时发出原因并返回 null */
	public String readCard(Intent intent, String appKey, String appSecret) {
		// These are static, so a later read with other keys replaces them for every instance.
		authKey = appKey;
		authSecret = appSecret;
		progress = 0;
		progressStarted = 0;
		new ProgressAdvancer(this, "").run();
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		final NfcB card = tag == null ? null : NfcB.get(tag);
		// Only type B tags get through; any other tag, or a missing tag, reports unsupported and
		// returns null.
		if (card == null) {
			new NfcUnsupportedTask(this).run();
			return null;
		}
		new ValidationTask(this, (byte) 0).execute();
		try {
			card.connect();
			// Set only after connect succeeds, so it stays 0 when connecting fails.
			progressStarted = 1;
			String raw = relay(new Channel() {
				public byte[] transceive(byte[] apdu) throws IOException {
					return card.transceive(apdu);
				}
			}, new ProgressAdvancer(this, ""));
			if (debug)
				Log.d("CardReader", raw);
			new ReadSuccessNotifier(this).run();
			return raw;
		} catch (TagLostException e) {
			// Caught before IOException because TagLostException is one; losing the card reports a
			// failed read.
			new ReadFailedTask(this).run();
		} catch (IOException e) {
			// Any other IOException, whether from connect, the server or the socket, is reported
			// with this network message.
			statusMessage = "网络连接超时，请检查网络";
			new TimeoutStatusNotifier(this).run();
		} finally {
			try {
				// The card is closed on every path, including success.
				card.close();
			} catch (IOException ignored) {
			}
		}
		return null;
	}

	public String readCardUuid(Intent intent) {
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag == null) {
			new UidFetchFailedNotifier(this).run();
			return "";
		}
		// The tag id as uppercase hex, two characters per byte.
		return hex(tag.getId());
	}

	/** 与解码服务器的一次读卡会话, 每转一条指令运行一次 step(发进度) */
	public static String relay(Channel card, Runnable step) throws IOException {
		// The setting has the form host:port; the part after the first colon is passed as the port
		// text, and a value without a colon makes site[1] throw.
		String[] site = DBHelper.getStringData(DBHelper.KEY_SITE, "nfc.server.example:9080").split(":");
		Socket socket = SocketClient.connect(site[0], site[1]);
		if (socket == null)
			throw new IOException("no server");
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			// Command 1 with no data starts the session.
			out.write(frame(1, new byte[0]));
			while (true) {
				byte[] f = new byte[3];
				in.readFully(f);
				// The two length bytes count what follows the three-byte header; for example, AA
				// 00 08 02 00 plus a five-byte APDU and a checksum is 11 bytes in all.
				f = Arrays.copyOf(f, 3 + ((f[1] & 0xFF) << 8 | f[2] & 0xFF));
				in.readFully(f, 3, f.length - 3);
				// Command 3 carries the card data; the whole frame, header and checksum included,
				// is returned as hex.
				if (f[3] == 3)
					return hex(f);
				// The APDU is everything after the command and zero bytes and before the checksum;
				// the card's answer goes back as command 2, and then step runs once.
				out.write(frame(2, card.transceive(Arrays.copyOfRange(f, 5, f.length - 1))));
				step.run();
			}
		} finally {
			// The socket is closed on return and on any exception, including a server that closes
			// early, which makes readFully throw EOFException.
			socket.close();
		}
	}

	private static byte[] frame(int cmd, byte[] data) {
		// The header is AA, two length bytes left zero, the command, then zero;
		// SocketClient.buildFrame joins it with the data.
		return SocketClient.buildFrame(new byte[] { (byte) 0xAA, 0, 0, (byte) cmd, 0 }, data);
	}

	private static String hex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data)
			sb.append(String.format("%02X", b & 0xFF));
		return sb.toString();
	}
}
