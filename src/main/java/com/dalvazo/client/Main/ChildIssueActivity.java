package com.dalvazo.client.Main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalvazo.R;
import com.dalvazo.client.view.RippleLinearLayout;
import com.dalvazo.client.view.utils;

/*问题处理页面*/
public class ChildIssueActivity extends Activity implements View.OnClickListener{
    /**
     * Opens from the problem page; the ripple row goes back to the home page.
     */
    private ImageView back_iv;
    private RippleLinearLayout quit_rl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.childissue_activity);
        utils.setStatusBarColor(this, R.color.white,false);//设置状态栏颜色
        initview();

    }
    public void  initview(){
        back_iv=(ImageView)findViewById(R.id.back_iv);
        back_iv.setOnClickListener(this);

        quit_rl=(RippleLinearLayout)findViewById(R.id.quit_rl);
        quit_rl.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        Intent intent =new Intent();
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.quit_rl://回到首页
                // A plain intent with no flags, so this page stays on the back stack under the new
                // MainActivity.
                intent.setClass(this,MainActivity.class);
                startActivity(intent);
                break;

        }
    }
}
