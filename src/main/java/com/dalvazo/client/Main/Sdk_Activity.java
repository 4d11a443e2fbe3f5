/*
 * Shows one of two remote promotional images, picked by the "issdk" extra, in a zoomable image
 * view: onCreate calls init to bind the views and start a looping GIF loading indicator, then
 * Glide downloads the image to a file whose URI is handed to the view. Tapping the image opens
 * CustomerActivity with a transition animated from that view. A second path, initview, start,
 * ShowLongImgAsyncTask and downloadImage, keeps a copy named by ivpath in
 * SystemInfo.g_strLClientDir and shows it in a WebView, downloading it first on a worker thread
 * when it is absent; the field file is shared along that path.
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
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dalvazo.client.widget.anim.ActivityAnimationHelper;
import com.dalvazo.client.widget.anim.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Sdk_Activity extends BaseActivity {

    private SubsamplingScaleImageView sdk_iv;

    private LinearLayout sll,index_progressBar;
    /**
     * ivpath is the file name used both when initview looks for a stored copy and when
     * downloadImage writes one, so the two always refer to the same file.
     */
    private String loadUrl,  ivpath="sdk.jpg";
    /**
     * Written by initview and downloadImage and read in onPostExecute, so it holds whichever path
     * was assigned last.
     */
    private File file=null;
    private WebView mWebView;
    private FileOutputStream fos;
    private boolean issdk=false;
    private ImageView fig_iv;
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(
                com.dalvazo.R.layout.activity_sdk
        );
        // A missing extra counts as true, so the SDK image and title are the default.
        issdk=getIntent().getBooleanExtra("issdk",true);
        setActionBarTitle(issdk?"音视频SDK":"互相协助",true);
        loadUrl = issdk?"http://apps.vendor.example/videosdk.jpg":"http://apps.vendor.example/each.jpg";
        init();
        // downloadOnly yields a file in Glide's cache rather than a decoded bitmap, and the view
        // decodes that file itself from its URI.
        Glide.with(this).load(loadUrl).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                Log.e("resource", "resource:" + resource.getAbsolutePath());
                index_progressBar.setVisibility(View.GONE);
                // Opens at scale 1, centred on source point (0,0), with no rotation, instead of
                // the view's own starting scale.
                sdk_iv.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(1, new PointF(0,0), SubsamplingScaleImageView.ORIENTATION_0));
            }
        });


    }

    public void init(){
        sdk_iv= (SubsamplingScaleImageView) findViewById(com.dalvazo.R.id.sdk_iv);
        sdk_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("webView","点击");
                Intent intent = new Intent(Sdk_Activity.this, CustomerActivity.class);

                // sdk_iv is passed as the view the transition animates from.
                ActivityAnimationHelper.startActivity(mContext, intent,sdk_iv);

            }
        });
// Bound here, before onCreate starts the download, so the Glide callback can hide it.
index_progressBar= (LinearLayout) findViewById(com.dalvazo.R.id.index_progressBar);
        fig_iv= (ImageView) findViewById(com.dalvazo.R.id.fig_iv);
        // SOURCE caches the original GIF bytes on disk, so later loads skip the network.
        Glide.with(this).load(com.dalvazo.R.drawable.load_amin_er).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(fig_iv);


    }




    public void initview() {

        mWebView = (WebView) findViewById(com.dalvazo.R.id.web_cust);
        sll = (LinearLayout) findViewById(com.dalvazo.R.id.sll);
        // Same directory and name that downloadImage writes.
        file =new File(SystemInfo.g_strLClientDir,ivpath);
        if(file.exists()){
            // Calls the page function aa with the file URL, so it acts on whatever page mWebView
            // has loaded at this moment.
            mWebView.loadUrl("javascript:aa('file://"+file.getAbsolutePath()+"')");

        }else{
            start();
        }

        mWebView.getSettings().setUseWideViewPort(true);
        Log.e("webView", "ConfigParam.XIAOMI:"+"javascript:aa('file://"+file.getAbsolutePath()+"')");
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("webView","加载完毕");


            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("webView","开始加载");


            }
        });


    }

    public void start() {
        // Always fetches the SDK image, whatever issdk holds.
        new ShowLongImgAsyncTask().execute("http://apps.vendor.example/videosdk.jpg");

    }

    /**
     * doInBackground runs on a worker thread; onPostExecute runs on the UI thread, which is why it
     * may touch mWebView.
     */
    class ShowLongImgAsyncTask extends AsyncTask<String, Void, File>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(File returnFile) {
            super.onPostExecute(returnFile);
            if (returnFile != null) {
                // Checks the shared field, which downloadImage has just set to the target path.
                if(file!=null&&file.exists()){
                    // Loads the image file itself as the page.
                    mWebView.loadUrl("file://" + returnFile.getAbsolutePath());
                }
            } else {
                Log.e(TAG, "---------文件为null-----------");
            }
        }

        @Override
        protected File doInBackground(String... params) {
            return downloadImage(params[0]);

        }
    }



    // Downloads the image into the client directory and returns the target file
    private File downloadImage(String path) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {

            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.connect();
            in = conn.getInputStream();



            // FileOutputStream truncates, so an existing stored copy is overwritten.
            file =new File(SystemInfo.g_strLClientDir,ivpath);
            fos=new FileOutputStream(file);
            // Copies in 1024-byte chunks; read returns -1 only at end of stream, and len bytes are
            // written each time, so a short final read writes no stale bytes.
            byte[] bufs=new byte[1024];
            int len=-1;
            while((len=in.read(bufs))!=-1){
                fos.write(bufs, 0, len);
            }
            fos.flush();
            in.close();
            fos.close();

        } catch (IOException e) {
            // The failure is only logged; the method still returns the field below, so callers
            // check existence themselves.
            e.printStackTrace();
        }
        return file;
    }

    /**
     * inSampleSize reduces both dimensions by that factor: 2 decodes a 1000×4000 image as
     * 500×2000, a quarter of the pixels.
     */
    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

}
