/*
 * Lets the user crop an image whose file path arrives in the intent, then saves the crop and
 * returns the new path. init decodes the file and shows a scaled copy in the CropImageView; if
 * decoding fails it finishes with RESULT_CANCELED. The confirm button saves the crop on a worker
 * thread, which then messages mHandler on the main thread to dismiss the progress dialog and
 * return RESULT_OK with the path. Back asks for confirmation before cancelling.
 */
package com.calretor.garden.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calretor.garden.R;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.ImageUtil;
import com.calretor.garden.view.cropper.CropImageView;

@SuppressLint({"NewApi", "HandlerLeak"})
public class ImageFilterCropActivity extends BaseActivity {

    // Replaced on each save with a name built from the current millisecond time, so successive
    // crops get distinct files.
    private String localImgFileName = "pic.jpg";
    // Holds the input path after init and the saved crop path after confirm. handleMessage returns
    // whatever value it holds at that moment.
    private String mPath;//图片路径
    private Bitmap mBitmap;
    private CropImageView mDisplay;

    private ProgressDialog mPDialog = null;
    public static final int SHOW_PROGRESS = 0;
    public static final int REMOVE_PROGRESS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_filter_crop);
        setToolBar();
        findViewById();
        setListener();
        init();
    }

    private void findViewById() {
        toolbar_iv_left.setVisibility(View.VISIBLE);
        toolbar_tv_right.setVisibility(View.VISIBLE);
        toolbar_title.setText(getResources().getString(R.string.edit));
        toolbar_tv_right.setText(getResources().getString(R.string.confirm));
        mDisplay = (CropImageView) findViewById(R.id.imagefilter_crop_display);

    }

    private void setListener() {
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
        toolbar_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPDialog = CommonUtils.showProcessDialog(mContext, mContext.getResources().getString(R.string.being_save), false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        localImgFileName = "crop" + System.currentTimeMillis() + ".jpg";

                        // Runs off the main thread because writing a bitmap to storage can be
                        // slow. The returned path overwrites mPath before the message is sent.
                        mPath = ImageUtil.saveToLocalPNG(mDisplay.getCropImage(), localImgFileName);

                        //发送消息
                        mHandler.sendEmptyMessage(REMOVE_PROGRESS);
                    }
                }).start();
            }
        });

    }

    // Created during construction on the main thread, so handleMessage runs there and may dismiss
    // the dialog and finish. It ignores msg.what, so any message completes the save flow.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mPDialog.dismiss();
            Intent i = new Intent();
            i.putExtra("intent_path", mPath);
            ImageFilterCropActivity.this.setResult(RESULT_OK, i);
            ImageFilterCropActivity.this.finish();
            // Frees the decoded source bitmap once the result has been set.
            if (mBitmap != null)
                mBitmap.recycle();
        }
    };

    private void init() {
        // 获取传入的图片
        mPath = getIntent().getStringExtra("intent_path");

        try {
            mBitmap = ImageUtil.getBitmapFromFile(mPath);
            // A null decode is handled like an exception: a toast, RESULT_CANCELED, then finish.
            if (mBitmap == null) {
                CommonUtils.showToast(ImageFilterCropActivity.this, getResources()
                        .getString(R.string.image_not_found));
                ImageFilterCropActivity.this.setResult(RESULT_CANCELED);
                ImageFilterCropActivity.this.finish();
            } else
                resetImageView(mBitmap);
        } catch (Exception err) {
            CommonUtils.showToast(ImageFilterCropActivity.this, getResources()
                    .getString(R.string.image_not_found));
            ImageFilterCropActivity.this.setResult(RESULT_CANCELED);
            ImageFilterCropActivity.this.finish();
        }
    }

    private void resetImageView(Bitmap bitmap) {
        // Passes 800 and 800 both to readBitmap and as the crop view's size arguments.
        mDisplay.setDrawable(
                new BitmapDrawable(ImageUtil.readBitmap(mBitmap, 800, 800)),
                800, 800);
    }

    @SuppressLint("HandlerLeak")
    private void backDialog() {
        AlertDialog.Builder alertDialogBuilder = CommonUtils
                .getAlertDialogBuilder(mContext);
        alertDialogBuilder.setTitle(getResources().getString(R.string.tip));
        alertDialogBuilder.setMessage(getResources().getString(R.string.dialog_edit_cancel));
        alertDialogBuilder.setPositiveButton(
                getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        ImageFilterCropActivity.this.setResult(RESULT_CANCELED);
                        ImageFilterCropActivity.this.finish();
                    }
                });

        alertDialogBuilder.setNegativeButton(
                getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onBack() {
        // Back routes to a confirm dialog instead of finishing directly. Only the positive button
        // cancels and closes; the negative button just dismisses the dialog.
        backDialog();
    }
}
