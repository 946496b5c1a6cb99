// Stands in for the SolarEngine analytics SDK's SEAppLoginFirstEventModel (com.reyun.solar.engine, not served).
package com.reyun.solar.engine.infos;

public class SEAppLoginFirstEventModel extends SEAppFirstEventModel {
    private String loginType;

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    @Override
    public String eventName() {
        return "_appLogin";
    }

    @Override
    Object[] pairs() {
        return new Object[]{"checkId", getCheckId(), "loginType", loginType};
    }
}
