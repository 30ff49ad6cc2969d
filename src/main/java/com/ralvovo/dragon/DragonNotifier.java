package com.ralvovo.dragon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvovo.cndragon.R;
import com.ralvovo.util.CodeMaps;
import com.ralvovo.util.UrlHelper;

/**
 * Dialogs and toasts shared by the screens. A title or button id of -1 means none. The show*
 * methods that take an Activity may be called from any thread; they show on the UI thread.
 */
public class DragonNotifier
{
    /**
     * Extra of the notification broadcast: true cancels all notifications.
     */
    public static final String DISMISS_ACTION_KEY = "dismiss";

    /**
     * Width of the video area in pixels, set by the multi-video screen for its cells.
     */
    public static int pendingRequestCode;
    /**
     * Height of the video area in pixels, set together with pendingRequestCode.
     */
    public static int screenHeight;

    public static AlertDialog createDialog(Context context, int titleRes, int messageRes, int buttonRes,
            DialogInterface.OnClickListener listener)
    {
        return createDialog(context, titleRes, context.getString(messageRes), buttonRes, listener);
    }

    public static AlertDialog createDialog(Context context, int titleRes, String message, int buttonRes,
            DialogInterface.OnClickListener listener)
    {
        return createDialog(context, titleRes != -1 ? context.getString(titleRes) : null, message, buttonRes, listener);
    }

