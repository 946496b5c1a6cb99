/*
 * Names each setting Ridge stores in its configuration map; each key pairs one with* setter with
 * one getter.
 */
package com.pelrovia.tukhaidang.sdk.core.ridge

enum class RidgeKey {
    CONFIG_READY,
    GameId,
    GameKey,
    GameBaseUrlCrypt,
    GameBaseUrl,
    GameLoadingLayout,
    GameRequestWaiting,
    GameApiUrl,
    GameBackground,
    GameMsgRead,
    ApiInterceptor,
    COOKIEJAR,
    InitReFreshToken,   //初始化刷新Token
    ReFreshTokenOver,   //刷新Token是否完成
    GameLocal
}
