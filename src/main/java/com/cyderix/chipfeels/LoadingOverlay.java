/*
 * Builds a full-screen loading view in code and adds it to a given FrameLayout. The view is a
 * RelativeLayout with the launcher background, an icon centred at the top and a progress bar at
 * the bottom. hideLoading fades that view out over 500 ms and then detaches it. The lazily created
 * singleton keeps only the view from the latest showLoading call, so hideLoading acts on that view
 * alone.
 */
package com.cyderix.chipfeels;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

// 单例模式
public class LoadingOverlay {
    /**
     * The lint suppression covers a static singleton that holds a View, which keeps an Activity
     * context.
     */
    @SuppressLint("StaticFieldLeak")
    private static LoadingOverlay instance;

    // 持有加载界面的引用
    private View loadingView;

    // 单例模式 getInstance 方法
    public static LoadingOverlay getInstance() {
        // Created on the first call and reused for the rest of the process.
        if (instance == null) {
            instance = new LoadingOverlay();
        }
        return instance;
    }

    public void showLoading(Activity activity, FrameLayout rootView) {
        // Each call builds a new view and overwrites loadingView; this call does not detach a view
        // added earlier.
        loadingView = createLoadingView(activity);

        FrameLayout.LayoutParams loadingViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // MATCH_PARENT on both axes makes the overlay cover the whole root view.
        rootView.addView(loadingView, loadingViewParams);
    }

    private View createLoadingView(Activity activity) {
        // 使用 RelativeLayout，将 LoadingView 设置为根布局
        RelativeLayout loadingLayout = new RelativeLayout(activity);
        loadingLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The same background drawable is set on the layout and on a full-size image view placed
        // behind the other children.
        loadingLayout.setBackgroundResource(R.drawable.chipfeels_launcher_bg);

        // 创建背景图 ImageView，确保它铺满
        ImageView backgroundImageView = new ImageView(activity);
        backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP); // 确保背景图像铺满屏幕
        backgroundImageView.setBackgroundResource(R.drawable.chipfeels_launcher_bg);
        backgroundImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        loadingLayout.addView(backgroundImageView);

        // 创建 ImageView 显示图片
        ImageView imageView = new ImageView(activity);
        imageView.setBackgroundResource(R.drawable.chipfeels_launcher_ic);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);  // 居中显示
        // Together with CENTER_HORIZONTAL, this pins the icon to the top centre.
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);   // 设置图片在上方
        imageView.setLayoutParams(imageParams);
        loadingLayout.addView(imageView);

        // 创建 ProgressBar 显示加载动画
        ProgressBar progressBar = new ProgressBar(activity);
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The margin is 16 raw pixels, not density-independent units.
        progressBarParams.bottomMargin = 16;  // 设置进度条的底部间距
        progressBar.setLayoutParams(progressBarParams);
        loadingLayout.addView(progressBar);

        // 返回加载界面
        return loadingLayout;
    }

    // 隐藏加载界面的方法
    public void hideLoading() {
        // Does nothing if showLoading was never called or the view is already detached.
        if (loadingView != null && loadingView.getParent() != null) {
            loadingView.animate()
                .alpha(0f)
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 隐藏完成后，移除该 View
                        if (loadingView != null && loadingView.getParent() != null) {
                            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                })
                .start();
        }
    }

}
