/*
 * Bottom dialog with four buttons (camera, album, file, cancel) that map to FileSource values.
 * Each button dismisses the dialog and reports its value, but only when a listener is set; with no
 * listener, a click neither closes the dialog nor reports anything.
 */
package com.brarilin.te_hw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.brarilin.te_hw.R;
import com.brarilin.te_hw.util.AppUtils;
import com.brarilin.te_hw.util.DeviceUtils;

public class FileSelectDialog extends Dialog implements View.OnClickListener {

    private OnFileSourceSelectedListener listener;

    public FileSelectDialog(@NonNull Context context) {
        super(context, R.style.fullScreenDialog);
        setContentView(View.inflate(context, R.layout.dialog_select_file, null));
        findViewById(R.id.select_file_bt_camera).setOnClickListener(this);
        findViewById(R.id.select_file_bt_ablum).setOnClickListener(this);
        findViewById(R.id.select_file_bt_file).setOnClickListener(this);
        findViewById(R.id.select_file_bt_cancle).setOnClickListener(this);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        // Anchored at the bottom with wrapped height. The width is the screen width minus the
        // AppUtils.dpToPx value for 40.
        params.width = DeviceUtils.getDisplayMetrics(context).widthPixels - AppUtils.dpToPx(context, 40);
        setCanceledOnTouchOutside(true);
        // With this last, the back key does not close the dialog, so a button press is what
        // dismisses it.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_file_bt_camera:
                if (listener != null) {
                    dismiss();
                    listener.onSourceSelected(FileSource.CAMERA);
                }
                break;
            case R.id.select_file_bt_ablum:
                if (listener != null) {
                    dismiss();
                    listener.onSourceSelected(FileSource.ABLUM);
                }
                break;
            case R.id.select_file_bt_file:
                if (listener != null) {
                    dismiss();
                    listener.onSourceSelected(FileSource.FILE);
                }
                break;
            case R.id.select_file_bt_cancle:
                // Cancel is reported as its own value, so the caller gets an explicit outcome for
                // every button.
                if (listener != null) {
                    dismiss();
                    listener.onSourceSelected(FileSource.CANCLE);
                }
                break;
            default:
                break;
        }
    }

    public void setOnFileSourceSelectedListener(OnFileSourceSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Values that onSourceSelected reports, one per button.
     */
    public enum FileSource {
        CAMERA("camera"),
        ABLUM("ablum"),
        FILE("file"),
        CANCLE("cancleRegister");

        private String label;

        FileSource(String label) {
            this.label = label;
        }
    }

    public interface OnFileSourceSelectedListener {
        void onSourceSelected(FileSource fileSource);
    }
}
