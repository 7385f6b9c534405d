package com.welvarex.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands scan results (cards, image bytes) from one screen to the next in memory, so large byte
 * arrays stay out of Intent extras.
 */
public class LFIntentTransportData {

    private static final LFIntentTransportData INSTANCE = new LFIntentTransportData();
    /**
     * Entries stay until removeData. A reading screen should remove what it takes, or the arrays
     * stay for the life of the process.
     */
    private final Map<String, Object> data = new HashMap<>();

    public static LFIntentTransportData getInstance() {
        return INSTANCE;
    }

    /**
     * A second put under the same key replaces the first.
     */
    public synchronized void putData(String key, Object value) {
        data.put(key, value);
    }

    /** null when nothing is kept under key. */
    public synchronized Object getData(String key) {
        return data.get(key);
    }

    public synchronized void removeData(String key) {
        data.remove(key);
    }
}
