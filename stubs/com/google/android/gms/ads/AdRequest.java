/*
 * Stand-in for the Google Mobile Ads library, which no registry here serves: only the members
 * the app calls. A request is built as the app builds it; nothing is sent.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        /**
         * The device id is ignored here, while the library's builder records it for the request.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
