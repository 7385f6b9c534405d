/*
 * Polls a map for one key while holding the reader's monitor, sleeping 12 ms between checks and
 * giving up after four sleeps. If the entry is still missing, an exception is thrown; an entry
 * shorter than two bytes is still returned.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import java.util.Map;
import java.util.concurrent.Callable;

public final class ResultWaiter implements Callable {
    private IdCardReader reader;
    private Map results;
    private int key;
    private int retries = 0;

    ResultWaiter(IdCardReader agent, IdCardReader reader, Map map, int n) {
        this.results = map;
        this.key = n;
        this.reader = reader;
    }

    @Override
    public final Object call() throws Exception {
        synchronized (this.reader) {
            while (this.results.get(this.key) == null || ((byte[]) this.results.get(this.key)).length < 2) {
                // An interrupted sleep is ignored and does not count toward the four attempts.
                try {
                    Thread.sleep(12);
                    this.retries++;
                    if (this.retries >= 4) {
                        break;
                    }
                } catch (InterruptedException e) {
                }
            }
            if (this.results.get(this.key) == null) {
                throw new Exception("NFC卡读取失败!");
            }
        }
        return this.results.get(this.key);
    }
}
