// Stand-in for PhotoPicker's com.lidong.photopicker.PhotoPickerActivity: a grid of the device's images
// (MediaStore), newest first, with an optional camera tile; returns the chosen paths under "select_result".
package com.lidong.photopicker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;

public class PhotoPickerActivity extends Activity {
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_SOURCES_POSITION = "SOURCES_POSITION";
    public static final String EXTRA_RESULT = "select_result";
    private static final int REQUEST_CAMERA = 1;

    private boolean multi;
    private boolean showCamera;
    private int maxTotal;
    private final ArrayList<String> images = new ArrayList<>();
    private ArrayList<String> selected;
    private Button done;
    private BaseAdapter adapter;
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        multi = SelectModel.MULTI.name().equals(intent.getStringExtra(EXTRA_SELECT_MODE));
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        maxTotal = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        ArrayList<String> preselected = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        selected = preselected != null ? new ArrayList<>(preselected) : new ArrayList<String>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
            cursor.close();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        done = new Button(this);
        done.setVisibility(multi ? View.VISIBLE : View.GONE);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        root.addView(done);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onTileClick(position);
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateDone();
    }

    private void onTileClick(int position) {
        boolean full = multi && selected.size() >= maxTotal;
        if (showCamera && position == 0) {
            if (full) {
                Toast.makeText(this, "最多选择" + maxTotal + "张", Toast.LENGTH_SHORT).show();
                return;
            }
            // The camera writes into a new MediaStore entry; its file path is the result.
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            if (cameraUri != null) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, cameraUri), REQUEST_CAMERA);
            }
            return;
        }
        String path = images.get(showCamera ? position - 1 : position);
        if (!multi) {
            finishWith(new ArrayList<>(Collections.singletonList(path)));
        } else if (!selected.remove(path)) {
            if (full) {
                Toast.makeText(this, "最多选择" + maxTotal + "张", Toast.LENGTH_SHORT).show();
                return;
            }
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        done.setText("完成(" + selected.size() + "/" + maxTotal + ")");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || cameraUri == null) return;
        if (resultCode != RESULT_OK) {
            getContentResolver().delete(cameraUri, null, null);
            return;
        }
        String path = null;
        Cursor cursor = getContentResolver().query(cameraUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) path = cursor.getString(0);
            cursor.close();
        }
        if (path == null) return;
        // A new photo is returned at once, with the images already chosen in MULTI mode.
        ArrayList<String> result = multi ? selected : new ArrayList<String>();
        result.add(path);
        finishWith(result);
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent().putStringArrayListExtra(EXTRA_RESULT, paths);
        if (getIntent().hasExtra(EXTRA_SOURCES_POSITION)) {
            data.putExtra(EXTRA_SOURCES_POSITION, getIntent().getIntExtra(EXTRA_SOURCES_POSITION, -1));
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return showCamera && position == 0 ? null : images.get(showCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return showCamera && position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AbsListView.LayoutParams size = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDisplayMetrics().widthPixels / 3);
            if (getItemViewType(position) == 0) {
                TextView camera = convertView != null ? (TextView) convertView : new TextView(PhotoPickerActivity.this);
                camera.setLayoutParams(size);
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundColor(Color.DKGRAY);
                camera.setTextColor(Color.WHITE);
                camera.setText("拍照");
                return camera;
            }
            ImageView image = convertView != null ? (ImageView) convertView : new ImageView(PhotoPickerActivity.this);
            image.setLayoutParams(size);
            String path = (String) getItem(position);
            // A chosen image is shown darkened.
            image.setColorFilter(selected.contains(path) ? 0x88000000 : Color.TRANSPARENT);
            Glide.with(PhotoPickerActivity.this).load(path).centerCrop().into(image);
            return image;
        }
    }
}
