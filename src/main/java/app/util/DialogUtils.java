/*
 * Builds and shows a small loading dialog, and shows short toasts. Each is skipped when the
 * activity is finishing or, on API 17 and later, destroyed. The dialog is assembled in code as a
 * rounded panel with a spinning progress bar beside a text label, sized to 280 dp wide over a
 * transparent window background. createLoadingDialog returns the dialog even when it was not
 * shown, so the caller owns dismissing it.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import codec.StringDecoder;

public class DialogUtils {

    @SuppressLint("")
    public static Dialog createLoadingDialog(Activity activity) {

        final Dialog mLoadingDialog = new Dialog(activity);

        LinearLayout localLinearLayout = new LinearLayout(activity);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        localLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams.setMargins(0, 0, 0, 0);
        localLinearLayout.setLayoutParams(layoutParams);
        // Padding, margins and corner radius here are raw pixels, not dp, so they look smaller on
        // dense screens; only the window width is converted.
        localLinearLayout.setPadding(16, 20, 16, 20);

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(8);
        gd.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, "")));
        localLinearLayout.setBackground(gd);

        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
        progressBar.setIndeterminate(true);
        LinearLayout.LayoutParams progressBarLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        progressBar.setLayoutParams(progressBarLayoutParams);

        TextView textView = new TextView(activity);
        // Weight 1 lets the label take the row's leftover width after the progress bar.
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        textViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        textViewLayoutParams.leftMargin = 24;
        textView.setLayoutParams(textViewLayoutParams);
        textView.setText(StringDecoder.decode(new byte[]{}, ""));

        localLinearLayout.addView(progressBar);
        localLinearLayout.addView(textView);

        mLoadingDialog.setContentView(localLinearLayout);
        Window dialogWindow = mLoadingDialog.getWindow();
        // Only the width is overridden; the height keeps the window's existing value.
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = AppHelper.dpToPx(activity, 280);
        dialogWindow.setAttributes(p);

        // The transparent window background lets the panel's rounded corners show instead of the
        // dialog's default frame.
        mLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check isFinishing
        // alone. Showing a dialog for an activity that is already gone can fail with a bad window
        // token.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                mLoadingDialog.show();
            }
        } else {
            if (!activity.isFinishing()) {
                mLoadingDialog.show();
            }
        }
        return mLoadingDialog;
    }

    /**
     * Returns silently for a finishing or destroyed activity, using the same API-level split as
     * the dialog.
     */
    public static void showToast(Activity activity, String content) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        } else {
            if (activity.isFinishing()) {
                return;
            }
        }
        Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
    }
}
