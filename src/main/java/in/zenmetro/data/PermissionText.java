package in.zenmetro.data;

import android.Manifest;
import android.content.Context;

/**
 * Builds the permission prompt texts. Names are the Manifest constant names as written, not
 * localized labels.
 */
class PermissionText {
    /**
     * Turns an array of permission values into a user readable string
     *
     * @param permissions The permission values
     * @return A readable string listing the permissions
     */
    public static String joinPermissionNames(String[] permissions, Context context) {
        // An empty array yields "". The separator goes between names, not before the first.
        String all = "";
        for (String permission : permissions) {
            all += " \u060c" + getPermissionName(permission, context);
        }
        return all.isEmpty() ? all : all.substring(2);
    }

    /**
     * @param permission The permission value
     * @return The permission friendly name
     */
    public static String getPermissionName
    (String permission, Context context) {
        // A permission not listed below maps to "", so the joined text still gets its separator
        // with nothing after it.
        String permissionName = "";
        if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionName = "Manifest.permission.READ_EXTERNAL_STORAGE";
        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionName = "Manifest.permission.WRITE_EXTERNAL_STORAGE";
        } else if (permission.equals(Manifest.permission.SEND_SMS)) {
            permissionName = "Manifest.permission.SEND_SMS";
        } else if (permission.equals(Manifest.permission.RECEIVE_SMS)) {
            permissionName = "Manifest.permission.RECEIVE_SMS";
        } else if (permission.equals(Manifest.permission.READ_SMS)) {
            permissionName = "Manifest.permission.READ_SMS";
        } else if (permission.equals(Manifest.permission.CAMERA)) {
            permissionName = "Manifest.permission.CAMERA";
        } else if (permission.equals(Manifest.permission.READ_CONTACTS)) {
            permissionName = "Manifest.permission.READ_CONTACTS";
        } else if (permission.equals(Manifest.permission.READ_CALENDAR)) {
            permissionName = "Manifest.permission.READ_CALENDAR";
        } else if (permission.equals(Manifest.permission.WRITE_CALENDAR)) {
            permissionName = "Manifest.permission.WRITE_CALENDAR";
        } else if (permission.equals(Manifest.permission.WRITE_CONTACTS)) {
            permissionName = "Manifest.permission.WRITE_CONTACTS";
        } else if (permission.equals(Manifest.permission.GET_ACCOUNTS)) {
            permissionName = "Manifest.permission.GET_ACCOUNTS";
        } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionName = "Manifest.permission.ACCESS_FINE_LOCATION";
        } else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permissionName = "Manifest.permission.ACCESS_COARSE_LOCATION";
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            permissionName = "Manifest.permission.RECORD_AUDIO";
        } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
            permissionName = "Manifest.permission.READ_PHONE_STATE";
        } else if (permission.equals(Manifest.permission.CALL_PHONE)) {
            permissionName = "Manifest.permission.CALL_PHONE";
        } else if (permission.equals(Manifest.permission.READ_CALL_LOG)) {
            permissionName = "Manifest.permission.READ_CALL_LOG";
        } else if (permission.equals(Manifest.permission.WRITE_CALL_LOG)) {
            permissionName = "Manifest.permission.WRITE_CALL_LOG";
        } else if (permission.equals(Manifest.permission.ADD_VOICEMAIL)) {
            permissionName = "Manifest.permission.ADD_VOICEMAIL";
        } else if (permission.equals(Manifest.permission.USE_SIP)) {
            permissionName = "Manifest.permission.USE_SIP";
        } else if (permission.equals(Manifest.permission.PROCESS_OUTGOING_CALLS)) {
            permissionName = "Manifest.permission.PROCESS_OUTGOING_CALLS";
        } else if (permission.equals(Manifest.permission.BODY_SENSORS)) {
            permissionName = "Manifest.permission.BODY_SENSORS";
        } else if (permission.equals(Manifest.permission.RECEIVE_WAP_PUSH)) {
            permissionName = "Manifest.permission.RECEIVE_WAP_PUSH";
        } else if (permission.equals(Manifest.permission.RECEIVE_MMS)) {
            permissionName = "Manifest.permission.RECEIVE_MMS";
        }

        return permissionName;
    }

    /**
     * Generates a default rationale message to be used in case a custom rationale
     * message is not provided by the developer.
     *
     * @param missingPermissions Permissions that are required.
     * @return An informative message.
     */
    static String buildPermissionMessage(String[] missingPermissions, Context context) {
        String message = "Please Allow Following Permissions " + joinPermissionNames(missingPermissions, context) + " .";

        return message;
    }

    /**
     * Generates a default denied message to be used in case a custom denied
     * message is not provided by the developer.
     *
     * @param missingPermissions Permissions that are missing.
     * @return An informative message.
     */
    static String buildPermissionPrompt(String[] missingPermissions, Context context) {
        // Same wording as buildPermissionMessage, so the rationale and denied texts are identical
        // unless a custom message is given.
        String message = "Please Allow Following Permissions " + joinPermissionNames(missingPermissions, context) + " .";

        return message;
    }
}
