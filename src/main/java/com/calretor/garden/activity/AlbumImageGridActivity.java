/*
 * Shows the device's MediaStore images in a grid, newest first, optionally limited to one folder,
 * and lets the user pick images that go back to the caller in the result intent. loadImages fills
 * allImageEntries with "&"-separated bucket entries. onCreate and the media broadcast receiver
 * copy each entry's second field, the path, into imagePaths and sort it, and ImageGridAdapter
 * renders imagePaths. selectedImages is one list shared by the adapter, the thumbnail strip and
 * the result, and selectedViews maps each selected path to its strip thumbnail; removeSelected
 * keeps the two in step. In select mode one tap returns a single path; otherwise OK returns the
 * list with RESULT_OK and back returns it with RESULT_CANCELED.
 */
package com.calretor.garden.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.util.DialogUtils;
import com.calretor.garden.util.ImageBucketHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

@SuppressLint({"ShowToast", "NewApi"}) public class AlbumImageGridActivity extends BaseActivity {

  /**
   * 图片的列表
   */
  private ArrayList<String> allImageEntries = new ArrayList<>();
  /**
   * 要显示的图片路径列表
   */
  private ArrayList<String> imagePaths = new ArrayList<>();
  private ImageGridAdapter adapter;
  private GridView gridView;
  private ProgressBar progressBar;


