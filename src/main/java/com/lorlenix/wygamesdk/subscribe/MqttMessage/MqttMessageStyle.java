/*
 * Display settings of a pushed message, all kept as strings; Gson fills them from the message
 * JSON, since no setters exist. An empty value lets the consumer pick its default.
 */
package com.lorlenix.wygamesdk.subscribe.MqttMessage;

public class MqttMessageStyle {
    /**
     * The popup converts this to px with an empty value giving 0; the marquee treats an empty
     * value as full screen width.
     */
    private String width; // 宽度（dp）
    private String height; // 高度（dp）
    private String loop; // 跑马灯循环，1：循环
    private String loop_time; // 循环次数（空：一直循环）
    /**
     * Only "1" turns on back-and-forth scrolling; any other value, null included, means restart.
     */
    private String loop_mode; // 1：往返滚动
    private String time; // 显示时长（秒）
    private String background_alpha; // 背景透明度 0~1
    private String sound; // 提示音地址

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getLoop() {
        return loop;
    }

    public String getLoop_time() {
        return loop_time;
    }

    public String getLoop_mode() {
        return loop_mode;
    }

    public String getTime() {
        return time;
    }

    public String getBackground_alpha() {
        return background_alpha;
    }

    public String getSound() {
        return sound;
    }
}
