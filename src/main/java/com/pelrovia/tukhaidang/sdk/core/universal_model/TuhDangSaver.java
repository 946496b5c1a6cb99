/*
 * TuhDangSaver keeps the signed-in user and a list of remembered accounts. The current user is
 * held in memory by LoggingModelHolder and mirrored as JSON in Store under one key. The accounts
 * are a JSON array under another key. isLoginOut reloads the user from Store when memory is empty,
 * and getToken and getUserid call it first, so they still work after memory is cleared.
 * saveLogInUser updates memory, the stored user and the account list together, and exitLogin
 * stores an empty string in place of the user.
 */
package com.pelrovia.tukhaidang.sdk.core.universal_model;

import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.pelrovia.tukhaidang.sdk.core.practical.Store;

import ikidou.reflect.TypeBuilder;

import java.util.ArrayList;
import java.util.List;

public class TuhDangSaver {

    private static final String TAG = "TuhDangSaver";
    private static final String LOG_IN_USER = "AuthUser";
    private static final String ACCOUNT = "account";
    private static final String UUID = "uuid";

    public static void setUuid(String uuid) {
        // A null uuid is ignored, so any value stored earlier stays.
        if (uuid == null) {
            return;
        }
        Store.getInstance().addCustomAppProfile(UUID, uuid);
    }

    public static String getUuid() {
        return Store.getInstance().getCustomAppProfile(UUID);
    }

    public static String getUsername() {
        AuthUser authUser = LoggingModelHolder.getInstance().getLogInUser();
        // Reads only memory and never falls back to Store, so it returns "" until the user has
        // been saved or reloaded by isLoginOut.
        return authUser == null ? "" : authUser.getUser();
    }

    public static String getToken() {
        // Calling isLoginOut first may restore the user from Store before the token is read.
        if (isLoginOut()) {
            return "";
        }
        AuthUser authUser = LoggingModelHolder.getInstance().getLogInUser();
        return authUser == null ? "" : authUser.getToken();
    }

    public static String getUserid() {
        if (isLoginOut()) {
            return "";
        }
        AuthUser authUser = LoggingModelHolder.getInstance().getLogInUser();
        return authUser == null ? "" : authUser.getUserid();
    }

    public static void exitLogin() {
        saveLogInUser(null);
    }

    /**
     * Updates or adds the account and then rewrites the whole stored list in the order
     * AuthUser.order gives.
     */
    private static void setAccount(AuthUser user) {
        if (user == null) {
            return;
        }
        List<AuthUser> authUsers = new ArrayList<>(getAccountList());
        // The time is stamped before the search, so both a replacing entry and a new one carry the
        // time of this save.
        user.setLastLogInTime(System.currentTimeMillis());
        int index = -1;
        for (int i = 0; i < authUsers.size(); i++) {
            AuthUser savedUser = authUsers.get(i);
            // Two entries count as the same account when their toString values are equal; only the
            // first match is replaced.
            if (savedUser.toString().equals(user.toString())) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            authUsers.set(index, user);
        } else {
            authUsers.add(user);
        }
        Log.d(TAG, "setAccount: " + authUsers.size() + " accounts");
        Store.getInstance().addCustomAppProfile(ACCOUNT, GsonUtils.toJson(AuthUser.order(authUsers)));
    }

    public static void setAccounts(List<AuthUser> users) {
        List<AuthUser> authUsers = new ArrayList<>(users);
        Store.getInstance().addCustomAppProfile(ACCOUNT, GsonUtils.toJson(AuthUser.order(authUsers)));
    }

    public static List<AuthUser> getAccountList() {
        List<AuthUser> accounts = new ArrayList<>();
        String accountsJson = Store.getInstance().getCustomAppProfile(ACCOUNT);
        try {
            // Builds the List<AuthUser> type with TypeBuilder for Gson. A missing value, a null
            // parse result or a thrown exception all end in an empty list, never null.
            List<AuthUser> storedAccounts = GsonUtils.fromJson(accountsJson, TypeBuilder.newInstance(List.class).beginSubType(AuthUser.class).endSubType().build());
            if (storedAccounts != null) {
                accounts.addAll(storedAccounts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accounts;
    }


    public static void saveLogInUser(AuthUser loginUser) {
        LoggingModelHolder.getInstance().setLogInUser(loginUser);
        // Checks the holder rather than the argument, so the branch follows what the holder now
        // keeps.
        if (LoggingModelHolder.getInstance().getLogInUser() == null) {
            // 退出登录
            Store.getInstance().addCustomAppProfile(LOG_IN_USER, "");
        } else {
            // 保存登录用户信息
            if (loginUser != null) {
                setAccount(loginUser);
            }

            // 保存到Store
            Store.getInstance().addCustomAppProfile(LOG_IN_USER, GsonUtils.toJson(loginUser));
        }

    }

    public static AuthUser getLogInUser() {
        return LoggingModelHolder.getInstance().getLogInUser();
    }

    public static boolean isLoginOut() {
        // 如果内存中不存在已登录用户，则从Store中获取
        if (LoggingModelHolder.getInstance().getLogInUser() == null) {
            // get login user from the store and save to memory
            String userStr = Store.getInstance().getCustomAppProfile(LOG_IN_USER);
            try {
                // The empty string written on logout parses to no user, so the holder stays null
                // and the method returns true.
                AuthUser user = GsonUtils.fromJson(userStr, AuthUser.class);
                LoggingModelHolder.getInstance().setLogInUser(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 如果内存中还是不存在则说明未登录
        return LoggingModelHolder.getInstance().getLogInUser() == null;
    }

    public static final String USER_OUT_OF_TOKEN = "user_out_of_token";
    public static final int REQUEST_HTTP_RESULT_CODE_400 = 400;
}
