/*
 * Shows one remote image in a zoomable, tiling image view, with an animated loading indicator that
 * is hidden once the image is ready. onCreate runs init first so the views exist, then has Glide
 * download the image file and pass it to cust_iv. A second path, start, runs ShowLongImgAsyncTask,
 * whose background step calls downloadImage to copy the same URL into SystemInfo.g_strLClientDir
 * through HttpURLConnection. onPostExecute then loads that file into the same view; downloadImage
 * and onPostExecute share the file field. The apply button opens the appointment screen, and the
 * back key closes this activity.
 */
package com.dalvazo.client.Main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dalvazo.R;
import com.dalvazo.client.widget.anim.ActivityAnimationHelper;
import com.dalvazo.client.widget.anim.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Cloud_Activity extends BaseActivity implements View.OnClickListener {
    private Button apply_bt;
    private SubsamplingScaleImageView cust_iv;
    /**
     * Output stream for the file being written by downloadImage; it is opened and closed within a
     * single call.
     */
    private FileOutputStream fos;
    /**
     * Set by downloadImage to the saved image; onPostExecute checks that it exists on disk before
     * showing anything.
     */
    private File file = null;
    /**
     * Name of the saved file inside SystemInfo.g_strLClientDir; each download overwrites the same
     * file.
     */
    private String ivpath = "cloud.jpg";
    private WebView mWebView;
    private String loadUrl;
    private ImageView fig_iv;
    private LinearLayout index_progressBar;
    private final String path = "http://images.example/cloud.jpg";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clound);
        setActionBarTitle("云电脑",true);
        // init must run before the download starts, because the Glide callback uses
        // index_progressBar and cust_iv.
        init();
        // downloadOnly keeps the raw file in Glide's disk cache instead of decoding a bitmap, so
        // the subsampling view can decode tiles of a large image straight from disk.
        Glide.with(this).load(path).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                Log.e("resource", "resource:" + resource.getAbsolutePath());

                index_progressBar.setVisibility(View.GONE);
                // The initial state is scale 1, centered on point (0,0), with no rotation, so the
                // image opens at full size at its top-left corner rather than fitted to the view.
                cust_iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(1, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));

            }
        });
    }

    public void init() {
        apply_bt = (Button) findViewById(R.id.apply_bt);
        cust_iv = (SubsamplingScaleImageView) findViewById(R.id.cust_iv);
        apply_bt.setOnClickListener(this);
        index_progressBar = (LinearLayout)findViewById(R.id.index_progressBar);
        fig_iv = (ImageView) findViewById(R.id.fig_iv);
        // DiskCacheStrategy.SOURCE caches the original GIF bytes so the animation can be replayed
        // without decoding it again.
        Glide.with(this)
                .load(R.drawable.load_amin_er)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(fig_iv);
    }

    public void initview() {
        loadUrl = "http://images.example/cloud.jpg";

        mWebView = (WebView) findViewById(R.id.web_cust);
        mWebView.loadUrl(loadUrl);
        // Wide viewport, overview mode and the single-column layout together zoom the page out to
        // fit the screen width.
        mWebView.getSettings().setUseWideViewPort(true);

        Log.e("webView", "ConfigParam.XIAOMI:http://images.example/s_xiaomi.jpg");
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Setting a WebViewClient keeps links loading inside this WebView instead of handing them
        // to a browser; the callbacks here only log.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("webView", "加载完毕");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("webView", "开始加载");
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.apply_bt:
                Log.e("apply_bt", "点击");

                Intent intent = new Intent(Cloud_Activity.this, Appointment_Activity.class);
                // Passes apply_bt to ActivityAnimationHelper together with the intent, so the
                // transition is tied to the button that was tapped.
                ActivityAnimationHelper.startActivity(mContext, intent,apply_bt);

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true after finish() so the back key counts as handled; any other key returns
        // false and is reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return false;
        }
    }


    public void start() {
        ShowLongImgAsyncTask async = new ShowLongImgAsyncTask();
        // AsyncTask runs doInBackground on a worker thread and onPostExecute back on the UI
        // thread, so the view is only touched after the download completes.
        async.execute(path);
    }

    class ShowLongImgAsyncTask extends AsyncTask<String, Void, File> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            Log.e("result", "---------result" + file);
            // downloadImage returns null on an IOException, so a failed download only logs; a
            // successful one is shown only if the saved file is present on disk.
            if (file != null)

            {
                if (Cloud_Activity.this.file != null && Cloud_Activity.this.file.exists())

                {
                    final ImageSource source = ImageSource.uri(file.getAbsolutePath());
                    cust_iv.setImage(source);
                }

            } else {
                Log.e(TAG, "---------文件为null-----------");
            }
        }

        @Override
        protected File doInBackground(String... uri) {
            // Only the first URL passed to execute is downloaded.
            return downloadImage(uri[0]);
        }
    }

    // Downloads the image at url into the client directory and returns the target file
    private File downloadImage(String url) {
        Log.e("getImageBitmap", "url:" + url);
        try {
            URL imgUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.connect();
            InputStream is = conn.getInputStream();//获得图片的数据流

            file = new File(SystemInfo.g_strLClientDir, ivpath);// 将要保存图片的路径
            fos = new FileOutputStream(file);
            int length = 0;
            byte[] buffer = new byte[1024];//缓冲数组
            // read returns -1 at end of stream, and only the bytes actually read are written; a
            // 2500-byte image is copied in chunks of 1024, 1024 and 452 bytes.
            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            fos.flush();
            is.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("IOException", "e:" + e.toString());
            return null;
        }

        return file;
    }

    /**
     * inSampleSize shrinks each dimension by that factor during decoding; for example, 4 gives a
     * quarter of the width and height, which is one sixteenth of the pixels.
     */
    private BitmapFactory.Options getBitmapOption(int inSampl) {
         BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampl;
        return options;
    }

}
