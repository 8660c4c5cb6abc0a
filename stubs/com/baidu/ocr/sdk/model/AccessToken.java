/* Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.model): the token an OCR sign-in answers. */
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String accessToken;
    private final long expiresTime;

    public AccessToken(String accessToken, long expiresTime) {
        this.accessToken = accessToken;
        this.expiresTime = expiresTime;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "AccessToken{accessToken=" + accessToken + ", expiresTime=" + expiresTime + "}";
    }
}
