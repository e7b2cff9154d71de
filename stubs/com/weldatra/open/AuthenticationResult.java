package com.weldatra.open;

/** Stand-in type of the channel SDK (com.weldatra.open): the real-name result, kept in static fields. */
public class AuthenticationResult {
    public static Integer AgeStatus;
    public static String UserBirthday;
}
