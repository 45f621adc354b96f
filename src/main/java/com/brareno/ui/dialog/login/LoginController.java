/*
 * Routes each result that comes back from a membership screen to a handler for the flow that
 * screen belongs to. onActivityResult rebuilds a FlowStep from the request code and asks
 * FlowHandlerFactory for that flow's cached handler. The handler then does one of three things:
 * opens the next screen through openDialog, ends with completeLogin, or ends with failLogin. If
 * the handler reports the result as unhandled, the activity fails the login with an
 * ApiFailException. completeLogin sets RESULT_OK and may open a destination screen chosen by the
 * action code read in onCreate before the activity finishes.
 */
package com.brareno.ui.dialog.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.TaskCanceledException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.YN;
import com.brareno.ui.PPImpl;
import com.brareno.ui.activity.BrareNoMain;
import com.brareno.ui.internal.UIHelper;

import java.io.Serializable;
import java.util.WeakHashMap;

public class LoginController extends MembershipProcessController {

	// for login
	public static final String LOGIN_BUNDLE_KEY_ACTION = "ACTION";
	public static final String LOGIN_BUNDLE_KEY_ACTION_OPTION = "ACTION_OPTION";

	// for sign up fail
	public static final String SIGNUP_FAIL_BUNDLE_KEY_EXCEPTION = "exception";

	/*
	 * LoginActivity, SocialLogin Activity<-> Sign up activities
	 */

	// result of sign up activity
	public static final int RESCODE_SIGNUP_LOGIN = 12; // After login

	public static final int RESCODE_SIGNUP_ADULT = 13; // Adult authentication
	public static final int RESCODE_SIGNUP_OPTIONINFO = 14; // optional
	public static final int RESCODE_SIGNUP_EULA = 15;

	public static final int RESCODE_SIGNUP_FB_LOGIN = 23;
	public static final int RESCODE_SIGNUP_TWT_LOGIN = 24;
	public static final int RESCODE_SIGNUP_PMANG_LOGIN = 25;

	public static final int RESCODE_LOGIN_RESETPASSWD = 16; // "You have to reset your password"

	public static final int RESCODE_SIGNUPOK_FINDFRND = 18;
	public static final int RESCODE_FIRSTPASSWORD_LOGIN = 19;

	public static final int RESCODE_LOGIN_ADULT = 17; // Adult authentication completed
	public static final int RESCODE_FIRSTPASSWORD_ADULT = 22; // When setting new password after the auto login and the
																// certification is required, go to the sign up activity
	public static final int RESCODE_ADULTANONY_LOGIN = 26; // Adult certification in auto login

	// Error
	public static final int RESCODE_TOKEN_EXPIRED = 20;
	public static final int RESCODE_ERROR = 400;

	/**
	 * Action code read from the intent in onCreate. Values 1122001 to 1122004 choose the
	 * dashboard, achievements, leaderboard or leaderboard detail. The default 1122000 matches no
	 * case in completeLogin, so the activity only returns RESULT_OK.
	 */
	private int loginSuccessAction = 1122000;

