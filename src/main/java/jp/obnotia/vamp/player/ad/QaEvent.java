/*
 * Collects key-value pairs in insertion order and prints them as one JSON object; put returns this
 * so calls chain, and a repeated key keeps its first position but takes the last value.
 */
package jp.obnotia.vamp.player.ad;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * QAログに出力するイベントの項目
 */
public class QaEvent {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public QaEvent put(String key, String value) {
        this.values.put(key, value);
        return this;
    }

    public void putAll(Map<String, String> map) {
        this.values.putAll(map);
    }

    @Override
    public String toString() {
        return new JSONObject(this.values).toString();
    }
}
