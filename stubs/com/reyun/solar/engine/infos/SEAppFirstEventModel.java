// Stands in for the SolarEngine analytics SDK's first-time event models (com.reyun.solar.engine, not served).
package com.reyun.solar.engine.infos;

public abstract class SEAppFirstEventModel extends SEEventModel {
    private String checkId;

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }
}
