// Stand-in for a Chinese resident ID card (a contactless ISO 14443-B card), which no test can hold to
// a phone. It holds one person (stubs/data/idcard.json, or the folder named by -Dstandin.data) in two
// files as the card keeps them: TEXT, 256 bytes of UCS-2 (name, sex code, nation code, birth, address,
// ID number, issuer, validity), and PHOTO, 1024 bytes (made from the ID number: there is no real WLT
// photo here). It answers SELECT (00 A4 00 00 02 fid) and READ BINARY (00 B0 offset-hi offset-lo
// length) with the data and 90 00, other commands with an error status. tap() puts it at the phone
// and gives the intent Android delivers for it (EXTRA_TAG, a tag with NfcB technology whose commands
// ShadowIdCardNfcB passes here); UsbIdReader holds the present card on the USB reader.
package standin.reader;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcB;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class IdCard {
    public static final int TEXT = 0x0101, PHOTO = 0x0102;

    /** The card at the phone or on the USB reader, or null. */
    public static volatile IdCard present;

    public final byte[] uid;
    private final Map<Integer, byte[]> files = new HashMap<>();
    private byte[] selected;
    private int answersLeft = Integer.MAX_VALUE;

    public IdCard(JSONObject person) {
        uid = new java.math.BigInteger(person.getString("uid"), 16).toByteArray();
        String text = pad(person.getString("name"), 15) + person.getString("sex") + person.getString("nation")
                + person.getString("birth") + pad(person.getString("address"), 35) + person.getString("id")
                + pad(person.getString("issuer"), 15) + person.getString("start") + pad(person.getString("end"), 8);
        files.put(TEXT, pad(text, 128).getBytes(StandardCharsets.UTF_16LE));
        byte[] photo = new byte[1024];
        byte[] seed = person.getString("id").getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < photo.length; i++) {
            photo[i] = (byte) (seed[i % seed.length] * 7 + i);
        }
        files.put(PHOTO, photo);
    }

    /** The person in stubs/data/idcard.json. */
    public static IdCard load() throws IOException {
        File file = new File(System.getProperty("standin.data", "stubs/data"), "idcard.json");
        return new IdCard(JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
    }

    /** Holds the card to the phone: the NFC intent Android delivers, with the card's tag as EXTRA_TAG. */
    public Intent tap() {
        present = this;
        Bundle extras = new Bundle();
        extras.putByteArray(NfcB.EXTRA_APPDATA, new byte[4]);
        extras.putByteArray(NfcB.EXTRA_PROTINFO, new byte[3]);
        Tag tag = Tag.createMockTag(uid, new int[] {TagTechnology.NFC_B}, new Bundle[] {extras}, 0);
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_ID, uid);
    }

    /** The card is taken away after answering this many more commands. */
    public void takeAwayAfter(int answers) {
        answersLeft = answers;
    }

    public synchronized byte[] answer(byte[] apdu) throws TagLostException {
        if (present != this || answersLeft-- <= 0) {
            present = present == this ? null : present;
            throw new TagLostException("the card was taken away");
        }
        if (apdu.length == 7 && apdu[1] == (byte) 0xA4) {
            selected = files.get((apdu[5] & 0xFF) << 8 | apdu[6] & 0xFF);
            return selected == null ? new byte[] {0x6A, (byte) 0x82} : new byte[] {(byte) 0x90, 0};
        }
        int offset = apdu.length == 5 ? (apdu[2] & 0xFF) << 8 | apdu[3] & 0xFF : -1;
        // Any other instruction also gets 6A 86 here, whereas ISO 7816-4 gives 6D 00 for an
        // instruction that is not supported.
        if (apdu.length != 5 || apdu[1] != (byte) 0xB0 || selected == null || offset >= selected.length) {
            return new byte[] {0x6A, (byte) 0x86};
        }
        // A length byte of 00 reads nothing here, whereas ISO 7816-4 takes it as 256 bytes. A read
        // that runs past the end ends with 90 00 here, not 62 82.
        byte[] data = Arrays.copyOfRange(selected, offset, Math.min(selected.length, offset + (apdu[4] & 0xFF)));
        byte[] reply = Arrays.copyOf(data, data.length + 2);
        reply[data.length] = (byte) 0x90;
        return reply;
    }

    private static String pad(String s, int length) {
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < length) {
            sb.append(' ');
        }
        return sb.toString();
    }
}
