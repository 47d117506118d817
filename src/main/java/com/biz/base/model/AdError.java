// Ad SDK stand-in (the real ad SDK is not served): ads report loaded, shown and closed so the code after an ad runs.
package com.biz.base.model;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public String getErrorMessage() { return message; }
}
