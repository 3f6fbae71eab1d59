/*
 * Confirmation screen after an investment. Its single button opens MyProjectActivity and finishes
 * this screen.
 */
package app.telvetra.ifund.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.telvetra.ifund.R;

public class P2PInvestSuccessfullyActivity extends BaseActivity {

    private Button mViewMyProjectBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2_pinvest_successfully);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mViewMyProjectBtn = (Button) findViewById(R.id.view_my_project_btn);
        mViewMyProjectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because finish() follows startActivity, this screen is removed and pressing back
                // from the project list does not return to it.
                startActivity(new Intent(P2PInvestSuccessfullyActivity.this, MyProjectActivity.class));
                finish();
            }
        });
    }

    @Override
    protected String getTitleString() {
        return "投资成功";
    }
}
