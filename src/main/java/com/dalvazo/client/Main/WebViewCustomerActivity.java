/*
 * Hosts a web customer-service chat page in a WebView and answers the page's file-upload requests
 * with an image from the gallery or camera. The chrome client passes the page's upload callback to
 * openFileChooserCallBack or openFileChooserCallBackAndroid5, which store it and show a
 * gallery-or-camera dialog. The picker or camera result comes back in onActivityResult, which
 * finds the file path through ImageUtil and delivers a file Uri. Cancels, missing permissions and
 * errors go through restoreUploadMsg, which answers the page's callback with null. Page scripts
 * also get a JavaScript bridge named Android that is given this activity.
 */
package com.dalvazo.client.Main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalvazo.R;
import com.dalvazo.client.ClientTool.web_customer.CosuomerStr;
import com.dalvazo.client.ClientTool.web_customer.ImageUtil;
import com.dalvazo.client.ClientTool.web_customer.JSAndroid;
import com.dalvazo.client.ClientTool.web_customer.PermissionUtils;
import com.dalvazo.client.ClientTool.web_customer.ReWebChomeClient;
import com.dalvazo.client.ClientTool.web_customer.ReWebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebViewCustomerActivity extends Activity implements ReWebChomeClient.OpenFileChooserCallBack, CosuomerStr {
    final int CONTACTS_PER = 1;
    final int CAMERA_PER = 6;

    private WebView webView;
    /**
     * Both request codes are handled alike in onActivityResult, because ImageUtil.retrievePath
     * uses the source intent as well as the returned data.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 1;
    /**
     * 适配5.0以下的文件选择
     */
    private ValueCallback<Uri> mUploadMsg;
    /**
     * 适配5.0及以上的文件选择
     */
    public ValueCallback<Uri[]> mUploadMsgForAndroid5;
    /**
     * The intent last launched from showOptions; kept because retrievePath needs it along with the
     * result data to find the image.
     */
    private Intent mSourceIntent;

    /**
     * Request code for the combined storage and camera permission request.
     */
    private static final int P_CODE_PERMISSIONS = 101;

    /**
     * 加载进度
     */
    private LinearLayout index_progressBar;
    private ImageView fig_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview_customer);
        webView = (WebView) findViewById(R.id.wv_1);
        // The page starts loading before the clients are set. The ReWebViewClient set next is
        // later replaced by the anonymous WebViewClient, which is the one that stays.
        webView.loadUrl("https://tb.53kf.com/code/app/YOUR_APP_ID/1");
        fixDirPath();
        webView.setWebViewClient(new ReWebViewClient());
        index_progressBar = (LinearLayout) findViewById(R.id.index_progressBar);
        fig_iv = (ImageView) findViewById(R.id.fig_iv);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 安卓5.0以上允许混合图片内容，解决图片链接无法加载问题
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The loading overlay with its animated GIF stays visible until onPageFinished hides it.
        index_progressBar.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.drawable.load_amin_er).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(fig_iv);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Exposes JSAndroid to page scripts as Android; it receives this activity both as context
        // and as the CosuomerStr whose exit finishes it.
        webView.addJavascriptInterface(new JSAndroid(this, this), "Android");
        // Created with this activity as its OpenFileChooserCallBack, so the page's file-chooser
        // requests land in the two callback methods below.
        final ReWebChomeClient client = new ReWebChomeClient(this);
        webView.setWebChromeClient(client);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("webView", "加载完毕");
                index_progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("webView", "开始加载");
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK answers both pending callbacks with null so the page's file
        // input is not left waiting; the fields themselves are not cleared here.
        if (resultCode != RESULT_OK) {
            if (null != mUploadMsg) {
                mUploadMsg.onReceiveValue(null);
            }
            if (null != mUploadMsgForAndroid5) {
                mUploadMsgForAndroid5.onReceiveValue(null);
            }
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_IMAGE_CAPTURE:
            case REQUEST_CODE_PICK_IMAGE:
                try {
                    // Below Lollipop the single-Uri callback is used, otherwise the Uri array. If
                    // the callback for the running version is missing, the method returns without
                    // answering.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        if (null == mUploadMsg) {
                            return;
                        }
                        String imagePath = ImageUtil.retrievePath(this, mSourceIntent, data);
                        // Only a file that exists is sent, as a file Uri. An empty or stale path
                        // falls back to restoreUploadMsg.
                        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
                            File imageFile = new File(imagePath);
                            Uri uri = Uri.fromFile(imageFile);
                            mUploadMsg.onReceiveValue(uri);
                        } else {
                            restoreUploadMsg();
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (null == mUploadMsgForAndroid5) {
                            return;
                        }
                        String imagePath = ImageUtil.retrievePath(this, mSourceIntent, data);
                        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
                            File imageFile = new File(imagePath);
                            Uri uri = Uri.fromFile(imageFile);
                            mUploadMsgForAndroid5.onReceiveValue(new Uri[]{uri});
                        } else {
                            restoreUploadMsg();
                        }
                    }
                } catch (Exception e) {
                    // Any failure while resolving the path still answers the page with null.
                    e.printStackTrace();
                    restoreUploadMsg();
                }
                break;
        }

    }

    /**
     * Choice 0 is the gallery, any other choice the camera. On Android M and above, a missing
     * permission first answers the page with null and then requests all three permissions, so the
     * user must open the chooser again after granting. The gallery checks read-storage; the camera
     * checks write-storage and then camera.
     */
    public void showOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setOnCancelListener(new DialogOnCancelListener());
        builder.setTitle("请选择操作");
        builder.setItems(new String[]{"相册", "拍照"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {// 相册
                            if (PermissionUtils.isOverMarshmallow()) {
                                if (!PermissionUtils.isPermissionValid(WebViewCustomerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    Log.e("showOptions", "没有权限");
                                    restoreUploadMsg();
                                    requestPermissionsAndroidM();
                                    return;
                                }
                            }
                            try {
                                // If the picker intent cannot be built or started, the page is
                                // answered with null.
                                mSourceIntent = ImageUtil.choosePicture();
                                startActivityForResult(mSourceIntent, REQUEST_CODE_PICK_IMAGE);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("showOptions", "Exception:" + e.toString());
                                restoreUploadMsg();
                            }
                        } else {// 拍照
                            if (PermissionUtils.isOverMarshmallow()) {
                                if (!PermissionUtils.isPermissionValid(WebViewCustomerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    Log.e("showOptions", "没有权限22");
                                    restoreUploadMsg();
                                    requestPermissionsAndroidM();
                                    return;
                                }
                                if (!PermissionUtils.isPermissionValid(WebViewCustomerActivity.this, Manifest.permission.CAMERA)) {
                                    Log.e("showOptions", "没有权限22");
                                    restoreUploadMsg();
                                    requestPermissionsAndroidM();
                                    return;
                                }
                            }
                            try {
                                mSourceIntent = ImageUtil.takeBigPicture();

                                startActivityForResult(mSourceIntent, REQUEST_CODE_IMAGE_CAPTURE);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("showOptions", "Exception22:" + e.toString());
                                restoreUploadMsg();
                            }

                        }
                    }
                }
        ).show();
    }

    /**
     * dir exists or not
     */
    private void fixDirPath() {
        // Creates the image directory and any missing parents when it does not exist yet.
        String path = ImageUtil.getDirPath();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // Stores the single-Uri callback used below Android 5.0, then asks the user for a source.
        mUploadMsg = uploadMsg;
        showOptions();
    }


    @Override
    public boolean openFileChooserCallBackAndroid5(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true tells WebView that this activity will deliver the result to
        // filePathCallback, later in onActivityResult or restoreUploadMsg.
        mUploadMsgForAndroid5 = filePathCallback;
        showOptions();
        return true;
    }

    @Override
    public void exit() {
        WebViewCustomerActivity.this.finish();
    }

    /**
     * Backing out of the source dialog answers the pending callback with null.
     */
    private class DialogOnCancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            restoreUploadMsg();
        }
    }

    /**
     * Answers at most one callback, the single-Uri one if set and otherwise the array one, and
     * clears that field so a later call does not answer it again.
     */
    private void restoreUploadMsg() {
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        } else if (mUploadMsgForAndroid5 != null) {
            mUploadMsgForAndroid5.onReceiveValue(null);
            mUploadMsgForAndroid5 = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case P_CODE_PERMISSIONS:
                // 部分权限授予失败, 需要进行提示
                requestResult(permissions, grantResults);
                // After the permission dialog the page is answered with null even if everything
                // was granted; denied permissions also get a toast naming them.
                restoreUploadMsg();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * request permissions for Android M or above
     */
    private void requestPermissionsAndroidM() {
        // Requests storage and camera together under P_CODE_PERMISSIONS, whichever of them was
        // found missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList();
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            list.add(Manifest.permission.CAMERA);
            PermissionUtils.requestPermissions(this, P_CODE_PERMISSIONS, list);
        }
    }

    /**
     * Collects denied permissions in result order and joins their labels with commas. Each label
     * is appended with a leading comma, which substring(1) strips. For example, denying write
     * storage and then camera builds ",storage,camera", and the toast shows "storage,camera". Both
     * storage permissions map to the same label, so it can appear twice.
     */
    public void requestResult(String[] permissions, int[] grantResults) {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (PermissionUtils.isOverMarshmallow()) {
                    deniedPermissions.add(permissions[i]);
                }
            }
        }
        if (deniedPermissions.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < deniedPermissions.size(); i++) {
                String deniedPermission = deniedPermissions.get(i);
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(deniedPermission)) {
                    sb.append("," + getString(R.string.permission_storage));
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(deniedPermission)) {
                    sb.append("," + getString(R.string.permission_storage));
                } else if (Manifest.permission.CAMERA.equals(deniedPermission)) {
                    sb.append("," + getString(R.string.permission_camera));
                }
            }
            Toast.makeText(this, "请允许使用\"" + sb.substring(1) + "\"权限, 以正常使用APP的所有功能.", Toast.LENGTH_SHORT).show();
        }
    }

}
