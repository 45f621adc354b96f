/*
 * Checks whether an in-app purchase may go ahead, then hands off to a store-specific input
 * activity. onCreate reads the INAPP_ID extra and asks PPCore for the pay limit: a cert
 * requirement starts PPMemberApprove for a result, an allowed payment opens the store screen
 * through showPurchaseView, and an error or exceeded limit reports a failure through JSONManager
 * and finishes. When the approval screen returns, onActivityResult repeats the pay-limit check and
 * treats a second cert requirement as a server error. showPurchaseView looks up the input activity
 * class by name from the configured pg at runtime.
 */
package com.brareno.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.MarketFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.PayLimitResult;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.model.YN;
import com.brareno.ui.dialog.login.PPMemberApprove;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.Utility;

/**
 * <pre>
 * 결제 진행
 * 
 * 결제 필요 조건인지 체크한다 
 * 1. 인증(require_cert)이 필요한 결제인 경우 멤버 컨펌 액티비티로 이동
 * 2. 결제 상점 액티비티(TStore, OllehMarket)로 이동
 * </pre>
 *
 */

public class PPPurchaseActivity extends PPBaseActivity {
	/**
	 * Request code for the member approval screen, matched in onActivityResult.
	 */
	public static final int REQUIRE_MEMBER_CONFIRM = 1;

