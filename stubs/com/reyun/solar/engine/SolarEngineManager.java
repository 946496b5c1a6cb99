// Stands in for the SolarEngine analytics SDK's SolarEngineManager (com.reyun.solar.engine, not served): nothing is sent;
// initialisation succeeds (code 0) and every tracked event is kept in getTrackedEvents(), in order.
package com.reyun.solar.engine;

import android.content.Context;

import com.reyun.solar.engine.infos.PresetEventType;
import com.reyun.solar.engine.infos.SEAppFirstEventModel;
import com.reyun.solar.engine.infos.SEEventModel;
import com.reyun.solar.engine.infos.SELoginEventModel;
import com.reyun.solar.engine.infos.SEOrderEventModel;
import com.reyun.solar.engine.infos.SEPurchaseEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SolarEngineManager {
    /** One tracked event: its name, the model's fields merged with its custom properties, and
     * whether it came through trackFirstEvent. */
    public static final class TrackedEvent {
        public final String name;
        public final JSONObject properties;
        public final boolean first;

        TrackedEvent(String name, JSONObject properties, boolean first) {
            this.name = name;
            this.properties = properties;
            this.first = first;
        }
    }

    private static final SolarEngineManager INSTANCE = new SolarEngineManager();

    private final List<TrackedEvent> trackedEvents = new ArrayList<>();
    private String channel;
    private String appKey;
    private String visitorID;
    private String accountID;

    public static SolarEngineManager getInstance() {
        return INSTANCE;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void preInit(Context context, String appKey) {
        this.appKey = appKey;
    }

    public void initialize(Context context, String appKey, SolarEngineConfig config, OnInitializationCallback callback) {
        this.appKey = appKey;
        // The context and config are not used here, so logging and remote-config options do
        // nothing, and the attribution listener set on the config is never called, whereas the
        // real SDK reports attribution results to it.
        callback.onInitializationCompleted(0);
    }

    public void login(String accountID) {
        this.accountID = accountID;
    }

    public void logout() {
        accountID = null;
    }

    public void setVisitorID(String visitorID) {
        this.visitorID = visitorID;
    }

    public JSONObject getPresetProperties() {
        JSONObject o = new JSONObject();
        try {
            // Only these four keys come back here, and a key is left out while its value is still
            // unset, because put with a null value drops the key. The real SDK's preset properties
            // carry more fields.
            o.put("_channel", channel).put("_appkey", appKey).put("_visitor_id", visitorID).put("_account_id", accountID);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** Nothing is sent, so the preset properties are not kept. */
    public void setPresetEventProperties(PresetEventType type, JSONObject properties) {
    }

    public void track(String eventName, JSONObject customProperties) {
        record(eventName, new JSONObject(), customProperties, false);
    }

    public void trackAppLogin(SELoginEventModel model) {
        record(model, false);
    }

    public void trackAppRegister(SERegisterEventModel model) {
        record(model, false);
    }

    public void trackPurchase(SEPurchaseEventModel model) {
        record(model, false);
    }

    public void trackOrder(SEOrderEventModel model) {
        record(model, false);
    }

    public void trackFirstEvent(SEAppFirstEventModel model) {
        record(model, true);
    }

    private void record(SEEventModel model, boolean first) {
        record(model.eventName(), model.fields(), model.getCustomProperties(), first);
    }

    private synchronized void record(String name, JSONObject fields, JSONObject custom, boolean first) {
        try {
            if (custom != null) {
                for (Iterator<String> it = custom.keys(); it.hasNext(); ) {
                    String k = it.next();
                    fields.put(k, custom.get(k));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        trackedEvents.add(new TrackedEvent(name, fields, first));
    }

    /** The live list of tracked events (a test may clear it). */
    public List<TrackedEvent> getTrackedEvents() {
        return trackedEvents;
    }
}
