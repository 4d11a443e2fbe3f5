/*
 * Shows a device-specific usage tutorial. A key passed as the "url" extra picks the title and a
 * tutorial image loaded into a WebView, and the same key goes to two pager fragments: a video
 * tutorial and an illustrated one. The pager's adapter keeps references to the fragments it
 * creates. That lets the tab listener pause the video when the second tab is chosen, and lets both
 * the back button and the back key stop it before finishing. initview must run before initViews,
 * since initViews uses the pager and tab views that initview looks up.
 */
package com.dalvazo.client.Main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.fragment.DirectionFragment;
import com.dalvazo.client.fragment.VideoFragment;
import com.dalvazo.client.view.utils;

import java.util.ArrayList;

public class DirectionActivity extends AppCompatActivity{
    /**
     * Holds the tutorial key from the intent, not a web address; it is compared with fixed keys
     * and passed to both fragments.
     */
    private String url="huawei";
    /**
     * Default label, kept when the key matches no branch; it prefixes the title.
     */
    private String deivice="华为手机";
    private DirectionFragment directionFragment;
    private VideoFragment videoFragment;
    private MyPagerAdapter adapter;
    private WebView webView;
    private ViewPager viewPager;
    private ArrayList<String> tities;
    private TextView title;
    private TabLayout tabLayout;
    private LinearLayout back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direction);
        utils.setStatusBarColor(this, R.color.white,true);
        url=getIntent().getStringExtra("url");

        initview();
        initViews();
    }


    private void initViews() {
        // The adapter starts with an empty title list, so it reports no pages until setList below
        // supplies the titles built in initData.
        adapter=new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        initData();

        adapter.setList(tities);
    }
    private void initview(){
        webView= (WebView) findViewById(R.id.webView);
        title= (TextView) findViewById(R.id.titleView);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        back= (LinearLayout) findViewById(R.id.backBtn);
        // A zero height hides the tab underline.
        tabLayout.setSelectedTabIndicatorHeight(0);
        // Each recognised key sets a label and loads its image. For "syxg" the label is empty, so
        // the title reads just "使用教程". An unrecognised key loads nothing and keeps the default
        // label.
        if (url.equals("xiaomi")){
            deivice="小米手机";
            webView.loadUrl("http://apps.vendor-one.example/s_xiaomi.jpg");
        }else if (url.equals("huawei")){
            deivice="华为手机";
            webView.loadUrl("http://apps.vendor-one.example/s_huawei.jpg");
        }else if (url.equals("samsung")){
            deivice="三星手机";
            webView.loadUrl("http://apps.vendor-one.example/s_sanxing.jpg");
        }else if (url.equals("oppo")){
            deivice="OPPO手机";
            webView.loadUrl("http://apps.vendor-one.example/s_oppo.jpg");
        }else if (url.equals("vivo")){
            deivice="VIVO手机";
            webView.loadUrl("http://apps.vendor-one.example/s_vivo.jpg");
        }else if (url.equals("meizu")){
            deivice="魅族手机";
            webView.loadUrl("http://apps.vendor-one.example/s_xiaomi.jpg");
        }else if (url.equals("syxg")){
            deivice="";
            webView.loadUrl("http://app.vendor-two.example/2.jpg");
        }
        title.setText(deivice+"使用教程");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video is stopped before finishing, and only if its fragment has been
                // created.
                if (videoFragment != null) {
                    videoFragment.stopvideo();
                }
                finish();
            }
        });
        // A wide viewport with overview mode scales the page out to fit the screen width; the
        // single-column layout keeps content in one column.
        webView.getSettings().setUseWideViewPort(true);
        Log.e("webView","ConfigParam.XIAOMI:http://apps.vendor-one.example/s_xiaomi.jpg");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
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

    private void initData() {
        tities=new ArrayList<>();
        tities.add("视频教程");
        tities.add("图文教程");
        // Tab index 1 is the illustrated tutorial; selecting it pauses the video fragment so the
        // video doesn't keep playing unseen.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab.getPosition()==1){
                    if (videoFragment != null) {
                        videoFragment.videopause();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Handles back like the back button: it stops the video, finishes, and returns true so
            // the default handling does not run.
            case KeyEvent.KEYCODE_BACK:
                if (videoFragment != null) {
                    videoFragment.stopvideo();
                }
                finish();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    class MyPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> names=new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Clears the adapter's current list, then adopts the given one by reference. Later changes
         * to that list show after another notifyDataSetChanged.
         */
        public void setList(ArrayList<String> names) {
            this.names.clear();
            this.names = names;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    videoFragment=new VideoFragment(DirectionActivity.this,url);
                    fragment = videoFragment;
                    break;
                case 1:
                    directionFragment=new DirectionFragment(DirectionActivity.this,url);
                    fragment=directionFragment;
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the titles, so there are two pages once setList has run.
            return names.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            String name = names.get(position);
            // Titles over five characters are cut to five plus an ellipsis; a seven-character
            // title becomes its first five characters followed by "...". Both current titles have
            // four characters and pass unchanged.
            if (name == null) {
                name = "";
            } else if (name.length() > 5) {
                name = name.substring(0, 5) + "...";
            }
            return name;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