	/**
	 * Forwarded to every failure callback and to the store activity; holds whatever the INAPP_ID
	 * extra gave, which may be null.
	 */
	private String storeInAppId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!Utility.checkValidInstance(true)) {
			finish();
		} else {
			PPLog.d("pplus","PPPurchaseActivity!!");
			
			Intent intent = getIntent();
			storeInAppId = intent.getStringExtra("INAPP_ID");
			PPLog.d("pplus","storeInAppID : " + storeInAppId);
			PPLog.d("pplus","isRequireAdultAuth : " + PPCore.getInstance().isRequireAdultAuth());

			PPCore.getInstance().getPayLimit(storeInAppId, new ApiCallbackAdapter<PayLimitResult>() {
				@Override
				public void onError(Throwable e) {
					PPLog.d("pplus","PayLimitRequest onError... :" + e);
					// The failure timestamp is the time of the error, since no purchase took
					// place.
					long purchasedTime = System.currentTimeMillis();

					JSONManager.invokeOnPurchaseFail(storeInAppId,
					        purchasedTime,
					        new MarketFailException(ErrorCode.API_ERR_PAY_PPSVR_INTERNAL_ERROR));
	            	finish();
	            }

	            @Override
	            public void onSuccess(PayLimitResult result) {
	            	PPLog.d("pplus"," Recv Result : " + result.toString());

					// The cert requirement is checked first; isPossiblePay is not consulted until
					// approval returns and the limit is fetched again.
					if(result.isRequireCert() == YN.Y) {
						PPLog.d("pplus", "Require member approve...");
						PPPurchaseActivity.this.startActivityForResult(new Intent(PPPurchaseActivity.this, PPMemberApprove.class).putExtra("isPurchase", true), REQUIRE_MEMBER_CONFIRM);
	            	} else {
	            		PPLog.d("pplus", "don't need member approve!!! ");
	            		
	            		if(result.isPossiblePay() == YN.Y) {
	            			showPurchaseView();
	            		} else {
	            			PPLog.i("pplus", "Purchase limit exceed!!!");
	            			long purchasedTime = System.currentTimeMillis();
	            			// Passes the limit and remaining amount along with the failure so the
	            			// caller can report both.
	            			JSONManager.invokeOnPurchaseFailPayLimit(storeInAppId,
	            			        purchasedTime,
	            			        result.getPayLimitAmount(),
	            			        result.getRemainingAmount(),
	            			        new MarketFailException(ErrorCode.API_ERR_PAY_LIMIT_EXCEED));
	            			finish();
	            		}
	            	}
	            }
	        });
		}
	}

	/**
	 * <pre>
	 * (구매 > 멤버 컨펌)
	 * </pre>
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only REQUIRE_MEMBER_CONFIRM is handled; any result code other than the cancel value,
		// including RESULT_CANCELED, reruns the pay-limit check.
		PPLog.d("pplus_purchase","activity result... requestCode:" + requestCode +". resultCode:"+ resultCode);
		
		// 멤버 컨펌
		if (requestCode == REQUIRE_MEMBER_CONFIRM) {
			// 사용자가 멤버 컨펌창에서 취소버튼을 누른 경우
			if (resultCode == 1123899) {
				PPLog.d("pplus_purchase","Purchae User Cancel...");
				finish();
			} else { // 멤버 승인 창에서 확인버튼을 눌렀을 경우. 결제 다시 진행
				PPLog.d("pplus_purchase","Purchae Next Working...");
				
				// Same flow as onCreate, except that a repeated cert requirement now ends in
				// failure instead of reopening the approval screen.
				PPCore.getInstance().getPayLimit(storeInAppId, new ApiCallbackAdapter<PayLimitResult>() {
					@Override
					public void onError(Throwable e) {
						PPLog.d("pplus","PayLimitRequest2 onError... :" + e);
						long purchasedTime = System.currentTimeMillis();

						JSONManager.invokeOnPurchaseFail(storeInAppId,
						        purchasedTime,
						        new MarketFailException(ErrorCode.API_ERR_PAY_PPSVR_INTERNAL_ERROR));
		            	finish();
		            }

		            @Override
		            public void onSuccess(PayLimitResult result) {
		            	PPLog.d("pplus"," Recv Result2 : " + result.toString());

						if(result.isRequireCert() == YN.Y) {
							// 동의가 정상적으로 진행되었는데도 불구하고, CERT 플래그 값이 Y이면 CERT를 체크하지 않아야 하는데 서버 에러임.
							PPLog.e("pplus", " member approve success... but, require_cert=Y again!!!...");
							long purchasedTime = System.currentTimeMillis();
							JSONManager.invokeOnPurchaseFail(storeInAppId,
							        purchasedTime,
							        new MarketFailException(ErrorCode.API_ERR_PAY_PPSVR_INTERNAL_ERROR));
							finish();
		            	} else {
		            		PPLog.d("pplus", "don't need member approve!!! ");
		            		
		            		if(result.isPossiblePay() == YN.Y) {
		            			showPurchaseView();
		            		} else {
		            			PPLog.i("pplus", "Purchase limit exceed!!!");
		            			long purchasedTime = System.currentTimeMillis();
		            			JSONManager.invokeOnPurchaseFailPayLimit(storeInAppId,
		            			        purchasedTime,
		            			        result.getPayLimitAmount(),
		            			        result.getRemainingAmount(),
		            			        new MarketFailException(ErrorCode.API_ERR_PAY_LIMIT_EXCEED));
		            			finish();
		            		}
		            	}
		            }
		        });
			}
		}
	}

	/**
	 * <pre>
	 * Checks for purchaseView. If exists, starts Activity.
	 * </pre>
	 */
	private void showPurchaseView() {
		Class<?> myClass = null;
		try {
            // Unmatched pg values leave myClass null, which finishes the activity without starting
            // a store screen.
            switch (PPCore.getInstance().getConfig().optionalConfig.pg) {
            case TSTORE:
            	myClass = Class.forName("com.brareno.ui.activity.PPPurchaseTstoreInputActivity");
            	break;
            case OLLEHMARKET:
            	myClass = Class.forName("com.brareno.ui.activity.PPPurchaseOllehInputActivity");
            	break;
			case OZSTORE:
            	myClass = Class.forName("com.brareno.ui.activity.PPPurchaseOzStoreInputActivity");
            	break;
			case GOOGLEPLAY:
				myClass = Class.forName("com.brareno.ui.activity.PPPurchaseGoogleplayInputActivity");
            	break;
            default:
            	break;
            }
        } catch (ClassNotFoundException e) {
            // The file name is used only in the log message naming the library expected on the
            // classpath.
            String fileName = "Purchase jar";
            switch (PPCore.getInstance().getConfig().optionalConfig.pg) {
            case TSTORE:
            	fileName = "pp_tstorePayment_?.jar";
            	break;
            case OLLEHMARKET:
            	fileName = "pp_ollehPayment.jar";
            	break;
			case OZSTORE:
            	fileName = "pp_ozPayment.jar";
            	break;
			case GOOGLEPLAY:
            	fileName = "pp_googlePayment.jar";
                break;
            default:
            	break;
            }
            Log.e("pplus", "Failed to load " + fileName + " file. Do you include this file to the project classpath?");
            setResult(RESULT_CANCELED);
            finish();
            return;
        } catch (IllegalStateException e) {
        	Log.w("pplus", "onCreate_ISE! in Unity, there is a starnge phenomenon, when memory leak..");
        	return;
        }

		if (myClass == null) {
			finish();
		} else {
			// Started without a request code and followed by finish, so the store activity's
			// outcome does not return here.
			Intent intent = new Intent(PPPurchaseActivity.this, myClass);
			intent.putExtra("INAPP_ID", storeInAppId);
			startActivity(intent);
			finish();
		}
	}
}
