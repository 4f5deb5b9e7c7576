/*
 * Adds the init reply's URL map and settings to the shared reply fields, all kept as raw strings.
 * InitActivity.saveConfig interprets them: float_ball "0" turns the ball off, mqtt "1" turns push
 * on, and the rest are copied as text.
 */
package com.lorlenix.wygamesdk.bean.result;

import java.util.Map;

/**
 * The init reply: each endpoint's URL under the ConfigStore key that RetrofitUtils reads, and
 * the SDK's settings.
 */
public class ResultInitBody extends ResultContent<Object> {
    /**
     * Keys are endpoint names such as BaseUrlLogin. saveConfig stores every entry and also reads a
     * fixed set of keys into SdkConfig.
     */
    private Map<String, String> urls;
    private String float_h5_url;
    private String float_h5_width;
    private String float_ball;
    private String mqtt;
    private String mqtt_server;
    private String environment;
    private String campaign_id;
    private String package_id;
    private String h5_game_url;
    private String customer_service_phone;

    public Map<String, String> getUrls() {
        return urls;
    }

    public String getFloat_h5_url() {
        return float_h5_url;
    }

    public String getFloat_h5_width() {
        return float_h5_width;
    }

    public String getFloat_ball() {
        return float_ball;
    }

    public String getMqtt() {
        return mqtt;
    }

    public String getMqtt_server() {
        return mqtt_server;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getCampaign_id() {
        return campaign_id;
    }

    public String getPackage_id() {
        return package_id;
    }

    public String getH5_game_url() {
        return h5_game_url;
    }

    public String getCustomer_service_phone() {
        return customer_service_phone;
    }
}
