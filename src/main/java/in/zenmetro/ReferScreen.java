/*
 * Referral screen: it shows the stored mobile number as the user's referral code. One button
 * shares the app, and the other continues to Home.
 */
package in.zenmetro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mbcareapp.R;

import in.zenmetro.data.AppUtils;
import in.zenmetro.data.PermissionActivity;

public class ReferScreen extends PermissionActivity {

    Button referButton,nextButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer);
        getSupportActionBar().hide();

        TextView refcode = findViewById(R.id.refcode);
        // The value saved under "mobile" serves as the referral code shown to the user.
        refcode.setText(AppUtils.getString(this,"mobile"));

        referButton = findViewById(R.id.btnRefer);
        nextButton = findViewById(R.id.btnNext);

        referButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing goes through AppUtils, the same helper the Home share tile uses.
                AppUtils.shareApp(ReferScreen.this);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent home = new Intent(ReferScreen.this,Home.class);
                startActivity(home);
                // Finishing here keeps Back on Home from returning to this screen.
                finish();
            }
        });



    }


}