  // Maps each selected path to its thumbnail in selectedImageLayout; a key here is what
  // removeSelected treats as selected, so it must change together with selectedImages.
  private HashMap<String, ImageView> selectedViews = new HashMap<>();
  // Selected paths in pick order; the same list object is handed to every ImageGridAdapter, so its
  // contents decide which grid toggles render checked.
  private ArrayList<String> selectedImages = new ArrayList<>();
  // Holder that getView overwrites on each call; it only carries the views of the item currently
  // being bound.
  ViewHolder viewHolder;
  private Bundle extras;
  private String folder;
  // Upper limit of selections in multi-pick mode, 10 when the caller sends none.
  private int maxCount;
  // Allows at most one selection and hides the counter text.
  private boolean singlePicMode = false;
  // When set, tapping any grid toggle returns that one path at once, and the bottom bar with OK is
  // hidden.
  private boolean selectMode = false;
  private LinearLayout selectedImageLayout;
  private TextView selectedCountText;
  private HorizontalScrollView scrollView;
  private RelativeLayout bottomLayout;
  private LinearLayout okButton;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_album_image);
    // The launching intent must carry extras: they are dereferenced right away and reused as the
    // result bundle.
    extras = getIntent().getExtras();
    // The album folder list passes the tapped folder; without it every picture is shown.
    folder = extras.getString("intent_folder");
    // The caller's earlier selection, which showSelectedImages turns into thumbnails and the
    // adapter renders as checked.
    selectedImages = extras.getStringArrayList("intent_images");
    maxCount = extras.getInt("intentpiccount", 10);
    if (selectedImages == null) {
      selectedImages = new ArrayList<>();
    }
    singlePicMode = extras.getBoolean("intent_issinglepic", false);
    selectMode = extras.getBoolean("intent_isselectpic", false);

    // Images must be loaded and sorted before initViews, because the adapter is created there over
    // imagePaths.
    loadImages();
    for (String aData : allImageEntries) {
      // Keeps the second "&"-separated field, the file path used for loading, sorting and
      // selection.
      imagePaths.add(aData.split("&")[1]);
    }
    Collections.sort(imagePaths, new DateComparator());
    initViews();
    setListeners();
  }

  // Registered only between onResume and onPause, so media broadcasts reach only a resumed
  // activity.
  private BroadcastReceiver receiver = null;

  @Override protected void onResume() {
    super.onResume();
    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
    intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
    intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
    intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
    intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
    // Media mount and scanner broadcasts carry file: data URIs; without this scheme the filter
    // would match none of them.
    intentFilter.addDataScheme("file");
    receiver = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        try {
          // Any storage change reloads everything and replaces the adapter; setListeners must run
          // again because the check listener was set on the old adapter, and errors are swallowed
          // so the old grid stays.
          loadImages();
          imagePaths.clear();
          for (String aData : allImageEntries) {
            imagePaths.add(aData.split("&")[1]);
          }
          Collections.sort(imagePaths, new DateComparator());
          adapter = new ImageGridAdapter(AlbumImageGridActivity.this, imagePaths, selectedImages);
          gridView.setAdapter(adapter);
          setListeners();
        } catch (Exception e) {
        }
      }
    };
    registerReceiver(receiver, intentFilter);
  }

  @Override protected void onPause() {
    super.onPause();
    if (receiver != null) {
      unregisterReceiver(receiver);
      // Nulled so a later onPause without an onResume does not unregister twice.
      receiver = null;
    }
  }

  private void initViews() {
    progressBar = (ProgressBar) findViewById(R.id.progressbar);
    // Images are already loaded when this runs, so the progress bar is hidden.
    progressBar.setVisibility(View.GONE);


    gridView = (GridView) findViewById(R.id.myGrid);
    adapter = new ImageGridAdapter(AlbumImageGridActivity.this, imagePaths, selectedImages);
    gridView.setAdapter(adapter);

    selectedImageLayout = (LinearLayout) findViewById(R.id.selected_image_layout);
    bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
    okButton = (LinearLayout) findViewById(R.id.ok_button);
    selectedCountText = (TextView) findViewById(R.id.selectecount);
    scrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
    // Must follow the lookups above, since it fills selectedImageLayout and selectedCountText.
    showSelectedImages();
    toolbar_title.setText(R.string.album);

    toolbar_iv_left.setVisibility(View.VISIBLE);
    rl_toolbar_panel.setVisibility(View.VISIBLE);

    if (selectMode) {
      bottomLayout.setVisibility(View.GONE);
    } else {
      bottomLayout.setVisibility(View.VISIBLE);
    }
    toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The synthesised event has repeat count 0, so onKeyDown takes its back branch and returns
        // the selection.
        KeyEvent backEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        onKeyDown(KeyEvent.KEYCODE_BACK, backEvent);
      }
    });
  }

  private void showSelectedImages() {
    if (selectedImages != null) {

      // Builds strip thumbnails for the preselected paths; tapping one removes it and unchecks its
      // grid toggle directly.
      for (final String path : selectedImages) {
        final ImageView view = (ImageView) LayoutInflater.from(mContext)
            .inflate(R.layout.view_choosed_img, selectedImageLayout, false);
        selectedImageLayout.addView(view);
        selectedViews.put(path, view);
        if (!isFinishing()) {
          Glide.with(mContext)
              .load(path)
              .centerCrop()
              .placeholder(R.drawable.img_placeholder)
              .into(view);
        }
        view.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            removeSelected(path);
            for (int i = 0; i < imagePaths.size(); i++) {
              if (imagePaths.get(i).equals(path)) {
                ToggleButton button = (ToggleButton) getGridItemView(i,
                    gridView).findViewById(R.id.toggle_button);
                button.setChecked(false);
                break;
              }
            }
          }
        });
      }
      if (singlePicMode) {
        selectedCountText.setVisibility(View.GONE);
      } else {
        selectedCountText.setVisibility(View.VISIBLE);
        selectedCountText.setText(selectedImages.size() + "/" + maxCount);
      }
    }
  }

  // For a visible position returns the attached child, e.g. first visible 12 and position 15 gives
  // child 3; for an off-screen position it asks the adapter for a freshly built view that is not
  // attached to the grid.
  public View getGridItemView(int position, GridView gridView) {
    int first = gridView.getFirstVisiblePosition();
    int last = first + gridView.getChildCount() - 1;
    if (position < first || position > last) {
      return gridView.getAdapter().getView(position, null, gridView);
    } else {
      return gridView.getChildAt(position - first);
    }
  }

  private void setListeners() {
    adapter.setOnItemCheckListener(new OnItemCheckListener() {

      @Override
      public void onItemChecked(final ToggleButton toggleButton, int position, final String path,
          boolean isChecked) {
        // Select mode skips all limits and the strip: the tapped path is returned as
        // "intent_image" and the screen closes.
        if (selectMode) {
          Intent intent = new Intent();
          extras.putString("intent_image", path);
          intent.putExtras(extras);
          setResult(RESULT_OK, intent);
          finish();
          return;
        }
        if (singlePicMode) {
          // With one image already chosen, every tap is undone; tapping the chosen image still
          // removes it, and only a tap on another image shows the toast.
          if (selectedImages.size() >= 1) {
            toggleButton.setChecked(false);
            if (!removeSelected(path)) {
              DialogUtils.showToast(mContext, "只能选择1张图片");
            }
            return;
          }
        } else {
          // At the limit every tap is undone first, so a selected image can still be removed; e.g.
          // maxCount 3 with 3 selected, tapping a selected image leaves 2, tapping another keeps 3
          // and shows the toast.
          if (selectedImages.size() >= maxCount) {
            toggleButton.setChecked(false);
            if (!removeSelected(path)) {
              DialogUtils.showToast(mContext, "只能选择" + maxCount + "张图片");
            }
            return;
          }
        }

        if (isChecked) {
          // Guards against a second thumbnail for the same path.
          if (!selectedViews.containsKey(path)) {
            final ImageView view = (ImageView) LayoutInflater.from(mContext)
                .inflate(R.layout.view_choosed_img, selectedImageLayout, false);
            selectedImageLayout.addView(view);
            // Delayed so the new thumbnail is laid out first; the target is content width minus
            // viewport width, e.g. 600 - 400 = 200 scrolls to the right end, and nothing scrolls
            // while the strip still fits.
            view.postDelayed(new Runnable() {
              @Override public void run() {
                int i =
                    selectedImageLayout.getMeasuredWidth() - scrollView.getWidth();
                if (i > 0) {
                  scrollView.smoothScrollTo(i, 0);
                }
              }
            }, 100);
            selectedViews.put(path, view);
            selectedImages.add(path);
            if (!isFinishing()) {
              Glide.with(mContext)
                  .load(path)
                  .centerCrop()
                  .placeholder(R.drawable.img_placeholder)
                  .into(view);
            }
            view.setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                removeSelected(path);
                // Rebinds the grid so the removed path's toggle renders unchecked through
                // isSelected.
                adapter.notifyDataSetChanged();
              }
            });
            // Counter reads selected/maxCount, e.g. "2/10".
            selectedCountText.setText(selectedImages.size() + "/" + maxCount);
          }
        } else {
          removeSelected(path);
        }
      }
    });
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent();
        // Returns the whole current selection with RESULT_OK inside the incoming extras.
        extras.putStringArrayList("intent_images", selectedImages);
        intent.putExtras(extras);
        setResult(RESULT_OK, intent);
        finish();
      }
    });
  }

  // Returns true only when path has a thumbnail, then drops the thumbnail, map entry and list
  // entry and refreshes the counter; for an unselected path it returns false and changes nothing.
  private boolean removeSelected(String path) {
    boolean exist = false;
    if (selectedViews.containsKey(path)) {
      exist = true;
      selectedImageLayout.removeView(selectedViews.get(path));
      selectedViews.remove(path);
      removeFromList(selectedImages, path);
      selectedCountText.setText(selectedImages.size() + "/" + maxCount);
    }

    return exist;
  }

  // Removes only the first equal entry.
  private void removeFromList(ArrayList<String> list, String path) {
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i).equals(path)) {
        list.remove(i);
        break;
      }
    }
  }

  /**
   * 监听返回
   */
  @Override public void onBackPressed() {
    finish();
  }

  @Override public void finish() {
    super.finish();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    int count = imagePaths.size();
    // Clears the shared list and notifies so the grid drops its items; an already empty list keeps
    // its references.
    if (gridView != null && imagePaths != null && count > 0) {
      imagePaths.clear();
      adapter.notifyDataSetChanged();
      gridView = null;
      imagePaths = null;
    }
  }

  /**
   * 得到图片文件夹下面的所有图片
   */
  private void loadImages() {
    // On a null cursor or a failed query it shows the no-storage toast and returns without
    // touching allImageEntries.
    Cursor mCursor = null;
    try {
      mCursor = this.getContentResolver()
          .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
      if (mCursor == null) {
        DialogUtils.showToast(mContext, R.string.no_sdcard);
        return;
      }
    } catch (Exception e) {
      if (mCursor != null) {
        mCursor.close();
      }
      DialogUtils.showToast(mContext, R.string.no_sdcard);
      return;
    }

    // Each map value holds the entries of one bucket, as grouped by ImageBucketHelper.
    HashMap<String, LinkedList<String>> tmps = ImageBucketHelper.groupImagesByBucket(mCursor);

    allImageEntries.clear();
    //一次性获取所有图片（有 folder 时只取该文件夹的）
    for (Map.Entry<String, LinkedList<String>> entry : tmps.entrySet()) {
      LinkedList<String> list = entry.getValue();
      // A bucket is kept whole when folder is null or equals the parent directory of its first
      // entry's path, e.g. folder "/sdcard/DCIM/Camera" matches "/sdcard/DCIM/Camera/a.jpg"; empty
      // buckets are skipped.
      if (list != null && list.size() > 0
          && (folder == null || folder.equals(new File(list.getFirst().split("&")[1]).getParent()))) {
        allImageEntries.addAll(list);
      }
    }
    // Closed only after grouping, because the helper reads from this cursor.
    mCursor.close();
  }

  public interface OnItemCheckListener {
    void onItemChecked(ToggleButton button, int position, String path, boolean isChecked);
  }

  // Binds one thumbnail and toggle per path and forwards toggle taps to the activity's
  // OnItemCheckListener.
  private class ImageGridAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private ArrayList<String> items;
    private DisplayMetrics displayMetrics;
    private OnItemCheckListener itemListener;
    private ArrayList<String> selectedItems;

    public ImageGridAdapter(Context context, ArrayList<String> items,
        ArrayList<String> selectedItems) {
      this.context = context;
      this.items = items;
      // Keeps the caller's list itself, so selection changes appear after notifyDataSetChanged.
      if (selectedItems != null) {
        this.selectedItems = selectedItems;
      } else {
        this.selectedItems = new ArrayList<>();
      }
      displayMetrics = new DisplayMetrics();
      ((Activity) this.context).getWindowManager()
          .getDefaultDisplay()
          .getMetrics(displayMetrics);
    }

    @Override public int getCount() {
      return items.size();
    }

    @Override public Object getItem(int position) {
      return items.get(position);
    }

    @Override public long getItemId(int position) {
      return 0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(context)
            .inflate(R.layout.griditem_album_select_img, parent, false);
        viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
        viewHolder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }

      String path = items.get(position);
      if (!isFinishing()) {
        Glide.with(context)
            .load(path)
            .centerCrop()
            .placeholder(R.drawable.img_placeholder)
            .into(viewHolder.imageView);
      }
      // The position in the tag lets onClick find the item; it is set on every bind because
      // recycled views change position.
      viewHolder.toggleButton.setTag(position);
      viewHolder.toggleButton.setOnClickListener(this);
      // Set explicitly on every bind so a recycled view never keeps the previous item's state.
      if (isSelected(path)) {
        viewHolder.toggleButton.setChecked(true);
      } else {
        viewHolder.toggleButton.setChecked(false);
      }
      return convertView;
    }

    private boolean isSelected(String item) {
      for (String data : selectedItems) {
        if (data.equals(item)) {
          return true;
        }
      }
      return false;
    }

    /**
     * ToggleButton flips its own state before click listeners run, so isChecked passed on is the
     * new state.
     */
    @Override public void onClick(View v) {
      if (v instanceof ToggleButton) {
        ToggleButton toggleButton = (ToggleButton) v;
        int position = (Integer) toggleButton.getTag();
        int count = items.size();
        // Skips a tag that points past the end of the list.
        if (items != null && itemListener != null && position < count) {
          itemListener.onItemChecked(toggleButton, position, items.get(position),
              toggleButton.isChecked());
        }
      }
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
      this.itemListener = listener;
    }
  }

  class ViewHolder {
    public ImageView imageView;
    public ToggleButton toggleButton;
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back with repeat count 0, from the key or the toolbar arrow, returns the current selection
    // with RESULT_CANCELED; held-down repeats fall through.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      Intent intent = new Intent();
      extras.putStringArrayList("intent_images", selectedImages);
      intent.putExtras(extras);
      setResult(RESULT_CANCELED, intent);
      finish();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * 按时间排序
   */
  private class DateComparator implements Comparator {
    /**
     * Raw Comparator: both items are cast to String paths.
     */
    @Override public int compare(Object arg0, Object arg1) {
      String date1 = (String) arg0;
      String date2 = (String) arg1;
      return compareByTime(date1, date2);
    }

    /**
     * Sorts by lastModified descending, e.g. 2000 against 1000 gives -1 so the newer file comes
     * first; a missing file reports 0 and sorts last.
     */
    public int compareByTime(String date1, String date2) {
      int result = 0;
      if (new File(date1).lastModified() < new File(date2).lastModified()) {
        result = 1;
      } else if (new File(date1).lastModified() == new File(date2).lastModified()) {
        result = 0;
      } else {
        result = -1;
      }

      return result;
    }
  }
}
