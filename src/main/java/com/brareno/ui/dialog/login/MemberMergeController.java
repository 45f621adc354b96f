/*
 * Runs the member-merge flow. It opens the merge screen on the first resume, then routes each
 * child screen's result by turning the request code back into a FlowStep and switching on the
 * screen that answered. A merge-screen result can lead to a social login screen, the merge
 * confirmation activity or the login activity. A login result can lead to the adult approval
 * screen or the confirmation activity. RESULT_OK from merge, login or adult approval ends in
 * mergeDone, while a cancel from login or approval reopens the merge dialog. nickname, reqCode and
 * tabId come from the launching intent in onCreate and are reused each time the dialog reopens and
 * when the flow ends.
 */
package com.brareno.ui.dialog.login;

import android.content.Intent;
import android.os.Bundle;

import com.brareno.core.internal.model.App;
import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.activity.BrareNoMain;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

import java.util.ArrayList;

public class MemberMergeController extends MembershipProcessController {

    /**
     * Display name from the "MEMBER_NAME" extra, sent back to the merge screen every time it is
     * reopened.
     */
    String nickname;
    // 인텐트의 "ETC" 값으로 전달된 요청 코드
    int reqCode;
    /**
     * Set only when reqCode is 1123924, from the "DASHBOARD_TAPID" extra; mergeDone uses it to
     * pick the dashboard tab, and it stays null for any other request code.
     */
    BrareNoMain.TabId tabId;
    public static final int RESCODE_MOVE_TO_LOGIN = 8820;
    /**
     * Same value as RESCODE_COMMON_MEMBER_MERGE in the parent class.
     */
    public static final int RESCODE_MOVE_TO_CONFIRM = 777;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        PPLog.d("pplus_temp",
                "memberMergeControl:onActivityResult," + requestCode + ":" + resultCode);
        // Unpacks the request code; e.g. 37114 gives flow ordinal 3 (Merge) and screen id 7114
        // (LoginFB).
        FlowStep task = new FlowStep(requestCode);

        switch (task.requestedScreen) {
            case MemberMerge:
                handleMemberMerge(resultCode, data);
                break;
            case LoginFB: // no break. same handling.
            case LoginTWT: // no break. same handling.
            case LoginPMANG: // no break. same handling.
                handleLogin(resultCode, data);
                break;
            case ApproveAdultFromLogin:
                handleAdultApprove(task, resultCode);
                break;
            default:
                // 예상되지 않은 결과인 경우 종료.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    private void handleMergeConfirm(FlowStep previousTask, int resultCode,
                                    Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                mergeDone();
                break;
            case RESULT_CANCELED:
                showMergeDialog();
                break;
            case LoginController.RESCODE_LOGIN_ADULT:
                openDialog(new FlowStep(LoginFlow.Merge,
                        MembershipScreen.ApproveAdultFromLogin));
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the three social login screens; an adult-signup result sends the user to adult
     * approval, still in the Merge flow, and RESCODE_MOVE_TO_CONFIRM hands the returned data to
     * the confirmation activity.
     */
    private void handleLogin(int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                mergeDone();
                break;
            case RESULT_CANCELED:
                showMergeDialog();
                break;
            case LoginController.RESCODE_SIGNUP_ADULT:
                openDialog(new FlowStep(LoginFlow.Merge,
                        MembershipScreen.ApproveAdultFromLogin));

                break;
            case RESCODE_MOVE_TO_CONFIRM:
                openMergeConfirm(data);
                break;
            default:
                break;
        }
    }

    /**
     * OK from adult approval completes the merge; a cancel goes back to the merge dialog instead
     * of ending the controller.
     */
    private void handleAdultApprove(FlowStep flowStep, int resultCode) {
        switch (resultCode) {
            case RESULT_OK:
                mergeDone();
                break;
            case RESULT_CANCELED:
                showMergeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the other handlers, a cancel here ends the whole controller with RESULT_CANCELED.
     * Each social-login code forwards the merge screen's returned data to the matching login
     * screen.
     */
    private void handleMemberMerge(int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                mergeDone();
                break;
            case RESULT_CANCELED:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case LoginController.RESCODE_SIGNUP_FB_LOGIN:
                openDialog(new FlowStep(LoginFlow.Merge,
                        MembershipScreen.LoginFB), data);
                // FB Merge
                break;
            case LoginController.RESCODE_SIGNUP_TWT_LOGIN:
                openDialog(new FlowStep(LoginFlow.Merge,
                        MembershipScreen.LoginTWT), data);
                // TWT Merge
                break;
            case LoginController.RESCODE_SIGNUP_PMANG_LOGIN:
                openDialog(new FlowStep(LoginFlow.Merge,
                        MembershipScreen.LoginPMANG), data);
                // Pmang Merge
                break;
            case RESCODE_MOVE_TO_CONFIRM:
                openMergeConfirm(data);
                break;
            case RESCODE_MOVE_TO_LOGIN:
                // Moves to the login activity and finishes without calling setResult.
                UIHelper.goNextHistory(this, PPLogin.class, null);
                finish();
                break;
            default:
                break;
        }
    }

    /** The merge goes on in PPMemberMergeConfirm, which needs the apps to merge that finish() clears. */
    private void openMergeConfirm(Intent data) {
        ArrayList<App> apps = LoginControllerDataStore.getMergedApps();
        // Order matters: the apps are read first, finish() wipes the data store through
        // clearData(), then the apps are saved back before the confirmation activity starts.
        finish();
        LoginControllerDataStore.saveMergedApps(apps);
        UIHelper.goNextHistory(this, PPMemberMergeConfirm.class, data);
    }

    /**
     * For request code 1123924 the dashboard opens on tabId and no result is set; for any other
     * code the caller gets RESULT_OK. The controller finishes in both cases.
     */
    private void mergeDone() {
        if (reqCode == 1123924) {
            UIHelper.openDashboard(getApplicationContext(), tabId);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry extras; a missing "ETC" reads as 0, which matches none
        // of the codes checked below.
        nickname = getIntent().getExtras().getString(
                "MEMBER_NAME");
        reqCode = getIntent().getExtras().getInt(
                "ETC");
        if (reqCode == 1123924) {
            tabId = (BrareNoMain.TabId) getIntent().getExtras().getSerializable(
                    "DASHBOARD_TAPID");
        }

        // The background is set only for the same code that opens the dashboard at the end.
        if (reqCode == 1123924)
            // 백그라운드 이미지 설정.
            Utility.setBackground(this);
    }

    @Override
    protected void showInitialDialog(LoginFlow loginFlow) {
        showMergeDialog();
    }

    /**
     * Builds new extras on every call: the nickname always, and "ETC" only for the five listed
     * codes, so the merge screen never sees "ETC" for 1123924.
     */
    private void showMergeDialog() {
        Intent extraI = new Intent();
        extraI.putExtra("MEMBER_NAME", nickname);
        if (reqCode == 1123922
                || reqCode == 1123928
                || reqCode == 1123923
                || reqCode == 1123925
                || reqCode == 1123927) {
            extraI.putExtra("ETC", reqCode);
        }
        // Packed as request code 37113 (Merge ordinal 3 × 10000 + 7113).
        openDialog(new FlowStep(LoginFlow.Merge,
                MembershipScreen.MemberMerge), extraI);
    }
}
