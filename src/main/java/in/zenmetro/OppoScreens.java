/*
 * Shows a fixed splash layout with the action bar hidden. It has no logic beyond inflating that
 * layout.
 */
package in.zenmetro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mbcareapp.R;

public class OppoScreens extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen_no_oppo);
        getSupportActionBar().hide();
    }
}
