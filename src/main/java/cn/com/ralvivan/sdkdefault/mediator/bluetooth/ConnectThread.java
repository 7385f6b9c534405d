/*
 * Starts a reader session: it asks the device for its serial, sets the codec's block size and read
 * mode from it, then opens the server link through netComm. Failures are posted to messageHandler,
 * where MessageHandler turns them into retries or a final UI message.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import cn.com.ralvivan.helper.ByteHelper;
import cn.com.ralvivan.helper.ConsantHelper;
import cn.com.ralvivan.sdkdefault.helper.IdentityCardCodec;

import java.util.Arrays;

final class ConnectThread extends Thread
{
	private BluetoothCardReader reader;

	ConnectThread(BluetoothCardReader parent)
	{
		reader = parent;
	}

	@Override
	public final void run()
	{
		reader.deviceId = "";
		try{
			// Starting at 248 makes a missing device count as a failed write, so it takes the same
			// 10002 path.
			reader.lastResult = 248;
			
			if (reader.reader != null)
				reader.lastResult = reader.reader.write(IdentityCardCodec.trailerBytes);
			if (reader.lastResult == 248)
			{
				reader.status = 2;
				reader.messageHandler.sendEmptyMessage(10002);
				return;
			}
			byte[] serial = IdentityCardCodec
					.readFramebuffer(reader.reader);
			if (IdentityCardCodec.isEndMarker(serial))
			{
				reader.status = 2;
				reader.messageHandler.sendEmptyMessage(10002);
				return;
			}
			reader.deviceId = new String(serial).toUpperCase();
			// The device serial decides the block size and the read mode
			if ((reader.deviceId.contains("710__"))
					|| (reader.deviceId.contains(""))
					|| (reader.deviceId.contains(""))
					|| (reader.deviceId.contains(""))
					|| (reader.deviceId.contains(""))
					|| (reader.deviceId.contains(""))
					|| (reader.deviceId.contains(""))
					|| (reader.deviceId.contains(""))
					|| (reader.deviceId.contains(""))
					|| (reader.deviceId.contains(""))
					|| (reader.deviceId.contains("")))
			{
				// CardReadTask reads these static settings: this branch gives 80-byte blocks read
				// piece by piece, and the other two give 250-byte blocks, with debugMode true
				// meaning one command per file.
				IdentityCardCodec.maxBlockSize = 80;
				IdentityCardCodec.debugMode = false;
			}
			else if (!reader.deviceId.contains(""))
			{
				IdentityCardCodec.maxBlockSize = 250;
				IdentityCardCodec.debugMode = true;
			}
			else
			{
				IdentityCardCodec.maxBlockSize = 250;
				IdentityCardCodec.debugMode = false;
			}
			// Part of the serial from byte 2 on is sent to the server behind a length prefix from
			// ByteHelper.intToBytes.
			byte[] serialBody = Arrays.copyOfRange(serial,
					2,
					ByteHelper.bytesToInt(new byte[] {}));
			byte[] framedSerial = ByteHelper.concat(
					ByteHelper.intToBytes(serialBody.length),
					serialBody);
			
			if (!reader.netComm.Connect(reader.host,
					reader.port,
					reader.meid,
					reader.simSerial,
					reader.keyName,
					reader.deviceModel,
					framedSerial,
					IdentityCardCodec.debugMode))
			{
				if (reader.reader != null)
				{
					reader.lastResult = reader.reader.write(IdentityCardCodec.resetBytes);
				}
				
				reader.messageHandler.sendEmptyMessage(ConsantHelper.SERVER_CANNOT_CONNECT);
				return;
			}
			// MessageHandler sets busy to true before each reconnect attempt, so while busy the UI
			// gets no start message.
			if ((!reader.busy) && (reader.uiHandler != null)){
				reader.uiHandler.sendEmptyMessage(ConsantHelper.READ_CARD_START);
			}
		}catch (Exception e){
			if (reader.reader != null)
			{
				reader.lastResult = reader.reader.write(IdentityCardCodec.resetBytes);
			}
			reader.messageHandler.sendEmptyMessage(ConsantHelper.SERVER_CANNOT_CONNECT);
		}
	}
}