    public static AlertDialog createDialog(Context context, String title, String message, int buttonRes,
            DialogInterface.OnClickListener listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null)
            builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(buttonRes, listener);
        return builder.create();
    }

    public static AlertDialog createDialogWithNegative(Context context, int titleRes, int messageRes, int positiveRes,
            int negativeRes, DialogInterface.OnClickListener listener)
    {
        return createDialogWithNegativeListener(context, titleRes, context.getString(messageRes), positiveRes,
                negativeRes, listener, null);
    }

    /**
     * The negative button only closes the dialog.
     */
    public static AlertDialog createDialogWithNegative(Context context, int titleRes, String message, int positiveRes,
            int negativeRes, DialogInterface.OnClickListener listener)
    {
        return createDialogWithNegativeListener(context, titleRes, message, positiveRes, negativeRes, listener, null);
    }

    public static AlertDialog createDialogWithNegativeListener(Context context, int titleRes, int messageRes,
            int positiveRes, int negativeRes, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener)
    {
        return createDialogWithNegativeListener(context, titleRes, context.getString(messageRes), positiveRes,
                negativeRes, positiveListener, negativeListener);
    }

    public static AlertDialog createDialogWithNegativeListener(Context context, int titleRes, String message,
            int positiveRes, int negativeRes, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener)
    {
        AlertDialog dialog = createDialog(context, titleRes, message, positiveRes, positiveListener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(negativeRes), negativeListener);
        return dialog;
    }

    /**
     * Asks whether to leave the app; the listener hears the "yes" button.
     */
    public static AlertDialog createLeaveAppDialog(Context context, DialogInterface.OnClickListener listener)
    {
        return createDialogWithNegative(context, R.string.notic, R.string.leave_app, R.string.yes, R.string.no, listener);
    }

    public static ProgressDialog showProgressDialog(Context context, String message, boolean cancelable)
    {
        return ProgressDialog.show(context, null, message, true, cancelable);
    }

    public static void showSimpleToast(Context context, String text, boolean longDuration)
    {
        Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * A toast in the middle of the screen.
     */
    public static void showCustomToast(Context context, String text, boolean longDuration)
    {
        Toast toast = Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showMessage(Context context, String text, boolean longDuration)
    {
        showSimpleToast(context, text, longDuration);
    }

    /**
     * Shows a connection error; a null text shows the generic one.
     */
    public static void showText(Activity activity, String text)
    {
        showNoticeDialog(activity, text != null ? text : activity.getString(R.string.connecterr_unknown), true);
    }

    /** Error 4: the account is bound to another device. */
    public static void showNotice(Activity activity)
    {
        showNoticeDialog(activity, activity.getString(R.string.loginerr_device_id_not_match), true);
    }

    /** Error 1: wrong user name or password. */
    public static void showSevereError(Activity activity)
    {
        showNoticeDialog(activity, activity.getString(R.string.loginerr_authfail), true);
    }

    /** Error 2: this app version is no longer supported. */
    public static void showInfo(Activity activity)
    {
        showNoticeDialog(activity, activity.getString(R.string.loginerr_vernotsupported), true);
    }

    /** Error 21: signed in elsewhere, so this session was ended. */
    public static void showToggle(Activity activity, boolean cancelable)
    {
        showNoticeDialog(activity, activity.getString(R.string.loginerr_kickout), cancelable);
    }

    private static void showNoticeDialog(final Activity activity, final String message, final boolean cancelable)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (activity.isFinishing())
                    return;
                AlertDialog dialog = createDialog(activity, R.string.notic, message, R.string.ok, null);
                dialog.setCancelable(cancelable);
                dialog.show();
            }
        });
    }

    public static void showResourceMessage(final Activity activity, final int titleRes, final int messageRes)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                createDialog(activity, titleRes, messageRes, R.string.ok, null).show();
            }
        });
    }

    /**
     * Opens the subscription page of the given OPU.
     */
    public static void showPromote(Context context, String opuUid)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlHelper.getSubscribeUrl(context, opuUid)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The promote screen without a device: the shop page.
     */
    public static void showPromoteAlt(Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlHelper.getShopUrl(activity))));
    }

    /**
     * Shows the page at url in a dialog; the listener hears its button.
     */
    public static void showPromoteDialog(Context context, String url, boolean cancelable,
            DialogInterface.OnClickListener listener)
    {
        WebView webView = new WebView(context);
        webView.loadUrl(url);
        AlertDialog dialog = createDialog(context, -1, (String) null, R.string.ok, listener);
        dialog.setView(webView);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * A message that the plan does not cover this; "subscribe" opens the OPU's subscription page.
     */
    public static void showSubscribeMessage(final Context context, int titleRes, int messageRes, final String opuUid)
    {
        createDialogWithNegative(context, titleRes, messageRes, R.string.subscribe, R.string.cancel,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        showPromote(context, opuUid);
                    }
                }).show();
    }

    public static void showSubscribeMessage(final Context context, int titleRes, String message, final String opuUid)
    {
        createDialogWithNegative(context, titleRes, message, R.string.subscribe, R.string.cancel,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        showPromote(context, opuUid);
                    }
                }).show();
    }

    public static void showExceededMessage(final Activity activity, final int messageRes, final String opuUid)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                showSubscribeMessage(activity, R.string.notic, messageRes, opuUid);
            }
        });
    }

    /**
     * Chinese, Japanese and Korean names are shown family name first.
     */
    public static boolean isCjkLocale(Context context)
    {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        return language.equals("zh") || language.equals("ja") || language.equals("ko");
    }

    /** The icon before the title of a virtual hub. */
    public static void setVirtualOpuIcon(Context context, TextView view)
    {
        view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_opu_virtual, 0, 0, 0);
    }

    /** The icon before the title of a hub that reports no line state (offline). */
    public static void setLocationIcon(Context context, TextView view)
    {
        view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_opu_location, 0, 0, 0);
    }

    /** Sizes a list inside a scrolling page to the full height of its rows. */
    public static void setListViewHeight(ListView listView)
    {
        ListAdapter adapter = listView.getAdapter();
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++)
        {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /** The list icon of a sensor type: the online or the offline image (0 for an unknown type). */
    public static int getSensorIcon(String typeName, boolean lineOn)
    {
        Object icon = (lineOn ? CodeMaps.deviceIcons : CodeMaps.offlineDeviceIcons).get(typeName);
        return icon != null ? ((Integer) icon).intValue() : 0;
    }
}
