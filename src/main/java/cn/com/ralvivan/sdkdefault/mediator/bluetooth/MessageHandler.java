/*
 * Runs on the given looper and turns session messages into state changes on the owning
 * BluetoothCardReader, forwarding results to its uiHandler when one is set. Connection failures
 * decrement the static BluetoothCardReader.mode, which acts as an attempt budget: while it stays
 * above zero the session is restarted with startNetComm, otherwise the reader disconnects and the
 * UI is told. Card and photo results are copied into reader.card before being passed on.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;

import cn.com.ralvivan.helper.ConsantHelper;
import cn.com.ralvivan.model.IdentityCard;
import cn.com.ralvivan.sdkdefault.helper.IdentityCardCodec;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

final class MessageHandler extends Handler
{
	private BluetoothCardReader reader;

	MessageHandler(BluetoothCardReader parent, Looper looper)
	{
		super(looper);
		reader = parent;
	}

	@Override
	public final void handleMessage(Message message)
	{
		Message countMessage;
		switch (message.what)
		{
		case ConsantHelper.READ_CARD_PROGRESS:
			// A fresh Message is built because a Message being handled is still in use and cannot
			// be sent again; the same holds for the other forwarded messages.
			countMessage = new Message();
			countMessage.what = message.what;
			countMessage.obj = ((Integer) message.obj).intValue();
			if (reader.uiHandler != null)
				reader.uiHandler.sendMessage(countMessage);
			break;
		case ConsantHelper.SERVER_CANNOT_CONNECT:
			reader.active = false;
			reader.finished = false;
			BluetoothCardReader.mode = -1 + BluetoothCardReader.mode;
			// The 100 ms sleep blocks this looper's thread before the network link is closed.
			SystemClock.sleep(100L);
			if (reader.netComm != null)
				reader.netComm.Close();
			reader.netComm = null;
			// Example: if mode was 2, the first failure leaves 1 and reconnects, and the second
			// leaves 0 and gives up with status -1.
			if (BluetoothCardReader.mode <= 0)
			{
				reader.disconnect();
				reader.finished = false;
				reader.status = -1;
				if (reader.uiHandler != null)
					reader.uiHandler.sendEmptyMessage(ConsantHelper.SERVER_CANNOT_CONNECT);
				reader.busy = false;
				return;
			}
			// Attempts left: reconnect to the server
			reader.busy = true;
			reader.startNetComm();
			return;
		case ConsantHelper.READ_CARD_WARNING:
			if (reader.reader != null)
			{
				reader.lastResult = reader.reader.write(IdentityCardCodec.resetBytes);
			}
			else
			{
				// With no device to reset, mode is forced to -1, so the decrement below leaves -2.
				BluetoothCardReader.mode = -1;
			}
			reader.active = false;
			reader.finished = false;
			reader.busy = false;
			if (reader.netComm != null)
				reader.netComm.Close();
			SystemClock.sleep(100L);
			BluetoothCardReader.mode = -1 + BluetoothCardReader.mode;
			reader.finished = false;
			// Unlike the other failures, a warning never reconnects; the session is always closed.
			reader.disconnect();
			reader.netComm = null;
			if (reader.uiHandler != null)
				reader.uiHandler.sendEmptyMessage(ConsantHelper.READ_CARD_WARNING);
			reader.busy = false;
			return;
		case ConsantHelper.READ_PHOTO_SUCESS:
			reader.finished = true;
			reader.status = 0;
			byte[] photo = (byte[]) message.obj;
			reader.card.avatar = photo;
			// Base64.DEFAULT inserts line breaks in the encoded text.
			reader.card.pictureBase64 = Base64.encodeToString(
					photo, Base64.DEFAULT);
			Message photoMessage = new Message();
			photoMessage.what = ConsantHelper.READ_PHOTO_SUCESS;
			photoMessage.obj = message.obj;
			if (reader.uiHandler != null)
				reader.uiHandler.sendMessage(photoMessage);
			System.gc();
			return;
		case ConsantHelper.READ_CARD_SUCCESS:
			new IdentityCard();
			// Fields are copied one by one into the existing reader.card object.
			IdentityCard decoded = (IdentityCard) message.obj;
			reader.card.cardNo = decoded.number;
			reader.card.name = decoded.name;
			reader.card.gender = decoded.gender;
			reader.card.ethnicity = decoded.ehtnic;
			reader.card.address = decoded.address;
			reader.card.authority = decoded.signedBy;
			reader.card.originalBytes = decoded.originalBytes;
			reader.card.originalString = decoded.originalString;
			reader.card.checkcode = decoded.checkcode;
			reader.card.picwlt = decoded.picwlt;
			reader.card.Uuid = decoded.Uuid;
			reader.card.TimeTag = decoded.TimeTag;
			reader.card.SignStr = decoded.SignStr;
			reader.card.procId = decoded.procId;
			reader.card.photoSign = decoded.photoSign;
			reader.card.UID = decoded.UID;
			reader.card.enname = decoded.enname;
			reader.card.version = decoded.version;
			reader.card.type = decoded.type;
			reader.card.passnumber = decoded.passnumber;
			reader.card.numberofissue = decoded.numberofissue;
			String birth = "";
			String startDate = decoded.startDate;
			String endDate = decoded.endDate;

			SimpleDateFormat periodFormat = new SimpleDateFormat("", Locale
					.getDefault());
			SimpleDateFormat sourceFormat = new SimpleDateFormat("", Locale
					.getDefault());
			SimpleDateFormat birthFormat = new SimpleDateFormat("", Locale.CHINESE);
			try
			{
				// If the birthday fails to parse, the trace is printed and birth stays empty.
				birth = birthFormat.format(sourceFormat.parse(decoded.birthday));
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			reader.card.birth = birth;

			// On a parse failure the raw dates are kept
			try
			{
				// An end date that passes the contains check is kept as given. Any failure keeps
				// whatever values were not yet formatted, so a bad end date leaves the start
				// formatted and the end raw.
				startDate = periodFormat.format(sourceFormat
						.parse(decoded.startDate));
				if (decoded.endDate.contains(""))
					endDate = decoded.endDate;
				else
					endDate = periodFormat.format(sourceFormat
							.parse(decoded.endDate));
			}
			catch (Exception ignored)
			{
			}
			reader.card.period = IdentityCardCodec
					.formatDate(startDate)
					+ ""
					+ IdentityCardCodec.formatDate(endDate);
			reader.card.dn = decoded.DN;
			reader.card.SAMID = decoded.SAMID;
			Message cardMessage = new Message();
			cardMessage.what = message.what;
			cardMessage.obj = message.obj;
			if (reader.uiHandler != null)
				reader.uiHandler.sendMessage(cardMessage);
			// busy is cleared only after the card data has been forwarded.
			reader.busy = false;
			return;
		// Posted by ConnectThread when the device write or serial read fails; it resets the
		// device, then retries or gives up like SERVER_CANNOT_CONNECT, but ends with status 2 and
		// READ_CARD_FAILED.
		case 10002:
			if (reader.reader != null)
			{
				reader.lastResult = reader.reader.write(IdentityCardCodec.resetBytes);
			}
			else
			{
				BluetoothCardReader.mode = -1;
			}
			reader.active = false;
			reader.finished = false;
			reader.busy = false;
			SystemClock.sleep(100L);
			BluetoothCardReader.mode = -1 + BluetoothCardReader.mode;
			if (reader.netComm != null)
				reader.netComm.Close();
			reader.netComm = null;
			if (BluetoothCardReader.mode <= 0)
			{
				reader.finished = false;
				reader.status = 2;
				reader.disconnect();
				if (reader.uiHandler != null)
					reader.uiHandler.sendEmptyMessage(ConsantHelper.READ_CARD_FAILED);
				reader.busy = false;
				return;
			}
			reader.busy = true;
			reader.startNetComm();
			return;
		case ConsantHelper.READ_CARD_START:
			if (reader.uiHandler != null)
				reader.uiHandler.sendEmptyMessage(ConsantHelper.READ_CARD_START);
			break;
		}
	}
}
