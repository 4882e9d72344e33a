/*
 * Hosts a web page in a WebView with a title bar, a loading overlay and a progress bar, and
 * connects the page's file inputs to the camera, the album or a file picker. onCreate inflates the
 * layout, binds the views with ButterKnife and configures the WebView. Its client shows the
 * loading views, hands non-web links to other apps and swaps in a local error page, while the
 * chrome client feeds progress, titles and file-chooser requests back in. A file request keeps the
 * page's callback in mUploadMessage and shows FileSelectDialog; it may pass through runtime
 * permission requests and ends in onActivityResult, which compresses the chosen image and answers
 * with its Uri or null. Long-pressing an image offers to download it into the camera directory.
 */
package com.brarilin.te_hw.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brarilin.te_hw.AppBootstrap;
import com.brarilin.te_hw.R;
import com.brarilin.te_hw.callback.StepCallback;
import com.brarilin.te_hw.callback.TextCallback;
import com.brarilin.te_hw.dialog.CommonSelectDialog;
import com.brarilin.te_hw.dialog.FileSelectDialog;
import com.brarilin.te_hw.download.DownloadHelper;
import com.brarilin.te_hw.util.AppUtils;
import com.brarilin.te_hw.util.CameraUtils;
import com.brarilin.te_hw.util.FileUtils;
import com.brarilin.te_hw.util.ImageUtils;
import com.brarilin.te_hw.util.LogUtils;
import com.brarilin.te_hw.util.PermissionUtils;
import com.brarilin.te_hw.util.ToastUtils;
import com.brarilin.te_hw.widget.RippleView;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * @categroy H5容器基类
 */

