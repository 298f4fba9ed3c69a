/*
 * Shows one image from the URL in the intent full screen, rotated 90 degrees, and lets the user
 * save it to the device. findById sizes and rotates the PhotoView and starts a Glide load that
 * reveals the download button whether it succeeds or fails. It also wires that button to a storage
 * permission request. Once permission is granted, a worker thread fetches the original-size file
 * through Glide, copies it into the download folder under a name hashed from the URL, and reports
 * the outcome on the UI thread. A confirmed single tap on the image leaves the screen.
 */
package com.calretor.garden.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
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

public class ImageRotateActivity extends BaseActivity implements PhotoViewAttacher.ISingleTapConfirmed {
    private PhotoView imageView;
    private String mImageUrl;
    private ProgressBar pb_loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_rotate);

        // Read before findById because both the display load and the download use it.
        mImageUrl = getIntent().getStringExtra("intent_image");
        findById();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void findById() {
        imageView = (PhotoView) findViewById(R.id.image);
        pb_loading = (ProgressBar) findViewById(R.id.loading);
        final ImageView iv_download = (ImageView) findViewById(R.id.iv_download);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // Width and height are swapped before the view is rotated. On a 1080 by 1920 screen the
        // view becomes 1920 wide and 1080 tall, so after the 90-degree rotation its footprint
        // matches the screen.
        layoutParams.width = CommonUtils.getScreenHeight(mContext);
        layoutParams.height = CommonUtils.getScreenWidth(mContext);
        imageView.setRotation(90);
        pb_loading.setVisibility(View.VISIBLE);

        // Skips starting a load for an activity that is already finishing.
        if (!isFinishing()) {
            Glide.with(mContext).load(mImageUrl).override(CommonUtils.getScreenWidth(mContext), CommonUtils.getScreenHeight(mContext)).dontAnimate().dontTransform().listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                    // A failure also hides the spinner and shows the download button, so the user
                    // can still try saving. Returning false lets Glide apply its default handling.
                    pb_loading.setVisibility(View.GONE);
                    iv_download.setVisibility(View.VISIBLE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                    pb_loading.setVisibility(View.GONE);
                    iv_download.setVisibility(View.VISIBLE);
                    // Returning false lets Glide set the drawable on imageView as usual.
                    return false;
                }
            }).into(imageView);

        }

        //下载图片
        iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is requested on each save. onDenied is empty, so a refusal leaves the
                // screen unchanged.
                Acp.getInstance(mContext).request(new AcpOptions.Builder()
                                .setPermissions(PermissionGroup.ABS_STORAGE)
                                .setDeniedMessage(mContext.getString(R.string.denied_msg_storage))
                                .setRationalMessage(mContext.getString(R.string.ration_msg_storage))
                                .build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                final ProgressDialog mProgressDialog = CommonUtils.showProcessDialog(mContext, mContext.getResources().getString(R.string.being_save), false);

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // get() blocks until the download finishes, which is
                                            // why this runs on a new thread. SIZE_ORIGINAL fetches
                                            // the full image rather than the screen-sized display
                                            // copy.
                                            File file = Glide.with(mContext).load(mImageUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                                            // The name is the MD5 of the text after the last '/',
                                            // so saving the same URL twice targets the same file.
                                            String fileName = "garden_" + MD5.getMD5(mImageUrl.substring(mImageUrl.lastIndexOf("/") + 1)) + ".jpg";
                                            final String toFilePath = Constant.DOWNLOAD_IMAGE_DIR + fileName;
                                            final boolean flag = FileUtil.copySdcardFile(file.getAbsolutePath(), toFilePath);

                                            // Toasts and the broadcast are posted to the UI thread
                                            // because this code runs on the worker thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (flag) {
                                                        CommonUtils.showToast(mContext, R.string.save_success);
                                                        // The media scanner broadcast makes the copied file
                                                        // visible to gallery apps.
                                                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + toFilePath)));
                                                    } else {
                                                        CommonUtils.showToast(mContext, R.string.save_failed);
                                                    }
                                                }
                                            });

                                        } catch (Exception e) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    CommonUtils.showToast(ImageRotateActivity.this, R.string.save_failed);
                                                }
                                            });
                                            e.printStackTrace();
                                        }
                                        // Reached after both the success branch and the exception
                                        // branch, so the dialog is stopped either way.
                                        CommonUtils.stopProgressDialog(mProgressDialog, ImageRotateActivity.this);
                                    }
                                }).start();
                            }

                            @Override
                            public void onDenied(List<String> permissions) {

                            }
                        });
            }
        });
        // Registers this activity for single taps; onSingleTapConfirmed then leaves through
        // onBack.
        imageView.setOnSingleTapConfirmed(this);
    }

    @Override
    public void onSingleTapConfirmed() {
        onBack();
    }
}