	/**
	 * Set to true only by the adult-related result codes. When it is true, a successful adult
	 * approval completes the login at once instead of opening OptionalInfo.
	 */
	private boolean skipInputOptionalInfoAfterAdultVerify = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginSuccessAction = getIntent().getIntExtra(LOGIN_BUNDLE_KEY_ACTION, 1122000);
	}

	@Override
	protected void showInitialDialog(LoginFlow flow) {
		// Only the two auto-login flows have a first screen. Any other flow, such as SignUp,
		// leaves targetScreen null and no dialog is opened here.
		MembershipScreen targetScreen = null;
		showDiagFlag = false;
		switch (flow) {
		case AutoLoginAdultAuth:
			targetScreen = MembershipScreen.ApproveAdultFromAutologin;
			break;
		case AutoLoginFirstRunPassword:
			targetScreen = MembershipScreen.FirstPassword;
			break;
		}
		if (targetScreen != null) {
			openDialog(new FlowStep(flow, targetScreen), null);
		}
	}

	/**
	 * The option's type depends on the action. It is a BrareNoMain.TabId for 1122001 and a Long
	 * for 1122004, and completeLogin casts it to that type.
	 */
	private Serializable getLoginSuccessActionOption() {
		return getIntent().getSerializableExtra(LOGIN_BUNDLE_KEY_ACTION_OPTION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// the request code carries the flow and the requested screen
		FlowStep flowStep = new FlowStep(requestCode);
		// A handler returns false when it does not know the screen or result code. That false
		// falls through to the generic failure below.
		boolean isHandled = factory.getFlowHandler(flowStep.flow).handleFlow(flowStep, resultCode, data);
		if (!isHandled) {
			failLogin(new ApiFailException(null));
		}
	}

	/**
	 * Sets the result before any destination screen is opened, so the caller gets RESULT_OK even
	 * though this activity starts another screen first.
	 */
	private void completeLogin() {
		setResult(Activity.RESULT_OK);

		switch (loginSuccessAction) {
		case 1122001:
			UIHelper.openDashboard(this, (BrareNoMain.TabId) getLoginSuccessActionOption());
			break;
		case 1122002:
			PPImpl.getInstanceIfValid().openAchievement(this);
			break;
		case 1122003:
			PPImpl.getInstanceIfValid().openLeaderboard(this);
			break;
		case 1122004:
			PPImpl.getInstanceIfValid().openLeaderboardDetail(this, (Long) getLoginSuccessActionOption());
			break;
		}
		finish();
	}

	private void failLogin(Throwable e) {
		// The Throwable goes in as a Serializable extra under "exception", so the caller can read
		// the cause of the failure from the cancel result.
		Intent i = new Intent();
		i.putExtra(SIGNUP_FAIL_BUNDLE_KEY_EXCEPTION, e);
		setResult(Activity.RESULT_CANCELED, i);
		finish();
	}

	private void failLogin(Throwable e, String pmang) {
		Intent i = new Intent();
		i.putExtra(SIGNUP_FAIL_BUNDLE_KEY_EXCEPTION, e);
		setResult(Activity.RESULT_CANCELED, i);
		finish();
	}

	FlowHandlerFactory factory = new FlowHandlerFactory();

	class FlowHandlerFactory {
		WeakHashMap<LoginFlow, FlowHandler> flowHandlerMap = new WeakHashMap<LoginFlow, FlowHandler>();

		/**
		 * Synchronized lazy creation keeps one handler per flow. Later results for the same flow
		 * reuse the cached instance, which shares the enclosing activity's fields.
		 */
		synchronized FlowHandler getFlowHandler(LoginFlow flow) {
			FlowHandler handler = flowHandlerMap.get(flow);
			if (handler == null) {
				switch (flow) {
				case AutoLoginAdultAuth:
					handler = new AutoLoginAdultAuthFlowHandler();
					break;
				case AutoLoginFirstRunPassword:
					handler = new FirstRunPasswodFlowHandler();
					break;
				case SignUp:
					handler = new SignUpFlowHandler();
					break;
				}

				flowHandlerMap.put(flow, handler);
			}
			return handler;
		}
	}

	interface FlowHandler {
		boolean handleFlow(FlowStep flowStep, int resultCode, Intent data);
	}

	/**
	 * AutoLogin with Adult authentication
	 * 
	 */
	class AutoLoginAdultAuthFlowHandler implements FlowHandler {
		@Override
		public boolean handleFlow(FlowStep flowStep, int resultCode, Intent data) {
			// not use data
			boolean handled = true;
			// Only the ApproveAdultFromAutologin screen is known here. RESULT_OK completes the
			// login, and RESULT_CANCELED counts as handled without finishing. Any other code is
			// unhandled.
			switch (flowStep.requestedScreen) {
			case ApproveAdultFromAutologin:
				switch (resultCode) {
				case RESULT_OK:
					completeLogin();
					break;
				case RESULT_CANCELED:
					if (PPCore.getInstance().getLoginMember().getAnonymousYn() == YN.Y) {
					}
					break;
				default:
					handled = false;
					break;
				}
				break;
			default:
				handled = false;
			}
			return handled;
		}
	}

	class SignUpFlowHandler implements FlowHandler {
		@Override
		public boolean handleFlow(FlowStep flowStep, int resultCode, Intent data) {
			boolean handled = true;
			switch (flowStep.requestedScreen) {
			case LoginFB:
			case LoginTWT:
			case LoginPMANG:
				handleLogin(flowStep, resultCode, data);
				break;
			case ApproveAdultFromLogin:
			case ApproveAdultFromSignup:
				handleAdultApprove(flowStep, resultCode);
				break;
			case OptionalInfo:
				// A result from OptionalInfo completes the login only when the core reports an
				// intentional logout. Otherwise it is handled and no further step is taken here.
				if (PPCore.getInstance().isIntentionalLogout()) {
					completeLogin();
				}
				break;
			default:
				handled = false;
				break;
			}

			return handled;
		}

		/**
		 * When the skip flag is true, RESULT_OK from adult approval completes the login. When it
		 * is false, the OptionalInfo screen comes first. Other result codes are ignored, but
		 * handleFlow still reports them as handled.
		 */
		private void handleAdultApprove(FlowStep flowStep, int resultCode) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (!skipInputOptionalInfoAfterAdultVerify) {
					openDialog(new FlowStep(flowStep.flow, MembershipScreen.OptionalInfo));
					break;
				}
				completeLogin();
				break;
			default:
				break;
			}
		}

		private void handleComplete(int resultCode) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				completeLogin();
				break;
			default:
				break;
			}
		}

		/**
		 * A cancel only goes on, into the auto-login adult approval flow, when the configured app
		 * id is a special case. RESCODE_LOGIN_ADULT sets the skip flag before it opens adult
		 * approval.
		 */
		private void handleMergeConfirm(FlowStep flowStep, int resultCode) {
			switch (resultCode) {
			case Activity.RESULT_CANCELED:
				if (Util.isSpecialCase(PPCore.getInstance().getConfig().appId))
					openDialog(new FlowStep(LoginFlow.AutoLoginAdultAuth, MembershipScreen.ApproveAdultFromAutologin));
				break;
			case RESCODE_LOGIN_ADULT:
				skipInputOptionalInfoAfterAdultVerify = true;
				openDialog(new FlowStep(flowStep.flow, MembershipScreen.ApproveAdultFromLogin));
				break;
			case RESCODE_ERROR:
				failLogin(new TaskCanceledException("FailedToCertifyAdultPmang"), null);
				break;
			default:
				break;
			}
		}

		/**
		 * Example with RESCODE_SIGNUP_ADULT (13): the skip flag becomes true and
		 * ApproveAdultFromLogin opens, so its RESULT_OK then calls completeLogin. With
		 * RESCODE_LOGIN_ADULT (17) the flag is left as it was, so after approval OptionalInfo
		 * opens unless the flag was already set.
		 */
		private void handleLogin(FlowStep flowStep, int resultCode, Intent data) {
			switch (resultCode) {
			case Activity.RESULT_OK// logged in
					:
				completeLogin();
				break;
			case RESCODE_SIGNUP_ADULT:
				skipInputOptionalInfoAfterAdultVerify = true;
				openDialog(new FlowStep(flowStep.flow, MembershipScreen.ApproveAdultFromLogin));
				break;
			case RESCODE_LOGIN_ADULT:
				openDialog(new FlowStep(flowStep.flow, MembershipScreen.ApproveAdultFromLogin));
				break;
			case RESCODE_ERROR:
				failLogin(new TaskCanceledException("FailedToCertifyAdultPmang"), null);
				break;
			default:
				break;
			}

		}

		/**
		 * Maps a sign-up result code to the next screen. For example, 23 opens LoginFB, and the
		 * result intent is passed along as extras. The SNS login codes forward data in this way,
		 * while OptionalInfo and adult approval get no extras. Any code not listed fails the login
		 * as a user cancel.
		 */
		private void handleSignUp(FlowStep flowStep, int resultCode, Intent data) {
			Intent bdlExtra = null;
			MembershipScreen targetScreen;
			switch (resultCode) {
			case RESCODE_SIGNUP_FB_LOGIN:
				targetScreen = MembershipScreen.LoginFB;
				bdlExtra = data;
				break;
			case RESCODE_SIGNUP_TWT_LOGIN:
				targetScreen = MembershipScreen.LoginTWT;
				bdlExtra = data;
				break;
			case RESCODE_SIGNUP_PMANG_LOGIN:
				targetScreen = MembershipScreen.LoginPMANG;
				bdlExtra = data;
				break;
			case RESCODE_SIGNUP_OPTIONINFO:
				targetScreen = MembershipScreen.OptionalInfo;
				break;
			case RESCODE_SIGNUP_ADULT:
				targetScreen = MembershipScreen.ApproveAdultFromSignup;
				break;
			default:
				failLogin(new TaskCanceledException("user canceled login"));
				return; // canceled
			}
			openDialog(new FlowStep(flowStep.flow, targetScreen), bdlExtra);
		}
	}

	class FirstRunPasswodFlowHandler implements FlowHandler {
		@Override
		public boolean handleFlow(FlowStep flowStep, int resultCode, Intent data) {
			boolean handled = true;
			// RESCODE_FIRSTPASSWORD_ADULT (22) opens approval under the SignUp flow, so that
			// screen's result is handled by SignUpFlowHandler. RESCODE_FIRSTPASSWORD_LOGIN (19) is
			// handled and nothing more is done.
			switch (flowStep.requestedScreen) {
			case FirstPassword:
				switch (resultCode) {
				case RESCODE_FIRSTPASSWORD_ADULT:
					openDialog(new FlowStep(LoginFlow.SignUp, MembershipScreen.ApproveAdultFromSignup));
					break;
				case Activity.RESULT_OK:
					completeLogin();
					break;
				case RESCODE_FIRSTPASSWORD_LOGIN:
					break;
				default:
					handled = false;
					break;
				}
				break;
			default:
				handled = false;
			}
			return handled;
		}
	}
}
