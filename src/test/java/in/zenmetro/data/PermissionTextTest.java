/*
 * Checks that PermissionText builds the same text for its message and its prompt. Each known
 * permission appears as its Manifest.permission constant name followed by a space and the
 * separator from the expected string. An unknown permission adds nothing. An empty array leaves
 * only the opening phrase, a space and a final period.
 */
package in.zenmetro.data;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionTextTest {

    @Test
    public void messagesNameEachPermissionAndLeaveUnknownOnesBlank() {
        String[] permissions = {CAMERA, READ_PHONE_STATE, "com.example.UNKNOWN"};
        String expected = "Please Allow Following Permissions Manifest.permission.CAMERA \u060cManifest.permission.READ_PHONE_STATE \u060c .";
        assertEquals(expected, PermissionText.buildPermissionMessage(permissions, RuntimeEnvironment.getApplication()));
        assertEquals(expected, PermissionText.buildPermissionPrompt(permissions, RuntimeEnvironment.getApplication()));
        assertEquals("Please Allow Following Permissions  .", PermissionText.buildPermissionMessage(new String[0], RuntimeEnvironment.getApplication()));
    }
}
