package com.weldatra.open;

/** Stand-in type of the channel SDK (com.weldatra.open), a sign-in and billing service that is not part of this project. */
public interface UploadRoleCallBack {
    void onUploadComplete(String result);
}
