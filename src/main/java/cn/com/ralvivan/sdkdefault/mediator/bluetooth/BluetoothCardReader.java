/*
 * Drives a Bluetooth identity-card reader from its own background HandlerThread. It connects to a
 * remote device through CardReader, sends command frames built by IdentityCardCodec and reads the
 * reply frames back. The fields reader, active and connected form connection state that every
 * command method shares. Many of these methods end by closing the native bluenetcomm channel and
 * calling disconnect, so a new connectDevice is needed before the next exchange. A full card read
 * starts in startReadCard, which starts the native channel and a ConnectThread and then blocks in
 * waitForJson; that method polls the finished flag and status until the fields of card can be
 * turned into JSON. Decoded card frames go through parseCardData, which posts its results to
 * messageHandler, while connection events reach uiHandler as messages 112, 113, 128 and 129.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Base64;

import cn.com.ralvivan.helper.ByteHelper;
import cn.com.ralvivan.helper.ConsantHelper;
import cn.com.ralvivan.model.IdentityCard;
import cn.com.ralvivan.model.IdentityCardZ;
import cn.com.ralvivan.sdkdefault.helper.IdentityCardCodec;

import com.ralvivan.ndk.bluenetcomm;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BluetoothCardReader extends HandlerThread {
    /**
     * Static, so every instance shares it. startReadCard sets it to 2 and sendStatus(2) sets it to
     * -1.
     */
    static int mode = 2;
    Handler messageHandler;
    CardReader reader = null;
    String simSerial = "";
    String meid = "";
    String keyName = "";
    IdentityCardZ card = new IdentityCardZ();
    private Context context;
    private BluetoothDevice device;
    /**
     * Cleared at the start of each card read in startReadCard.
     */
    boolean busy = false;
    /**
     * waitForJson keeps polling until this becomes true. startReadCard resets it to false before
     * each read.
     */
    boolean finished = false;
    /**
     * Volatile, so writes made on other threads are seen by the polling loop in waitForJson.
     * startReadCard sets -2 and sendStatus(2) sets 1. The values 1, 2, -1 and 5 end the wait
     * early, and 0 after finished means success.
     */
    volatile int status = 0;
    /**
     * Set to 1 when a card read starts.
     */
    private volatile int state = 0;
    /**
     * Result of the last reader.write. Every write site first presets 248, so a null reader counts
     * the same as a failed write, and 248 is the failure value tested after each write.
     */
    int lastResult = 0;
    bluenetcomm netComm = null;
    String deviceId = "";
    String host;
    /**
     * True only while the CardReader link is open. A successful close in disconnectDevice clears
     * it, and connectDevice uses it to close a previous link first.
     */
    public boolean connected = false;
    /**
     * Guards a session: connectDevice refuses to run while it is set, and disconnect tears the
     * link down only when it is set.
     */
    boolean active = false;
    int port;
    Handler uiHandler;
    /**
     * The model 6199 skips native photo decoding in parseCardData and sends the JPEG from the card
     * trailer instead.
     */
    int deviceModel;
    private String jsonResult;
    /**
     * Copied into the SAMID of every card that parseCardData decodes.
     */
    private String samId = "";

    public BluetoothCardReader(Handler uiHandler, Context context) {
        super("BlueTooth Handler", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        this.uiHandler = uiHandler;
        this.context = context;
        this.deviceModel = 0;
        // The thread must be started before getLooper is called, because HandlerThread.getLooper
        // returns null for a thread that is not running and otherwise waits until the looper is
        // ready. Without this order messageHandler could not be built.
        start();
        messageHandler = new MessageHandler(this, getLooper());
    }

    /**
     * Posts the given progress value as a READ_CARD_PROGRESS message to this thread's own handler;
     * parseCardData reports 100 this way.
     */
    public void sendOrderTimes(int orderTimes) {
        Message message = new Message();
        message.what = ConsantHelper.READ_CARD_PROGRESS;
        message.obj = orderTimes;
        messageHandler.sendMessage(message);
    }

    /**
     * Sends a fixed command sequence through sendApdu, discards every reply but the last, and
     * returns that last reply with spaces removed. Type 1 sends four commands and type 2 five. Any
     * other type, or a failed last command, yields null.
     */
    private String readField(int fieldType) {
        String str = null;
        if (1 == fieldType) {
            String[] commands = new String[4];
            commands[0] = "";
            commands[1] = "";
            commands[2] = "";
            commands[3] = "";
            // Every command but the last is sent only for its effect on the card, and its reply is
            // thrown away.
            for (int i = 0; i < -1 + commands.length; i++)
                sendApdu(commands[i]);
            str = sendApdu(commands[(-1 + commands.length)]);
        } else if (2 == fieldType) {
            String[] commands = new String[5];
            commands[0] = "";
            commands[1] = "";
            commands[2] = "";
            commands[3] = "";
            str = "";
            commands[4] = str;
            for (int i = 0; i < -1 + commands.length; i++)
                sendApdu(commands[i]);
            str = sendApdu(commands[(-1 + commands.length)]);
        }

        return str == null ? null : str.replace(" ", "");
    }

    /**
     * Accepts only a 22-character reply, made of 18 data digits and a 4-digit status word; any
     * other length gives null.
     */
    private static String parseSerial(String response) {
        int len = response.length();
        if (len != 22)
            return null;

        String upper = response.substring(0, 18).toUpperCase();
        String hex = "";

        // swap the two digits of every byte
        for (int i = 0; i < -1 + upper.length(); i += 2) {
            String pair = upper.substring(i, i + 2);
            hex += pair.substring(1) + pair.substring(0, 1);
        }

        // Drops the first three swapped digits. The example above yields "345678901234567", which
        // is 15 characters.
        return hex.substring(3);
    }

    private static boolean isInRange(byte[] data, int offset, int length) {
        // Written as offset <= length - count rather than offset + count <= length so that large
        // values cannot overflow int. For example, with data.length 10, offset 5 and length 8 the
        // test is 5 <= 2, which is false. Null data or negative values are rejected too.
        return data != null && offset >= 0 && length >= 0 && offset <= data.length - length;
    }

    /**
     * Returns an empty array instead of throwing when the range does not fit, so a truncated
     * trailer in parseCardData gives empty strings rather than an exception.
     */
    private static byte[] copyField(byte[] data, int offset, int length) {
        if (!isInRange(data, offset, length))
            return new byte[0];
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    /**
     * True only for a 22-character reply whose first 18 characters are all F (any case, because of
     * toUpperCase) and whose last four are 9000. readSerialNumber treats this reply as an empty
     * record.
     */
    private static boolean isEmptyCardResponse(String response) {
        int len = response.length();
        if (len != 22)
            return false;

        String seq = response.substring(0, 18).toUpperCase();
        String code = response.substring(18, 22);
        if (!"FFFFFFFFFFFFFFFFFF".equals(seq))
            return false;

        return "9000".equals(code);
    }

    /**
     * The native channel is created once and reused until closeNetComm clears it, but each call
     * starts a new ConnectThread.
     */
    final synchronized void startNetComm() {
        if (netComm == null) {
            netComm = new bluenetcomm(reader, this, messageHandler);
            netComm.setJNIEnv();
        }
        new ConnectThread(this).start();
    }

    /**
     * Does nothing and returns false when no device has been resolved. Otherwise it closes the
     * reader, reports 128 to the UI if the close succeeded or 129 if it did not, and drops the
     * reader in both cases. Only a successful close clears connected.
     */
    private boolean disconnectDevice() {
        boolean flag = false;
        synchronized (this) {
            if (device != null) {
                if (reader != null)
                    flag = reader.close();

                if (flag) {
                    Message message;
                    connected = false;
                    if (uiHandler != null) {
                        message = uiHandler.obtainMessage(128, device.getName());
                        message.sendToTarget();
                    }
                } else if (uiHandler != null) {
                    Message message = uiHandler.obtainMessage(129, device.getName());
                    message.sendToTarget();
                }
                reader = null;
                return flag;
            }
        }
        return false;
    }

    /**
     * Returns 0 when the keyBytes command is written and its reply is not the end marker, and
     * leaves the link open in that case. A failed write or an end-marker reply resets the reader,
     * disconnects and returns -1.
     */
    private int checkRootFile() {
        int flag = -1;
        byte[] command = IdentityCardCodec.buildCommand(IdentityCardCodec.keyBytes);
        this.lastResult = 248;
        if (this.reader != null)
            this.lastResult = this.reader.write(command);

        if (this.lastResult == 248) {
            if (this.reader != null)
                this.lastResult = this.reader.write(IdentityCardCodec.resetBytes);
            disconnect();
        } else {
            byte[] readed = IdentityCardCodec.readFramebuffer(this.reader);
            if (IdentityCardCodec.isEndMarker(readed)) {
                if (this.reader != null)
                    this.lastResult = this.reader.write(IdentityCardCodec.resetBytes);
                disconnect();
            } else {
                flag = 0;
            }
        }

        return flag;
    }

    /**
     * Clearing the field makes the next startNetComm build a new native channel.
     */
    private void closeNetComm() {
        if (this.netComm != null)
            this.netComm.Close();
        this.netComm = null;
    }

    /**
     * Returns -1 for a code number shorter than 11 characters, 0 when any step fails and 1 only
     * when every scripted command and the final IMSI command succeed. On failure both the native
     * channel and the device link are released.
     */
    public final int authenticateSim(String codeNumber, String commandList) {
        if (codeNumber.length() < 11)
            return -1;

        // The command list is decoded by removing +86 and then swapping the two characters of each
        // pair.
        String str = "" + commandList.replace("+86", "") + "";
        // An odd trailing character is dropped by this integer division. For example "2143"
        // decodes to "1234".
        int k = str.length() / 2;
        String decoded = "";

        // swap the two characters of every pair
        for (int j = 0; j < k; j++) {
            String strElement = str.substring(1, 2) + str.substring(0, 1);
            decoded = decoded + strElement;
            str = str.substring(2);
        }

        // Each entry after the first '!' has the form command,…,,expected. The text before the
        // first '!' is skipped because j starts at 1.
        String[] simCommandArray = ("" + decoded + "").split("!");
        int j = 1;

        while (j < simCommandArray.length) {
            String simCommand = simCommandArray[j];
            // An entry with no ",," or no comma before it drops through to the failure exit, so
            // one malformed entry fails the whole list.
            int end = simCommand.indexOf(",,");
            if (-1 != end) {
                String expectedResponse = simCommand.substring(end + 2).trim();
                String simAPDU = simCommand.substring(0, end);
                int comma = simAPDU.indexOf(",");
                if (-1 != comma) {
                    simAPDU = simAPDU.substring(0, comma);
                    byte[] apdu = new byte[simAPDU.length() / 2];
                    int n = 0;

                    // The variable end is reused as the loop step, so each pass parses two hex
                    // digits into one byte.
                    for (int start = 0; start < simAPDU.length(); start = end) {
                        end = start + 2;
                        apdu[n] = (byte) Integer.parseInt(simAPDU.substring(start, end), 16);
                        ++n;
                    }

                    byte[] command = IdentityCardCodec.buildCommand(apdu);
                    this.lastResult = 248;
                    if (this.reader != null)
                        this.lastResult = this.reader.write(command);

                    // A failed write resets the reader and then falls through to the failure exit
                    // below.
                    if (this.lastResult == 248) {
                        if (this.reader != null)
                            this.lastResult = this.reader.write(IdentityCardCodec.resetBytes);
                    } else {
                        byte[] reply = IdentityCardCodec.readFramebuffer(this.reader);
                        if (!IdentityCardCodec.isEndMarker(reply)) {
                            String inputStr = "";
                            for (n = 2; n < reply.length; n++)
                                inputStr = inputStr + String.format("", Byte.valueOf(reply[n]));

                            // For one literal expected value only the first two characters of the
                            // reply are compared. Otherwise the reply with spaces removed must
                            // equal the expected text exactly.
                            if ("".equals(expectedResponse)) {
                                if ("".equals(inputStr.substring(0, 2).toUpperCase())) {
                                    ++j;
                                    continue;
                                }
                            } else {
                                String[] responseParts = inputStr.split(" ");
                                String joinedReply = "";
                                // Joins the space-separated reply parts and trims after each join,
                                // so no inner spaces remain.
                                for (n = 0; n < responseParts.length; n++) {
                                    joinedReply = (joinedReply + responseParts[n]).trim();
                                }

                                if (joinedReply.equals(expectedResponse)) {
                                    ++j;
                                    continue;
                                }
                            }
                        } else {
                            if (this.reader != null)
                                this.lastResult = this.reader.write(IdentityCardCodec.resetBytes);
                        }
                    }
                }
            }

            // Reached when an entry is malformed, a write fails, the reply is the end marker, or
            // the reply does not match.
            closeNetComm();
            disconnect();
            return 0;
        }

        // The digits are swapped pair by pair. For example "809" + "13812345678" gives
        // "80913812345678", which becomes "08198321436587". The 11-digit minimum makes the total
        // 14, an even length.
        String imsiDigits = "809" + codeNumber;
        String swapped = "";
        for (int i = 0; i < imsiDigits.length(); i += 2) {
            String pair = imsiDigits.substring(i, i + 2);
            swapped = swapped + pair.substring(1, 2) + pair.substring(0, 1);
        }
        // The swapped digits are repeated to form the command body, and then parsed two hex digits
        // per byte.
        String imsiString = "" + swapped + swapped;
        byte[] imsiCommand = new byte[imsiString.length() / 2];
        int index = 0;
        for (int i = 0; i < imsiString.length(); i += 2) {
            imsiCommand[index] = (byte) Integer.parseInt(imsiString.substring(i, i + 2), 16);
            index++;
        }

        byte[] command = IdentityCardCodec.buildCommand(imsiCommand);
        this.lastResult = 248;
        if (this.reader != null)
            this.lastResult = this.reader.write(command);

        if (this.lastResult == 248) {
            if (this.reader != null)
                this.lastResult = this.reader.write(IdentityCardCodec.resetBytes);
            disconnect();
            return 0;
        }

        byte[] reply = IdentityCardCodec.readFramebuffer(this.reader);
        if (IdentityCardCodec.isEndMarker(reply)) {
            if (this.reader != null)
                this.lastResult = this.reader.write(IdentityCardCodec.resetBytes);
            disconnect();
            return 0;
        }

        String response = "";
        for (int i = 2; i < reply.length; i++)
            response = response + String.format("", Byte.valueOf(reply[i]));

        // Success requires the reply text, read from byte 2 on, to equal 9000 exactly. The link is
        // released on both outcomes.
        if (!response.equals("9000")) {
            disconnect();
            return 0;
        }
        disconnect();
        return 1;
    }

    /**
     * Runs three command tables in order: photoTable, infoTable and statusTable. Only the last
     * reply of each table is examined. It returns -1 on any failure, 1 when the info reply is not
     * the all-F/9000 pattern, and 0 when the status reply is.
     */
    public final int readIccid(byte[] iccid) {
        try {
            byte[] iccidTemp = null;
            for (int j = 0; j < IdentityCardCodec.photoTable.length; j++) {
                byte[] command = IdentityCardCodec.buildCommand(IdentityCardCodec.photoTable[j]);
                this.lastResult = 248;
                if (this.reader != null)
                    this.lastResult = this.reader.write(command);
                if (this.lastResult == 248) {
                    if (this.reader != null)
                        this.lastResult = this.reader.write(IdentityCardCodec.resetBytes);
                    return -1;
                }

                iccidTemp = IdentityCardCodec.readFramebuffer(this.reader);
                if (IdentityCardCodec.isEndMarker(iccidTemp)) {
                    if (this.reader != null)
                        this.lastResult = this.reader.write(IdentityCardCodec.resetBytes);
                    return -1;
                }
            }
            // The decoded ID is rejected when it is empty or contains eight zeros in a row.
            String cardID = IdentityCardCodec.decodeCcid(iccidTemp);
            if (cardID.indexOf("00000000") >= 0 || cardID.length() == 0) {
                if (this.reader != null)
                    this.lastResult = this.reader.write(IdentityCardCodec.resetBytes);
                return -1;
            }

            byte[] cardIDByte = cardID.getBytes();
            // The caller's buffer must be at least as long as the ID bytes, or System.arraycopy
            // throws.
            System.arraycopy(cardIDByte, 0, iccid, 0, cardIDByte.length);
            byte[] normalTemp = null;
            for (int j = 0; j < IdentityCardCodec.infoTable.length; j++) {
                byte[] commandBytes = IdentityCardCodec.buildCommand(IdentityCardCodec.infoTable[j]);
                this.lastResult = 248;
                if (this.reader != null)
                    this.lastResult = this.reader.write(commandBytes);
                if (this.lastResult == 248) {
                    if (this.reader != null)
                        this.lastResult = this.reader.write(IdentityCardCodec.resetBytes);
                    return -1;
                }

                normalTemp = IdentityCardCodec.readFramebuffer(this.reader);
                if (IdentityCardCodec.isEndMarker(normalTemp)) {
                    if (this.reader != null)
                        this.lastResult = this.reader.write(IdentityCardCodec.resetBytes);
                    return -1;
                }
            }

            String normalTempStr = "";
            for (int j = 2; j < normalTemp.length; j++)
                normalTempStr = normalTempStr + String.format("", Byte.valueOf(normalTemp[j]));

            if (normalTempStr.length() != 22
                    || !"FFFFFFFFFFFFFFFFFF".equalsIgnoreCase(normalTempStr.substring(0, 18))
                    || !"9000".equalsIgnoreCase(normalTempStr.substring(18, 22))) {
                // Leaves through the finally block, so the reader is still reset and released
                // after the extra check.
                checkRootFile();
                return 1;
            }

            byte[] statusTemp = null;
            for (int j = 0; j < IdentityCardCodec.statusTable.length; ++j) {
                byte[] command = IdentityCardCodec.buildCommand(IdentityCardCodec.statusTable[j]);
                this.lastResult = 248;
                if (this.reader != null)
                    this.lastResult = this.reader.write(command);

                if (this.lastResult == 248) {
                    if (this.reader != null)
                        this.lastResult = this.reader.write(IdentityCardCodec.resetBytes);
                    return -1;
                }

                statusTemp = IdentityCardCodec.readFramebuffer(this.reader);
                if (IdentityCardCodec.isEndMarker(statusTemp)) {
                    if (this.reader != null)
                        this.lastResult = this.reader.write(IdentityCardCodec.resetBytes);
                    return -1;
                }
            }

            // Runs before the status reply is evaluated. Its result is ignored, and the finally
            // block disconnects anyway.
            checkRootFile();

            String statusStr = "";
            for (int j = 2; j < statusTemp.length; ++j)
                statusStr = statusStr + String.format("", Byte.valueOf(statusTemp[j]));

            if (statusStr.length() == 22
                    && "FFFFFFFFFFFFFFFFFF".equalsIgnoreCase(statusStr.substring(0, 18))
                    && "9000".equalsIgnoreCase(statusStr.substring(18, 22)))
                return 0;

            return -1;
        } finally {
            // every exit path resets the reader and releases the connection
            if (this.reader != null)
                this.reader.write(IdentityCardCodec.resetBytes);
            closeNetComm();
            disconnect();
        }
    }

    /**
     * Resets finished and sets status to -2 before anything else, so an earlier result cannot end
     * the new wait. It returns "-1" when connectDevice has not resolved a device.
     */
    public final String startReadCard() {
        this.finished = false;
        this.status = -2;
        if (this.device == null)
            return "-1";

        this.state = 1;
        mode = 2;
        this.busy = false;
        // Null or empty SIM serial and device ID values are normalised to empty strings. These
        // TelephonyManager calls need phone-state permission.
        this.simSerial = ((TelephonyManager) this.context
                .getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
        if (this.simSerial == null || this.simSerial.length() <= 0)
            this.simSerial = "";

        this.meid = ((TelephonyManager) this.context
                .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        if (this.meid == null || this.meid.length() <= 0)
            this.meid = "";

        startNetComm();
        // Blocks the calling thread in waitForJson for up to about 75 seconds, so this must not be
        // called on the UI thread.
        return waitForJson();
    }

    /**
     * The parameter hides the field. The value 2 sets the field to 1, which ends waitForJson with
     * code 1, switches mode to -1 and posts READ_CARD_WARNING. Any other value posts message
     * 10002.
     */
    public final void sendStatus(int status) {
        Handler messagehandler = null;
        int what = 0;
        if (status == 2) {
            this.status = 1;
            mode = -1;
            messagehandler = messageHandler;
            what = ConsantHelper.READ_CARD_WARNING;
        } else {
            messagehandler = messageHandler;
            what = 10002;
        }
        messagehandler.sendEmptyMessage(what);
    }

    /**
     * This local card hides the field of the same name, so the card decoded here travels only in
     * the READ_CARD_SUCCESS message and never reaches the JSON built by waitForJson.
     */
    public final void parseCardData(byte[] frame, byte[] dnData, byte[] uidData) {
        sendOrderTimes(100);
        if (this.reader != null)
            this.reader.write(IdentityCardCodec.headerBytes);

        byte[] payload = IdentityCardCodec.extractPayload(frame);

        // Frame layout: bytes 10–11 and 12–13 are big-endian lengths of the text and the photo,
        // the text starts at 14, the photo follows it, and an optional trailer follows the photo.
        // Each failed bounds check closes the channel and disconnects without posting anything.
        byte[] cardInfoBytes = IdentityCardCodec.parseFrame(payload);
        if (cardInfoBytes == null || cardInfoBytes.length < 14) {
            closeNetComm();
            disconnect();
            return;
        }
        // Masking with 0xFF stops sign extension. For example 0x01,0x00 gives 256 and 0x00,0xFF
        // gives 255, not -1.
        int textLen = ((cardInfoBytes[10] & 0xFF) << 8) + (cardInfoBytes[11] & 0xFF);
        if (!isInRange(cardInfoBytes, 14, textLen)) {
            closeNetComm();
            disconnect();
            return;
        }
        byte[] textBytes = new byte[textLen];
        System.arraycopy(cardInfoBytes, 14, textBytes, 0, textLen);
        IdentityCard card = IdentityCardCodec.parseIdCard(cardInfoBytes);
        card.DN = ByteHelper.bytesToString(dnData);
        card.SAMID = this.samId;
        card.originalBytes = textBytes;
        card.originalString = Base64.encodeToString(textBytes, Base64.NO_WRAP);
        card.UID = ByteHelper.toHexString(uidData);
        int photoLen = ((cardInfoBytes[12] & 0xFF) << 8) + (cardInfoBytes[13] & 0xFF);
        if (!isInRange(cardInfoBytes, 14 + textLen, photoLen)) {
            closeNetComm();
            disconnect();
            return;
        }
        byte[] photoData = new byte[photoLen];
        System.arraycopy(cardInfoBytes, 14 + textLen, photoData, 0, photoLen);
        ByteHelper.concat(ByteHelper.concat(new byte[]{}, ByteHelper.intToBytes(photoLen)), photoData);
        // The offset of the trailer. For example textLen 256 and photoLen 1024 put it at 1294.
        int offset = 14 + textLen + photoLen;
        card.checkcode = "";
        card.Uuid = "";
        card.TimeTag = "";
        card.SignStr = "";
        card.procId = "";
        card.photoSign = "";
        byte[] jpegPhoto = null;
        // an optional trailer follows the photo, marked by five equal bytes
        if (cardInfoBytes.length > offset + 5) {
            if ((cardInfoBytes[(offset + 1)] == -86)
                    && (cardInfoBytes[(offset + 2)] == -86)
                    && (cardInfoBytes[(offset + 3)] == -86)
                    && (cardInfoBytes[(offset + 4)] == -86)
                    && (cardInfoBytes[(offset + 5)] == -86)) {
                // The 0xAA layout carries a 32-byte check code starting at offset + 6.
                byte[] checksum = copyField(cardInfoBytes, 6 + offset, 32);
                card.checkcode = new String(checksum);
            } else if ((cardInfoBytes[(offset + 1)] == -69)
                    && (cardInfoBytes[(offset + 2)] == -69)
                    && (cardInfoBytes[(offset + 3)] == -69)
                    && (cardInfoBytes[(offset + 4)] == -69)
                    && (cardInfoBytes[(offset + 5)] == -69)) {
                // The 0xBB layout holds three length-prefixed fields: the first starts 8 bytes
                // past the trailer offset and each later one 2 bytes past the end of the one
                // before. copyField turns any bad length into an empty string.
                int buuidLen = ByteHelper.bytesToInt(new byte[]{});
                offset += 8;
                byte[] buuid = copyField(cardInfoBytes, offset, buuidLen);
                card.Uuid = new String(buuid);
                offset += buuidLen;
                int btimeTagLen = ByteHelper.bytesToInt(new byte[]{});
                offset += 2;
                byte[] btimeTag = copyField(cardInfoBytes, offset, btimeTagLen);
                card.TimeTag = new String(btimeTag);
                offset += btimeTagLen;
                int bsignStrLen = ByteHelper.bytesToInt(new byte[]{});
                offset += 2;
                byte[] bsignStr = copyField(cardInfoBytes, offset, bsignStrLen);
                card.SignStr = new String(bsignStr);
            } else if ((cardInfoBytes[(offset + 1)] == -52)
                    && (cardInfoBytes[(offset + 2)] == -52)
                    && (cardInfoBytes[(offset + 3)] == -52)
                    && (cardInfoBytes[(offset + 4)] == -52)
                    && (cardInfoBytes[(offset + 5)] == -52)) {
                // The 0xCC layout uses the same 8-then-2 spacing for five fields, the last being a
                // JPEG photo used only for model 6199.
                int itimestampLen = ByteHelper.bytesToInt(new byte[]{});
                offset += 8;
                byte[] timestamp = copyField(cardInfoBytes, offset, itimestampLen);
                card.TimeTag = new String(timestamp);
                offset += itimestampLen;
                int procLen = ByteHelper.bytesToInt(new byte[]{});
                offset += 2;
                byte[] procbuff = copyField(cardInfoBytes, offset, procLen);
                card.procId = new String(procbuff);
                offset += procLen;
                int signLen = ByteHelper.bytesToInt(new byte[]{});
                offset += 2;
                byte[] bsignStr = copyField(cardInfoBytes, offset, signLen);
                card.SignStr = new String(bsignStr);
                offset += signLen;
                int photoSignLen = ByteHelper.bytesToInt(new byte[]{});
                offset += 2;
                byte[] photoSign = copyField(cardInfoBytes, offset, photoSignLen);
                card.photoSign = new String(photoSign);
                offset += photoSignLen;
                int jpegPhotoLen = ByteHelper.bytesToInt(new byte[]{});
                jpegPhoto = copyField(cardInfoBytes, offset + 2, jpegPhotoLen);
            }
        } else {
            card.checkcode = "";
            card.Uuid = "";
            card.TimeTag = "";
            card.SignStr = "";
        }

        card.picwlt = photoData;
        Bitmap bitmap = null;
        ByteHelper.bytesToString(photoData);
        // For any model but 6199 the native channel decodes the photo into a 38862-byte buffer for
        // BitmapFactory, so netComm must still be open when this line is reached.
        if (this.deviceModel != 6199) {
            byte[] bitmapData = new byte[38862];
            this.netComm.getXXX(photoData, bitmapData);
            bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
        }

        if (this.netComm != null)
            this.netComm.Close();

        this.netComm = null;
        // The card message is sent before the photo message. For model 6199 the photo is the
        // trailer JPEG, which stays null when there was no 0xCC trailer.
        Message message = new Message();
        message.what = ConsantHelper.READ_CARD_SUCCESS;
        message.obj = card;
        messageHandler.sendMessage(message);
        message = new Message();
        message.what = ConsantHelper.READ_PHOTO_SUCESS;
        message.obj = this.deviceModel != 6199
                ? IdentityCardCodec.bitmapToJpeg(bitmap)
                : jpegPhoto;
        messageHandler.sendMessage(message);

        disconnect();
    }


    /**
     * Returns false while a session is active or when no device is found. getRemoteDevice throws
     * IllegalArgumentException for a malformed address.
     */
    public final boolean connectDevice(String address) {
        if (this.active)
            return false;

        IdentityCardCodec.readCount = 0;
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        if (this.device == null)
            return false;

        this.active = true;
        if (this.connected) {
            // device has already been replaced at this point, so the disconnect message carries
            // the new device's name.
            this.disconnectDevice();
        }

        this.reader = new CardReader(this.device, this.uiHandler);
        boolean isConnected = this.reader.connect();
        // On success the reader is reset, connected is set and 112 is posted. On failure active is
        // cleared again so a retry is allowed, and 113 is posted.
        if (isConnected) {
            if (this.reader != null) {
                this.lastResult = this.reader.write(IdentityCardCodec.resetBytes);
            }

            this.connected = true;
            if (this.uiHandler != null) {
                Message message = this.uiHandler.obtainMessage(112, this.device.getName());
                message.sendToTarget();
            }
        } else {
            this.active = false;
            this.connected = false;
            if (this.uiHandler != null) {
                Message message = this.uiHandler.obtainMessage(113, this.device.getName());
                message.sendToTarget();
            }
        }

        return isConnected;
    }

    /**
     * Polls every 250 ms. Status 1, 2, -1 or 5 returns at once, and after 300 polls (about 75
     * seconds) a warning is posted and the timeout code 3 is returned. A finished read with a
     * non-zero status also warns.
     */
    public final String waitForJson() {
        int j = 0;
        while (!this.finished) {
            SystemClock.sleep(250L);
            if (this.status == 1 || this.status == 2 || this.status == -1 || this.status == 5) {
                return String.format("", status);
            }
            j++;
            if (j > 300) {
                messageHandler.sendEmptyMessage(ConsantHelper.READ_CARD_WARNING);
                return String.format("", 3);
            }
        }

        if (this.status != 0) {
            messageHandler.sendEmptyMessage(ConsantHelper.READ_CARD_WARNING);
            return String.format("", this.status);
        }

        // The JSON comes from the card field, so it reflects whatever was last stored there. Every
        // text field is trimmed, and byte arrays become JSON arrays of signed values.
        JSONObject json = new JSONObject();

        try {
            json.put("address", this.card.address);
            JSONArray avatarArray = new JSONArray();
            byte[] avatar = this.card.avatar;

            for (int i = 0; i < avatar.length; ++i) {
                avatarArray.put(avatar[i]);
            }

            json.put("avatar", avatarArray);
            json.put("birth", this.card.birth.trim());
            json.put("cardNo", this.card.cardNo.trim());
            json.put("", this.card.dn.trim());
            json.put("ethnicity", this.card.ethnicity.trim());
            json.put("name", this.card.name.trim());
            json.put("period", this.card.period.trim());
            json.put("SAMID", this.card.SAMID);
            json.put("gender", this.card.gender.trim());
            json.put("authority", this.card.authority.trim());
            json.put("pictureBase64", this.card.pictureBase64);

            int typeIndex = -1;
            // hashCode picks a candidate case and equals confirms it. For any other type,
            // typeIndex stays -1 and enname, version and type are left out.
            switch (this.card.type.hashCode()) {
                case 73:
                    if (this.card.type.equals("")) {
                        typeIndex = 0;
                    }
                    break;
                case 74:
                    if (this.card.type.equals("")) {
                        typeIndex = 2;
                    }
                    break;
                case 0:
                    if (this.card.type.equals("")) {
                        typeIndex = 1;
                    }
                    break;
            }

            if (typeIndex == 0) {
                json.put("enname", this.card.enname.trim());
                json.put("version", this.card.version.trim());
                json.put("type", this.card.type.trim());
            } else if (typeIndex == 1) {
                json.put("enname", "");
                json.put("version", "");
                json.put("type", "");
            } else if (typeIndex == 2) {
                json.put("enname", "");
                json.put("version", "");
                json.put("passnumber", this.card.passnumber);
                json.put("numberofissue", this.card.numberofissue);
                json.put("type", this.card.type.trim());
            }

            JSONArray originalArray = new JSONArray();
            if (this.card.originalBytes != null) {
                byte[] originalBytes = this.card.originalBytes;
                int originalLength = originalBytes.length;

                for (int i = 0; i < originalLength; ++i) {
                    originalArray.put(originalBytes[i]);
                }
            }

            json.put("originalBytes", originalArray);
            json.put("originalString", this.card.originalString);
            json.put("checkcode", this.card.checkcode);
            json.put("Uuid", this.card.Uuid);
            json.put("TimeTag", this.card.TimeTag);
            json.put("SignStr", this.card.SignStr);
            json.put("UID", this.card.UID);
            json.put("procId", this.card.procId);
            json.put("photoSign", this.card.photoSign);
            JSONArray picwltArray = new JSONArray();
            if (this.card.picwlt != null) {
                byte[] picwlt = this.card.picwlt;
                int picwltLength = picwlt.length;

                for (int i = 0; i < picwltLength; ++i) {
                    picwltArray.put(picwlt[i]);
                }
            }

            json.put("", picwltArray);
            this.jsonResult = json.toString();
            // A serialised object of two or more characters counts as success and sends
            // READ_CARD_SUCCESS to the UI; a shorter one sends READ_CARD_FAILED.
            if (this.jsonResult != null && this.jsonResult.length() >= 2) {
                if (this.uiHandler != null) {
                    this.uiHandler.sendEmptyMessage(ConsantHelper.READ_CARD_SUCCESS);
                }
            } else if (this.uiHandler != null) {
                this.uiHandler.sendEmptyMessage(ConsantHelper.READ_CARD_FAILED);
                return this.jsonResult;
            }
        } catch (JSONException e) {
            // A JSON error is reported as code "4".
            return "4";
        }

        return this.jsonResult;
    }

    public final void setHost(String host) {
        this.host = host;
    }

    /**
     * Returns the text after the first '_' or, if there is none, after the first space. With
     * neither, indexOf gives -1, so suffixStart is 0 and the whole ID is returned. For example
     * "BT_1234" gives "1234" and "BT 5678" gives "5678".
     */
    public final String getDeviceSuffix() {
        int suffixStart = 0;
        if (this.deviceId.length() > 0) {
            suffixStart = this.deviceId.indexOf("_") + 1;
            if (suffixStart <= 0)
                suffixStart = 1 + this.deviceId.indexOf(" ");

            if (suffixStart >= 0) {
                return deviceId.substring(suffixStart ,deviceId.length());
            }
        }
        return "";
    }

    public final void setPort(int port) {
        this.port = port;
    }

    public final void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    /**
     * The same IMSI step as the end of authenticateSim, but without its length check. codeNumber
     * must have an odd length so that "809" plus the number splits into whole pairs. It returns 1
     * only for a 9000 reply and disconnects on every path.
     */
    public final int authenticateImsi(String codeNumber) {
        String imsiDigits = "809" + codeNumber;
        String swapped = "";
        // swap the two digits of every byte
        for (int i = 0; i < imsiDigits.length(); i += 2) {
            String pair = imsiDigits.substring(i, i + 2);
            swapped = swapped + pair.substring(1, 2) + pair.substring(0, 1);
        }
        String imsiString = "" + swapped + swapped;
        byte[] imsiCommand = new byte[imsiString.length()
                / 2];
        int index = 0;
        for (int i = 0; i < imsiString.length(); i += 2) {
            imsiCommand[index] = (byte) Integer
                    .parseInt(
                            imsiString
                                    .substring(
                                            i,
                                            i + 2),
                            16);
            index++;
        }

        byte[] command = IdentityCardCodec
                .buildCommand(imsiCommand);
        lastResult = 248;
        if (this.reader != null)
            lastResult = this.reader
                    .write(command);

        if (lastResult == 248) {
            if (this.reader != null)
                lastResult = this.reader
                        .write(IdentityCardCodec.resetBytes);
            disconnect();
            return 0;
        }

        byte[] reply = IdentityCardCodec
                .readFramebuffer(this.reader);
        if (IdentityCardCodec
                .isEndMarker(reply)) {
            if (this.reader != null)
                this.lastResult = this.reader
                        .write(IdentityCardCodec.resetBytes);
            disconnect();
            return 0;
        }

        String str = "";
        for (int k = 2; k < reply.length; k++) {
            byte b = reply[k];
            str = str
                    + String.format("",
                    Byte.valueOf(b));
        }

        if (!str.equals("9000")) {
            disconnect();
            return 0;
        }
        disconnect();
        return 1;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final void setDeviceModel(int deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Runs the same scripted command check as authenticateSim, without the IMSI step. It returns 1
     * when every entry passes, including a list with no entry after the first '!', and 0 on the
     * first failure.
     */
    public final int verifyCommandList(String commandList) {
        String str = "" + commandList.replace("+86", "") + "";
        int k = str.length() / 2;
        String decoded = "";

        // swap the two characters of every pair
        for (int j = 0; j < k; j++) {
            String strElement = str.substring(1, 2) + str.substring(0, 1);
            decoded = decoded + strElement;
            str = str.substring(2);
        }

        String[] simCommandArray = ("" + decoded + "").split("!");
        int j = 1;

        while (j < simCommandArray.length) {
            String simCommand = simCommandArray[j];
            int end = simCommand.indexOf(",,");
            if (-1 != end) {
                String expectedResponse = simCommand.substring(end + 2).trim();
                String simAPDU = simCommand.substring(0, end);
                int comma = simAPDU.indexOf(",");
                if (-1 != comma) {
                    simAPDU = simAPDU.substring(0, comma);
                    byte[] apdu = new byte[simAPDU.length() / 2];
                    int n = 0;

                    for (int start = 0; start < simAPDU.length(); start = end) {
                        end = start + 2;
                        apdu[n] = (byte) Integer.parseInt(simAPDU.substring(start, end), 16);
                        ++n;
                    }

                    byte[] command = IdentityCardCodec.buildCommand(apdu);
                    this.lastResult = 248;
                    if (this.reader != null) {
                        this.lastResult = this.reader.write(command);
                    }

                    if (this.lastResult == 248) {
                        if (this.reader != null) {
                            this.lastResult = this.reader.write(IdentityCardCodec.resetBytes);
                        }
                    } else {
                        byte[] reply = IdentityCardCodec.readFramebuffer(this.reader);
                        if (!IdentityCardCodec.isEndMarker(reply)) {
                            String inputStr = "";
                            for (n = 2; n < reply.length; n++) {
                                inputStr = inputStr + String.format("", Byte.valueOf(reply[n]));
                            }

                            if ("".equals(expectedResponse)) {
                                if ("".equals(inputStr.substring(0, 2).toUpperCase())) {
                                    ++j;
                                    continue;
                                }
                            } else {
                                String[] responseParts = inputStr.split(" ");
                                String joinedReply = "";
                                for (n = 0; n < responseParts.length; n++) {
                                    joinedReply = (joinedReply + responseParts[n]).trim();
                                }

                                if (joinedReply.equals(expectedResponse)) {
                                    ++j;
                                    continue;
                                }
                            }
                        } else {
                            if (this.reader != null) {
                                this.lastResult = this.reader.write(IdentityCardCodec.resetBytes);
                            }
                        }
                    }
                }
            }

            closeNetComm();
            disconnect();
            return 0;
        }

        disconnect();
        return 1;
    }

    /**
     * Tears the device link down only inside an active session and returns false otherwise. active
     * is cleared in both cases so connectDevice can run again.
     */
    public final synchronized boolean disconnect() {
        boolean result = true;
        if (!this.active)
            result = false;
        else
            result = disconnectDevice();
        this.active = false;
        return result;
    }

    public final int getPort() {
        return port;
    }

    /**
     * The command must be an even-length hex string, two digits per byte.
     */
    public final String sendApdu(String simCommand) {
        int k = 2;
        byte[] apdu = new byte[simCommand.length() / 2];
        int j = 0;

        for (int i = 0; i < simCommand.length(); i = k) {
            k = i + 2;
            apdu[j] = (byte) Integer.parseInt(simCommand.substring(i, k), 16);
            ++j;
        }

        byte[] command = IdentityCardCodec.buildCommand(apdu);
        this.lastResult = 248;
        if (this.reader != null)
            this.lastResult = this.reader.write(command);

        if (this.lastResult == 248) {
            if (this.reader != null)
                this.lastResult = this.reader.write(IdentityCardCodec.resetBytes);
        } else {
            byte[] reply = IdentityCardCodec.readFramebuffer(this.reader);
            if (!IdentityCardCodec.isEndMarker(reply)) {
                String inputStr = "";
                for (int i = 2; i < reply.length; i++) {
                    byte inputDataByte = reply[i];
                    inputStr = inputStr + String.format("", inputDataByte);
                }

                // on success only the native channel is closed, the device stays connected
                this.closeNetComm();
                return inputStr;
            }
            if (this.reader != null)
                this.lastResult = this.reader.write(IdentityCardCodec.resetBytes);
        }
        // A failed write or an end-marker reply also drops the device link, so later commands in
        // the same sequence see a null reader and fail their writes.
        this.closeNetComm();
        this.disconnect();
        return null;
    }


    public final String getHost() {
        return host;
    }

    /**
     * Returns true when the write succeeds. The reply is read to drain it, but its contents are
     * not checked.
     */
    public final boolean pingCard() {
        boolean result = true;

        byte[] command = new byte[]{};
        lastResult = 248;
        if (this.reader != null) {
            lastResult = this.reader.write(command);
        }

        if (lastResult == 248) {
            if (this.reader != null) {
                this.lastResult = this.reader.write(IdentityCardCodec.resetBytes);
            }

            this.disconnect();
            result = false;
        } else {
            byte[] reply = IdentityCardCodec.readFramebuffer(this.reader);
        }
        return result;
    }

    /**
     * Tries field 1 first and falls back to field 2 when field 1 holds the all-F empty pattern. It
     * returns null when both are empty or a read fails, and parseSerial can still return null for
     * a reply of the wrong length.
     */
    public final String readSerialNumber() {
        String record = readField(1);
        if (record != null && isEmptyCardResponse(record) == true)
            record = readField(2);
        if (record == null || isEmptyCardResponse(record) == true) {
            record = null;
        } else  {
            record = parseSerial(record);
        }
        return record;
    }

    public final String readCardId() {
        // Each successful sendApdu closes the native channel but keeps the device link, which the
        // framed command below needs.
        this.sendApdu("");
        this.sendApdu("");
        this.sendApdu("");
        byte[] command = IdentityCardCodec.buildCommand(new byte[]{});

        lastResult = 248;
        if (this.reader != null) {
            lastResult = this.reader.write(command);
        }

        if (lastResult == 248) {
            if (this.reader != null) {
                lastResult = this.reader.write(IdentityCardCodec.resetBytes);
            }
            return null;
        }

        byte[] response = IdentityCardCodec.readFramebuffer(this.reader);
        if (IdentityCardCodec.isEndMarker(response)) {
            if (this.reader != null) {
                this.lastResult = this.reader.write(IdentityCardCodec.resetBytes);
            }
            return null;
        }

        int idEnd = ByteHelper.bytesToInt(new byte[]{}) - 2;
        // Keeps the reply bytes from index 2 up to, but not including, idEnd. A bound below 2 or
        // past the reply's end yields null.
        if (response == null || idEnd < 2 || idEnd > response.length)
            return null;
        byte[] idBytes = Arrays.copyOfRange(response, 2, idEnd);
        return ByteHelper.toHexString(idBytes);
    }

    /**
     * Sends one command and returns the reply payload in hex, which starts at byte 2 and is the
     * length field minus 2 long. It disconnects on every path.
     */
    public final String readCardInfo() {
        byte[] command = new byte[]{};

        lastResult = 248;
        if (this.reader != null) {
            lastResult = this.reader.write(command);
        }

        if (lastResult == 248) {
            if (this.reader != null) {
                lastResult = this.reader.write(IdentityCardCodec.resetBytes);
            }
            this.disconnect();
            return null;
        }

        byte[] reply = IdentityCardCodec.readFramebuffer(this.reader);
        int calculatedlength = IdentityCardCodec.readLengthField(reply) - 2;
        // Rejects a null reply and any negative or too-long length before copying.
        if (!isInRange(reply, 2, calculatedlength)) {
            this.disconnect();
            return null;
        }
        byte[] payload = new byte[calculatedlength];
        System.arraycopy(reply, 2, payload, 0, calculatedlength);

        this.disconnect();
        return ByteHelper.toHexString(payload);
    }

    public final float readSignalStrength() {
        float strength = 0.0F;
        try {
            lastResult = 248;
            if (this.reader != null) {
                lastResult = this.reader.write(IdentityCardCodec.ivBytes);
            }

            if (lastResult == 248) {
                if (this.reader != null) {
                    lastResult = this.reader.write(IdentityCardCodec.resetBytes);
                }
                return -2;
            }

            byte[] reply = IdentityCardCodec.readFramebuffer(this.reader);
            // There is no bounds check here; a bad length throws and the catch block below turns
            // it into -2.
            int calculatedlength = IdentityCardCodec.readLengthField(reply) - 2;
            byte[] payload = new byte[calculatedlength];
            System.arraycopy(reply, 2, payload, 0, calculatedlength);
            if (payload.length >= 2) {
                // high byte signed, low byte unsigned
                int level = (payload[0] << 8)
                        + (payload[1] >= 0 ? (int) payload[1] : payload[1] + 256);
                if (level >= 400) {
                    strength = 1.0F;
                } else if (level >= 355 && level < 400) {
                    strength = 0.6F;
                } else if (level < 355 && level > 330) {
                    strength = 0.3F;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.reader != null) {
                lastResult = this.reader.write(IdentityCardCodec.resetBytes);
            }

            return -2;
        } finally {
            if (this.reader != null)
                this.reader.write(IdentityCardCodec.resetBytes);
            this.closeNetComm();
            this.disconnect();
        }

        return strength;
    }

    /**
     * Returns the reply payload decoded with the platform default charset, or an empty string when
     * the write fails or the reply cannot be copied. The finally block resets, closes and
     * disconnects on every path.
     */
    public final String readText() {
        String text = "";
        try {
            try {
                lastResult = 248;
                if (this.reader != null) {
                     lastResult = this.reader.write(IdentityCardCodec.seedBytes);
                }
                if (lastResult == 248) {
                    if (this.reader != null) {
                         lastResult = this.reader.write(IdentityCardCodec.resetBytes);
                    }
                    return "";
                }
                byte[] reply = IdentityCardCodec.readFramebuffer(this.reader);
                int calculatedlength = IdentityCardCodec.readLengthField(reply) - 2;
                byte[] payload = new byte[calculatedlength];
                System.arraycopy(reply, 2, payload, 0, calculatedlength);
                text = new String(payload);
            } catch (Exception e) {
                 e.printStackTrace();
                 if (this.reader != null) {
                     lastResult = this.reader.write(IdentityCardCodec.resetBytes);
                 }
                 return "";
            }
        } finally {
            if (this.reader != null) {
                this.reader.write(IdentityCardCodec.resetBytes);
            }
            closeNetComm();
            disconnect();
        }
        return text;
    }
}
