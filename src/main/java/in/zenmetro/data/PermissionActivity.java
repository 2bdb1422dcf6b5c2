/*
 * A base activity that asks the user for runtime permissions and reports the outcome through
 * PermissionCallback. requestPermissions stores the request, and checkPermissions then takes one
 * route: report success, show a rationale dialog, send the user to app settings, or ask the
 * system. Results return through onRequestPermissionsResult (code 100), or through
 * onActivityResult (code 101) after settings, and both check the grants again. A per-permission
 * flag in the private "permissionStatus" preferences is set when a permission is asked for and
 * cleared once it is granted. That flag is how an earlier refusal with no rationale is told apart
 * from a first request.
 */
package in.zenmetro.data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private String[] permissions;
    private Context context;
    private android.support.v7.app.AppCompatActivity activity;
    /**
     * A shared scratch list. Each check method clears and refills it, so it holds the result of
     * whichever check ran last, and the message builders read it.
     */
    private List<String> deniedPermissions = new ArrayList<>();
    private PermissionCallback callback;
    private boolean openSettingsOnDeny = false;
    private String customMessage;
    SharedPreferences prefs;

    /**
     * A placeholder until initialize swaps in this activity. The result callbacks and checks
     * depend on initialize having run, because permissions and prefs are null before it.
     */
    public PermissionActivity() {
        activity = new android.support.v7.app.AppCompatActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from settings brings no grant results, so the grants are checked afresh.
        if (requestCode == 101) {
            hasMissingPermissions();
            if (callback != null) {
                if (!hasMissingPermissions()) {
                    callback.onPermissionsGranted();
                } else {
                    callback.onPermissionsDenied(AppUtils.listToArray(deniedPermissions));
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            // An interrupted request delivers empty arrays; the current grant state decides then.
            if (grantResults.length == 0) {
                hasMissingPermissions();
            } else {
                updateDeniedPermissions(permissions, grantResults);
            }
            if (callback != null) {
                if (deniedPermissions.size() == 0) {
                    callback.onPermissionsGranted();
                } else {
                    // With openSettingsOnDeny the denial is not reported; checkPermissions runs
                    // again and picks the dialog, settings or a new request.
                    if (openSettingsOnDeny) {
                        checkPermissions();
                    } else {
                        callback.onPermissionsDenied(AppUtils.listToArray(deniedPermissions));
                    }
                }
            }
        }
    }

    public void requestPermissions(String[] permissions, String customMessage, boolean openSettingsOnDeny, PermissionCallback callback) {
        initialize(permissions, customMessage, openSettingsOnDeny, callback);
        checkPermissions();
    }

    public void openAppSettings() {
        Toast.makeText(this, getDeniedMessage(), Toast.LENGTH_LONG).show();
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", getPackageName(), null));
        // Code 101 sends the return to onActivityResult; the result code from the settings screen
        // is not used.
        startActivityForResult(i, 101);
    }

    private String getDeniedMessage() {
        return (customMessage == null) ? PermissionText.buildPermissionPrompt(AppUtils.listToArray(deniedPermissions), this) : customMessage;
    }

    private String getRationaleMessage() {
        return (customMessage == null) ? PermissionText.buildPermissionMessage(AppUtils.listToArray(deniedPermissions), this) : customMessage;
    }

    /**
     * A granted permission clears its stored flag, so a later denial is not treated as a standing
     * refusal.
     */
    private void updateDeniedPermissions(String[] permissions, int[] grantResults) {
        deniedPermissions.clear();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            } else {
                prefs.edit().putBoolean(permissions[i], false).apply();
            }
        }
    }

    /**
     * Below API 23 the first test is always false, so the request path runs even when everything
     * is granted. Example: a first request for CAMERA finds no rationale and no flag, so the toast
     * and the system dialog appear. If the user then refuses for good, the next call finds no
     * rationale but a true flag and a missing grant, and opens settings.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasMissingPermissions()) {
            if (callback != null) {
                callback.onPermissionsGranted();
            }
        } else {
            if (shouldShowRationale()) {
                showRationaleDialog(AppUtils.listToArray(deniedPermissions));
            } else if (hasStoredDeniedPermissions()) {
                openAppSettings();
            } else {
                // Refills the list with every missing permission, because the two checks above
                // left it empty, before the toast builds its message.
                hasMissingPermissions();
                Toast.makeText(this, getDeniedMessage(), Toast.LENGTH_SHORT).show();
                requestSystemPermissions(permissions);
            }
            // Runs after whichever route was taken and before the user answers, so every requested
            // permission is flagged.
            markPermissionsRequested();
        }
    }

    private void markPermissionsRequested() {
        for (String permission : permissions) {
            prefs.edit().putBoolean(permission, true).apply();
        }
    }

    /**
     * True when a permission was asked for before and is still not granted; it is consulted only
     * when no rationale is due.
     */
    private boolean hasStoredDeniedPermissions() {
        deniedPermissions.clear();
        boolean shouldShow = false;

        for (String permission : this.permissions) {
            if (prefs.getBoolean(permission, false)
                    && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
                shouldShow = true;
            }
        }

        return shouldShow;
    }

    private boolean shouldShowRationale() {
        deniedPermissions.clear();
        boolean shouldShow = false;

        for (String permission : permissions) {
            // Uses the activity field, which refers to this activity only after initialize.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                deniedPermissions.add(permission);
                shouldShow = true;
            }
        }

        return shouldShow;
    }

    private boolean hasMissingPermissions() {
        deniedPermissions.clear();
        boolean hasMissingPermissions = false;

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
                hasMissingPermissions = true;
            }
        }

        return hasMissingPermissions;
    }

    private void initialize(String[] permissions, String customMessage, boolean openSettingsOnDeny, PermissionCallback callback) {
        this.activity = this;
        this.callback = callback;
        this.context = this;
        this.permissions = permissions;
        this.openSettingsOnDeny = openSettingsOnDeny;
        this.customMessage = customMessage;
        this.prefs = getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
    }

    private void showRationaleDialog(final String[] permissions) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(getRationaleMessage())
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestSystemPermissions(permissions);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button reports the rationale list captured when the dialog
                        // opened, not the current contents of deniedPermissions.
                        if (openSettingsOnDeny) {
                            openAppSettings();
                        } else if (callback != null) {
                            callback.onPermissionsDenied(permissions);
                        }
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert);

        builder.show();
    }

    private void requestSystemPermissions(String[] permissions) {
        // Always uses request code 100, the code onRequestPermissionsResult filters on.
        ActivityCompat.requestPermissions(activity, permissions, 100);
    }

    public interface PermissionCallback {
        void onPermissionsGranted();

        void onPermissionsDenied(String[] permissions);
    }
}
