/*
 * Claim screen: shows the stored mobile number and wires three buttons. One opens the bundled
 * how-to-claim page in Browser. The other two only show toasts, gated by how many days are stored
 * for the account and by connectivity. onActivityResult turns a returned camera thumbnail into a
 * Base64 JPEG string held in photoBase64.
 */
package in.zenmetro;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mbcareapp.R;

import in.zenmetro.data.AppUtils;
import in.zenmetro.data.PermissionActivity;

import java.io.ByteArrayOutputStream;

public class Claims extends PermissionActivity{

    EditText mobileField;
    Button billButton,submitButton,htcButton;

    Bitmap photo;
    String photoBase64;

    String claimPermissions[] = {READ_PHONE_STATE, CAMERA};

    boolean permissionsRequired=true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim);
        getSupportActionBar().hide();


        mobileField = findViewById(R.id.etPayTm);
        billButton = findViewById(R.id.btnBill);
        submitButton = findViewById(R.id.btnsubmit);
        htcButton = findViewById(R.id.btnhtc);


        // Prefills the field with the mobile number saved in preferences under "mobile".
        mobileField.setText(AppUtils.getString(this,"mobile"));

        billButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Claims.this,
                        "Cashless Process Currently Unavailable. Please Check How To Claim.",
                        Toast.LENGTH_SHORT).show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // days stays 0 when the stored value is missing or not numeric, because parseInt
                // throws NumberFormatException for null or text. That routes the user to the "not
                // active yet" message.
                int days = 0;
                try {
                    days = Integer.parseInt(AppUtils.getString(Claims.this,"days"));
                }catch (NumberFormatException nfe){
                    System.out.println("Could not parse " + nfe);
                }
                // More than 29 means at least 30 days. For example, 30 passes while 29 shows the
                // long waiting message. Even when it passes, the result is only an unavailable
                // notice or a request to connect.
                if( days > 29 ) {
                    if ( AppUtils.isConnected(Claims.this) ){
                        Toast.makeText(Claims.this,
                                "Cashless Process Currently Unavailable. Please Check How To Claim.",
                                Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(Claims.this, "Please Connect To Internet", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(Claims.this, "You Cannot Claim Until You Are Active For 30 Days and Your Protection Status Becomes Active.", Toast.LENGTH_LONG).show();
                }
            }
        });

        htcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens Browser with type "claims", which Browser maps to the bundled claims.html
                // asset.
                Intent webpage = new Intent(Claims.this,Browser.class);
                webpage.putExtra("type","claims");
                startActivity(webpage);
            }
        });



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 256 with RESULT_OK is handled, and any other result leaves photo and
        // photoBase64 unchanged.
        if ( requestCode == 256 && resultCode == Activity.RESULT_OK ){

            data.getExtras();
            // The camera app returns a small thumbnail Bitmap under the "data" extra, not a
            // full-size file.
            photo = (Bitmap) data.getExtras().get("data");

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            // JPEG quality 80 trades size for detail. Base64.DEFAULT inserts line breaks, so the
            // string is multi-line.
            photoBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

        }

    }
}
