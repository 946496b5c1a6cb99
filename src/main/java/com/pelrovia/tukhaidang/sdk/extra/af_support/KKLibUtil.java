/*
 * Wraps the SolarEngine analytics SDK in a lazily created singleton that starts the engine and
 * then forwards login, registration, order, purchase and custom events to it. onInit must run
 * first: it reads the app key from manifest meta-data, configures the engine and sets isInit when
 * the engine reports success. Every public tracking method checks isInit, so events sent before a
 * successful start are dropped without error. Registration events also post to the "/engineReg"
 * endpoint, and map properties are turned into JSONObject payloads by a shared helper.
 */
package com.pelrovia.tukhaidang.sdk.extra.af_support;

import android.app.Application;
import android.util.Log;

import com.blankj.utilcode.util.MetaDataUtils;
import com.example.game.network.callback.ResultJavaHandlerImp;
import com.example.game.network.fuel_helper.FuelHelper;
import com.reyun.solar.engine.OnAttributionListener;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.config.RemoteConfig;
import com.reyun.solar.engine.infos.PresetEventType;
import com.reyun.solar.engine.infos.SEAppLoginFirstEventModel;
import com.reyun.solar.engine.infos.SEAppRegisterFirstEventModel;
import com.reyun.solar.engine.infos.SELoginEventModel;
import com.reyun.solar.engine.infos.SEOrderEventModel;
import com.reyun.solar.engine.infos.SEPurchaseEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;
import com.pelrovia.tukhaidang.sdk.core.practical.DeviceUtil;
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver;
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip;
import com.pelrovia.tukhaidang.sdk.practical.ChannelUtil;
import com.pelrovia.tukhaidang.sdk.practical.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KKLibUtil {

    private static final String TAG = "KKLibUtil";

    private KKLibUtil() {
    }

    /**
     * Set only inside the initialize callback, so it stays false until the engine answers with
     * code 0; a non-zero code leaves tracking disabled.
     */
    private boolean isInit = false;

    /**
     * The nested holder class is loaded on the first getInstance call, so the single instance is
     * created then, and the JVM's class initialization makes that creation happen once.
     */
    private static final class Holder {
        private static final KKLibUtil mInstance = new KKLibUtil();
    }

    public static KKLibUtil getInstance() {
        return Holder.mInstance;
    }

    public void onInit() {
        initSolar();
    }

    /**
     * Reads the channel, app key and application context, pre-initializes the engine with that
     * key, then builds the full config and starts the engine asynchronously.
     */
    private void initSolar() {
        SSLUtil.handleSSLHandshake();
        final Application application = TuhDangScrip.getContext();
        final SolarEngineManager solarEngineManager = SolarEngineManager.getInstance();
        solarEngineManager.setChannel(ChannelUtil.getChannel(application));
        String appKey = MetaDataUtils.getMetaDataInApp("Solar_appKey");
        // A missing "Solar_appKey" meta-data entry is passed on as an empty key instead of null.
        if (appKey == null) appKey = "";

        solarEngineManager.preInit(application, appKey);


        // 第一次初始化引擎
        SolarEngineConfig.Builder builder = new SolarEngineConfig.Builder();
        // Enables SDK logging and 2G reporting, marks the device as outside the GDPR area, and
        // turns on remote config merged with the cached copy.
        builder.logEnabled();
        builder.enable2GReporting(true);
        builder.isGDPRArea(false);
        RemoteConfig remoteConfig = new RemoteConfig();
        remoteConfig.setEnable(true);
        remoteConfig.setMergeType(RemoteConfig.MergeType.WITH_CACHE);
        builder.withRemoteConfig(remoteConfig);
        SolarEngineConfig config = builder.build();
        // Attribution results are only logged; nothing else in this class reads them.
        config.setOnAttributionListener(new OnAttributionListener() {
            @Override
            public void onAttributionSuccess(JSONObject jsonObject) {
                Log.d(TAG, "onAttributionSuccess: "+jsonObject);
            }
            @Override
            public void onAttributionFail(int code) {
                Log.d(TAG, "onAttributionFail: "+code);
            }
        });
        // The callback runs after initialize returns; only code 0 marks the engine as ready and
        // triggers fillInit.
        solarEngineManager.initialize(application, appKey, config, code -> {
            isInit = code == 0;
            LogUtils.d(TAG, "initSolar: " + code);
            if (isInit){
                fillInit();
            }
        });
    }

    /**
     * Runs after isInit is true, so the guards in setVisitorID and setPresetEventProperties let
     * these calls through.
     */
    private void fillInit(){
        setVisitorID(deviceId());
        setPresetEventProperties();
    }

    public void login(String userId){
        if (!isInit)return;
        SolarEngineManager.getInstance().login(userId);
    }
    public void setVisitorID(String visitorId){
        if (!isInit)return;
        SolarEngineManager.getInstance().setVisitorID(visitorId);
    }
    public String deviceId(){
        return DeviceUtil.getUUID(TuhDangScrip.getContext());
    }
    public void logout(){
        if (!isInit)return;
        SolarEngineManager.getInstance().logout();
    }
    public void setPresetEventProperties(){
        if (!isInit)return;
        // Reads the SDK's own preset properties and reapplies them to all preset event types.
        final JSONObject data = SolarEngineManager.getInstance().getPresetProperties();
        SolarEngineManager.getInstance().setPresetEventProperties(PresetEventType.All, data);
    }
    /**
     * Records a single-item successful payment: orderNum 1, paymentResult 1, an empty payment
     * channel and no custom properties; purchaseFailed differs only in paymentResult 2.
     */
    public void purchaseSuccess(String orderId, double amount, String currencyType, String payType, String productId, String productName){
        purchase(orderId,amount,currencyType,payType,productId,productName,1,1,"",null);
    }
    public void purchaseFailed(String orderId, double amount, String currencyType, String payType, String productId, String productName){
        purchase(orderId,amount,currencyType,payType,productId,productName,1,2,"",null);
    }
    /**
     *
     * @param orderId 订单 ID
     * @param amount 支付金额
     * @param currencyType 货币单位类型
     * @param payType 支付方式
     * @param productId 商品 ID
     * @param productName 商品名
     * @param orderNum 商品个数
     * @param paymentResult 支付结果，1 表示成功，2表示失败
     * @param paymentChannel 支付渠道
     * @param customProperties 用户自定义的购买事件属性 ,可以为null
     */
    public void purchase(
            String orderId,
            double amount,
            String currencyType,
            String payType,
            String productId,
            String productName,
            int orderNum,
            int paymentResult,
            String paymentChannel,
            JSONObject customProperties){
        if (!isInit)return;
        SolarEngineManager.getInstance().trackPurchase(new SEPurchaseEventModel(
                orderId,amount,currencyType,
                payType,productId,productName,
                orderNum,paymentResult,
                paymentChannel,customProperties));
    }

    public void createOrder(String orderId, double amount, String currencyType, String payType){
        if (!isInit)return;
        // The last two order fields are filled with an empty string and null, so callers can't
        // supply them here.
        final SEOrderEventModel orderEventModel = new SEOrderEventModel(orderId,amount,currencyType,payType,"",null);
        SolarEngineManager.getInstance().trackOrder(orderEventModel);
    }

    /**
     * customProp goes through mapToJson, so a null map becomes an empty JSON object.
     */
    public void onFirstLogin(String checkId, String loginType, Map<String,String> customProp){
        if (!isInit)return;
        SEAppLoginFirstEventModel eventModel = new SEAppLoginFirstEventModel();
        eventModel.setCheckId(checkId);
        eventModel.setLoginType(loginType);
        eventModel.setCustomProperties(mapToJson(customProp));
        SolarEngineManager.getInstance().trackFirstEvent(eventModel);
    }

    public void onLogin(String loginType, String loginStatus, Map<String,String> customProp){
        if (!isInit)return;
        // Binds the account id stored in TuhDangSaver before tracking, so the login event is
        // recorded under that account.
        login(TuhDangSaver.getUserid());
        SELoginEventModel eventModel = new SELoginEventModel(loginType, loginStatus, mapToJson(customProp));
        SolarEngineManager.getInstance().trackAppLogin(eventModel);
    }

    public void onFirstRegister(String checkId, String regType, Map<String,String> customProp){
        if (!isInit)return;
        SEAppRegisterFirstEventModel eventModel = new SEAppRegisterFirstEventModel();
        eventModel.setCheckId(checkId);
        eventModel.setRegType(regType);
        eventModel.setCustomProperties(mapToJson(customProp));
        SolarEngineManager.getInstance().trackFirstEvent(eventModel);
        // After the first-registration event is tracked, a POST with a null body is sent; its
        // response is only logged and doesn't affect tracking.
        FuelHelper.getInstance().post("/engineReg").asyncJsonString(null, true, new ResultJavaHandlerImp<String>() {
            @Override
            public void onResultRaw(String raw) {
                super.onResultRaw(raw);
                Log.d(TAG, "onResultRaw: /engineReg == yes");
            }
        });
    }

    public void onRegister(String regType, String registerStatus, Map<String,String> customProp){
        if (!isInit)return;
        // Like onLogin, binds the stored account id before the registration event and then sends
        // the same "/engineReg" POST.
        login(TuhDangSaver.getUserid());
        SERegisterEventModel eventModel = new SERegisterEventModel(regType, registerStatus, mapToJson(customProp));
        SolarEngineManager.getInstance().trackAppRegister(eventModel);
        FuelHelper.getInstance().post("/engineReg").asyncJsonString(null, true, new ResultJavaHandlerImp<String>() {
            @Override
            public void onResultRaw(String raw) {
                super.onResultRaw(raw);
                Log.d(TAG, "onResultRaw: /engineReg == yes");
            }
        });
    }
    /**
     * Sends the event with an empty property map, giving an empty JSON object.
     */
    public void customEvent(String key){
        customEvent(key,new HashMap<>());
    }
    public void customEvent(String key, Map<String,String> customProp){
        if (!isInit)return;
        SolarEngineManager.getInstance().track(key,mapToJson(customProp));
    }


    /**
     * Copies each entry into a new JSONObject; any exception, including one from a null map, is
     * caught, and the entries added so far are returned, so callers always get a non-null object.
     */
    private JSONObject mapToJson(Map<String, String> map){
        final JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }


}
