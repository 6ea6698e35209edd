/*
 * A carousel that stacks one full-size ImageView per banner and shows only the one at index
 * current. setImageResources rebuilds the views and shows the first one. startImageCycle posts a
 * runnable that reposts itself, so the carousel moves one image every CYCLE_DELAY ms until
 * stopImageCycle removes it. dispatchTouchEvent tracks whether a finger is down, and getIsScorll
 * reports that.
 */
package com.nordaza.code.activity.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nordaza.code.model.entity.BannerEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner carousel: one image per entry, one shown at a time. While cycling it moves to the
 * next image every CYCLE_DELAY ms.
 */
public class ImageCycleView extends FrameLayout {

	public interface ImageCycleViewListener {
		void onImageClick(BannerEntity info, int postion, View imageView);

		void displayImage(String imageURL, ImageView imageView);
	}

	public static final long CYCLE_DELAY = 3000;
	private final List<ImageView> imageViews = new ArrayList<ImageView>();
	private int current = 0;
	private boolean isScroll = false;
	/**
	 * Advances first, then reposts itself, so a single post keeps the carousel moving;
	 * removeCallbacks(cycle) ends the chain.
	 */
	private final Runnable cycle = new Runnable() {
		@Override
		public void run() {
			show(current + 1);
			postDelayed(this, CYCLE_DELAY);
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageResources(List<BannerEntity> list, final ImageCycleViewListener listener) {
		// Clears the old views and list, so a repeated call doesn't stack a second set of images.
		removeAllViews();
		imageViews.clear();
		for (int i = 0; i < list.size(); i++) {
			final BannerEntity info = list.get(i);
			// Copied into finals so each click listener reports its own entry and index.
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onImageClick(info, position, v);
				}
			});
			addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			imageViews.add(imageView);
			listener.displayImage(info.image, imageView);
		}
		show(0);
	}

	private void show(int index) {
		if (imageViews.isEmpty()) {
			return;
		}
		// Wraps the index around. With 3 images, show(3) gives (3+3)%3 = 0 and show(-1) gives
		// (-1+3)%3 = 2.
		current = (index + imageViews.size()) % imageViews.size();
		for (int i = 0; i < imageViews.size(); i++) {
			imageViews.get(i).setVisibility(i == current ? VISIBLE : GONE);
		}
	}

	public void startImageCycle() {
		// Removing first keeps at most one cycle pending, so repeated starts don't speed the
		// carousel up.
		removeCallbacks(cycle);
		postDelayed(cycle, CYCLE_DELAY);
	}

	public void stopImageCycle() {
		removeCallbacks(cycle);
	}

	/** True while the user is dragging the banner. */
	public boolean getIsScorll() {
		return isScroll;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Runs for every event reaching this view, before super passes it to the children, so the
		// flag is set even when an ImageView handles the tap.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isScroll = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isScroll = false;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}
}
