/*
 * Shows a menu of tutorial entries. Each handled tap opens EmployShowActivity with an animated
 * transition. It passes on the membership level received in the "level" extra, plus a numeric type
 * that selects which tutorial to show.
 */
package com.dalvazo.client.Main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.dalvazo.R;
import com.dalvazo.client.view.RippleLinearLayout;
import com.dalvazo.client.widget.anim.ActivityAnimationHelper;
import com.dalvazo.client.widget.anim.BaseActivity;

public class EmployActivity extends BaseActivity implements View.OnClickListener {
    private RippleLinearLayout use_client_rl;
    private RippleLinearLayout use_phone_rl;
    private RippleLinearLayout use_pc_rl;
    private RippleLinearLayout use_add_rl;
    private RippleLinearLayout account_rl;
    /**
     * Overwritten by the "level" extra in onCreate, which makes it null if the extra is absent; it
     * is forwarded unchanged.
     */
    private String level="0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employ);
        setActionBarTitle("使用教程",true);
        Intent intent = getIntent();
        level=intent.getStringExtra("level");
        Log.e("Use_Activity", "level:" + level);
        initview();
    }

    public void initview(){
        use_client_rl = (RippleLinearLayout) findViewById(R.id.use_client_rl);
        use_phone_rl = (RippleLinearLayout) findViewById(R.id.use_phone_rl);
        use_pc_rl = (RippleLinearLayout) findViewById(R.id.use_pc_rl);
        use_add_rl = (RippleLinearLayout) findViewById(R.id.use_add_rl);
        account_rl = (RippleLinearLayout) findViewById(R.id.account_rl);
        use_client_rl.setOnClickListener(this);
        use_phone_rl.setOnClickListener(this);
        use_pc_rl.setOnClickListener(this);
        use_add_rl.setOnClickListener(this);
        account_rl.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {

        // One intent is built before the switch; each case adds the same level and a different
        // type code.
        Intent Show_intent = new Intent(this, EmployShowActivity.class);

        switch (v.getId()){

            // Type codes per entry: client 2, phone 1, account 3, add 0. The third argument is the
            // view the transition starts from.
            case R.id.use_client_rl:
                Show_intent.putExtra("level",level);
                Show_intent.putExtra("type",2);
                ActivityAnimationHelper.startActivity(this,Show_intent,use_client_rl);
                break;

            case R.id.use_phone_rl:
                Show_intent.putExtra("level",level);
                Show_intent.putExtra("type",1);
                ActivityAnimationHelper.startActivity(this,Show_intent,use_client_rl);
                break;
            case R.id.account_rl:
                Show_intent.putExtra("level",level);
                Show_intent.putExtra("type",3);
                ActivityAnimationHelper.startActivity(this,Show_intent,account_rl);
                break;
            case R.id.use_add_rl:
                Show_intent.putExtra("level",level);
                Show_intent.putExtra("type",0);
                ActivityAnimationHelper.startActivity(this,Show_intent,use_client_rl);
                break;
        }
    }


}
