/*
 * Opens the app's private ZENMETRO preferences file once, when the application process starts.
 */
package in.zenmetro;

import android.app.Application;

public class ApplicationClass extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        getSharedPreferences("ZENMETRO", MODE_PRIVATE);
    }
}
