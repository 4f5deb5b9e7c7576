/*
 * Holds the fields of one message body, mostly as plain strings plus a button list, a click object
 * and a style object. Each field is read and written through a matching getter and setter with no
 * checks or conversion. Counts, speeds and flags are all kept as text, so callers must parse them
 * themselves.
 */
package com.lorlenix.wygamesdk.subscribe.MqttMessage;

import java.util.List;

public class MqttMessageBody {
    private String action; // 点击行为
    /**
     * setButtons stores the passed list itself, not a copy, so later changes to that list show
     * through getButtons.
     */
    private List<MqttMessageButtons> buttons; // 按钮列表
    private MqttMessageClick click;
    private String count;
    private String direction; // 入场方向
    private String icon_url; // 图标地址
    private String message; // 内容
    private String position; // 弹出位置
    /**
     * Starts as the text "0" rather than null, so getRetry returns "0" until setRetry is called;
     * setRetry(null) replaces it with null.
     */
    private String retry = "0"; // 重试次数（默认0）
    /**
     * Only the comment gives "1" a meaning; this class stores whatever string it is given and
     * never checks it.
     */
    private String shade_close; // 点击阴影关闭弹窗，1：关闭
    private String speed;
    private MqttMessageStyle style;
    private String title; // 标题
    private String type; // 弹窗类型
    private String url; // 跳转链接

    public String getAction() {
        return action;
    }

    public List<MqttMessageButtons> getButtons() {
        return buttons;
    }

    public MqttMessageClick getClick() {
        return click;
    }

    public String getCount() {
        return count;
    }

    public String getDirection() {
        return direction;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getMessage() {
        return message;
    }

    public String getPosition() {
        return position;
    }

    public String getRetry() {
        return retry;
    }

    public String getShade_close() {
        return shade_close;
    }

    public String getSpeed() {
        return speed;
    }

    public MqttMessageStyle getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setButtons(List<MqttMessageButtons> buttons) {
        this.buttons = buttons;
    }

    public void setClick(MqttMessageClick click) {
        this.click = click;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRetry(String retry) {
        this.retry = retry;
    }

    public void setShade_close(String shade_close) {
        this.shade_close = shade_close;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setStyle(MqttMessageStyle style) {
        this.style = style;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
