/*
 * type is fixed at construction, and the constructor chosen decides which other fields are set.
 * Only uid and token can be set afterwards. Any field a constructor doesn't touch stays null, so a
 * reader gets null for fields outside the result's kind.
 */
package com.torsatro.qcfx.common.result;

import java.util.Map;

/**
 * A login outcome. A channel's success carries its login data as JSON text and the real-name
 * params to upload; the SDK's own result carries uid and token; a failure carries a message.
 */
public class LoginResult {

    public enum Type {
        SUCCESS, FAILED
    }

    private final Type type;
    private String platformLoginJson;
    private Map<String, String> platformRealNameUploadMap;
    private String errMsg;
    private String token;
    private String uid;

    /**
     * Always a success. realNameParams is kept as given, not copied, and may be null.
     */
    public LoginResult(String platformLoginJson, Map<String, String> realNameParams) {
        this.type = Type.SUCCESS;
        this.platformLoginJson = platformLoginJson;
        this.platformRealNameUploadMap = realNameParams;
    }

    /**
     * GameSdkLogic.loginPassed uses this with SUCCESS and then sets uid and token. With FAILED it
     * gives a failure with no message.
     */
    public LoginResult(Type type) {
        this.type = type;
    }

    public LoginResult(String errMsg) {
        this.type = Type.FAILED;
        this.errMsg = errMsg;
    }

    public Type getType() {
        return type;
    }

    public String getPlatformLoginJson() {
        return platformLoginJson;
    }

    public Map<String, String> getPlatformRealNameUploadMap() {
        return platformRealNameUploadMap;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
