/*
 * Collects payment order details through chained setters and opens the payment screen with them.
 * Each setter only stores a value, and create packs all fields into a new PlayingModel on every
 * call. startPaying first requires a logged-in user, then validates with checkInfo, and opens
 * TransactActivity with the model only when nothing is missing. Currency, currency unit, user id
 * and token default to values read from TenderHelper and TuhDangSaver when the builder is
 * constructed.
 */
package com.pelrovia.tukhaidang.sdk.commerce.shop.motive;

import android.app.Activity;

import com.blankj.utilcode.util.LogUtils;
import com.pelrovia.tukhaidang.sdk.R;
import com.pelrovia.tukhaidang.sdk.commerce.shop.TenderHelper;
import com.pelrovia.tukhaidang.sdk.commerce.shop.TransactActivity;
import com.pelrovia.tukhaidang.sdk.core.practical.ToastView;
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver;
import com.pelrovia.tukhaidang.sdk.core.universal_model.play_model.PlayingModel;
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip;

public class MarketVirginiaBuilder {

    private String mPayId = "";
    private String mOrder = "";
    private String mPayType = "";
    private String mMoney = "";
    private String mLevel = "";
    private String mRoleName = "";
    private String mRoleId = "";
    private String mServer = "";
    private String mInfo = "";
    private String mExt = TenderHelper.currency;
    private String mCurrencyUnit = TenderHelper.currencyUnit;
    /**
     * User id and token are captured once at construction. A builder made before login keeps the
     * earlier values unless uId and token override them.
     */
    private String mUId = TuhDangSaver.getUserid();
    private String mToken = TuhDangSaver.getToken();
    private boolean mOnlyQueryHistory = false;

    /**
     * Argument order must match the PlayingModel constructor; info comes before ext and server.
     */
    private PlayingModel create(){
        return new PlayingModel(mPayId,mOrder,mPayType,mMoney,mLevel,mRoleName,mRoleId,mInfo,mExt,mServer,mUId,mToken, mOnlyQueryHistory,mCurrencyUnit);
    }

    /**
     * @param val 替换默认UId
     * @return MarketVirginiaBuilder
     */
    public MarketVirginiaBuilder uId(String val) {
        mUId = val;
        return this;
    }

    /**
     * @param val 替换默认Token
     * @return MarketVirginiaBuilder
     */
    public MarketVirginiaBuilder token(String val) {
        mToken = val;
        return this;
    }

    /**
     * 必要参数
     * payId 对应支付商品Id
     */
    public MarketVirginiaBuilder payId(String val) {
        mPayId = val;
        return this;
    }

    /**
     * 必要参数
     * order 游戏方支付订单号
     */
    public MarketVirginiaBuilder order(String val) {
        mOrder = val;
        return this;
    }

    /**
     * @param val true：不支付，只查询之前未发放的订单
     */
    public MarketVirginiaBuilder onlyQueryHistory(boolean val) {
        // When true, checkInfo skips every required-field check.
        mOnlyQueryHistory = val;
        return this;
    }

    /**
     * @param val 此次支付的渠道类型
     */
    public MarketVirginiaBuilder payType(String val) {
        mPayType = val;
        return this;
    }

    /**
     * 必要参数
     * money 对应商品价格（请正确的格式化）
     */
    public MarketVirginiaBuilder money(String val) {
        mMoney = val;
        return this;
    }

    /**
     * @param val 游戏内玩家等级
     */
    public MarketVirginiaBuilder level(String val) {
        mLevel = val;
        return this;
    }

    /**
     * @param val 游戏角色名称
     */
    public MarketVirginiaBuilder roleName(String val) {
        mRoleName = val;
        return this;
    }

    /**
     * @param val 自定义游戏内角色 Id
     */
    public MarketVirginiaBuilder roleId(String val) {
        mRoleId = val;
        return this;
    }

    /**
     * @param val 自定义区服
     */
    public MarketVirginiaBuilder server(String val) {
        mServer = val;
        return this;
    }

    /**
     * remark
     */
    public MarketVirginiaBuilder info(String val) {
        mInfo = val;
        return this;
    }

    /**
     * @param val 货币单位
     */
    public MarketVirginiaBuilder currencyUnit(String val){
        mCurrencyUnit = val;
        return this;
    }

    /**
     * 扩展字段
     */
    public MarketVirginiaBuilder ext(String val) {
        mExt = val;
        return this;
    }

    public String startPaying(Activity activity) {
        // If the user is logged out, login is started with the payment listener and "" is returned
        // without opening the payment screen.
        if (TuhDangScrip.userEvent().isLogOut()){
            TuhDangScrip.userEvent().onLogin(activity, TuhDangScrip.onPaying().getIPayListener());
            return "";
        }
        // A non-empty result names a missing field. The user sees a generic toast, while the
        // caller receives the missing-field message.
        String result = checkInfo();
        if (!result.isEmpty()) {
            ToastView.toastHint(activity, String.format(TuhDangScrip.local(),TuhDangScrip.getContext().getString(R.string.tuh_dang_the_oder_info_not_in_all)));
            return result;
        }
        // An empty return means the payment screen was opened, or that login was started above.
        TransactActivity.entry(activity, create());
        return "";
    }

    /**
     * Returns "" when every required field is set or history-only mode is on; otherwise it returns
     * the message for one missing field.
     */
    private String checkInfo() {
        String result = "";
        PlayingModel info = create();
        if (info.isOnlyQueryHistory()) {
            return "";
        }
        // Checks do not stop early, so the last failing one wins: with PayId and Server both
        // empty, the result is "what is the Server". payType, ext and currencyUnit are not
        // checked.
        if (info.getPayId().isEmpty()) result = "what is the PayId";
        if (info.getOrder().isEmpty()) result = "what is the Order";
        if (info.getMoney().isEmpty()) result = "what is the Money";
        if (info.getLevel().isEmpty()) result = "what is the Level";
        if (info.getRoleName().isEmpty()) result = "what is the RoleName";
        if (info.getRoleId().isEmpty()) result = "what is the RoleId";
        if (info.getInfo().isEmpty()) result = "what is the Info";
        if (info.getServer().isEmpty()) result = "what is the Server";
        // The result is logged even when it is empty.
        LogUtils.d(result);
        return result;
    }
}
