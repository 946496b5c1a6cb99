// Stands in for the SolarEngine analytics SDK's SELoginEventModel (com.reyun.solar.engine, not served).
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SELoginEventModel extends SEEventModel {
    private final String loginType;
    private final String loginStatus;

    public SELoginEventModel(String loginType, String loginStatus, JSONObject customProperties) {
        this.loginType = loginType;
        this.loginStatus = loginStatus;
        setCustomProperties(customProperties);
    }

    @Override
    public String eventName() {
        return "_appLogin";
    }

    @Override
    Object[] pairs() {
        return new Object[]{"loginType", loginType, "loginStatus", loginStatus};
    }
}
