/*
 * Holds a single title string, which only the constructor sets and getTitle reads.
 */
package com.calretor.garden.eventbus;

/**
 * 植物页加载到植物名称后，设置页面标题
 */
public class SettingPlantTitleEvent {

    private String title;

    public SettingPlantTitleEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
