/*
 * Lets the user pick one image, upload it at once, and then post it with a text summary and an
 * optional sub-tag to a server endpoint. onCreate reads the target ids and any preselected image
 * from the intent, builds the views and the upload manager, and opens the album picker straight
 * away when no image was passed. Each picked image goes through onActivityResult to uploadPic,
 * which compresses it (or reads a GIF as raw bytes) and uploads it; only a successful upload sets
 * mPicUrl. The right toolbar button needs both the local path and mPicUrl before addTopic posts
 * the record and closes the screen with RESULT_OK.
 */
package com.calretor.garden.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.application.Constant;
import com.calretor.garden.application.MyApplication;
import com.calretor.garden.util.CodeConversionUtil;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.ImageUtil;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.PermissionGroup;
import com.calretor.garden.util.TokenUtil;
import com.lzy.okgo.request.Request;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发布秀场图片界面
 */

public class AddShowPicActivity extends BaseActivity {
	private ImageView iv_pic, iv_tag_arrow, iv_tag_del;
	private EditText et_contents;
	private RelativeLayout rl_tag;
	private TextView tv_tag;
	private ProgressDialog mPDialog;
	private UploadManager mUploadManager;
	/**
	 * mTagId is fixed at 3 in onCreate; mSonid 0 means no sub-tag is chosen.
	 */
	private int mTagId, mNameId, mSonid;
	private String mImgFilePath = "", mSummary = "", mSonName;// 本地图片路径
	/**
	 * mPicUrl stays null until an upload succeeds and is reset on every new pick, so it decides
	 * whether publishing is allowed.
	 */
	private String mPicUrl, mUpUrl;// 网络图片路径
	/**
	 * mIsFirstStart is set only when the picker was opened automatically from onCreate; if that
	 * picker returns nothing, the activity closes instead of staying empty.
	 */
	private boolean mHasSon, mIsFirstStart;// 如果没有图片就启动目录创建，取消了就直接关闭本界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_show_pic);
		mNameId = getIntent().getIntExtra("intent_nameid", 0);
		mSummary = getIntent().getStringExtra("intent_title");
		mSonid = getIntent().getIntExtra("intent_sonid", 0);
		mSonName = getIntent().getStringExtra("intent_sonname");
		mHasSon = getIntent().getBooleanExtra("intent_has_son", true);
		// Prefix put in front of the upload key to form mPicUrl; with the empty default the URL is
		// just the key.
		mUpUrl = getSharedPreferences("xml_setting",
				Context.MODE_PRIVATE).getString(Constant.XML_KEY_UPURL, "");

		mTagId = 3;
		mImgFilePath = getIntent().getStringExtra("intent_image");
		findById();
		onClickListener();
		initUploadManager();

