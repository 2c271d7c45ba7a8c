/*
 * Drives the app through the page's JavaScript interface, SDK007Manager and the activity, and
 * checks what reaches the channel SDK. HTBSDK records the last pay and the last report in static
 * fields, and log lines are used to count logins and lifecycle calls.
 */
package com.galnolix.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;

import com.galnolix.lib.SDK007Manager;
import com.galnolix.lib.listener.PayCallback;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import htbsdk.HTBSDK;

public class BridgeTest extends AppRun {

    @Test
    public void payHandsTheChannelTheOrderWithTheLastRole() throws Exception {
        startServer(3600 * 1000);
        startThroughLogin();
        page().uploadUserData("{\"role_id\":\"r1\",\"role_level\":\"12\",\"role_name\":\"Ann\",\"server_id\":\"s1\","
                + "\"server_name\":\"S1\",\"role_action\":\"other\"}");
        // lastPay is static and keeps values from earlier calls, so it is cleared to test only
        // what follows.
        HTBSDK.lastPay = null;
        // This JSON lacks its closing brace, so no order may reach the channel.
        page().pay("{\"cp_order_sn\":\"A1\",\"product_id\":\"p6\"");
        assertNull(HTBSDK.lastPay);

        page().pay("{\"cp_order_sn\":\"A1\",\"product_id\":\"p6\",\"props_name\":\"60 gems\",\"amount\":\"6\"}");
        Map<String, String> order = HTBSDK.lastPay;
        // The page's amount "6" reaches the channel as money "6.0", and the order id is also sent
        // as ext.
        assertEquals("6.0", order.get("money"));
        assertEquals("A1", order.get("cpOrderId"));
        assertEquals("A1", order.get("ext"));
        assertEquals("p6", order.get("productId"));
        assertEquals("60 gems", order.get("productName"));
        // The role fields come from the uploadUserData call above.
        assertEquals("r1", order.get("roleId"));
        assertEquals("12", order.get("roleLevel"));
        assertEquals("Ann", order.get("roleName"));
        assertEquals("s1", order.get("serverId"));
        assertEquals("S1", order.get("serverName"));
    }

    @Test
    public void payAmountIsInFenAndTheChannelsAnswerReachesThePayCallback() {
        // No server is needed here: pay goes to SDK007Manager directly rather than through the
        // page.
        startThroughInit();
        final List<String> answers = new ArrayList<String>();
        PayCallback callback = new PayCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                answers.add("paid");
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                answers.add(errorCode + " " + msg);
            }
        };
        Map<String, String> payParams = new HashMap<String, String>();
        // "0.99" becomes the fen amount "99" in the order, and the channel is expected to receive
        // "0.99" again.
        payParams.put("money", "0.99");
        SDK007Manager.getInstance().pay(payParams, callback);
        shadowOf(getMainLooper()).idle();
        assertEquals("0.99", HTBSDK.lastPay.get("money"));
        try {
            // The channel's answer flag is static, so finally resets it for the other tests.
            HTBSDK.setPayAnswer(true);
            SDK007Manager.getInstance().pay(payParams, callback);
            shadowOf(getMainLooper()).idle();
        } finally {
            HTBSDK.setPayAnswer(false);
        }
        // The first pay, made with the flag off, reports -1 and goes to onFailure; the second
        // reports success.
        assertEquals("[-1 支付失败, paid]", answers.toString());
    }

    @Test
    public void roleActionGivesTheReportType() {
        startThroughInit();
        // Pairs each role_action with the reportType it must give; c[0] serves as the failure
        // message.
        String[][] cases = {{"create", "1"}, {"up_level", "2"}, {"other", "3"}};
        for (String[] c : cases) {
            // role_level is sent as the JSON number 7 and must arrive as the string "7".
            page().uploadUserData("{\"role_id\":\"r1\",\"role_level\":7,\"role_action\":\"" + c[0] + "\"}");
            assertEquals(c[0], c[1], HTBSDK.lastReport.get("reportType"));
            assertEquals("r1", HTBSDK.lastReport.get("roleId"));
            assertEquals("7", HTBSDK.lastReport.get("roleLevel"));
        }
    }

    @Test
    public void logoutClearsThePageAndLogsInExactlyOnceAgain() throws Exception {
        startServer(3600 * 1000);
        startThroughLogin();
        String first = shownUrl();
        int logins = channelLogins();

        page().logout();
        // After logout and one idle, the WebView shows about:blank before the new login answers.
        shadowOf(getMainLooper()).idle();
        assertEquals("about:blank", shownUrl());
        waitFor(() -> shownUrl().startsWith(GAME_PAGE));
        // The new login must give a different URL from the first one.
        assertNotEquals(first, shownUrl());
        // The extra wait catches a second, late login, which would raise the count above logins +
        // 1.
        pause(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(logins + 1, channelLogins());
    }

    @Test
    public void logoutWithoutAChannelSessionStartsALogin() throws Exception {
        startServer(3600 * 1000);
        startThroughInit();
        page().logout(); // before the login 500 ms after init: no channel session yet
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> shownUrl().startsWith(GAME_PAGE));
        // Both logins in this window are counted: the one the logout starts and the one that
        // follows init.
        assertEquals(2, channelLogins());
    }

    /**
     * Counts the log lines under 007_haidao whose text is exactly the login-start message.
     */
    private int channelLogins() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("007_haidao")) {
            count += item.msg.equals("---------------->开始登录") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void backKeyAsksToExitAndEndsTheGameOnlyOnConfirmation() {
        startThroughInit();
        // Declining leaves the activity running.
        pressBackAndAnswer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything else, while checkExit turns System.exit into a
        // SecurityException carrying its status. The JVM keeps running and the test can check the
        // exit code.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        // If exit is never called, no exception arises, and the assertions below still require
        // that the activity is finishing and the process was killed.
        try {
            pressBackAndAnswer(DialogInterface.BUTTON_POSITIVE);
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so that later tests run without this manager.
            System.setSecurityManager(before);
        }
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private void pressBackAndAnswer(int button) {
        // onKeyDown must return true, showing that the back key was handled, before the latest
        // alert dialog's button is clicked.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void lifecycleCallsReachTheChannelSdk() {
        startThroughInit();
        // The first two logged calls are the application hooks made at start.
        assertEquals("[applicationAttachBaseContext, applicationOnCreate]", channelSdkCalls().subList(0, 2).toString());
        // Clearing the log leaves only the calls made from here on.
        ShadowLog.clear();
        // restart runs onRestart and then onStart, which is why onStart follows onStop in the
        // expected list.
        controller.pause().stop().restart().resume();
        // Only the request codes 7 and 5 appear in the logged lines.
        activity.onActivityResult(7, 0, null);
        activity.onRequestPermissionsResult(5, new String[0], new int[0]);
        controller.pause().stop().destroy();
        assertEquals("[onPause, onStop, onStart, onResume, "
                + "onActivityResult 7, onRequestPermissionsResult 5, onPause, onStop, onDestroy]", channelSdkCalls().toString());
    }

    private List<String> channelSdkCalls() {
        List<String> calls = new ArrayList<String>();
        // Collects the messages logged under HTBSDK.TAG, in the order they were written.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(HTBSDK.TAG)) {
            calls.add(item.msg);
        }
        return calls;
    }
}
