/*
 * Login gate that either sends the user to Registration or looks up an existing account by device
 * id. The login button checks connectivity and, on Android M and above, the phone-state
 * permission, asking for it through PermissionActivity when missing. It reads the device id, saves
 * it, and posts it to the udetails endpoint. A "Found" reply caches the account fields, marks the
 * user registered and opens Home; a "Failed" reply opens Registration.
 */
package in.zenmetro;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.mbcareapp.R;

import in.zenmetro.data.PermissionActivity;
import in.zenmetro.data.AppUtils;
import in.zenmetro.service.FormPostTask;
import in.zenmetro.service.ResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountCheck extends PermissionActivity {

    String imei;
    Button signupButton, loginButton;
    ProgressDialog progressDialog;

    /**
     * Passed to requestPermissions, which decides from permissionCheckEnabled how it handles the
     * request.
     */
    String[] phonePermissions = {Manifest.permission.READ_PHONE_STATE};
    boolean permissionCheckEnabled = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_check);

        getSupportActionBar().hide();

        signupButton = findViewById(R.id.btnsignup);
        loginButton = findViewById(R.id.btnlogin);
        // permitAll lifts StrictMode's checks on the main thread, such as disk and network access.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // finish removes this screen, so Back from Registration does not return here.
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AccountCheck.this, Registration.class));
                finish();
            }
        });

        // Three paths reach checkAccount: permission already held, permission granted through the
        // callback, or a pre-M device where install-time permissions apply.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isConnected(AccountCheck.this)){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        if (AppUtils.hasPermission(AccountCheck.this, Manifest.permission.READ_PHONE_STATE)) {
                            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            // The id is saved before the lookup, so Account can read it later even
                            // if the server call fails.
                            imei = tm.getDeviceId();
                            AppUtils.saveString(AccountCheck.this, "imei", imei);
                            checkAccount(imei);
                        }else {
                            requestPermissions(phonePermissions,
                                    "Please Grant All Permissions To Get Best Benefits Of SampleApp Lockscreen.",
                                    permissionCheckEnabled,
                                    new PermissionCallback() {
                                        @Override
                                        public void onPermissionsGranted() {


                                            // Re-checked because the callback reports grants for
                                            // the request as a whole.
                                            if (AppUtils.hasPermission(AccountCheck.this, Manifest.permission.READ_PHONE_STATE)) {
                                                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                                                imei = tm.getDeviceId();
                                                AppUtils.saveString(AccountCheck.this, "imei", imei);
                                                checkAccount(imei);
                                            }
                                        }

                                        @Override
                                        public void onPermissionsDenied(String[] permissions) {
                                            Toast toast =Toast.makeText(getBaseContext(), "Please Allow All Permissions." , Toast.LENGTH_LONG);
                                            toast.show();
                                        }
                                    });
                        }
                    }else{
                        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        imei = tm.getDeviceId();
                        AppUtils.saveString(AccountCheck.this, "imei", imei);
                        // This "Please Wait" toast appears only on the pre-M path.
                        Toast.makeText(AccountCheck.this, "Please Wait...", Toast.LENGTH_SHORT).show();
                        checkAccount(imei);
                    }

                }else {
                    Toast.makeText(AccountCheck.this, "Please Connect To Internet..", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /**
     * Looks up the account for a device id; a null id, which getDeviceId can return, is replaced
     * by a fixed token.
     */
    void checkAccount(String token) {

        if (token == null){
            token = "000000000000000";
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Checking Account");
        progressDialog.setMessage("Please wait ..");
        progressDialog.setIndeterminate(false);
        // The dialog can be cancelled by the user; the response is still handled when it arrives.
        progressDialog.setCancelable(true);
        progressDialog.show();

        Map<String, String> map = new HashMap<String, String>();
        map.put("imei", token);


        // The anonymous listener needs an effectively final variable, and token may have been
        // reassigned above.
        final String finalToken = token;
        FormPostTask formPostTask = new FormPostTask(AppUtils.apiUrl + "/udetails.php?imei="+finalToken, map, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String responseData = json.getString("responseCode");

                    // A missing key throws before "registered" is set, so fields saved up to that
                    // point stay cached while the user sees the failure toast.
                    if (responseData.equals("Found")){
                        AppUtils.saveString(AccountCheck.this, "imei", json.getString("imei"));
                        AppUtils.saveString(AccountCheck.this, "name", json.getString("name"));
                        AppUtils.saveString(AccountCheck.this, "mobile", json.getString("mobile"));
                        AppUtils.saveString(AccountCheck.this, "email", json.getString("email"));
                        AppUtils.saveString(AccountCheck.this, "proplan", json.getString("proplan"));
                        AppUtils.saveString(AccountCheck.this, "make", json.getString("make"));
                        AppUtils.saveString(AccountCheck.this, "model", json.getString("model"));
                        AppUtils.saveString(AccountCheck.this, "refcount", json.getString("refcount"));
                        AppUtils.saveString(AccountCheck.this, "days", json.getString("days"));
                        AppUtils.saveString(AccountCheck.this, "city", json.getString("city"));
                        AppUtils.saveString(AccountCheck.this, "pincode", json.getString("pincode"));
                        AppUtils.saveString(AccountCheck.this, "bdate", json.getString("bdate"));
                        AppUtils.saveString(AccountCheck.this, "bmonth", json.getString("bmonth"));
                        AppUtils.saveString(AccountCheck.this, "byear", json.getString("byear"));
                        AppUtils.saveString(AccountCheck.this, "gender", json.getString("gender"));
                        AppUtils.saveString(AccountCheck.this, "dfpnetwork", json.getString("dfpnetwork"));
                        AppUtils.saveString(AccountCheck.this, "dfptemplate", json.getString("dfptemplate"));
                        AppUtils.saveString(AccountCheck.this, "admob", json.getString("AdmobUnit"));
                        AppUtils.saveString(AccountCheck.this, "switch", json.getString("switch"));


                        // Only "registered" is set here; Account also sets "startlock".
                        AppUtils.saveBoolean(AccountCheck.this, "registered", true);
                        progressDialog.dismiss();
                        Toast.makeText(AccountCheck.this, "Login Successful.", Toast.LENGTH_SHORT).show();
                        // Home opens only after every field is cached, and finish drops this
                        // screen from the back stack.
                        Intent intent = new Intent(AccountCheck.this, Home.class);
                        startActivity(intent);
                        finish();

                    }else if(responseData.equals("Failed")){
                        progressDialog.dismiss();
                        Toast.makeText(AccountCheck.this, "You Are Not Registered Previously.\nPlease Sign Up.", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(AccountCheck.this, Registration.class));
                        finish();
                    }
                }catch (Exception e){
                    Log.d("ASA", "Login catch " + e);
                    progressDialog.dismiss();
                    Toast.makeText(AccountCheck.this, "Login Failed. Please Try Again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        formPostTask.execute();

    }

}
