// Stands in for the SolarEngine analytics SDK's SEAppRegisterFirstEventModel (com.reyun.solar.engine, not served).
package com.reyun.solar.engine.infos;

public class SEAppRegisterFirstEventModel extends SEAppFirstEventModel {
    private String regType;

    public void setRegType(String regType) {
        this.regType = regType;
    }

    @Override
    public String eventName() {
        return "_appReg";
    }

    @Override
    Object[] pairs() {
        return new Object[]{"checkId", getCheckId(), "regType", regType};
    }
}
