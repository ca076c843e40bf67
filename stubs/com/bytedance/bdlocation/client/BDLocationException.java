// Stand-in for the location SDK's failure (com.bytedance.bdlocation.client.BDLocationException).
package com.bytedance.bdlocation.client;

public class BDLocationException extends Exception {
    public BDLocationException(String message, Throwable cause) {
        super(message, cause);
    }
}
