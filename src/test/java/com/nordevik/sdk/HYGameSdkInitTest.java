/*
 * Checks SDK init against StubServer. A normal init stores the server's settings and images and
 * later switches the aggregation URL; a down primary host makes init use the backup host; both
 * hosts down reports failure with a toast. Granting the phone-state permission makes the SDK read
 * the device id again.
 */
package com.nordevik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.nordevik.SdkTestBase;
import com.nordevik.stub.StubServer;
import com.nordevik.utils.HYGameConstants;
import com.nordevik.utils.HYGameImp;
import com.nordevik.utils.HYGameSettings;

import java.io.File;

import org.junit.Test;

public class HYGameSdkInitTest extends SdkTestBase {

    @Test
    public void initReachesServerStoresConfigAndTellsGame() {
        // Before any init the version reads "0"; after a successful init it equals the SDK version
        // constant.
        assertEquals("0", HYGameSdk.getSDKVersion());
        initGame();
        assertTrue(game.init);
        assertEquals(HYGameConstants.HYGameSDK_VERSION, HYGameSdk.getSDKVersion());
        assertEquals("https://sdk.alpha.example/", HYGameConstants.SERVER_URL_USE);
        HYGameSettings settings = HYGameSettings.instance();
        assertEquals(0, settings.registerType);
        assertTrue(settings.isShowRzxx);
        assertEquals("https://sdk.alpha.example/page/privacy", HYGameImp.instance().getPrivacyUrl());
        assertTrue(HYGameImp.instance().getUserAgentFlag());
        // File.length() is 0 for a missing file, so > 0 shows that both images were written with
        // content under the sjsdk folder.
        assertTrue(new File(HYGameConstants.HYGameSDK_File_Root_Path + "/sjsdk", HYGameConstants.LOGO_NAME_PORTRAIT).length() > 0);
        assertTrue(new File(HYGameConstants.HYGameSDK_File_Root_Path + "/sjsdk", HYGameConstants.FLOAT_NAME_UNBIND).length() > 0);
        // The aggregation URL is set by a later request, so it is waited for rather than asserted
        // at once.
        waitFor("aggregation check", () -> HYGameConstants.JH_SERVER_URL_USE.equals("https://agg.alpha.example/"));
    }

    @Test
    public void backupHostTakenWhenPrimaryDoesNotAnswer() {
        // The primary host is marked down, so init has to reach the server through the backup
        // host.
        StubServer.setHostDown("sdk.alpha.example", true);
        initGame();
        assertTrue(game.init);
        assertEquals("https://sdk.beta.example/", HYGameConstants.SERVER_URL_USE);
    }

    @Test
    public void bothHostsFailingTellsGameInitFailed() {
        StubServer.setHostDown("sdk.alpha.example", true);
        StubServer.setHostDown("sdk.beta.example", true);
        // initGame still returns, because init answers with failure; init is false, not null.
        Activity activity = initGame();
        assertFalse(game.init);
        assertEquals(activity.getString(activity.getResources().getIdentifier("nordevik_hosturl_error", "string", activity.getPackageName())), toast());
    }

    @Test
    public void grantedPhoneStatePermissionReadsDeviceIdAgain() {
        Activity activity = initGame();
        // The last permission request names READ_PHONE_STATE first; its request code is passed
        // back below so the SDK matches the answer to that request.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The device id is set only after the grant, so the value checked can come only from a
        // read that happens after the grant.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        HYGameSdk.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("860000000000001", HYGameImp.instance().getImei());
    }
}
