/*
 * Processes reader messages on the supplied Looper for an NfcDeviceThread. It copies decoded card
 * data into owner.card and forwards events to owner.callbackHandler when one is set. Success comes
 * in two steps: READ_CARD_SUCCESS fills the text fields, then READ_PHOTO_SUCESS stores the avatar
 * and marks the read finished with status 0. Message 10002 and SERVER_CANNOT_CONNECT decrement the
 * static NfcDeviceThread.readState and reconnect while it stays non-negative. Otherwise they set a
 * failure status, notify, and close the channel and netComm.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;

import cn.com.ralvivan.helper.ConsantHelper;
import cn.com.ralvivan.mediator.OTGCardReader;
import cn.com.ralvivan.model.IdentityCard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.com.ralvivan.sdkdefault.helper.IdentityCardCodec;

final class ReaderHandler extends Handler {
	private NfcDeviceThread owner;

	/**
	 * The Looper decides which thread runs handleMessage.
	 */
	ReaderHandler(NfcDeviceThread owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case ConsantHelper.READ_CARD_START:// READ_START
			if (this.owner.callbackHandler != null) {
				this.owner.callbackHandler
						.sendEmptyMessage(ConsantHelper.READ_CARD_START);
			}
			this.owner
					.onReaderStatus(OTGCardReader.READER_STATUS.READ_START);
			break;
		case ConsantHelper.READ_CARD_SUCCESS:// card info read
			// msg.obj must be an IdentityCard, or this cast throws.
			IdentityCard localInfo = (IdentityCard) msg.obj;
			{
				this.owner.card.cardNo = localInfo.number;
				this.owner.card.name = localInfo.name;
				this.owner.card.gender = localInfo.gender;
				this.owner.card.ethnicity = localInfo.ehtnic;
				this.owner.card.address = localInfo.address;
				{
					this.owner.card.authority = localInfo.signedBy;
				}
				{
					this.owner.card.originalBytes = localInfo.originalBytes;
					this.owner.card.originalString = localInfo.originalString;
					this.owner.card.checkcode = localInfo.checkcode;
					this.owner.card.picwlt = localInfo.picwlt;
					this.owner.card.Uuid = localInfo.Uuid;
					this.owner.card.TimeTag = localInfo.TimeTag;
					this.owner.card.SignStr = localInfo.SignStr;

					{
						this.owner.card.enname = localInfo.enname;
						this.owner.card.version = localInfo.version;
						this.owner.card.type = localInfo.type;
					}
					{
						this.owner.card.UID = localInfo.UID;
						this.owner.card.passnumber = localInfo.passnumber;
						this.owner.card.numberofissue = localInfo.numberofissue;
						{
							String dstart = localInfo.startDate;
							String dend = localInfo.endDate;
							SimpleDateFormat sdfPeriod = new SimpleDateFormat("",
									Locale.getDefault());
							SimpleDateFormat sdfSource = new SimpleDateFormat("",
									Locale.getDefault());
							SimpleDateFormat sdfBirthday = new SimpleDateFormat("",
									Locale.CHINESE);

							// The birthday is parsed with sdfSource and re-rendered with
							// sdfBirthday. On a ParseException birth is set to an empty string.
							String birthday = "";

							{
								String rawBirthday = localInfo.birthday;
								Date birthDate = null;
								try {
									birthDate = sdfSource.parse(rawBirthday);
									birthday = sdfBirthday.format(birthDate);
								} catch (ParseException e) {
									e.printStackTrace();
									birthday = "";
								}
								this.owner.card.birth = birthday;
							}

							{
								// If parsing fails at any step, dstart and dend keep whatever they
								// hold at that point. finally then always builds period from those
								// values.
								try {
									String rawStart = localInfo.startDate;
									Date startDate = sdfSource.parse(rawStart);
									dstart = sdfPeriod.format(startDate);

									if (localInfo.endDate.contains("")) {
										dend = localInfo.endDate;
									} else {
										String rawEnd = localInfo.endDate;
										Date endDate = sdfSource.parse(rawEnd);
										dend = sdfPeriod.format(endDate);
									}
								} catch (Exception e) {
									// unparsable dates keep their raw values
								} finally {
									this.owner.card.period = IdentityCardCodec
											.formatDate(dstart)
											+ ""
											+ IdentityCardCodec.formatDate(dend);
								}
							}
						}

						this.owner.card.dn = localInfo.DN;
					}
					{
						this.owner.card.SAMID = localInfo.SAMID;
					}
				}

				// A new Message is forwarded because the Looper recycles msg once handleMessage
				// returns.
				Message forward = new Message();
				forward.what = msg.what;
				forward.obj = msg.obj;
				if (this.owner.callbackHandler != null) {
					this.owner.callbackHandler.sendMessage(forward);
				}

				// alreadyConnected is cleared here, but finished waits for the photo message.
				this.owner.alreadyConnected = false;
				System.gc();
			}
			break;
		case ConsantHelper.READ_PHOTO_SUCESS:// avatar decoded
		{
			// Completion is signalled only when the avatar arrives, after the text fields.
			this.owner.finished = true;
			this.owner.status = 0;
			byte[] avatarBytes = (byte[]) msg.obj;
			this.owner.card.avatar = avatarBytes;
			this.owner.card.pictureBase64 = Base64.encodeToString(avatarBytes,
					Base64.DEFAULT);

			Message forward = new Message();
			forward.what = ConsantHelper.READ_PHOTO_SUCESS;
			forward.obj = msg.obj;
			if (this.owner.callbackHandler != null) {
				this.owner.callbackHandler.sendMessage(forward);
			}
			break;
		}
		case 10002:
			// With no channel, readState is forced to -1 so no reconnect happens. Example:
			// readState 1 drops to 0 and reconnects; readState 0 drops to -1 and fails with status
			// 2.
			this.owner.stage = 1;

			NfcDeviceThread.readState = (NfcDeviceThread.readState - 1);
			if (this.owner.channel != null) {
				this.owner.channel.transfer(
						IdentityCardCodec.resetBytes, false);
			} else {
				NfcDeviceThread.readState = -1;
			}
			SystemClock.sleep(100);
			if (NfcDeviceThread.readState >= 0) {
				this.owner.alreadyConnected = true;
				this.owner.connectServer();
				break;
			}
			this.owner.finished = false;
			this.owner.status = 2;
			if (this.owner.callbackHandler != null) {
				this.owner.callbackHandler.sendEmptyMessage(ConsantHelper.READ_CARD_FAILED);
			}
			this.owner.closeChannel();
			this.owner.netComm.Close();

			this.owner.alreadyConnected = false;
			break;
		// Same countdown as above but without a channel reset, and exhaustion reports status -1.
		case ConsantHelper.SERVER_CANNOT_CONNECT:// connect failed, retry while attempts remain
			NfcDeviceThread.readState = (NfcDeviceThread.readState - 1);
			this.owner.stage = 1;
			SystemClock.sleep(100);
			if (NfcDeviceThread.readState >= 0) {
				this.owner.alreadyConnected = true;
				this.owner.connectServer();
				break;
			}

			this.owner.finished = false;
			this.owner.status = -1;
			if (this.owner.callbackHandler != null) {
				this.owner.callbackHandler.sendEmptyMessage(ConsantHelper.SERVER_CANNOT_CONNECT);
			}

			this.owner.closeChannel();
			this.owner.netComm.Close();

			this.owner.alreadyConnected = false;
			break;
		// Never reconnects and leaves status unchanged. readState is changed only when there is no
		// channel.
		case ConsantHelper.READ_CARD_WARNING:// abort reading and close the connection
			this.owner.netComm.Close();
			this.owner.stage = 1;
			if (this.owner.channel != null) {
				this.owner.channel.transfer(
						IdentityCardCodec.resetBytes, false);
			} else {
				NfcDeviceThread.readState = -1;
			}
			this.owner.finished = false;
			if (this.owner.callbackHandler != null) {
				this.owner.callbackHandler.sendEmptyMessage(ConsantHelper.READ_CARD_FAILED);
			}
			this.owner.closeChannel();
			this.owner.alreadyConnected = false;
			break;
		case ConsantHelper.READ_CARD_PROGRESS:// read progress
			Message forward = new Message();
			forward.what = msg.what;
			// msg.obj must be an Integer; the value is forwarded unchanged.
			forward.obj = ((Integer) msg.obj).intValue();
			if (this.owner.callbackHandler != null) {
				this.owner.callbackHandler.sendMessage(forward);
			}
		}
	}
}
