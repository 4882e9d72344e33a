/*
 * Centered loading dialog with at most one listener. The listener gets code 1 when the dialog is
 * dismissed directly and 0 when it is cancelled. Because the platform runs the cancel callback
 * before the dismiss callback, the cancelled flag stops a cancel from also reporting 1. Whether
 * the back key cancels is fixed in the constructor; touching outside never does.
 */
package com.brarilin.te_hw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.WindowManager;

import com.brarilin.te_hw.R;

public class LoadingDialog extends Dialog {

    private OnLoadingDismissListener listener;
    /**
     * Set in onCancel and then read and cleared in onDismiss, so each close reports only once.
     */
    private boolean cancelled;

    private LoadingDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public LoadingDialog(Context context, boolean hasCancel) {
        this(context, R.style.middleDialog);
        this.setCancelable(hasCancel);

    }

    /**
     * Lets BaseActivity.creatTeLoading keep the first listener instead of replacing it.
     */
    public boolean hasListener() {
        if (listener != null) {
            return true;
        } else {
            return false;
        }
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_logo_progressbar);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // For example, a back press sends 0 and sets the flag, and then this branch skips
                // and resets it. A plain dismiss() sends 1.
                if (listener != null && !cancelled) {
                    listener.onDismiss(1);
                }
                cancelled = false;
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(0);
                    cancelled = true;
                }
            }
        });
    }

    public void setOnLoadingDismissListener( OnLoadingDismissListener listener) {
        this.listener = listener;
    }

    public interface OnLoadingDismissListener {
        void onDismiss(int code);
    }
}
