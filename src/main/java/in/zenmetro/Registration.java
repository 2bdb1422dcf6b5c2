/*
 * Collects sign-up details (name, mobile, email, birth date, gender, optional referral), adds
 * device identifiers and a best-effort city and postal code, saves them locally through AppUtils
 * and posts them as a form to the registration endpoint. onCreate wires the views, starts network
 * location updates when coarse location is already granted, and attaches the click handlers. The
 * submit handler checks connectivity and phone-state permission before calling
 * validateAndRegister, which checks the fields in order and calls register only when all of them
 * pass. The birth date lives in static fields set by the date picker and read by register, and the
 * server's responseCode decides whether the app moves on to ReferScreen.
 */
package in.zenmetro;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mbcareapp.R;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import in.zenmetro.data.AppUtils;
import in.zenmetro.data.PermissionActivity;
import in.zenmetro.service.FormPostTask;
import in.zenmetro.service.ResponseListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Relies on the inherited requestPermissions overload that takes a message, a rationale flag and a
 * callback.
 */
public class Registration extends PermissionActivity {

    RadioGroup genderGroup;
    EditText nameField, emailField, mobileField, referralField;
    TextView termsView;
    Button submitButton;
    RadioButton selectedRadio;
    ProgressDialog progressDialog;


    /**
     * city and pincode are written from two sources: the one-shot AppUtils lookup in onCreate and
     * the location listener. Whichever ran last wins, and both stay null if neither succeeds.
     */
    String imei, model, make, city, pincode, fullName, email, mobile, gender;
    /**
     * Static, so a picked date outlives this activity instance within the process. They stay null
     * until onDateSet runs. validateAndRegister uses the button label, not these fields, to tell
     * whether a date was picked.
     */
    static String birthDay, birthMonth, birthYear;
    Button birthDateButton;
    /**
     * Kept so onDestroy can unregister the same listener instance; it is null when coarse location
     * was not granted at creation.
     */
    LocationListener locationListener;


    /**
     * All three are requested together when phone-state permission is missing at submit time,
     * although only READ_PHONE_STATE is checked before registering.
     */
    String[] registrationPermissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Passed to requestPermissions as is; nothing here assigns it after the declaration.
     */
    boolean showRationale = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        getSupportActionBar().hide();

        genderGroup = findViewById(R.id.radioGroup);
        nameField = findViewById(R.id.etName);
        mobileField = findViewById(R.id.etMobile);
        emailField = findViewById(R.id.etEmail);
        referralField = findViewById(R.id.etReferral);
        termsView = findViewById(R.id.checkBoxTandC1);
        submitButton = findViewById(R.id.btnsubmit);
        birthDateButton = findViewById(R.id.btnbday);


