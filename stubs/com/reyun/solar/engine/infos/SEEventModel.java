// Stands in for the SolarEngine analytics SDK's event models' common part (com.reyun.solar.engine, not served): the event name, its fields and custom properties.
package com.reyun.solar.engine.infos;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SEEventModel {
    private JSONObject customProperties;

    public abstract String eventName();

    /** Field names and values, in pairs. */
    abstract Object[] pairs();

    public JSONObject fields() {
        JSONObject o = new JSONObject();
        Object[] p = pairs();
        try {
            for (int i = 0; i < p.length; i += 2) o.put((String) p[i], p[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    public JSONObject getCustomProperties() {
        return customProperties;
    }

    public void setCustomProperties(JSONObject customProperties) {
        this.customProperties = customProperties;
    }
}
