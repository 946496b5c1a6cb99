// Stands in for the SolarEngine analytics SDK's SERegisterEventModel (com.reyun.solar.engine, not served).
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SERegisterEventModel extends SEEventModel {
    private final String regType;
    private final String registerStatus;

    public SERegisterEventModel(String regType, String registerStatus, JSONObject customProperties) {
        this.regType = regType;
        this.registerStatus = registerStatus;
        setCustomProperties(customProperties);
    }

    @Override
    public String eventName() {
        return "_appReg";
    }

    @Override
    Object[] pairs() {
        return new Object[]{"regType", regType, "registerStatus", registerStatus};
    }
}
