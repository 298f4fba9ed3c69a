/*
 * Shows a full-screen, swipeable gallery of image URLs, one ViewPager page per array entry, and
 * lets the user save the shown image to storage. instantiateItem inflates a page and starts a
 * Glide load sized to the screen. When the load ends, whether it succeeds or fails, the spinner is
 * hidden, and the save button appears if the adapter was built with the download flag. Pressing
 * that button asks for storage permission through Acp. A background thread then fetches the
 * original-size file through Glide, copies it under a name derived from the URL and reports the
 * result on the UI thread. A confirmed single tap on any page finishes the hosting activity.
 */
package com.calretor.garden.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calretor.garden.R;
import com.calretor.garden.application.Constant;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.FileUtil;
import com.calretor.garden.util.MD5;
import com.calretor.garden.util.PermissionGroup;
import com.calretor.garden.view.photoview.PhotoView;
import com.calretor.garden.view.photoview.PhotoViewAttacher;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.io.File;
import java.util.List;

/**
 * 点击图片查看adapter
 *
 */

public class GestureImagePagerAdapter extends PagerAdapter implements PhotoViewAttacher.ISingleTapConfirmed {
    /**
     * Image URLs; the array length is the page count and each position indexes one entry.
     */
    private String[] images;
    private LayoutInflater inflater;
    private Activity mActivity;
    /**
     * When true, each page reveals its save button once its image load has finished, successfully
     * or not.
     */
    private boolean mIsDownLoad;

    public GestureImagePagerAdapter(String[] images, Activity activity,boolean isDownLoad) {
        this.images = images;
        this.mActivity = activity;
        this.mIsDownLoad = isDownLoad;
        // Created once from the activity and reused for every page.
        inflater = LayoutInflater.from(activity);
    }

    /**
     * The object passed in is the page view returned by instantiateItem, so removing it from the
     * container undoes that call.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        // Inflated with attachToRoot false because the page is added to the container explicitly
        // further down.
        View imageLayout = inflater.inflate(R.layout.pageritem_gesture_img, view, false);
        PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
        final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
        final ImageView iv_download = (ImageView) imageLayout.findViewById(R.id.iv_download);
        int screenW = CommonUtils.getScreenWidth(mActivity);
        int screenH = CommonUtils.getScreenHeight(mActivity);
        // The spinner stays visible from here until either listener callback hides it.
        spinner.setVisibility(View.VISIBLE);
        // The load is skipped while the activity is finishing, which leaves the page with its
        // spinner showing and no image.
        if(!mActivity.isFinishing()){
            // The decoded size is capped to the screen dimensions, and no animation or
            // transformation is applied.
            Glide.with(mActivity).load(images[position]).override(CommonUtils.getScreenWidth(mActivity), CommonUtils.getScreenHeight(mActivity)).dontAnimate()
                    .dontTransform().listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    spinner.setVisibility(View.GONE);
                    if (mIsDownLoad){
                        iv_download.setVisibility(View.VISIBLE);
                    }
                    // Returning false lets Glide go on with its own failure handling for the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    spinner.setVisibility(View.GONE);
                    if (mIsDownLoad){
                        iv_download.setVisibility(View.VISIBLE);
                    }
                    // Returning false lets Glide put the drawable into the PhotoView itself.
                    return false;
                }
            }).into(imageView);
        }

        view.addView(imageLayout, 0);

        iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage permission is requested on each tap, and nothing happens if it is
                // denied.
                Acp.getInstance(mActivity).request(new AcpOptions.Builder().setPermissions(PermissionGroup.ABS_STORAGE).setDeniedMessage(mActivity.getString(R.string.denied_msg_storage)).setRationalMessage(mActivity.getString(R.string.ration_msg_storage)).build(), new AcpListener() {
                    @Override
                    public void onGranted() {
                        // The dialog is shown on the UI thread before the worker starts. The
                        // worker stops it at the end of both the success path and the failure
                        // path.
                        final ProgressDialog mProgressDialog = CommonUtils.showProcessDialog(mActivity, mActivity.getResources().getString(R.string.being_save), false);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Blocks this worker thread until Glide hands back the cached
                                    // original-size file, which is why the save runs off the UI
                                    // thread.
                                    File cacheFile = Glide.with(mActivity)
                                            .load(images[position])
                                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                            .get();

                                    String url = images[position];
                                    // The name hashes only the text after the last slash and
                                    // always ends in .jpg. For example, .../a/p.png and
                                    // .../b/p.png both give garden_ plus the hash of p.png plus
                                    // .jpg.
                                    String fileName = "garden_" + MD5.getMD5(url.substring(url.lastIndexOf("/") + 1)) + ".jpg";
                                    final String newPath = Constant.DOWNLOAD_IMAGE_DIR + fileName;
                                    // flag is false when the copy reports failure; the toast and
                                    // the media scan then run on the UI thread.
                                    final boolean flag = FileUtil.copySdcardFile(cacheFile.getAbsolutePath(), newPath);
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (flag) {
                                                CommonUtils.showToast(mActivity, R.string.save_success);
                                                // Asks the media scanner to index the new file so
                                                // that gallery apps can list it.
                                                mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + newPath)));
                                            } else {
                                                CommonUtils.showToast(mActivity, R.string.save_failed);
                                            }
                                        }
                                    });

                                } catch (Exception e) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            CommonUtils.showToast(mActivity, R.string.save_failed);
                                        }
                                    });
                                    e.printStackTrace();
                                }

                                // Sits after the try and catch, so the dialog is stopped whether
                                // the save succeeded or threw.
                                CommonUtils.stopProgressDialog(mProgressDialog, mActivity);
                            }
                        }).start();


                    }

                    @Override
                    public void onDenied(List<String> permissions) {

                    }
                });
            }
        });
        // A confirmed single tap calls onSingleTapConfirmed below, which closes the viewer.
        imageView.setOnSingleTapConfirmed(this);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches when it is the very view that instantiateItem returned.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved; pages are rebuilt from the images array.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void onSingleTapConfirmed() {
        // Any confirmed single tap on any page finishes the activity that hosts the gallery.
        mActivity.finish();
    }
}