		// With no image passed in, the picker opens once storage permission is granted; on denial
		// nothing happens and the empty screen stays.
		if (TextUtils.isEmpty(mImgFilePath)) {
			// 创建选择图片目录页
			Acp.getInstance(mContext).request(
					new AcpOptions.Builder()
							.setPermissions(
									PermissionGroup.ABS_STORAGE)
							.setDeniedMessage(
									mContext.getString(R.string.denied_msg_storage))
							.setRationalMessage(
									mContext.getString(R.string.ration_msg_storage))
							.build(), new AcpListener() {
						@Override
						public void onGranted() {
							mIsFirstStart = true;
							Intent intent = new Intent(mContext,
									AlbumImageFileActivity.class);
							Bundle bundle = new Bundle();
							bundle.putBoolean("intent_issinglepic", true);
							intent.putExtras(bundle);
							// Request code 101 is shared with the preview screen, so
							// onActivityResult handles both results the same way.
							startActivityForResult(intent, 101);
						}

						@Override
						public void onDenied(List<String> permissions) {

						}
					});
		}
	}

	// 初始化七牛
	private void initUploadManager() {
		// 分片上传到七牛时用于存放记录的文件夹
		FileRecorder fileRecorder = null;
		// The record directory is the parent of a new temp file; if this throws, fileRecorder
		// stays null and the config is built with a null recorder.
		try {
			String cacheDir = File.createTempFile("load_cache", ".tmp")
					.getParent(); // 获取临时文件目录
			if (!new File(cacheDir).exists()) {
				new File(cacheDir).mkdirs();
			}
			fileRecorder = new FileRecorder(cacheDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		KeyGenerator keyGen = new KeyGenerator() {
			@Override
			public String gen(String key, File file) {
				return key + "_._"
						+ new StringBuffer(file.getAbsolutePath()).reverse();
			}
		};
		// 2048 * 1024 = 2,097,152 bytes: data above this threshold is sent in chunks of that size.
		// The zone comes from TokenUtil for this context.
		Configuration config = new Configuration.Builder()
				.recorder(fileRecorder, null) // recorder 分片上传时，已上传片记录器
				.chunkSize(2048 * 1024) // 每块大小
				.putThreshhold(2048 * 1024) // 当大于多少的时候开始分片上传
				.zone(TokenUtil.getUpZone(this))
				.build();
		// 重用uploadManager一般地，只需要创建一个uploadManager对象
		mUploadManager = new UploadManager(config);
	}

	// ///控件
	private void findById() {
		// toolbar
		toolbar_title.setText(R.string.topic_show);
		toolbar_iv_left.setVisibility(View.VISIBLE);
		toolbar_tv_right.setVisibility(View.VISIBLE);
		// A positive name id makes the button read publish; otherwise it reads next step.
		if (mNameId > 0)
			toolbar_tv_right.setText(R.string.publish);
		else
			toolbar_tv_right.setText(R.string.next_step);

		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		et_contents = (EditText) findViewById(R.id.et_contents);
		rl_tag = (RelativeLayout) findViewById(R.id.rl_tag);
		tv_tag = (TextView) findViewById(R.id.tv_tag);
		iv_tag_del = (ImageView) findViewById(R.id.iv_tag_del);
		iv_tag_arrow = (ImageView) findViewById(R.id.iv_tag_arrow);
		// A sub-tag passed in by the caller is shown as already chosen, swapping the arrow for the
		// delete icon.
		if (mSonid > 0 && !TextUtils.isEmpty(mSonName)) {
			tv_tag.setText(mSonName);
			iv_tag_arrow.setVisibility(View.GONE);
			iv_tag_del.setVisibility(View.VISIBLE);
		}
		// 设置是否显示子标签
		if (mHasSon)
			rl_tag.setVisibility(View.VISIBLE);
		else
			rl_tag.setVisibility(View.GONE);
	}

	private void onClickListener() {
		toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		// 如果子标签已经有了，设置清空标签
		iv_tag_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing sets mSonid to 0 and the name to empty, and addTopic sends those values
				// as they are.
				mSonid = 0;
				mSonName = "";
				tv_tag.setText(mSonName);
				iv_tag_arrow.setVisibility(View.VISIBLE);
				iv_tag_del.setVisibility(View.GONE);
			}
		});
		toolbar_tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mPicUrl is empty while an upload is pending or after it failed, so this also
				// blocks publishing an image that never reached storage.
				if (TextUtils.isEmpty(mImgFilePath) || TextUtils.isEmpty(mPicUrl)) {
					CommonUtils.showToast(mContext,
							R.string.please_choose_a_pic);
				} else {
					mSummary = et_contents.getText().toString();
					addTopic();
				}
			}
		});
		iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no image, a tap reopens the picker; with one, it opens the preview on that
				// single path.
				if (TextUtils.isEmpty(mImgFilePath)) {
					// 创建选择图片目录页
					Acp.getInstance(mContext)
							.request(
									new AcpOptions.Builder()
											.setPermissions(
													PermissionGroup.ABS_STORAGE)
											.setDeniedMessage(
													mContext.getString(R.string.denied_msg_storage))
											.setRationalMessage(
													mContext.getString(R.string.ration_msg_storage))
											.build(), new AcpListener() {
										@Override
										public void onGranted() {
											Intent intent = new Intent(
													mContext,
													AlbumImageFileActivity.class);
											Bundle bundle = new Bundle();
											bundle.putBoolean(
													"intent_issinglepic",
													true);
											intent.putExtras(bundle);
											startActivityForResult(intent, 101);
										}

										@Override
										public void onDenied(
												List<String> permissions) {

										}
									});
				} else {
					CommonUtils.hideSoftInput(mContext);
					// 选择了图片后点击图片进入预览
					ArrayList<String> mArrayList = new ArrayList<String>();
					mArrayList.add(mImgFilePath);
					Intent bigImage = new Intent(mContext,
							PreviewImagePagerActivity.class);
					Bundle bundleImage = new Bundle();
					bundleImage.putInt("intent_position", 0);
					bundleImage.putStringArrayList("intent_images",
							mArrayList);
					bigImage.putExtras(bundleImage);
					startActivityForResult(bigImage, 101);
				}
			}
		});
		rl_tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ShowPlantSonTagActivity.class);
				intent.putExtra("intent_nameid", mNameId);
				startActivityForResult(intent, 113);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		switch (requestCode) {
		case 113:// 子标签选择
			if (resultCode == RESULT_OK && null != intent
					&& null != intent.getExtras()) {
				// The sub-tag changes only when the result carries extras; a cancel keeps the
				// current tag.
				mSonid = intent.getIntExtra("intent_sonid", 0);
				mSonName = intent.getStringExtra("intent_sonname");
				tv_tag.setText(mSonName);
				iv_tag_arrow.setVisibility(View.GONE);
				iv_tag_del.setVisibility(View.VISIBLE);
			}
			break;
		case 101:
			if (resultCode == RESULT_OK) {
				List<String> mBundle = null;
				if (null != intent && null != intent.getExtras()) {
					mBundle = intent.getExtras().getStringArrayList(
							"intent_images");
				}
				// A missing list is treated as empty, so both cancel paths go through the same
				// branch below.
				if (null == mBundle) {
					mBundle = new ArrayList<String>();
				}
				// Only the first path is used. For example, the list [/sd/a.png] sets mImgFilePath
				// to that path, clears mPicUrl and starts the upload behind a progress dialog.
				if (mBundle.size() > 0) {
					mIsFirstStart = false;
					mImgFilePath = mBundle.get(0);
					mPicUrl = null;

					mPDialog = CommonUtils.showProcessDialog(mContext,
							R.string.being_upload_pic, false);
					uploadPic();
				} else {
					// 没有选择照片
					if (mIsFirstStart) {
						finish();
						return;
					}
					mImgFilePath = "";
					iv_pic.setImageResource(R.drawable.ico_add_pic);
				}
			} else if (mIsFirstStart) {
				finish();
				return;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	// ///七牛上传图片
	private void uploadPic() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// GIFs are copied byte for byte so they stay intact, because decoding to a Bitmap and
		// re-encoding as JPEG would keep a single frame.
		if (mImgFilePath.toLowerCase().endsWith(".gif")) {
			FileInputStream fileInputStream = null;
			try {
				fileInputStream = new FileInputStream(mImgFilePath);
				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = fileInputStream.read(buffer)) != -1) {
					baos.write(buffer, 0, count);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A read failure closes the dialog and returns before any upload, which leaves
				// mPicUrl null.
				CommonUtils.stopProgressDialog(mPDialog);
				return;
			} finally {
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// 先压缩图片
			ImageUtil
					.readBitmap(
							mImgFilePath,
							CommonUtils.getPicSize(MyApplication.getInstance()
									.getApplicationContext()))
					.compress(
							Bitmap.CompressFormat.JPEG,
							CommonUtils.getPicPress(MyApplication
									.getInstance().getApplicationContext()), baos);
		}
		// 上传到七牛的图片名称
		final String uptoken_key = TokenUtil.getFileName(mUserId)
				+ mImgFilePath.substring(mImgFilePath.lastIndexOf("."));
		// The key is the user-based file name plus the source extension. For example, a path
		// ending in photo.jpg gives that name followed by .jpg.
		mUploadManager.put(baos.toByteArray(), uptoken_key,
				TokenUtil.getUpToken(mContext), new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info,
							JSONObject response) {
						// On success the local file is shown and mPicUrl becomes mUpUrl plus the
						// key; on failure the image view and mPicUrl stay as they were. The dialog
						// is closed in both cases.
						if (info.isOK()) {
							Glide.with(mContext).load(mImgFilePath).asBitmap()
									.dontAnimate().dontTransform()
									.into(iv_pic);
							mPicUrl = mUpUrl + uptoken_key;
						}
						CommonUtils.stopProgressDialog(mPDialog);
					}
				}, null);
	}

	// ///加载数据
	// 加入记录
	private void addTopic() {
		// The same Date.getTime() value is sent as timestamp and passed to TokenUtil.getToken, so
		// the two match.
		long currentTimeSeconds = new Date().getTime();
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("userid", mUserId + "");
		parms.put("timestamp", currentTimeSeconds + "");
		parms.put("token",
				TokenUtil.getToken(mUserId, Long
						.valueOf(currentTimeSeconds)));

		// The summary goes through CodeConversionUtil before sending; sonname may be empty or null
		// when no sub-tag is set.
		parms.put("summary", CodeConversionUtil.coversionToMsg(mSummary));
		parms.put("nameid", mNameId + "");
		parms.put("tagid", mTagId + "");
		parms.put("sonid", mSonid + "");
		parms.put("sonname", mSonName);
		parms.put("pic", mPicUrl);
		parms.put("clientmodel", Build.MODEL);
		parms.put("clientbrand", Build.MANUFACTURER);
		parms.put("clientid", "2");
		OkHttpUtil.postRequest(mContext, "AHMAddNewsPic.ashx", parms,
				new OkHttpCallBack() {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
					}

					public void onGetData(String response) {
						JSONObject json;
						// -999 marks a response that could not be parsed; a parsed body without a
						// code field counts as 1, which is success.
						int code = -999;
						String des = "";
						try {
							json = new JSONObject(response);
							code = json.optInt("code", 1);
							des = json.optString("des");
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							try {
								CommonUtils.stopProgressDialog(mPDialog, AddShowPicActivity.this);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (!TextUtils.isEmpty(des)) {
								CommonUtils.showToast(mContext, des);
							}
							// For example, {"code":1,"des":"ok"} shows the toast, returns
							// RESULT_OK and finishes. A parse failure leaves code at -999 and
							// shows the connection error. A code of 0 or below only shows des.
							if (code > 0) {
								setResult(RESULT_OK);
								finish();
							} else if (code == -999) {
								CommonUtils.showToast(
										mContext, R.string.connct_error);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void showSuccessDialog(String des) {
		AlertDialog.Builder builder = CommonUtils
				.getAlertDialogBuilder(mContext);
		builder.setMessage(des)
				.setPositiveButton(
						R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.dismiss();
								finish();
							}
						}).setCancelable(false);
		// 创建并显示AlertDialog对象
		builder.create().show();
	}
}
