// Stand-in for the Meiqia customer-chat SDK (com.meiqia.meiqiasdk), which no package registry
// serves: the chat screen. There is no chat service here, so it only lists the client details it
// was opened with (one "key: value" line each, in key order). Views are built in code.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class MQConversationActivity extends Activity {

    public static final String EXTRA_CLIENT_INFO = "standin_mq_client_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder();
        Serializable extra = getIntent().getSerializableExtra(EXTRA_CLIENT_INFO);
        if (extra instanceof Map) {
            for (Map.Entry<?, ?> entry : new TreeMap<>((Map<?, ?>) extra).entrySet()) {
                text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
            }
        }
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        TextView info = new TextView(this);
        info.setPadding(padding, padding, padding, padding);
        info.setText(text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(info);
        setContentView(scroll);
        setTitle("客服");
    }
}
