/*
 * Previews a list of image addresses full screen in a swipeable pager, with a "current/total"
 * counter and deletion of the shown image. onCreate reads the list and start page from the intent
 * and builds the adapter. It keeps mCurpager in step with the selected page, and setCurr redraws
 * the counter from mCurpager. The adapter holds the same ArrayList as imageUrls, so a deletion
 * changes both. On each deletion the pager gets a new adapter and mHasChanged is set. If no image
 * is left, the activity returns the empty list at once. onBack, also reached by a single tap on an
 * image, returns the edited list under "intent_images" with RESULT_OK only if something was
 * deleted.
 */
package com.calretor.garden.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.view.photoview.PhotoView;
import com.calretor.garden.view.photoview.PhotoViewAttacher;
import com.calretor.garden.view.viewpagerindicator.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class PreviewImagePagerActivity extends BaseActivity {

	private HackyViewPager pager;
	private PreviewImagePagerAdapter mAdapter;
	private ArrayList<String> imageUrls;
	/**
	 * Zero-based index of the shown page. onPageSelected and deletion both update it, and setCurr
	 * reads it and clamps negatives to 0.
	 */
	private int mCurpager = 0;
	private boolean mHasChanged = false;
	
	/**
	 * bundle.putStringArrayList("intent_images", imageUrls); <br>
	 * bundle.putInt("intent_position", 0);
	 */
	private Bundle mBundle;
	
	private ImageView iv_delete;
	private TextView tv_count_tag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_preview_image_pager);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		tv_count_tag = (TextView) findViewById(R.id.tv_count_tag);
		// The incoming extras are reused as the result bundle, so every extra the caller sent is
		// handed back along with the edited list.
		mBundle = getIntent().getExtras();
		imageUrls = mBundle.getStringArrayList("intent_images");
		int pagerPosition = mBundle.getInt("intent_position", 0);
		pager = (HackyViewPager) findViewById(R.id.pager);
		mAdapter = new PreviewImagePagerAdapter(imageUrls, this);
		pager.setAdapter(mAdapter);
		pager.setCurrentItem(pagerPosition);
		// Stored directly because the page listener is attached only afterwards and is not called
		// for this starting page.
		mCurpager = pagerPosition;
		setCurr();
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				mCurpager = arg0;
				setCurr();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// 删除
		iv_delete .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog();
			}
		});
	}
	
	/**
	 * 删除dialog
	 */
	private void deleteDialog() {
		
		AlertDialog.Builder alertDialogBuilder = CommonUtils.getAlertDialogBuilder(mContext);
		alertDialogBuilder.setTitle(R.string.delete);
		alertDialogBuilder.setMessage(getResources().getString(R.string.dialog_delete));
		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				
				// Index-based remove(int) on the shared list. The adapter holds the same list, so
				// its count drops at once.
				imageUrls.remove(mCurpager);
				// Moves back to the previous image. Example: deleting index 2 of [a,b,c,d] leaves
				// [a,b,d] with index 1, shown as "2/3". Deleting index 0 of three gives -1, which
				// setCurr clamps to 0 and shows as "1/2".
				mCurpager = mCurpager - 1;
				setCurr();
				
				// Deleting the last image returns the empty list right away, so the result is set
				// even on this path.
				if (imageUrls.size() == 0) {
					mBundle.putStringArrayList("intent_images", imageUrls);
					Intent intent = new Intent();
					intent.putExtras(mBundle);
					setResult(RESULT_OK, intent);
					PreviewImagePagerActivity.this.finish();
					return;
				}
				
				mHasChanged = true;
				// A fresh adapter makes the pager rebuild every page. This adapter does not
				// override getItemPosition, whose PagerAdapter default reports existing pages as
				// unchanged.
				mAdapter = new PreviewImagePagerAdapter(imageUrls, PreviewImagePagerActivity.this);
				pager.setAdapter(mAdapter);
				pager.setCurrentItem(mCurpager);
			}
		});
		alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	private void setCurr() {
		// A zero or negative index is reset to 0. On the first page the counter is hidden when
		// there are 0 or 1 images; otherwise it shows "1/total".
		if (mCurpager <= 0) {
			mCurpager = 0;
			if (imageUrls.size() <= 1) {
				tv_count_tag.setVisibility(View.GONE);
			} else {
				tv_count_tag.setVisibility(View.VISIBLE);
				tv_count_tag.setText("1/" + imageUrls.size());
			}
		} else {
			tv_count_tag.setText((mCurpager + 1) + "/" + imageUrls.size());
		}
	}
	
	@Override
	public void onBack() {
		
		// Without any deletion no result is set, so the caller's list stays as it was.
		if (mHasChanged) {
			mBundle.putStringArrayList("intent_images", imageUrls);
			Intent intent = new Intent();
			intent.putExtras(mBundle);
			setResult(RESULT_OK, intent);
		}
		finish();
	}
	
 	class PreviewImagePagerAdapter extends PagerAdapter  implements PhotoViewAttacher.ISingleTapConfirmed {
		
		private List<String> images;
		private LayoutInflater inflater;
		
		public PreviewImagePagerAdapter(List<String> images, Context context) {
			this.images = images;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			// Inflated without attaching, then added at index 0 by hand, so the view returned is
			// the page itself.
			View vi = inflater.inflate(R.layout.pageritem_gesture_img, container, false);
			PhotoView photoView = (PhotoView) vi.findViewById(R.id.image);
			// Skips starting an image load once the activity is finishing; the page is still
			// added.
			if (!isFinishing()) {
				Glide.with(mContext)
				.load(images.get(position))
				.override(CommonUtils.getScreenWidth(mContext), CommonUtils.getScreenHeight(mContext))
				.dontAnimate()
				.dontTransform()
				.into(photoView);
			}
			
			((ViewPager) container).addView(vi, 0);
			photoView.setOnSingleTapConfirmed(this); // 单击关闭预览
			
			return vi;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so the key is matched
			// against the view directly.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it receives.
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
			// Closes through onBack, so any deletions are returned as the result.
			PreviewImagePagerActivity.this.onBack();
		}
	}
}
