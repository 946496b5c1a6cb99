/*
 * Holds a game role's name, server, level, id, area and a state code, and reports them to the
 * server. Callers fill it through chained setters, pick the state with createRole, logIn or
 * upLoad, then call submitting. submitting turns the fields into request parameters, copies them
 * into the RoolfWrongdoer singleton and posts them asynchronously. On a raw response it fires
 * either a role-creation or a level analytics event, depending on the state.
 */
package com.pelrovia.tukhaidang.sdk.commerce.npc;

import android.app.Activity;
import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.example.game.network.callback.FuelError;
import com.example.game.network.callback.ResultJavaHandlerImp;
import com.example.game.network.fuel_helper.FuelHelper;
import com.google.gson.annotations.SerializedName;
import com.pelrovia.tukhaidang.sdk.core.universal_model.AuthUser;
import com.pelrovia.tukhaidang.sdk.core.universal_model.TuhDangSaver;
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip;
import com.pelrovia.tukhaidang.sdk.practical.AnalyticsEventUtil;

import java.util.Map;

public class RoolfGeorgia {

    private final static String TAG = "RoolfGeorgia";
    /**
     * These are the state codes sent as the state parameter. The response handler treats only "1"
     * specially; every other code leads to a level event.
     */
    public final static String createRole = "1";//创角
    public final static String login = "2";//登录
    public final static String upLoad = "3";//提交

    /**
     * Each serialized name below becomes a request parameter key in submitting. Fields start as ""
     * so unset values are still sent, but a field later set to null is left out, because Gson
     * skips nulls by default.
     */
    @SerializedName("name")
    private String name = "";
    @SerializedName("server")
    private String server = "";
    @SerializedName("level")
    private String level = "";
    @SerializedName("gid")
    private String gid = "";
    @SerializedName("area")
    private String area = "";
    @SerializedName("state")
    private String state = "";

    /**
     * Unlike the other getters, this returns null if null was set, so submitting guards name
     * itself.
     */
    public String getName() {
        return name;
    }

    public RoolfGeorgia setName(String name) {
        this.name = name;
        return this;
    }

    public String getServer() {
        return server == null ? "" : server;
    }

    public RoolfGeorgia setServer(String server) {
        this.server = server;
        return this;
    }

    public String getLevel() {
        return level == null ? "" : level;
    }

    public RoolfGeorgia setLevel(String level) {
        this.level = level;
        return this;
    }

    public String getGid() {
        return gid == null ? "" : gid;
    }

    public RoolfGeorgia setGid(String gid) {
        this.gid = gid;
        return this;
    }

    public String getArea() {
        return area == null ? "" : area;
    }

    public RoolfGeorgia setArea(String area) {
        this.area = area;
        return this;
    }

    public String getState() {
        return state == null ? "" : state;
    }

    public RoolfGeorgia setState(String state) {
        this.state = state;
        return this;
    }

    /**
     * Sets state to the create-role code, so a later successful submit fires createRoleEvent.
     */
    public RoolfGeorgia createRole() {
        this.state = createRole;
        return this;
    }

    public RoolfGeorgia logIn() {
        this.state = login;
        return this;
    }

    public RoolfGeorgia upLoad() {
        this.state = upLoad;
        return this;
    }

    private String userId() {
        AuthUser data = TuhDangSaver.getLogInUser();
        String content = (null == data) ? "" : data.getUserid();
        return null == content ? "" : content;
    }

    private String userToken() {
        AuthUser data = TuhDangSaver.getLogInUser();
        return (null == data) ? "" : data.getToken();
    }

    /**
     * 提交服务器异步
     */
    public void submitting(Activity activity) {
        // A logged-out user is sent to login with no listener, and the role is not submitted, so
        // submitting must be called again afterwards.
        if (TuhDangScrip.userEvent().isLogOut()) {
            TuhDangScrip.userEvent().onLogin(activity, null);
            return;
        }
        // Round-trips this object through JSON to get a flat key/value map keyed by the serialized
        // names. Static constants are not instance fields, so they are left out.
        Map<String, String> args = GsonUtils.fromJson(GsonUtils.toJson(this), Map.class);
        RoolfWrongdoer.getInstance().roleInfoGid(getGid());
        RoolfWrongdoer.getInstance().roleInfoRoleName(name == null ? "" : name);
        RoolfWrongdoer.getInstance().roleInfoLevel(getLevel());
        // Area is passed as the server value and server as the server id.
        RoolfWrongdoer.getInstance().roleInfoServer(getArea());
        RoolfWrongdoer.getInstance().roleInfoServerId(getServer());
        FuelHelper.getInstance()
                .post("/kkpart")
                .addParams(args)
                .asyncJsonString(null,true, new ResultJavaHandlerImp<String>() {

                    @Override
                    public void onResultRaw(String response) {
                        super.onResultRaw(response);
                        Log.d(TAG, "onResultRaw: ");
                        // 打点
                        if (RoolfGeorgia.createRole.equals(state)) { // 创角打点
                            AnalyticsEventUtil.getInstance().createRoleEvent();
                        } else { // 玩家升级打点
                            try {
                                // A non-numeric level, such as the default "", throws
                                // NumberFormatException. It is caught, so no level event is sent.
                                int curlevel = Integer.parseInt(getLevel());
                                AnalyticsEventUtil.getInstance().roleEvent(curlevel);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void failure(FuelError error) {
                        super.failure(error);
                        // Failures are only logged; nothing is reported back to the caller.
                        Log.d(TAG, "onError: " + error.getMsg());
                    }
                });

    }
}
