/*
 * Gson model of a logged-in account, with helpers that order saved accounts by last login time and
 * mark the token refresh as started in Ridge; isReg and tips have getters only.
 */
package com.pelrovia.tukhaidang.sdk.core.universal_model;

import com.pelrovia.tukhaidang.sdk.core.ridge.Ridge;

import java.util.Collections;
import java.util.List;

/**
 * A logged-in account as the server sends it and Store keeps it (Gson field names).
 */
public class AuthUser {
    private String user;
    private String userid;
    private String token;
    private boolean isReg;
    private String tips;
    private String mLogInType;
    private long lastLogInTime;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** True when the call that returned this user created the account. */
    public boolean isReg() {
        return isReg;
    }

    /**
     * Returns the same value as isReg(); Gson reads fields, not methods, so both getters leave the
     * JSON unchanged.
     */
    public boolean isRegister() {
        return isReg;
    }

    public String getTips() {
        return tips;
    }

    public String getMLogInType() {
        return mLogInType;
    }

    public void setMLogInType(String mLogInType) {
        this.mLogInType = mLogInType;
    }

    public long getLastLogInTime() {
        return lastLogInTime;
    }

    public void setLastLogInTime(long lastLogInTime) {
        this.lastLogInTime = lastLogInTime;
    }

    /**
     * Called when this user becomes the in-memory login: its token is the one requests now send,
     * so the token refresh counts as started.
     */
    public void refreshToken() {
        // It does not read this user's token; it only passes true to Ridge.
        Ridge.getInstance().withInitReFreshToken(true);
    }

    /** Newest login first; the list is sorted in place and returned. */
    public static List<AuthUser> order(List<AuthUser> users) {
        // The arguments are swapped so larger times come first: 100, 300, 200 becomes 300, 200,
        // 100. Long.compare does not overflow the way subtracting longs can. Equal times keep
        // their order because Collections.sort is stable, and the list must be mutable.
        Collections.sort(users, (a, b) -> Long.compare(b.lastLogInTime, a.lastLogInTime));
        return users;
    }

    /** Accounts are matched by this text, so two entries with the same name are one account. */
    @Override
    public String toString() {
        // Concatenating with "" turns a null user into the text "null" instead of throwing.
        return "" + user;
    }
}
