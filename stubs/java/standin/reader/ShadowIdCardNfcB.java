// Robolectric shadow of android.nfc.tech.NfcB: the phone's NFC-B link to the stand-in ID card
// (IdCard.present). Commands go to the card whose tag this is; once the card is gone they fail with
// TagLostException, as Android's do. Named in src/test/resources/robolectric.properties.
package standin.reader;

import android.nfc.TagLostException;
import android.nfc.tech.NfcB;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.util.Arrays;

@Implements(NfcB.class)
public class ShadowIdCardNfcB extends ShadowBasicTagTechnology {
    @RealObject
    private NfcB nfcB;

    /**
     * Unlike Android, which throws IllegalStateException before connect(), this answers
     * unconnected.
     */
    @Implementation
    protected byte[] transceive(byte[] data) throws TagLostException {
        IdCard card = IdCard.present;
        if (card == null || !Arrays.equals(card.uid, nfcB.getTag().getId())) {
            throw new TagLostException("no card");
        }
        return card.answer(data);
    }

    @Implementation
    protected int getMaxTransceiveLength() {
        return 253;
    }
}
