/*
 * PlayingModel is a Serializable payment request that Gson writes under the short JSON keys given
 * by @SerializedName. The caller-set fields default to "". Four values are fixed per instance: the
 * app name and package name, read when the object is built, and "android" for both type and
 * source. orderInfo turns the object into JSON, and toMap parses that JSON back into a flat map of
 * strings. Most getters turn null into "", but payType, ext, currencyUnit, uId and token are
 * returned as stored.
 */
package com.pelrovia.tukhaidang.sdk.core.universal_model.play_model;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pelrovia.tukhaidang.sdk.core.practical.context.MinaToContext;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PlayingModel implements Serializable {

    public static final String TAG = "PlayingModel";
    @SerializedName("changeid")
    private String mPayId = "";
    @SerializedName("order")
    private String mOrder = "";
    @SerializedName("pay")
    private String mPayType = "";
    @SerializedName("money")
    private String mMoney = "";
    @SerializedName("level")
    private String mLevel = "";
    @SerializedName("rolename")
    private String mRoleName = "";
    @SerializedName("role_id")
    private String mRoleId = "";
    @SerializedName("server")
    private String mServer = "";
    @SerializedName("info")
    private String mInfo = "";
    @SerializedName("ext")
    private String mExt = "";
    @SerializedName("uid")
    private String mUId = "";
    @SerializedName("token")
    private String mToken = "";
    /**
     * Filled when each instance is built, so AppUtils must be able to give an app name at that
     * point.
     */
    @SerializedName("appname")
    private final String mAppName = AppUtils.getAppName();
    @SerializedName("type")
    private final String mType = "android";
    /**
     * Reads the package name from MinaToContext's context every time an instance is built,
     * including through the no-argument constructor.
     */
    @SerializedName("desc")
    private final String mDesc = MinaToContext.getContext().getPackageName();
    @SerializedName("source")
    private final String mSource = "android";

    @SerializedName("onlyQueryHistory")
    private boolean mOnlyQueryHistory = false;
    @SerializedName("currencyUnit")
    private String mCurrencyUnit = "";

    public PlayingModel() {
    }

    /**
     * The parameter order differs from the field order: info and ext come before server, so a
     * positional call must follow this signature.
     */
    public PlayingModel(String mPayId, String mOrder, String mPayType, String mMoney, String mLevel, String mRoleName, String mRoleId, String mInfo, String mExt, String mServer, String mUId, String mToken, boolean onlyQueryHistory, String mCurrencyUnit) {
        this.mPayId = mPayId;
        this.mOrder = mOrder;
        this.mPayType = mPayType;
        this.mMoney = mMoney;
        this.mLevel = mLevel;
        this.mRoleName = mRoleName;
        this.mRoleId = mRoleId;
        this.mInfo = mInfo;
        this.mExt = mExt;
        this.mServer = mServer;
        this.mUId = mUId;
        this.mToken = mToken;
        this.mOnlyQueryHistory = onlyQueryHistory;
        this.mCurrencyUnit = mCurrencyUnit;
    }

    public String getPayId() {
        // Null becomes "", so callers always get a non-null value from this getter.
        return mPayId == null ? "" : mPayId;
    }

    public String getOrder() {
        return mOrder == null ? "" : mOrder;
    }

    public boolean isOnlyQueryHistory() {
        return mOnlyQueryHistory;
    }

    public String getPayType() {
        // Unlike most getters here, this one returns null if null was set.
        return mPayType;
    }

    public void setPayType(String mPayType) {
        this.mPayType = mPayType;
    }

    public String getMoney() {
        return mMoney == null ? "" : mMoney;
    }

    public String getLevel() {
        return mLevel == null ? "" : mLevel;
    }

    public String getRoleName() {
        return mRoleName == null ? "" : mRoleName;
    }

    public String getRoleId() {
        return mRoleId == null ? "" : mRoleId;
    }

    public String getServer() {
        return mServer == null ? "" : mServer;
    }

    public String getInfo() {
        return mInfo == null ? "" : mInfo;
    }

    public String getExt() {
        return mExt;
    }

    public String getCurrencyUnit() {
        return mCurrencyUnit;
    }

    public String getUId() {
        return mUId;
    }

    public String getToken() {
        return mToken;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getType() {
        return mType;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getSource() {
        return mSource;
    }

    public String orderInfo() {
        // Serialises every field under its JSON key, including the fixed ones, with
        // onlyQueryHistory written as a JSON boolean.
        return GsonUtils.toJson(this);
    }


    /**
     * @return 获取map
     */
    public Map<String, String> toMap() {
        return toMap(orderInfo());
    }

    private static Map<String, String> toMap(String info) {
        Map<String, String> ret = new HashMap<>();
        try {
            // Non-string JSON values are read as strings. Example: money "6" gives "money" -> "6",
            // and onlyQueryHistory gives "onlyQueryHistory" -> "false". If the parse fails or
            // yields null, putAll throws, the exception is caught, and an empty map is returned.
            ret.putAll(GsonUtils.fromJson(info, new TypeToken<Map<String, String>>() {
            }.getType()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
