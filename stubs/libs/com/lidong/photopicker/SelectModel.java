// Stand-in for PhotoPicker's com.lidong.photopicker.SelectModel: pick one image or several.
package com.lidong.photopicker;

public enum SelectModel {
    SINGLE, MULTI
}
