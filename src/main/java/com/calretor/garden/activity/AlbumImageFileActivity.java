/*
 * Lists the device's picture folders from MediaStore and sits between a caller and
 * AlbumImageGridActivity. The caller's extras are kept in mExtras and forwarded, with the clicked
 * folder path, on each click. When the user backs out of the grid, mExtras is replaced by what the
 * grid returned, so selections survive moving between folders. A RESULT_OK from the grid goes
 * straight back to the caller and this page finishes.
 */
package com.calretor.garden.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calretor.garden.R;
import com.calretor.garden.adapter.AlbumFolderAdapter;
import com.calretor.garden.bean.FolderInfo;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.ImageBucketHelper;
import com.calretor.garden.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 相册文件夹列表。点击文件夹打开图片选择页 AlbumImageGridActivity，调用方传入的参数
 * （intent_isselectpic、intent_issinglepic、intentpiccount、intent_images）原样转交，
 * 并以 intent_folder 传入所点文件夹的路径；
 * 选择完成（RESULT_OK）时把结果（intent_image / intent_images）原样返回给调用方。
 */
public class AlbumImageFileActivity extends BaseActivity {

    private static final int REQUEST_GRID = 1;
    private static final int ICON_SIZE = 200;

    private Bundle mExtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to an empty Bundle, so putExtras and the result handling never work on null.
        mExtras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        ListView listView = new ListView(this);
        setContentView(listView);
        final AlbumFolderAdapter adapter = new AlbumFolderAdapter(this, loadFolders());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AlbumImageFileActivity.this, AlbumImageGridActivity.class);
                intent.putExtras(mExtras);
                // position indexes the adapter's own list, which is the one loadFolders returned;
                // the path is the parent directory of that folder's cover image.
                intent.putExtra("intent_folder", adapter.getList().get(position).getPath());
                startActivityForResult(intent, REQUEST_GRID);
            }
        });
    }

    /** 每个含图片的文件夹一项：路径、图片数、封面（最新一张的缩略图） */
    private List<FolderInfo> loadFolders() {
        List<FolderInfo> folders = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            if (cursor == null) {
                CommonUtils.showToast(this, R.string.no_sdcard);
                return folders;
            }
            // The second '&'-separated part of each entry is used as an image path; each bucket
            // yields at most one FolderInfo.
            for (LinkedList<String> images : ImageBucketHelper.groupImagesByBucket(cursor).values()) {
                String cover = null;
                for (String entry : images) {
                    String path = entry.split("&")[1];
                    // Keeps the most recently modified file as the cover, and on equal times the
                    // earlier entry stays. With times 100, 300 and 200, the cover ends as the file
                    // at 300.
                    if (cover == null || new File(path).lastModified() > new File(cover).lastModified()) {
                        cover = path;
                    }
                }
                // Only an empty bucket leaves cover null, and it is skipped rather than shown
                // without a picture.
                if (cover == null) {
                    continue;
                }
                FolderInfo info = new FolderInfo();
                info.setPath(new File(cover).getParent());
                info.setPicturecount(images.size());
                info.setIcon(ImageUtil.readBitmap(cover, ICON_SIZE));
                folders.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, R.string.no_sdcard);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return folders;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_GRID) {
            return;
        }
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (data != null && data.getExtras() != null) {
            // 返回文件夹列表时保留已选图片，下次进入图片页时继续
            mExtras = data.getExtras();
        }
    }
}