@SuppressLint({"Registered", "JavascriptInterface"})
public class BaseWebViewActivity extends BaseActivity implements RippleView
        .OnRippleCompleteListener {

    // Request codes for the camera, album and file-picker activities; onActivityResult compares
    // against them to tell which source a result came from.
    private static final int FILECHOOSER_RESULTCODE_CAMERA = 100;
    private static final int FILECHOOSER_RESULTCODE_ALBUM = 101;
    // Permission request codes; only the camera code and the two read-storage codes are handled in
    // onRequestPermissionsResult, where a grant resumes the step that asked.
    private static final int MY_PERMISSIONS_REQUEST_ALUM = 10000;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_ALBUM = 1;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_CANERA = 2;
    private static final int FILECHOOSER_RESULTCODE_FILE = 102;
    @BindView(R.id.common_web_title_rv_left_back)
    RippleView mCommonWebTitleRvLeftBack;
    @BindView(R.id.common_web_title_rv_left_close)
    RippleView mCommonWebTitleRvLeftClose;
    @BindView(R.id.common_web_title_tv_title)
    protected TextView mCommonWebTitleTvTitle;
    @BindView(R.id.common_web_title_rl)
    RelativeLayout mCommonWebTitleRl;
    @BindView(R.id.baseweb_pb_loading_progress)
    ProgressBar mBasewebPbLoadingProgress;
    @BindView(R.id.baseweb_wv)
    WebView mBasewebWv;
    @BindView(R.id.baseweb_ll_loading)
    LinearLayout mBasewebLlLoading;
    // Last URL passed to loadUrl, kept so reLoadUrl can request it again; starts empty.
    private String mUrl = "";
    // Set by clearPreviousRecords and consumed by the next doUpdateVisitedHistory, which clears
    // the back stack once and then resets the flag.
    private boolean mClearPreviousRecords;
    // Callback of the page's pending file input; each path through the chooser ends by calling
    // onReceiveValue with a Uri array or null so the page stops waiting.
    private ValueCallback<Uri[]> mUploadMessage;
    private FileSelectDialog mSelectFileDialog;
    // Path chosen for the current camera capture, read back in onActivityResult to find the photo.
    private String mPictureFilePath;
    // Error page template read from assets/pageerror.html on the first load failure and reused
    // afterwards; it is passed through String.format with the failing URL.
    private String mLoadingErrorData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_webview);
        // Views must be bound before initView, which dereferences the bound WebView and ripple
        // views.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        initWebView();
        mCommonWebTitleRvLeftBack.setOnRippleCompleteListener(this);
        mCommonWebTitleRvLeftClose.setOnRippleCompleteListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * 加载链接
     */
    public void loadUrl(String url) {
        mUrl = url;
        mBasewebWv.loadUrl(url);
    }

    /**
     * 重新加载连接
     */
    public void reLoadUrl() {
        // Requests mUrl again rather than whatever the WebView currently shows, which may be the
        // locally built error page.
        mBasewebWv.loadUrl(mUrl);
    }

    /**
     * 初始化webview
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = mBasewebWv.getSettings();
        //启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置可以对WebView进行缩放,默认是false
        webSettings.setBuiltInZoomControls(true);
        //是否可以使用数据库
        webSettings.setDatabaseEnabled(true);
        //地理信息
        webSettings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context
                .MODE_PRIVATE).getPath());
        webSettings.setGeolocationEnabled(true);
        //设置支持LocalStorage
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        //设置是否允许webView使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Caching follows the HTTP headers while the application cache stays off; together with
        // clearCache(true) below, each new activity starts without previously cached files.
        webSettings.setAppCacheEnabled(false);
        //设置默认编码方式
        webSettings.setDefaultTextEncodingName("UTF-8");
        //21以上的webview不允许http和https混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, a secure page is not allowed to load insecure subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mBasewebWv.clearCache(true);
        mBasewebWv.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        mBasewebWv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Exposes this activity to page scripts as the JavaScript object adf; on API 17 and later,
        // only methods marked with the JavascriptInterface annotation are callable.
        mBasewebWv.addJavascriptInterface(this, "adf");
        mBasewebWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.logError("shouldOverrideUrlLoading" + url);
                // 电话、邮件、intent等非网页链接交给对应的应用打开
                if (!URLUtil.isNetworkUrl(url)) {
                    try {
                        // URI_INTENT_SCHEME parses intent: URIs as well as schemes such as tel: or
                        // mailto:. Clearing the component and selector and adding BROWSABLE limits
                        // the target to activities that accept links from a browser. A parse
                        // failure or a missing app is swallowed, and true is still returned so the
                        // WebView never tries to load the scheme itself.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Web links load in this same WebView, keeping navigation inside the activity and
                // in its back history.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                LogUtils.logError("doUpdateVisitedHistory" + url + isReload);
                // Clearing happens here, after the new entry has been recorded, so the page just
                // loaded is the only history item and back then closes the activity.
                if (mClearPreviousRecords) {
                    mBasewebWv.clearHistory();
                    mClearPreviousRecords = false;
                }
                // The close button shows only while there is page history to go back through; with
                // none, back already finishes the activity.
                if (view.canGoBack()) {
                    mCommonWebTitleRvLeftClose.setVisibility(View.VISIBLE);
                } else {
                    mCommonWebTitleRvLeftClose.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                super.onFormResubmission(view, dontResend, resend);
                LogUtils.logError("onFormResubmission");
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                LogUtils.logError("onLoadResource" + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The overlay and progress bar are shown on every page start and hidden again in
                // onPageFinished.
                mBasewebLlLoading.setVisibility(View.VISIBLE);
                mBasewebPbLoadingProgress.setVisibility(View.VISIBLE);
                LogUtils.logError("onPageStarted" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mBasewebLlLoading.setVisibility(View.GONE);
                mBasewebPbLoadingProgress.setVisibility(View.GONE);
                LogUtils.logError("onPageFinished" + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String
                    failingUrl) {
                LogUtils.logError("onReceivedError" + failingUrl);
                // Connection errors are skipped; any other error code replaces the page with the
                // error template.
                if (errorCode != WebViewClient.ERROR_CONNECT) {
                    loadingError(failingUrl);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError
                    error) {
                String url = view.getUrl();
                // From API 23 this overload is used instead of the one above. Only main-frame
                // failures count, so a broken image or script leaves the page alone, and the
                // WebView's current URL is passed as the failing address.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
                    if (error.getErrorCode() != WebViewClient.ERROR_CONNECT) {
                        loadingError(url);
                    }
                }
            }
        });
        mBasewebWv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mBasewebPbLoadingProgress.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each title the document reports replaces the text in the title bar.
                mCommonWebTitleTvTitle.setText(title);

            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient
                    .FileChooserParams fileChooserParams) {
                Log.e("test", "onShowFileChooser: ");
                // Returning true tells the WebView the callback will be answered later;
                // openFileChooserImpl keeps it until a source is chosen or the dialog is
                // cancelled.
                openFileChooserImpl(filePathCallback);
                return true;
            }


        });
        mBasewebWv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView webView = (WebView) v;
                WebView.HitTestResult result = webView.getHitTestResult();
                // With no hit result there is nothing under the finger to act on, so false lets
                // the default long-press run.
                if (null == result)
                    return false;
                int type = result.getType();
                switch (type) {
                    /**
                     * 判断超链接
                     */
                    case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                        //处理长按事件
                        LogUtils.logError("onLongClick处理拨号");
                        break;
                    case WebView.HitTestResult.PHONE_TYPE:
                        //处理长按事件
                        LogUtils.logError("onLongClick处理拨号");
                        break;
                    case WebView.HitTestResult.GEO_TYPE:
                        //处理长按事件
                        LogUtils.logError("onLongClick处理拨号");
                        break;
                    case WebView.HitTestResult.EMAIL_TYPE:
                        //处理长按事件
                        LogUtils.logError("onLongClick处理拨号");
                        break;
                    /**
                     * 判断超图片
                     */
                    case WebView.HitTestResult.IMAGE_TYPE:
                        LogUtils.logError("onLongClick处理拨号");
                        String saveBitmapUrl = result.getExtra();
                        final CommonSelectDialog dialog = new CommonSelectDialog(BaseWebViewActivity.this);
                        dialog.setButtonTexts(getResources().getString(R.string.common_save_to_phone), getResources()
                                .getString(R.string.cancel));
                        String fileName = FileUtils.getFileName(saveBitmapUrl);
                        // The name comes from the image URL, so it is checked before being
                        // appended to the camera directory; a name such as .. or one containing a
                        // slash skips the dialog entirely.
                        if (!isPlainFileName(fileName)) {
                            break;
                        }
                        final String saveFileName = AppBootstrap.cameraDir + fileName;
                        dialog.setListener(new SaveImageListener(saveBitmapUrl, saveFileName));
                        dialog.show();
                        break;
                    /**
                     * 判断超图片类型
                     */
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        //处理长按事件
                        LogUtils.logError("onLongClick处理拨号");
                        break;
                    default:
                        break;
                }
                // Returning false in every case leaves the WebView's own long-press handling in
                // place.
                return false;
            }
        });

    }

    /**
     * 文件名不能为空，也不能包含目录部分
     */
    private static boolean isPlainFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        if (fileName.indexOf('/') >= 0 || fileName.indexOf('\\') >= 0 || fileName.indexOf('\0') >= 0) {
            return false;
        }
        return !".".equals(fileName) && !"..".equals(fileName);
    }

    /**
     * 保存图片处理
     */
    private class SaveImageListener implements CommonSelectDialog.SelectListener {
        private String imageUrl;
        private String fileName;

        public SaveImageListener(String saveBitmapUrl, String saveFileName) {
            imageUrl = saveBitmapUrl;
            fileName = saveFileName;
        }

        @Override
        public void onTop() {
            // On API 23+ without storage permission, this only asks for it. Request code 10000 is
            // not handled in onRequestPermissionsResult, so the download starts only when save is
            // pressed again after granting.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !PermissionUtils.checkExternalStoragePermission(BaseWebViewActivity.this)) {
                PermissionUtils.requestPermissions(BaseWebViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_ALUM);
            } else {
                DownloadHelper.getInstance().download(imageUrl, null, fileName, new StepCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onStep(int progress) {

                    }

                    @Override
                    public void onFinish() {
                        ToastUtils.showResource(R.string.common_save_image_success);
                        AppUtils.scanMediaFile(getApplicationContext(), fileName);
                    }

                    @Override
                    public void onFail() {
                        ToastUtils.showResource(R.string.common_save_image_fail);
                    }
                });

            }
        }

        @Override
        public void onBottom() {

        }
    }


    /**
     * 是否清除之前的历史记录
     */
    public void clearPreviousRecords() {
        // Takes effect on the next history update, so calling it just before loadUrl makes the new
        // page the root of back navigation.
        mClearPreviousRecords = true;
    }

    /**
     * 加载失败的资源
     *
     * @param failingUrl 加载失败的链接
     */
    private void loadingError(String failingUrl) {

        // An empty template means it has not been read yet or the last read failed, so the asset
        // is read again on the next error.
        if (TextUtils.isEmpty(mLoadingErrorData)) {
            try {
                mLoadingErrorData = FileUtils.readStreamToString(getAssets().open("pageerror.html"));
                LogUtils.logError("loadingError" + mLoadingErrorData);
                // The template must hold format specifiers that String.format accepts with one
                // string argument; a literal percent sign in it has to be written as %%.
                mBasewebWv.loadDataWithBaseURL(null, String.format(mLoadingErrorData, failingUrl), "text/html", "UTF-8", null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mBasewebWv.loadDataWithBaseURL(null, String.format(mLoadingErrorData, failingUrl), "text/html", "UTF-8", null);
        }
    }

    /**
     * api 是5.0以上才这样调用
     */
    public void openFileChooserImpl(ValueCallback<Uri[]> filePathCallback) {
        // Each call replaces mUploadMessage with the newest page callback; the dialog is built
        // once and reused until a cancel discards it.
        mUploadMessage = filePathCallback;
        if (mSelectFileDialog == null) {
            mSelectFileDialog = new FileSelectDialog(BaseWebViewActivity.this);
            mSelectFileDialog.setOnFileSourceSelectedListener(mSeletctItemListener);
        }
        mSelectFileDialog.show();

    }

    /**
     * 拍照获取图片
     */
    public void getPictureFromCamera() {

        // Permissions are requested one at a time. Without camera permission, this asks and
        // returns; the grant re-enters this method, which then asks for storage if missing, and
        // that second grant re-enters again to take the photo.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.hasCameraPermission(this)) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);
                return;
            }
            if (!PermissionUtils.checkExternalStoragePermission(this)) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_CANERA);
                return;
            }
        }
        if (!TextUtils.isEmpty(AppBootstrap.imageDir)) {
            // The photo is named from the current time as yyyyMMddhhmmss plus .png, so captures in
            // different seconds get distinct paths; nothing starts when the image directory is
            // empty.
            String fileName = DateFormat.format("yyyyMMddhhmmss", Calendar
                    .getInstance(Locale.CHINA)) + ".png";
            mPictureFilePath = AppBootstrap.imageDir + fileName;
            CameraUtils.takePhoto(this, mPictureFilePath, FILECHOOSER_RESULTCODE_CAMERA);
        }

    }

    /**
     * 从相册中获取图片
     */
    public void getPictureFromAlbum() {
        // Same re-entry scheme as the camera: a grant of read permission calls back into this
        // method, which then opens the album.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.checkExternalStoragePermission(this)) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_ALBUM);
                return;
            }
        }
        CameraUtils.openAlbum(this, FILECHOOSER_RESULTCODE_ALBUM);
    }

    /**
     * 从文件中获取图片
     */
    public void getPictureFromFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, FILECHOOSER_RESULTCODE_FILE);
        } catch (Exception e) {
            ToastUtils.showResource(R.string.base_web_please_install_file_manager);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 选择文件所需的权限被拒绝或请求被打断时，结束网页的文件选择
        if ((requestCode == MY_PERMISSIONS_REQUEST_CAMERA || requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_ALBUM
                || requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_CANERA)
                && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            return;
        }
        // Reaching here with one of these codes means the first result was granted, since empty or
        // denied results returned above; each grant resumes the step that requested it.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_ALBUM &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //从相册中获取照片
            getPictureFromAlbum();
        }
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE_CANERA &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getPictureFromCamera();
        }
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA && grantResults[0] == PackageManager
                .PERMISSION_GRANTED) {
            getPictureFromCamera();
        }
    }

    // Routes the dialog choice to a source. Only CANCLE answers the page callback directly; the
    // other sources answer it later in onRequestPermissionsResult or onActivityResult.
    FileSelectDialog.OnFileSourceSelectedListener mSeletctItemListener = new FileSelectDialog
            .OnFileSourceSelectedListener() {
        @Override
        public void onSourceSelected(FileSelectDialog.FileSource sourceItem) {
            switch (sourceItem) {
                case CAMERA:
                    getPictureFromCamera();
                    break;
                case ABLUM:
                    getPictureFromAlbum();
                    break;
                case FILE:
                    getPictureFromFile();
                    break;
                case CANCLE:
                    mSelectFileDialog.dismiss();
                    // Dropping the dialog makes the next file request build a fresh one with this
                    // listener.
                    mSelectFileDialog = null;
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    break;
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera result is read from mPictureFilePath, set in getPictureFromCamera before the
        // capture started, not from the returned Intent.
        if (requestCode == FILECHOOSER_RESULTCODE_CAMERA && resultCode == Activity.RESULT_OK) {
            //拍照图片按指定大小压缩
            if (!TextUtils.isEmpty(mPictureFilePath)) {
                File tempFile = new File(mPictureFilePath);
                if (!tempFile.exists() && tempFile.length() == 0) {
                    ToastUtils.showResource(R.string.base_web_error_picture);
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                } else {
                    //拍照后压缩图片
                    ImageUtils.compressImageAsync(BaseWebViewActivity
                            .this, mPictureFilePath, AppBootstrap.compressImageDir, new TextCallback() {
                        @Override
                        public void onSelect(String filePath) {
                            Uri result = Uri.fromFile(new File(filePath));
                            if (mUploadMessage != null) {
                                mUploadMessage.onReceiveValue(new Uri[]{result});
                            }
                        }

                        @Override
                        public void onCancel(String multiImgsPath) {

                        }
                    });
                }

            }

        } else if (requestCode == FILECHOOSER_RESULTCODE_ALBUM && resultCode == Activity
                .RESULT_OK) {
            //从相册中获取的图片按压缩
            if (data != null) {
                // The album returns a Uri that is resolved to a local File, so it can be
                // size-checked and compressed.
                Uri imageUri = data.getData();
                File picture = FileUtils.getFileFromUri(BaseWebViewActivity.this, imageUri);
                if (picture == null || !picture.exists() || picture.length() <= 0) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                } else {
                    ImageUtils.compressImageAsync(BaseWebViewActivity.this, picture.getAbsolutePath(), AppBootstrap.compressImageDir, new TextCallback() {
                        @Override
                        public void onSelect(String filePath) {
                            Uri result = Uri.fromFile(new File(filePath));
                            if (mUploadMessage != null) {
                                mUploadMessage.onReceiveValue(new Uri[]{result});
                            }
                        }

                        @Override
                        public void onCancel(String multiImgsPath) {

                        }
                    });
                }
            } else {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE_FILE && resultCode == Activity
                .RESULT_OK) {
            //从文件中获取的图片按压缩百分比压缩
            if (data != null) {
                File picture = null;
                Uri uri = data.getData();
                picture = FileUtils.getFileFromUri(BaseWebViewActivity.this, uri);
                if (picture == null) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    return;
                }
                // The type check looks for jpg, png, jpeg, gif or bmp anywhere in the lowercased
                // absolute path, not only at its end. For example, /sdcard/Pics/a.PNG passes,
                // while /sdcard/a.pdf is refused with a toast and answered with null.
                if (!picture.getAbsolutePath().toLowerCase().contains("jpg") && !picture
                        .getAbsolutePath().toLowerCase().contains("png") && !picture
                        .getAbsolutePath().toLowerCase().contains("jpeg") && !picture
                        .getAbsolutePath().toLowerCase().contains("gif") && !picture
                        .getAbsolutePath().toLowerCase().contains("bmp")) {
                    ToastUtils.showResource(R.string.base_web_please_select_picture);
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    return;
                }

                if (picture.exists() && picture.length() > 0) {
                    ImageUtils.compressImageAsync(BaseWebViewActivity.this, picture.getAbsolutePath(), AppBootstrap.compressImageDir, new TextCallback() {
                        @Override
                        public void onSelect(String filePath) {
                            Uri result = Uri.fromFile(new File(filePath));
                            if (mUploadMessage != null) {
                                mUploadMessage.onReceiveValue(new Uri[]{result});
                            }
                        }

                        @Override
                        public void onCancel(String multiImgsPath) {

                        }
                    });
                } else {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                }
            } else {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
            }
        } else if ((requestCode == FILECHOOSER_RESULTCODE_CAMERA || requestCode ==
                FILECHOOSER_RESULTCODE_ALBUM || requestCode == FILECHOOSER_RESULTCODE_FILE) &&
                resultCode != Activity.RESULT_OK) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
        }

    }


    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the activity only when there is no history
        // left.
        if (mBasewebWv.canGoBack()) {
            mBasewebWv.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // The back button behaves like the system back key, while the close button finishes at
        // once regardless of page history.
        switch (rippleView.getId()) {
            case R.id.common_web_title_rv_left_back:
                onBackPressed();
                break;
            case R.id.common_web_title_rv_left_close:
                finish();
                break;
        }
    }

}
