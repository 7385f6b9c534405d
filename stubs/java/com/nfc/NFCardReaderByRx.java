// Stand-in for the NFCardReaderByRx SDK (com.nfc), a vendor's NFC ID card reader that can't be had.
// Once authorised, it reads the card at the phone as the rennevia engine does: the decoding server
// (the app's "site" setting) sends the card's commands, relayed over the tag's NfcB link
// (cn.com.rennevia.mobilereader.mediator.CardReader.relay), and the ID data it sends back is parsed by
// CardDataParser. Authorisation asks the card reader licence server (api.example:9080), which
// refuses; until init's authorisation succeeds, readCardCore ends in errorBack with the failure
// ("授权失败") and reads nothing. Callbacks come on the main thread.
package com.nfc;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcB;
import android.os.Handler;
import android.os.Looper;

import cn.com.rennevia.mobilereader.http.HttpClientFallback;
import cn.com.rennevia.mobilereader.http.HttpRequester;
import cn.com.rennevia.mobilereader.mediator.CardReader;
import cn.com.rennevia.mobilereader.util.CardDataParser;

import com.synjones.bluetooth.DecodeWlt;

import java.io.IOException;
import java.util.HashMap;

public class NFCardReaderByRx {
    private static final NFCardReaderByRx INSTANCE = new NFCardReaderByRx();
    private final Handler main = new Handler(Looper.getMainLooper());
    private AuthorCallBack authorCallBack;
    private boolean authorised;

    public static NFCardReaderByRx getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, String appSecret, boolean useNetImage, AuthorCallBack callBack) {
        authorCallBack = callBack;
        getAuthor(appKey, appSecret, useNetImage);
    }

    /** Authorises again with these credentials; the answer goes to the callback given to init. */
    public void getAuthor(String appKey, String appSecret, boolean useNetImage) {
        new Thread(() -> {
            String result = HttpRequester.request("http://api.example:9080/nfcreader/public/auth/validatereader",
                    new HashMap<>(), appKey, appSecret, "", "");
            boolean refused = result.equals(HttpClientFallback.errorResult) || result.equals(HttpClientFallback.timeoutResult);
            main.post(() -> {
                authorised = !refused;
                if (refused) {
                    authorCallBack.authorFailed("授权失败");
                } else {
                    authorCallBack.authorSuccess(result);
                }
            });
        }).start();
    }

    /** Reads the card whose tag the NFC intent carries, once authorised. */
    public void readCardCore(Intent intent, ReadCallBack callBack) {
        if (!authorised) {
            callBack.errorBack("授权失败");
            return;
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        NfcB card = tag == null ? null : NfcB.get(tag);
        if (card == null) {
            callBack.errorBack("不支持的卡片");
            return;
        }
        callBack.processBack("正在读卡......");
        new Thread(() -> {
            String error = "读卡失败，请重新放置身份证";
            try {
                card.connect();
                int[] commands = {0};
                String raw = CardReader.relay(card::transceive, () -> {
                    int n = ++commands[0];
                    main.post(() -> callBack.processBack("正在读卡......" + n));
                });
                cn.com.rennevia.mobilereader.UserInfo read = CardDataParser.parseUserInfo(CardDataParser.parseRaw(raw));
                if (read != null) {
                    UserInfo info = new UserInfo();
                    info.name = read.name;
                    info.sex = read.sex;
                    info.nation = read.nation;
                    info.brithday = read.brithday;
                    info.address = read.address;
                    info.id = read.id;
                    info.issue = read.issue;
                    info.exper = read.exper;
                    info.exper2 = read.exper2;
                    StringBuilder photo = new StringBuilder();
                    for (byte b : CardDataParser.extractPhoto(CardDataParser.parseRaw(raw))) {
                        photo.append(String.format("%02X", b));
                    }
                    main.post(() -> {
                        callBack.processBack("读卡成功");
                        callBack.successRead(info);
                        callBack.headMsg(photo.toString());
                    });
                    return;
                }
            } catch (TagLostException e) {
                error = "读卡失败，请勿移动身份证";
            } catch (IOException e) {
                error = "网络连接超时，请检查网络";
            } finally {
                try {
                    card.close();
                } catch (IOException ignored) {
                }
            }
            String message = error;
            main.post(() -> callBack.errorBack(message));
        }).start();
    }

    /** Decodes the photo's WLT bytes with the photo decoder. */
    public void decodeImageForNet(byte[] wlt, DecodeHeadForNetCallBack callBack) {
        byte[] bmp = DecodeWlt.bmp(wlt);
        if (bmp == null) {
            callBack.decodeFailed("照片解码失败");
        } else {
            callBack.decodeSuccess(BitmapFactory.decodeByteArray(bmp, 0, bmp.length));
        }
    }
}
