/*
 * Launches the Android share chooser for text, or for a file through shareFile. The target is
 * either a generic send intent or the activity of one package, found through PackageManager.
 * copyToClipboard puts text on the clipboard. Each launch clears shareReady and starts a 3500 ms
 * Handler timer that sets it again, and isShareReady reports the flag. recycle cancels a pending
 * timer.
 */
package com.cyderix.chipfeels;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import codec.StringDecoder;

import java.io.File;
import java.util.List;

public class ShareHelper {

    /**
     * Passed to startActivityForResult, so the calling Activity can tell results that come back
     * from the chooser.
     */
    public static final int SHARE_REQUEST_CODE = 10;
    public static final int PICK_REQUEST_CODE = 11;

    // specified to share text.
    public static String shareTargetPackage = StringDecoder.decode(new byte[]{}, "");
    public static final String shareTag = StringDecoder.decode(new byte[]{}, "");
    private static String textMimeType = StringDecoder.decode(new byte[]{}, "");
    private static String fileMimeType = StringDecoder.decode(new byte[]{}, "");

    /**
     * False from each share launch until the 3500 ms runnable runs.
     */
    private static boolean shareReady = false;


    public static void copyToClipboard(final Context context, final String text, final String toastText) {
        ClipboardManager cm = (ClipboardManager) context
                .getSystemService(StringDecoder.decode(new byte[]{}, ""));

        ClipData clipData = ClipData.newPlainText(StringDecoder.decode(new byte[]{}, ""), text);

        // If the clipboard service lookup returns null, nothing is copied and no toast appears;
        // the toast also needs non-empty toastText.
        if (cm != null) {
            cm.setPrimaryClip(clipData);
            if (!TextUtils.isEmpty(toastText)) {
                Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 内部分享；
     */
    public static boolean shareText(final Activity activity, String target, String text) {

        if (activity == null) {
            return false;
        }

        // A null target uses the generic text intent; an unknown target package makes
        // findTargetIntent return null, and then shareText returns false.
        Intent targetIntent;
        if (target != null) {
            targetIntent = findTargetIntent(activity, target);
        } else {
            targetIntent = createShareIntent(activity, textMimeType);
        }

        if (targetIntent == null) {
            return false;
        }

        targetIntent.putExtra(StringDecoder.decode(new byte[]{}, ""), text);

        // shared out then recycle it.
        activity.startActivityForResult(Intent.createChooser(targetIntent, activity.getText(R.string.app_name)), SHARE_REQUEST_CODE);

        // startActivityForResult returns at once, so the 3500 ms readiness timer counts from the
        // chooser launch.
        resetShareState(activity);

        return true;
    }

    /**
     * 内部分享文件。
     */
    private static boolean shareFile(final Activity activity, String target, final String text, final String filePath) {

        if (activity == null) {
            return false;
        }

        // An empty path or a missing file returns false before any intent is built.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }

        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + file.getAbsolutePath());

        Uri uri = null;
        // share file need uri.
        try {
            // On API 24 and later a FileProvider content URI is used, with the package name plus a
            // decoded suffix as its authority; older versions use a file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + StringDecoder.decode(new byte[]{}, ""), file);
            } else {
                uri = Uri.fromFile(file);
            }
        } catch (Exception e) {
        }

        // A FileProvider exception swallowed above also ends here with uri still null.
        if (uri == null) {
            Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            return false;
        }

        Intent targetIntent;
        if (target != null) {
            targetIntent = findTargetIntent(activity, target);
        } else {
            // This intent gets no extras or flags from createShareIntent.
            targetIntent = new Intent(StringDecoder.decode(new byte[]{}, ""));
        }

        if (targetIntent == null) {
            return false;
        }

        // The type is set to the file MIME type even when findTargetIntent returned a text-typed
        // intent.
        targetIntent.setType(fileMimeType);
        targetIntent.putExtra(StringDecoder.decode(new byte[]{}, ""), uri);
        if (!TextUtils.isEmpty(text)) {
            targetIntent.putExtra(StringDecoder.decode(new byte[]{}, ""), text);
        }

        activity.startActivityForResult(Intent.createChooser(targetIntent, activity.getText(R.string.app_name)), SHARE_REQUEST_CODE);

        resetShareState(activity);

        return true;
    }

    private static void resetShareState(final Activity activity) {
        // Clears readiness first; startShare then cancels any pending timer and posts a new one.
        shareReady = false;

        startShare();
    }

    /**
     * Adds a decoded action, the given MIME type, two extras holding the app name, and
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private static Intent createShareIntent(Context context, String mimeType) {
        Intent targetIntent = new Intent(StringDecoder.decode(new byte[]{}, ""));
        targetIntent.setType(mimeType);
        targetIntent.putExtra(StringDecoder.decode(new byte[]{}, ""), context.getString(R.string.app_name));
        targetIntent.putExtra(StringDecoder.decode(new byte[]{}, ""), context.getString(R.string.app_name));
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return targetIntent;
    }

    /**
     * Returns an intent pinned to the first resolved activity whose package equals target, or null
     * if there is none.
     */
    public static Intent findTargetIntent(final Context context, final String target) {
        Intent intent = createShareIntent(context, textMimeType);
        List<ResolveInfo> listText = context.getPackageManager().queryIntentActivities(intent, 0);

        Intent fileIntent = createShareIntent(context, fileMimeType);
        List<ResolveInfo> listFile = context.getPackageManager().queryIntentActivities(fileIntent, 0);

        // File-type results come first, so a package that handles both types is matched through
        // its file-type activity. The intent returned is still text-typed.
        listFile.addAll(listText);

        for (ResolveInfo activityInfo : listFile) {
            if (TextUtils.equals(target, activityInfo.activityInfo.packageName)) {
                // The shareTargetPackage case gets a freshly built intent; other matches get a
                // copy of the text intent.
                if (TextUtils.equals(target, shareTargetPackage)) {
                    intent = createShareIntent(context, textMimeType);
                } else {
                    intent = new Intent(intent);
                }

                // The component is taken from the matched activity, pinning the intent to that
                // activity.
                intent.setComponent(new ComponentName(activityInfo.activityInfo.applicationInfo.packageName, activityInfo.activityInfo.name));
                return intent;
            }
        }

        return null;
    }

    // True once the delay after starting a share has passed.
    public static boolean isShareReady() {
        return shareReady;
    }

    private static Thread shareThread;
    private static Runnable runnable = null;
    private static final Handler HANDLER = new Handler();


    public static void startShare() {
        // Cancelling first leaves at most one pending timer, so repeated shares restart the 3500
        // ms delay.
        recycle();

        runnable = new Runnable() {
            @Override
            public void run() {
                shareReady = true;
            }
        };
        HANDLER.postDelayed(runnable, 3500);
    }

    /**
     * Only cancels the pending timer; shareReady keeps its current value.
     */
    public static void recycle() {
        if (runnable != null) {
            HANDLER.removeCallbacks(runnable);
            runnable = null;
        }
    }
}