       final LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Updates start only if coarse location is already granted when the activity is created.
        // Granting it later through the submit prompt does not start them until the activity is
        // created again.
        if (AppUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // A minimum time and distance of zero ask for every fix the network provider delivers.
            // Each fix is reverse-geocoded and overwrites city and pincode.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
                    locationListener = new LocationListener() {
                        public void onLocationChanged(Location location) {
                            Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
                            List<Address> addresses = null;
                            try {
                                // Asks for at most one address. A geocoder IOException is printed
                                // and leaves the previous city and pincode in place.
                                addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                                if (addresses != null && addresses.size() > 0) {
                                    try {
                                        // getLocality can return null, in which case toUpperCase
                                        // throws, the catch keeps the old values, and pincode is
                                        // not reached either. A locality of "Mumbai" is stored as
                                        // "MUMBAI".
                                        city = addresses.get(0).getLocality().toUpperCase().trim();
                                        pincode = addresses.get(0).getPostalCode();
                                    } catch (Exception ignore) {
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                        }

                        public void onStatusChanged(String provider, int status,
                                                    Bundle extras) {
                        }

                        public void onProviderEnabled(String provider) {
                        }

                        public void onProviderDisabled(String provider) {
                        }
                    });
        }


        // Gives an immediate value so a city can be sent even if no location update arrives before
        // submit. Any exception, including a null from either AppUtils call, is swallowed and
        // leaves the fields as they were. The pincode here is upper-cased, unlike the listener's.
        try {
            city = AppUtils.getCityName(Registration.this, locationManager).toUpperCase().trim();
            pincode = AppUtils.getPostalCode(Registration.this, locationManager).toUpperCase().trim();
        } catch (Exception ignore) {
        }


        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Browser receives the extra type=terms and decides there what to load.
                Intent termsIntent = new Intent(Registration.this, Browser.class);
                termsIntent.putExtra("type", "terms");
                startActivity(termsIntent);

            }
        });


        birthDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at 1 January 1970; the month argument is zero-based, so 0 is
                // January.
                showDatePicker(1970, 0, 1, R.style.DatePickerSpinner);
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before permissions, so offline taps never prompt. Both
                // branches end in validateAndRegister.
                if (AppUtils.isConnected(Registration.this)) {
                    // Only phone-state permission gates registration; location is optional.
                    if (AppUtils.hasPermission(  Registration.this, Manifest.permission.READ_PHONE_STATE)) {
                        validateAndRegister();
                    } else {
                        // When the permission is not granted, all three permissions are requested
                        // and registration continues from the granted callback. A denial shows a
                        // toast and nothing is submitted.
                        requestPermissions(registrationPermissions, "Please Grant All Permissions To Get Best Benefits Of SafeScreen App.", showRationale,
                                new PermissionCallback() {
                                    @Override
                                    public void onPermissionsGranted() {
                                        validateAndRegister();
                                    }

                                    @Override
                                    public void onPermissionsDenied(String[] deniedPermissions) {
                                        Toast.makeText(getBaseContext(), "Please Allow All Permissions.", Toast.LENGTH_LONG).show();
                                    }
                                });
                    }
                }

                else
                {

                    Toast.makeText(Registration.this,"Please Connect To Internet..",Toast.LENGTH_SHORT).show();
                }
            }
        });


    }



    /**
     * Checks the fields one at a time and stops with a toast at the first failure: name non-empty;
     * mobile non-empty and at most 10 characters after trimming; email non-empty and accepted by
     * AppUtils.isValidEmail; birth date picked. Each value is copied into its field as it passes,
     * so a later failure leaves the earlier fields updated. For example, "98765 43210" trims to 11
     * characters and is rejected. The method is reached both directly and from the
     * permission-granted callback.
     */
    public void validateAndRegister() {
        if (nameField.getText().toString().trim().equals(null) | nameField.getText().toString().trim().equals("")) {
            Toast.makeText(this, "Please Fill The Name Correctly.", Toast.LENGTH_SHORT).show();
        } else {
            fullName = nameField.getText().toString().trim();
            if (mobileField.getText().toString().trim().equals(null) | mobileField.getText().toString().trim().equals("") | mobileField.getText().toString().trim().length() > 10) {
                Toast.makeText(this, "Please Fill The Mobile Number Correctly.", Toast.LENGTH_SHORT).show();
            } else {
                mobile = mobileField.getText().toString().trim();
                if (emailField.getText().toString().trim().equals(null) | emailField.getText().toString().trim().equals("") | !AppUtils.isValidEmail(emailField.getText().toString())) {
                    Toast.makeText(this, "Please Fill The Email Address Correctly.", Toast.LENGTH_SHORT).show();
                } else {
                    email = emailField.getText().toString().trim();
                    // The button keeps this label until onDateSet replaces it with the chosen
                    // date. The comparison ignores case.
                    if (birthDateButton.getText().toString().equalsIgnoreCase("SELECT BIRTHDATE")) {
                        Toast.makeText(Registration.this, "Please Select Birthdate.", Toast.LENGTH_SHORT).show();
                    } else {
                        // The label text of the checked radio button becomes the gender value sent
                        // to the server.
                        int selectedId = genderGroup.getCheckedRadioButtonId();
                        selectedRadio = findViewById(selectedId);
                        gender = selectedRadio.getText().toString();

                      // getDeviceId needs READ_PHONE_STATE, so the permission is checked again
                      // here. If it is missing, only a debug line is logged and the user sees no
                      // message.
                      if (AppUtils.hasPermission(Registration.this, Manifest.permission.READ_PHONE_STATE))
                      {
                          TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                          imei = tm.getDeviceId();
                          make = Build.MANUFACTURER;
                          model = Build.MODEL;


                          // The referral is read straight from its field and may be empty; the
                          // birth date comes from the static fields.
                          register(fullName, mobile, email, city, imei, model, make, pincode, referralField.getText().toString().trim(), gender, birthDay, birthMonth, birthYear);
                      }

                      else
                      {
                          AppUtils.logDebug("No Permission");
                      }


                    }
                }
            }
        }
    }



    /**
     * Shows a progress dialog, saves every value through AppUtils.saveString before the request is
     * sent, posts the form map through FormPostTask and handles the reply in its listener. The
     * birth-date entries use the static fields rather than the bdate, bmonth and byear parameters,
     * which validateAndRegister fills from the same fields.
     */
    private void register(final String name, final String mobile, final String mail, final String city, final String imei, final String model, final String make, final String pincode, final String referral, final String gender, final String bdate, final String bmonth, final String byear) {


        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Creating Account");
        progressDialog.setMessage("Please wait ..");
        progressDialog.setIndeterminate(false);
        // Cancelable, so the user can dismiss it while the request is still running; the listener
        // later calls dismiss again.
        progressDialog.setCancelable(true);
        progressDialog.show();


        AppUtils.saveString(getApplicationContext(), "name", name);
        AppUtils.saveString(getApplicationContext(), "mobile", mobile);
        AppUtils.saveString(getApplicationContext(), "mail", mail);
        AppUtils.saveString(getApplicationContext(), "imei", imei);
        AppUtils.saveString(getApplicationContext(), "model", model);
        AppUtils.saveString(getApplicationContext(), "make", make);
        AppUtils.saveString(getApplicationContext(), "city", city);
        AppUtils.saveString(getApplicationContext(), "pincode", pincode);
        AppUtils.saveString(getApplicationContext(), "bdate", birthDay);
        AppUtils.saveString(getApplicationContext(), "bmonth", birthMonth);
        AppUtils.saveString(getApplicationContext(), "byear", birthYear);
        AppUtils.saveString(getApplicationContext(), "gender", gender);

        // Some server keys differ from the stored keys: the email is sent as "email" but stored as
        // "mail", and the referral is sent as "referrer" but not stored.
        Map<String, String> dataToSend = new HashMap<>();
        dataToSend.put("name", name);
        dataToSend.put("mobile", mobile);
        dataToSend.put("email", mail);
        dataToSend.put("imei", imei);
        dataToSend.put("model", model);
        dataToSend.put("gender", gender);
        dataToSend.put("bdate", birthDay);
        dataToSend.put("bmonth", birthMonth);
        dataToSend.put("byear", birthYear);
        dataToSend.put("referrer", referral);
        dataToSend.put("make", make);
        dataToSend.put("city", city);
        dataToSend.put("pincode", pincode);


        // The trailing "?" is part of the URL string; how the map is encoded is left to
        // FormPostTask.
        FormPostTask task = new FormPostTask(AppUtils.apiUrl + "/register.php?", dataToSend, new ResponseListener() {
            @Override
            public void onResponse(String response) {

                try {
                    // The reply must be a JSON object with a string responseCode. A parse error or
                    // a missing key falls into the catch, which suggests the user may already be
                    // registered.
                    JSONObject jObject = new JSONObject(response);

                     jObject.getString("responseCode");
                     Log.d("ASA", "Resp " + jObject.getString("responseCode"));
                    // Three codes are handled: "Added Successfully" opens ReferScreen and finishes
                    // this screen, while "Failed To Add" and "No Data" show failure toasts. Any
                    // other code leaves the progress dialog open and does nothing else.
                    if (jObject.getString("responseCode").equals("Added Successfully")) {
                        progressDialog.dismiss();
                        Intent openHome = new Intent(Registration.this, ReferScreen.class);
                        startActivity(openHome);
                        // Finishing removes registration from the back stack, so Back from
                        // ReferScreen does not return here.
                        finish();
                        Toast.makeText(Registration.this, "Successfully Registered", Toast.LENGTH_SHORT).show();
                    } else if (jObject.getString("responseCode").equals("Failed To Add")) {
                        progressDialog.dismiss();
                        Log.d("ASA", "Reg Failed");
                        Toast.makeText(Registration.this, "Registration Failed", Toast.LENGTH_SHORT).show();
                    } else if (jObject.getString("responseCode").equals("No Data")) {
                        progressDialog.dismiss();
                        Log.d("ASA", "Reg Failed");
                        Toast.makeText(Registration.this, "Registration Failed\nPlease Fill Data Correctly", Toast.LENGTH_SHORT).show();
                    }
                }

                catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(Registration.this, "New Registration Failed.\nMaybe You Are Registered Previously.\nPlease Try Login Option.", Toast.LENGTH_SHORT).show();
                }


            }
        });
        task.execute();

    }


    /**
     * year, month and day set the initial spinner position, and theme sets the spinner style. The
     * callback's own year parameter shadows the outer one. maxDate's month is zero-based like
     * defaultDate's, so 11 is the last month of the year.
     */
    void showDatePicker(final int year, final int month, int day, int theme) {

        SpinnerDatePickerDialogBuilder builder =
                new SpinnerDatePickerDialogBuilder().context(Registration.this).callback
                        (new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                 // Stored as plain decimal strings without zero padding, with the
                                 // month shifted to one-based. For example, dayOfMonth 5 and
                                 // monthOfYear 2 give "5" and "3", and the label reads "BIRTHDATE
                                 // : 5/3/" followed by the year.
                                 Registration.birthDay = dayOfMonth + "";
                                Registration.birthMonth = (monthOfYear + 1) + "";
                                Registration.birthYear = year + "";

                                birthDateButton.setText("BIRTHDATE : " + Registration.birthDay + "/" + Registration.birthMonth + "/" + Registration.birthYear);

                            }
                        }).spinnerTheme(theme).defaultDate(year, month, day).maxDate(2017, 11, 31);

        builder.build().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the updates registered in onCreate, so the location manager no longer holds this
        // activity's listener after destruction.
        if (locationListener != null) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
        }
    }

}
