/*
 * Holds the app's background configuration as parsed by Gson: display texts, feature switches sent
 * as ints or a string, a menu button list and role info. The helper methods turn each switch into
 * a boolean by comparing it with exactly 1 (or "1"), and supply a default menu when none was sent.
 */
package com.pelrovia.tukhaidang.sdk.core.universal_model

import com.google.gson.annotations.SerializedName

data class GameConfigBean(
    //APP幕後配置大觀：
    @SerializedName("gameBackground")
    var gameBackground: String ? = null,//遊戲配置顯示背景

    @SerializedName("companyInformation")
    val companyInformation: String ? = null,

    @SerializedName("sdkBackGround")
    var sdkBackGround: String ? = null,

    @SerializedName("gamePackageDes")
    val gamePackageDes: String ? = null,

    @SerializedName("googlePayNews") //0隐藏GoogePay channel 1+ 正常显示Googlay渠道
    val googlePayNews: Int = 0,

    @SerializedName("isTourist") //遊客登录开关1、显示遊客登录，0、不显示遊客
    val isTourist: Int = 0,

    @SerializedName("menu")
    var menuConfigLs: List<MenuButtonConfig>? = null,

    @SerializedName("rolErrorCcontent") //角色id错误
    var rolErrorContent: String ? = null,

    @SerializedName("touristCcontent")
    var touristContent: String ? = null,

    @SerializedName("role_info")
    var role_info: RoleInfo ? = null,

    @SerializedName("engineLogin") //引擎登录方式 1 火焰引擎，0官宣
    var engineLogin: Int ? = 0,

    @SerializedName("engineReg") //引擎注册方式 1 火焰引擎，0官宣
    var engineReg: Int ? = 0,

    @SerializedName("engineReglogin") //引擎注册登录方式 1 火焰引擎，0官宣
    var engineRegLogin: Int ? = null,

    @SerializedName("isP")
    var isP: String = "" //"1"
) {

    /**
     * A null menuConfigLs yields five default buttons, each with isHide -1, so none is hidden. An
     * empty list from the server is returned as it is, not replaced.
     */
    fun getButtonConfigLs() = menuConfigLs
        ?: listOf(
            MenuButtonConfig(MenuButtonConfig.gift_bag),
            MenuButtonConfig(MenuButtonConfig.server),
            MenuButtonConfig(MenuButtonConfig.Charged),
            MenuButtonConfig(MenuButtonConfig.squarer, -1),
            MenuButtonConfig(MenuButtonConfig.profile)
        )

    fun isTouristOn() = isTourist == 1

    fun isEngineLogin() = engineLogin == 1

    fun isEngineReg() = engineReg == 1

    /**
     * engineRegLogin defaults to null rather than 0, and null never equals 1, so an absent value
     * reads as false, as it does for the other nullable switches.
     */
    fun isEngineRegLogin() = engineRegLogin == 1

    fun onIsPy() = isP == "1"
}
