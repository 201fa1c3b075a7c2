// Stands in for PushMessage of the Pushwoosh SDK (see PushwooshFcmHelper): a Pushwoosh message's
// header ("header"), text ("title") and link ("l").
package com.pushwoosh.notification;

import java.util.Map;

public class PushMessage {
    private final Map<String, String> data;

    public PushMessage(Map<String, String> data) {
        this.data = data;
    }

    public String getHeader() {
        return data.get("header");
    }

    public String getMessage() {
        return data.get("title");
    }

    public String getLink() {
        return data.get("l");
    }
}
