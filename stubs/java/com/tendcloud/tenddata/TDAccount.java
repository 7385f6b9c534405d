// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata), which no package registry
// serves: account kinds passed with register and login events.
package com.tendcloud.tenddata;

public class TDAccount {

    public enum AccountType {
        ANONYMOUS, REGISTERED
    }
}
