// Stand-in for PhotoPicker's com.lidong.photopicker.intent.PhotoPickerIntent: opens PhotoPickerActivity, whose
// result carries the chosen paths under "select_result" (and the position given here under "SOURCES_POSITION").
package com.lidong.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.lidong.photopicker.PhotoPickerActivity;
import com.lidong.photopicker.SelectModel;

import java.util.ArrayList;

public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context packageContext) {
        super(packageContext, PhotoPickerActivity.class);
    }

    public void setSelectModel(SelectModel model) {
        putExtra(PhotoPickerActivity.EXTRA_SELECT_MODE, model.name());
    }

    /** Whether the first tile takes a photo with the camera. */
    public void setShowCarema(boolean showCamera) {
        putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
    }

    /** The most images a MULTI pick may hold. */
    public void setMaxTotal(int total) {
        putExtra(PhotoPickerActivity.EXTRA_SELECT_COUNT, total);
    }

    /** Already chosen paths, shown as selected; the result holds the whole new selection. */
    public void setSelectedPaths(ArrayList<String> paths) {
        putStringArrayListExtra(PhotoPickerActivity.EXTRA_DEFAULT_SELECTED_LIST, paths);
    }

    /** Handed back unchanged in the result, so the caller knows which item the pick replaces. */
    public void setSelectPosition(int position) {
        putExtra(PhotoPickerActivity.EXTRA_SOURCES_POSITION, position);
    }
}
