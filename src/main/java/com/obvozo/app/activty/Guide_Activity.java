/*
 * First-launch guide: a ViewPager pages through five fixed images, and the button records that the
 * guide was seen, opens Welcome_Activity and finishes this screen so back does not return to it.
 */
package com.obvozo.app.activty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvozo.app.MyActivity;
import com.obvozo.app.R;
import com.obvozo.app.utils.SharedPreferencesUtil;

/**
 * 第一次启动的引导页。点击按钮后记下已引导，回到欢迎页做登录检查
 */
public class Guide_Activity extends MyActivity {

	private final int[] guideImages = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3,
			R.drawable.guide4, R.drawable.guide5 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		ViewPager viewPager = (ViewPager) findViewById(R.id.guideActivity_viewpager);
		viewPager.setAdapter(new GuidePagerAdapter());

		findViewById(R.id.GerdeActivity_but).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 以后启动不再显示引导页
				SharedPreferencesUtil.putBoolean("eHelper", "isFirst", false, Guide_Activity.this);
				startActivity(new Intent(Guide_Activity.this, Welcome_Activity.class));
				finish();
			}
		});
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return guideImages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Builds a full-page ImageView, adds it to the container and returns the view itself as
		 * the page key, which is why isViewFromObject compares by identity and destroyItem can
		 * remove the object directly.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(Guide_Activity.this);
			// FIT_XY stretches each image to the page size without keeping its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(guideImages[position]);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
