/*
 * Shows the first-launch welcome pages in a ViewPager with a dot indicator, one page per entry in
 * splashImages. init attaches the adapter and indicator and hides the skip text on the last page.
 * The skip text and the last page's button both call toLauncher, which stores firstUseApp as
 * false, opens MainActivity and finishes the host activity.
 */
package com.obvibex.justibian.ui.login;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.impl.IIndicatorListener;
import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.view.SplashItemView;
import com.obvibex.justibian.view.VisionDotViewPagerIndicator;
import com.obvibex.justibian.view.VisionTextView;
import com.obvibex.justibian.view.VisionViewPager;

/** 启动页欢迎页面 */
public class SplashFragment extends BaseFragment {
	/**
	 * Sets the page count and order; the last index is the page that shows the button.
	 */
	private static final int[] splashImages = new int[] {//
			R.mipmap.splash_0, R.mipmap.splash_1, R.mipmap.splash_2, R.mipmap.splash_3//
	};
	@BindView(R.id.vpg_splash) VisionViewPager mVpgSplash;
	@BindView(R.id.txt_jump_to_login) VisionTextView mTxtJumpToLogin;
	@BindView(R.id.vpg_splash_indicator) VisionDotViewPagerIndicator mVpgSplashIndicator;

	public static SplashFragment newInstance() {
		Bundle args = new Bundle();
		SplashFragment fragment = new SplashFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override public int getLayoutId() {
		return R.layout.fragment_splash;
	}

	@Override protected void init() {
		mVpgSplash.setAdapter(pagerAdapter);
		mVpgSplashIndicator.setViewPager(mVpgSplash);
		mVpgSplash.addOnPageChangeListener(new IIndicatorListener() {
			@Override public void onPageSelected(int position) {
				// With the four images the skip text hides at position 3, where the page's own
				// button takes its place.
				mTxtJumpToLogin.setVisibility(position == splashImages.length - 1 ? View.GONE : View.VISIBLE);
			}
		});
	}

	@Override protected void initData() {
	}

	@OnClick(R.id.txt_jump_to_login) void toLauncher() {
		PreferenceStore.putBoolean("firstUseApp", false);
		openPage(MainActivity.class);
		_mActivity.finish();
	}

	/**
	 * instantiateItem returns the page view itself, so isViewFromObject can compare by identity
	 * and destroyItem can remove the object directly.
	 */
	private PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override public Object instantiateItem(ViewGroup container, int position) {
			return createPageView(container, position);
		}

		@Override public int getCount() {
			return splashImages.length;
		}

		@Override public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// 创建viewPager用的子页面
		public View createPageView(ViewGroup container, final int position) {
			SplashItemView splashItemView = new SplashItemView(_mActivity);
			splashItemView.setImgWith(splashImages[position]);
			splashItemView.setButtonVisible(position == splashImages.length - 1);
			// Only the last page wires its button to toLauncher; earlier pages have the button
			// hidden.
			if (position == splashImages.length - 1) {
				splashItemView.getBtnView().setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View view) {
						toLauncher();
					}
				});
			}
			container.addView(splashItemView);
			return splashItemView;
		}
	};
}
