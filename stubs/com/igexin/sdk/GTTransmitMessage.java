// Stand-in for the Getui push SDK's pass-through message (no registry here serves the SDK).
package com.igexin.sdk;

/** A pass-through message: the payload bytes as the server sent them. */
public class GTTransmitMessage {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
