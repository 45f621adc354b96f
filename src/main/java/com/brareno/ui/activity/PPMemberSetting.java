package com.brareno.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.PPCallbackAdapter;
import com.brareno.core.exception.TokenExpiredException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.Contact;
import com.brareno.core.internal.model.MemberInfo;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.Member;
import com.brareno.core.model.SnsService;
import com.brareno.core.model.YN;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.dialog.PPUnregisterMemberConfirm;
import com.brareno.ui.dialog.login.LoginControllerDataStore;
import com.brareno.ui.dialog.login.PPLogin;
import com.brareno.ui.internal.EulaLinkItem;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.SnsLoginHelper;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPLabelLinkAdapter;
import com.brareno.ui.widget.PPLabelValueAdapter;
import com.brareno.ui.widget.PPLabelValueItem;
import com.brareno.ui.widget.PPStatusButtonAdapter;
import com.brareno.ui.widget.PPStatusButtonItem;
import com.brareno.ui.widget.RoundedRectListView;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class PPMemberSetting extends PPTitleActivity {
	/**
	 * Codes for the member kind chosen in init; only USERTYPE_BRARENO changes what the screen
	 * shows, by revealing the password reset button in setMyInfo.
	 */
	private static int USERTYPE_ANONYMOUS = 1;
	private static int USERTYPE_PMANG = 2;
	private static int USERTYPE_BRARENO = 3;
	private static int USERTYPE_SNS = 4;

	/**
	 * Static, so it outlives this activity instance: once an export succeeds, later settings
	 * screens in the same process show the updated label instead of the stored refresh time.
	 */
	private static boolean contactsRefreshed = false;
	/**
	 * Progress dialog for an SNS disconnect, created in that request's onPrepare and dismissed in
	 * its success or error callback.
	 */
	private ProgressDialog pDialog;

	private boolean isAnonymousUser = true;
	private boolean isContactRequirePhoneAuth = false;
	private boolean showContactSet = false;

	private int userType = USERTYPE_ANONYMOUS;

	/**
	 * Request codes for child activities; onActivityResult treats the login code specially and
	 * sends every other code down the reload path.
	 */
	private int ACTIVITY_POPUP_LOGIN = 123;
	private int ACTIVITY_CONTACT_PHONENUMBER_CHANGE = 124;

	/**
	 * Ids for the managed dialogs built in onCreateDialog and opened with showDialog.
	 */
	final int DIAG_ERROR = 920;
	final int DIAG_PROGRESS = 922;
	final int DIAG_LOGOUT_CONFIRM = 931;
	final int DIAG_LOGOUT_ERROR = 932;
	final int DIAG_LOGOUT_PROGRESS = 933;

	final int DIAG_SEND_PASSWORD_RESET_EMAIL = 936;

	/**
	 * Request code passed to the SNS login helper; seeing it again in onActivityResult clears
	 * isSnsProcessing, whatever the result code.
	 */
	private final int snsLoginReqCode = 1123403;
	AtomicBoolean isSnsProcessing = new AtomicBoolean(false); // SNS 진행중 플래그.

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PPLog.d("pplus_member", "PPmemberSettings onCreate!!!");

		// When the instance check fails the activity finishes at once and returns, so no further
		// onCreate work runs.
		if (!Utility.checkValidInstance(true)) {
			finish();
			return;
		}
	}

	@Override
	void init() {
		// Rereads the login member on every call, so rerunning init after a child activity returns
		// picks up edited values.
		Member member = PPCore.getInstance().getLoginMember();

		// 회원 정보 확인
		String email = member.getEmail();
		// An empty or missing regPath with an '@' email means a BRARENO account. "PMANG" and any
		// SnsService name map to their own types. Anything else keeps the current userType, which
		// init never resets on a repeat call.
		if (member.getRegPath() == null || member.getRegPath().length() == 0) {
			if (email != null && email.contains("@")) {
				// 이메일이 있으면 피망플러스 회원이다.
				userType = USERTYPE_BRARENO;
			}
		} else if (member.getRegPath().equals("PMANG")) {
			userType = USERTYPE_PMANG;
		} else if (member != null && member.getRegPath() != null) {
			for (SnsService svc : SnsService.values()) {
				if (svc.toString().equals(member.getRegPath())) {
					userType = USERTYPE_SNS;
					break;
				}
			}
		}

		// isAnonymousUser decides which member rows and buttons setMyInfo builds.
		isAnonymousUser = member.getAnonymousYn() == YN.Y;
		isContactRequirePhoneAuth = PPCore.getInstance().isContactRequirePhoneAuth();
		setTitle(getString(R.string.pp_setting));

		reloadData();
		initDataWithoutUpdate();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		// Android keeps each dialog by id after its first creation, so these messages are built
		// once; the logout and password-reset dialogs keep the nickname and email read at that
		// moment.
		if (id == DIAG_ERROR) {
			dialog = UIHelper.makeConfirmDiag(this, getString(R.string.pp_err_message_fail));
		} else if (id == DIAG_PROGRESS) {
			dialog = UIHelper.getLoadingDiag(this, R.string.pp_progress);
		} else if (id == DIAG_LOGOUT_CONFIRM) {
			dialog = createLogoutDialog();
		} else if (id == DIAG_LOGOUT_ERROR) {
			dialog = UIHelper.makeConfirmDiag(this, getString(R.string.pp_err_logout));
		} else if (id == DIAG_LOGOUT_PROGRESS) {
			dialog = UIHelper.getLoadingDiag(this, R.string.pp_process_logout);
		} else if (id == DIAG_SEND_PASSWORD_RESET_EMAIL) {
			String email = PPCore.getInstance().getLoginMember().getEmail();
			dialog = UIHelper.makeConfirmDiag(this, getString(R.string.pp_setting_send_reset_password_email_alert, email));
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Builds the logout confirmation; its positive button starts logout behind a progress dialog,
	 * exits to the game on success and shows the logout error dialog on failure.
	 */
	private Dialog createLogoutDialog() {
		DialogInterface.OnClickListener logoutListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button acts; other buttons do nothing in this listener.
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE: {
					processLogout();
					break;
				}
				}
			}

			private void processLogout() {
				showDialog(DIAG_LOGOUT_PROGRESS);

				PPCore.getInstance().logout(new ApiCallbackAdapter<Boolean>() {
					@Override
					public void onSuccess(Boolean result) {
						removeDialog(DIAG_LOGOUT_PROGRESS);
						UIHelper.exitToGame(PPMemberSetting.this);
					}

					@Override
					public void onError(Throwable e) {
						// dismissDialog throws when no dialog with that id is managed, so a
						// failure here is logged and the error dialog is still shown.
						try {
							dismissDialog(DIAG_LOGOUT_PROGRESS);
						} catch (Throwable ignore) {
							PPLog.w("pplus", "progress diag dismiss failed in PPMemberSetting", ignore);
						}
						showDialog(DIAG_LOGOUT_ERROR);
					}
				});
			}
		};

		return UIHelper.makeConfirmDiag(this, getString(R.string.pp_logout_confirm, PPCore.getInstance().getLoginMember().getNickname()), true,
				logoutListener, R.string.pp_logout);
	}

	private void setLogout() {
		Button logoutBtn = (Button) findViewById(R.id.pp_setting_btn_logout);

		// Anonymous members have no login to leave, so the button becomes an unregister entry that
		// opens the unregister confirmation instead of the logout dialog.
		if (PPCore.getInstance().getLoginMember().getAnonymousYn() == YN.Y) {
			logoutBtn.setText(R.string.pp_unregister_auto_info);
			logoutBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					UIHelper.registerActivity(PPMemberSetting.this);
					startActivity(new Intent(getApplicationContext(), PPUnregisterMemberConfirm.class));
				}
			});
		} else {
			logoutBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDialog(DIAG_LOGOUT_CONFIRM);
				}
			});
		}
	}

	/**
	 * 내 정보 세팅
	 */
	private void setMyInfo() {
		// Each call builds a fresh adapter, so rerunning it after a reload replaces the rows
		// rather than appending to the old list.
		RoundedRectListView memberItemList = (RoundedRectListView) findViewById(R.id.pp_setting_list_member);
		final PPLabelValueAdapter<MemberEditItem> memberAdapter = new PPLabelValueAdapter<MemberEditItem>(getApplicationContext());
		Member member = PPCore.getInstance().getLoginMember();

		memberItemList.setAdapter(memberAdapter);
		memberAdapter.setListViewHeightAutoChange(memberItemList);

		if (isAnonymousUser) {
			View view = findViewById(R.id.pp_setting_login);
			view.setVisibility(View.VISIBLE);
			Button login = (Button) findViewById(R.id.pp_setting_login_btn);

			login.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Saves the current member id before the login popup so onActivityResult can
					// tell whether a different account signed in.
					LoginControllerDataStore.setMemberSettingBeforeMemberId(PPCore.getInstance().getLoginMember().getMemberId());
					startActivityForResult(new Intent(getApplicationContext(), PPLogin.class), ACTIVITY_POPUP_LOGIN);

				}
			});
		} else {
			// Only members classified as BRARENO in init get the password reset button, which asks
			// the server to mail a reset link to the stored email.
			if (userType == USERTYPE_BRARENO) {
				Button passReset = (Button) findViewById(R.id.pp_setting_btn_reset_pass);
				passReset.setVisibility(View.VISIBLE);

				passReset.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						showDialog(DIAG_PROGRESS);

						String email = PPCore.getInstance().getLoginMember().getEmail();

						// The reset request is made only for a non-null address that passes the
						// email format check; success and error each replace the progress dialog
						// with their own dialog.
						if ((email != null) && (Utility.isEmailAddress(email) == true)) {
							PPCore.getInstance().resetPassword(new ApiCallbackAdapter<Boolean>() {
								@Override
								public void onError(Throwable e) {
									removeDialog(DIAG_PROGRESS);
									showDialog(DIAG_ERROR);
								}

								@Override
								public void onSuccess(Boolean result) {
									removeDialog(DIAG_PROGRESS);
									showDialog(DIAG_SEND_PASSWORD_RESET_EMAIL);
								}
							}, email);
						}
					}
				});
			}

			// Non-anonymous members see their email as a read-only row; key 1123201 has no branch
			// in the click listener and shows no arrow.
			memberAdapter.add(new MemberEditItem(getResources().getString(R.string.pp_setting_myinfo_id), member.getEmail(),
					1123201, false));
		}

		// The nickname row is added for every member; its key 1123204 is both the click selector
		// and the request code for the edit screen.
		memberAdapter.add(new MemberEditItem(getResources().getString(R.string.pp_nickname), member.getNickname(),
				1123204, true));
		memberAdapter.notifyDataSetChanged();

		memberItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				MemberEditItem item = (MemberEditItem) memberAdapter.getItem(position);

				// 닉네임 변경 항목
				if (item.reqKey == 1123204) {
					if (isAnonymousUser) {
						// 비가입자는 flow면에서 모든 정보 설정이 안되기 때문에 변경페이지 자체를 간다고 해도 따로 flow가 필요하다.
						UIHelper.showConfirmDiag(PPMemberSetting.this, getString(R.string.pp_setting_alert_change_nickname));
					} else {
						// The key and current value go to the edit screen; a RESULT_OK back from
						// it reruns init through onActivityResult.
						Intent i = new Intent(PPMemberSetting.this, PPMemberSettingInput.class);

						i.putExtra("ATTR_CODE", item.reqKey);
						i.putExtra("ATTR_VALUE", item.value);

						startActivityForResult(i, item.reqKey);
					}
				}

			}
		});
	}

	/**
	 * 주소록 세팅
	 */
	private void settingContacts() {
		// The whole contacts block stays hidden when there is no contact record, and none of its
		// listeners are attached.
		Contact contact = PPCore.getInstance().getContact();
		if (contact != null) {
			final String phoneNumber = contact.getPhoneNumber();
			findViewById(R.id.pp_setting_contacts).setVisibility(View.VISIBLE);

			LinearLayout layMyPhone = (LinearLayout) findViewById(R.id.pp_setting_contact_phone);
			layMyPhone.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivityForResult(new Intent(getApplicationContext(), PPMemberSettingPhoneAuth.class),
							ACTIVITY_CONTACT_PHONENUMBER_CHANGE);
				}
			});

			TextView txtMyPhone = (TextView) findViewById(R.id.pp_setting_contact_txt_mynumber);
			txtMyPhone.setText(phoneNumber);

			LinearLayout useContacts = (LinearLayout) findViewById(R.id.pp_setting_contacts_use);
			final CheckBox chUseContacts = (CheckBox) findViewById(R.id.pp_setting_check_contacts);
			// Reads the server-side friend-mapping switch and mirrors it into the checkbox; a
			// malformed reply is logged and leaves the box as it was.
			PPImpl.getInstanceIfValid().request("/contact/use_friend_mapping/status", null, "GET", true, null,
					new PPCallbackAdapter<String>() {
						@Override
						public void onSuccess(String result) {
							try {
								JSONObject obj = new JSONObject(result);
								chUseContacts.setChecked(obj.getBoolean("value"));
							} catch (JSONException e) {
								PPLog.e("contact status", e);
							}
						}
					});

			chUseContacts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
					// The refresh button is disabled while the update is in flight and re-enabled
					// afterwards only when mapping was turned on, so turning it off leaves refresh
					// unavailable.
					final Button btnRefresh = (Button) findViewById(R.id.pp_setting_contacts_recent_refresh_btn);
					btnRefresh.setEnabled(false);

					PPImpl.getInstanceIfValid().request("/contact/use_friend_mapping/update",
							JSONManager.makeParams(Util.newMap("use", isChecked)), "POST", true, null, new PPCallbackAdapter<String>() {
								@Override
								public void onError(String result) {
									if (isChecked)
										btnRefresh.setEnabled(true);
								}

								@Override
								public void onSuccess(String result) {
									if (isChecked)
										btnRefresh.setEnabled(true);
								};
							});
					// Runs right after the request starts, not in its callback, so the label
					// follows the checkbox state at once.
					setContactRefreshText();
				}
			});

			// Tapping the row toggles the checkbox: turning it off asks for confirmation first and
			// the positive button flips the box, while turning it on happens directly.
			useContacts.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (chUseContacts.isChecked()) {
						UIHelper.showConfirmDiag(PPMemberSetting.this, getString(R.string.pp_setting_contact_alert_off), true,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										chUseContacts.setChecked(!chUseContacts.isChecked());
									}
								}, R.string.pp_confirm, true);
					} else {
						chUseContacts.setChecked(true);
					}
				}
			});
			Button btnRefresh = (Button) findViewById(R.id.pp_setting_contacts_recent_refresh_btn);

			btnRefresh.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The checkbox is locked during the export so the mapping switch cannot change
					// mid-upload; both outcomes unlock it.
					chUseContacts.setEnabled(false);
					PPCore.getInstance().exportContacts(new ApiCallbackAdapter<Long>() {
						@Override
						public void onError(Throwable e) {
							chUseContacts.setEnabled(true);
						}

						@Override
						public void onSuccess(Long result) {
							chUseContacts.setEnabled(true);
							contactsRefreshed = true;
							setContactRefreshText();
						}
					});
				}
			});
		}
	}

	/**
	 * The label is the refresh prefix plus one suffix: the not-used text when unchecked, the
	 * updated text after an export in this process, otherwise the contact's stored refresh time,
	 * or nothing if that time is null.
	 */
	private void setContactRefreshText() {
		Contact contact = PPCore.getInstance().getContact();

		if (contact != null) {
			CheckBox chUseContacts = (CheckBox) findViewById(R.id.pp_setting_check_contacts);

			String contactPostText = "";
			if (!chUseContacts.isChecked()) {
				// 사용안함
				contactPostText = getApplicationContext().getString(R.string.pp_setting_contact_refresh_notused);
			} else {
				if (contactsRefreshed) {
					contactPostText = getApplicationContext().getString(R.string.pp_setting_contact_refresh_updated);
				} else {
					Date date = contact.getRefreshDt();
					if (date != null) {
						// Formats with a 12-hour clock and an AM/PM marker, appended after the
						// prefix.
						contactPostText += DateFormat.format("yyyy-MM-dd h:mm aa", date.getTime());
					}
				}
			}

			String refreshDate = getApplicationContext().getString(R.string.pp_setting_contacts_recent_refresh);
			refreshDate += contactPostText;
			((TextView) findViewById(R.id.pp_setting_contacts_recent_refresh)).setText(refreshDate);
		}
	}

	/**
	 * Lists the FB and TWT services with their current connection state; button clicks are handled
	 * in SnSEditItemAdapter.
	 */
	private void settingSns() {
		RoundedRectListView snsItemList = (RoundedRectListView) findViewById(R.id.pp_setting_list_sns);
		String snsConnect = getString(R.string.pp_setting_sns_connect);
		String snsConnectCut = getString(R.string.pp_setting_sns_disconnect);
		final PPStatusButtonAdapter<SnsEditItem> snsAdapter = new SnSEditItemAdapter(getApplicationContext());

		snsItemList.setAdapter(snsAdapter);
		snsAdapter.setListViewHeightAutoChange(snsItemList);

		SnsEditItem fb = new SnsEditItem(getString(R.string.pp_sns_fb), PPCore.getInstance().isSnsConnected(SnsService.FB), snsConnect,
				snsConnectCut, SnsService.FB);
		SnsEditItem twt = new SnsEditItem(getString(R.string.pp_sns_twt), PPCore.getInstance().isSnsConnected(SnsService.TWT), snsConnect,
				snsConnectCut, SnsService.TWT);

		snsAdapter.add(fb);
		snsAdapter.add(twt);

		snsAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the login popup, the screen exits to the game when the member id differs from the
		// one saved before launch or when the member is no longer anonymous; otherwise it stays
		// open unchanged.
		if (requestCode == ACTIVITY_POPUP_LOGIN) {
			boolean isIdChanged = false;

			long beforeMemberId = LoginControllerDataStore.getMemberSettingBeforeMemberId();
			long currentMemberId = PPCore.getInstance().getLoginMember().getMemberId();

			if (beforeMemberId != currentMemberId) {
				// 다른 아이디로 로그인 한 경우
				isIdChanged = true;
			}

			// 비가입자가 가입자로 로그인한 경우
			if (PPCore.getInstance().getLoginMember().getAnonymousYn() == YN.N) {
				isIdChanged = true;
			}

			if (isIdChanged) {
				UIHelper.exitToGame(this);
			}

		} else {
			// Clears the SNS guard for any outcome of the SNS login, so a cancelled login does not
			// leave the buttons ignored.
			if (requestCode == snsLoginReqCode) {
				isSnsProcessing.set(false);
			}

			// RESULT_OK from any other child, such as the nickname edit or phone auth screen,
			// reruns init to rebuild the screen with fresh data.
			if (resultCode == RESULT_OK) {
				init();
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	int getContentId() {
		return R.layout.pp_member_setting;
	}

	@Override
	protected void reloadData() {
		// Without a login the screen takes the error path with a token-expired exception instead
		// of fetching.
		if (((PPImpl) PPImpl.getInstanceIfValid()).isLogin()) {
			getMyMemberInfo();

			// Sets a fixed result code for the activity that started this one.
			setResult(1123888);
		} else {
			gotoError(new TokenExpiredException(null));
		}
	}

	private void getMyMemberInfo() {

		// onPrepare shows the loading splash; both outcomes build the sections and then stop it.
		PPCore.getInstance().getMember(new ApiCallbackAdapter<MemberInfo>() {
			@Override
			public void onPrepare() {
				showLoadingSplash();
			}

			@Override
			public void onError(Throwable e) {
				// On failure the sections are built from the cached member, the contacts block is
				// skipped, and a network error notice is shown.
				setMyInfo();
				settingSns();
				setLogout();

				stopLoadingSplash();

				UIHelper.showConfirmDiag(PPMemberSetting.this, getString(R.string.pp_error_network_diag));
			}

			@Override
			public void onSuccess(MemberInfo result) {
				Member member = PPCore.getInstance().getLoginMember();

				// Only feeling and nickname are copied into the cached login member before the
				// sections read it.
				member.setFeeling(result.getFeeling());
				member.setNickname(result.getNickname());

				setMyInfo();
				settingSns();
				settingContacts();
				setLogout();

				stopLoadingSplash();
			}
		}, 0L);
	}

	/**
	 * 이용약관 링크와 저작권 표시
	 */
	private void initDataWithoutUpdate() {
		setEula();
		setCopyright();
	}

	private void setEula() {
		RoundedRectListView eulaList = (RoundedRectListView) findViewById(R.id.pp_list_eula);
		final PPLabelLinkAdapter<EulaLinkItem> labelAdapter = new PPLabelLinkAdapter<EulaLinkItem>(getApplicationContext());

		eulaList.setAdapter(labelAdapter);
		labelAdapter.setListViewHeightAutoChange(eulaList);

		// Publisher INT, compared without case, gets the game service, operation and INT privacy
		// links; any other publisher gets the mobile service, operation and non-INT privacy links.
		if (PPCore.getInstance().getAppPublisher().equalsIgnoreCase("INT")) {
			labelAdapter.add(new EulaLinkItem(R.string.pp_eula_game_service_title, R.string.pp_eula_publisher_url));
			labelAdapter.add(new EulaLinkItem(R.string.pp_eula_operate, R.string.pp_eula_operate_url));
			labelAdapter.add(new EulaLinkItem(R.string.pp_eula_privacy_int_summary, R.string.pp_eula_publisher_privacy_url));
		} else {
			labelAdapter.add(new EulaLinkItem(R.string.pp_setting_eula_mobile_service, R.string.pp_eula_mobile_service_url));
			labelAdapter.add(new EulaLinkItem(R.string.pp_eula_operate, R.string.pp_eula_operate_url));
			labelAdapter.add(new EulaLinkItem(R.string.pp_eula_privacy_non_summary, R.string.pp_eula_privacy_non_summary_url));
		}

		labelAdapter.notifyDataSetChanged();

		eulaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> listview, View view, int pos, long id) {
				UIHelper.showEula(PPMemberSetting.this, (EulaLinkItem) labelAdapter.getItem(pos));
			}
		});
	}

	private void setCopyright() {
		TextView tv = (TextView) findViewById(R.id.tv_copyright);

		String copyRight = getString(R.string.pp_copyright);

		int beginIndex = copyRight.indexOf("!");
		int lastIndex = copyRight.lastIndexOf("!") - 1;

		copyRight = copyRight.replace("!", "");

		SpannableStringBuilder sps = new SpannableStringBuilder(copyRight);
		sps.setSpan(new ForegroundColorSpan(Color.WHITE), beginIndex, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv.setText(sps);
	}

	/**
	 * Row model for one SNS service; loggedIn is set to false by the adapter after a successful
	 * disconnect.
	 */
	class SnsEditItem implements PPStatusButtonItem {
		String svcName;
		boolean loggedIn;

		String loginStr;
		String logoutStr;

		SnsService svc;

		public SnsEditItem(String svcName, boolean loggedIn, String loginStr, String logoutStr, SnsService svc) {
			this.svcName = svcName;
			this.loggedIn = loggedIn;
			this.loginStr = loginStr;
			this.logoutStr = logoutStr;
			this.svc = svc;
		}

		public String getTitle() {
			return svcName;
		}

		/**
		 * Selected means not connected, the inverse of loggedIn.
		 */
		public boolean isSelected() {
			return !loggedIn;
		}

		/**
		 * A connected row shows the disconnect label and an unconnected one the connect label,
		 * since the constructor receives the connect text as loginStr and the disconnect text as
		 * logoutStr.
		 */
		public String getButtonText() {
			return loggedIn ? logoutStr : loginStr;
		}
	}

	/**
	 * Row model for the member list; reqKey selects the click action and doubles as the request
	 * code for the edit screen.
	 */
	class MemberEditItem implements PPLabelValueItem {
		String label;
		String value;
		int reqKey;
		boolean showArrow = true;

		public MemberEditItem(String title, String value, int reqCode, boolean showArrow) {
			this.label = title;
			this.value = value;
			this.reqKey = reqCode;
			this.showArrow = showArrow;
		}

		@Override
		public String getLabel() {
			return this.label;
		}

		@Override
		public String getValue() {
			return this.value;
		}

		@Override
		public boolean showArrow() {
			return this.showArrow;
		}
	}

	private final class SnSEditItemAdapter extends PPStatusButtonAdapter<SnsEditItem> {
		private SnSEditItemAdapter(Context context) {
			super(context);
		}

		@Override
		public void onBtnClicked(final SnsEditItem item) {
			// getAndSet checks and claims the flag in one atomic step: a second click while a
			// disconnect or login is pending sees true and is ignored until a callback or
			// onActivityResult clears it.
			boolean prevSnsProcessingStatus = isSnsProcessing.getAndSet(true);

			if (prevSnsProcessingStatus == false) { // 진행 중인 SNS 처리가 없을 때만 진행.
				// Connected rows are disconnected here; unconnected rows open the SNS login, whose
				// result comes back through onActivityResult and, on RESULT_OK, reruns init.
				if (item.loggedIn) {
					PPCore.getInstance().unregisterSnsToken(new ApiCallbackAdapter<Boolean>() {
						@Override
						public void onPrepare() {
							pDialog = ProgressDialog.show(PPMemberSetting.this, "", getString(R.string.pp_process_logout));
							super.onPrepare();
						}

						@Override
						public void onError(Throwable e) {
							isSnsProcessing.set(false);
							pDialog.dismiss();
							UIHelper.showConfirmDiag(PPMemberSetting.this, getString(R.string.pp_err_update_member_sns_token));
						}

						@Override
						public void onSuccess(Boolean result) {
							isSnsProcessing.set(false);
							// Updates the row locally instead of refetching, then redraws the list
							// so its button shows the connect label again.
							item.loggedIn = false;
							notifyDataSetChanged();
							pDialog.dismiss();
						}
					}, item.svc);
				} else {
					SnsLoginHelper.openSnsLogin(PPMemberSetting.this, item.svc, snsLoginReqCode);
				}
			}
		}
	}
}
