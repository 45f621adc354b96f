/*
 * Base activity for membership dialogs that chains child screens through startActivityForResult.
 * Each step is a FlowStep pairing a LoginFlow with a MembershipScreen. The pair is packed into one
 * int when a screen is opened and unpacked again when its result arrives, so subclasses can switch
 * on the screen that answered. The first onResume calls the subclass's showInitialDialog once,
 * guarded by a flag that survives instance-state saves, and every finish clears
 * LoginControllerDataStore.
 */
package com.brareno.ui.dialog.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brareno.ui.activity.PPBaseActivity;
import com.brareno.ui.dialog.PPFbLogin;
import com.brareno.ui.dialog.PPPmangLogin;
import com.brareno.ui.dialog.PPTwtLogin;

/**
 * 회원가입 프로세스 제어 유틸.
 *
 * requestCode는 LoginFlow의 ordinal에 10000을 곱한 값에 MembershipScreen의 screenId를
 * 더한 값으로 한다.
 */
public abstract class MembershipProcessController extends PPBaseActivity {
    public static final int RESCODE_COMMON_MEMBER_MERGE = 777;
    public static final String LOGIN_BUNDLE_KEY_FLOW = "FLOW";

    // Enum
    public enum LoginFlow {
        SignUp,
        AutoLoginFirstRunPassword,
        AutoLoginAdultAuth,
        Merge;
    }

    /**
     * Each screenId must stay below 10000 and be unique, because the request code keeps it in the
     * last four digits and lookup returns the first match. Three constants open PPAdultApprove
     * with different ids, so the caller can tell which path an approval result came from.
     */
    protected static enum MembershipScreen {
        FirstPassword(7104, PPFirstrunCheckPasswd.class),
        ApproveAdultFromAutologin(7106, PPAdultApprove.class),
        ApproveAdultFromLogin(7107, PPAdultApprove.class),
        ApproveAdultFromSignup(7108, PPAdultApprove.class),
        OptionalInfo(7109, PPOptionalInfo.class),
        MemberMerge(7113, PPMemberMerge.class),
        LoginFB(7114, PPFbLogin.class),
        LoginTWT(7115, PPTwtLogin.class),
        LoginPMANG(7116, PPPmangLogin.class);

        int screenId;
        Class<? extends PPBaseActivity> screenActivity;

        private MembershipScreen(int screenId,
                                 Class<? extends PPBaseActivity> screenActivity) {
            this.screenId = screenId;
            this.screenActivity = screenActivity;
        }

        /**
         * Linear search over all constants; returns null when no screen has the id.
         */
        static MembershipScreen getScreenByScreenId(int screenId) {
            for (MembershipScreen screen : MembershipScreen.values()) {
                if (screen.screenId == screenId)
                    return screen;
            }

            return null;
        }
    }

    static class FlowStep {
        // 필요한 정보 flow종류, 요구되는 activity
        final LoginFlow flow;
        final MembershipScreen requestedScreen;

        FlowStep(int requestCode) {
            // Integer division recovers the flow ordinal and the remainder the screen id; e.g.
            // 17104 gives AutoLoginFirstRunPassword and FirstPassword.
            flow = LoginFlow.values()[requestCode / 10000];
            requestedScreen = MembershipScreen
                    .getScreenByScreenId(requestCode % 10000);
        }

        FlowStep(LoginFlow flow, MembershipScreen requestedDialog) {
            this.flow = flow;
            requestedScreen = requestedDialog;
        }

        int getRequestCode() {
            // Inverse of the int constructor; e.g. SignUp (ordinal 0) with OptionalInfo gives
            // 7109.
            return flow.ordinal() * 10000 + requestedScreen.screenId;
        }
    }

    private final String showDiagFlagName = "show_diag_flag";
    /** 다이얼로그 표시 여부를 결정하는 플래그. 한번 표시된 이후에는 다시 표시하지 않기 위해
     * 사용된다. - savedInstanceState에 저장해서 복구한다. */
    boolean showDiagFlag = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (showDiagFlag) {
            // Cleared before showInitialDialog runs, so later resumes, such as after a child
            // screen returns, do not reopen the first dialog.
            showDiagFlag = false;
            // flow is null when the intent has no "FLOW" extra; MemberMergeController ignores the
            // argument.
            LoginFlow flow = (LoginFlow) getIntent().getSerializableExtra(LOGIN_BUNDLE_KEY_FLOW);
            showInitialDialog(flow);
        }
    }

    protected abstract void showInitialDialog(LoginFlow flow);

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(showDiagFlagName, showDiagFlag);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Android calls this before onResume, so a recreated activity still knows the dialog
            // was already shown.
            showDiagFlag = savedInstanceState.getBoolean(showDiagFlagName);
        }
    }

    /**
     * Returns true for the back key, consuming it before the base class sees it; every other key
     * goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 백키를 막는다.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onContentChanged() {
        ;
    }

    protected void openDialog(FlowStep taskFlow) {
        openDialog(taskFlow, null);
    }

    protected void openDialog(FlowStep taskFlow, Intent extras) {
        Intent i = new Intent(this, taskFlow.requestedScreen.screenActivity);

        // CLEAR_TOP: if the screen activity is already in the task, the activities above it are
        // closed rather than a second copy being stacked.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        i.putExtra(LOGIN_BUNDLE_KEY_FLOW, taskFlow.flow);
        // Caller extras are added after the flow, so an extras entry named "FLOW" would replace
        // it.
        if (extras != null)
            i.putExtras(extras);

        // The result returns to the subclass's onActivityResult, which decodes this code with
        // FlowStep(int).
        startActivityForResult(i, taskFlow.getRequestCode());
    }

    @Override
    public void finish() {
        // Every finish, including those from subclasses, wipes the shared login data store, so
        // anything still needed must be read before calling it, as openMergeConfirm does.
        LoginControllerDataStore.clearData();
        super.finish();
    }
}
