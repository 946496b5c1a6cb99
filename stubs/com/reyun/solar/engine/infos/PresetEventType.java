// Stands in for the SolarEngine analytics SDK's PresetEventType (com.reyun.solar.engine, not served).
package com.reyun.solar.engine.infos;

public enum PresetEventType { All }
