/*
 * Callback interface the game implements to receive results of SDK operations, each delivered as a
 * string. Requests, login, purchase and contact export each have a success and a fail callback.
 * onLogout and onProfileChange are inherited from PPStatusListener and redeclared here.
 */
package com.brareno.ui;

import com.brareno.core.PPStatusListener;

/**
 * 게임에서 구현을 해야 하는 인터페이스입니다. 로그인, UI종료, 결제등과 같은 작업에 대한
 * 콜백인터페이스
 * 
 */
public interface PPDelegate extends PPStatusListener {

    public static enum UIType {
        DASHBOARD, LEADERBOARD, ACHIEVEMENT, PAYMENT
    }

    public void onRequest(String jRequest);
    public void onRequestFail(String jRequest);
    public void onLogin(String jUserInfo);
    public void onLoginFail(String jUserInfo);
    @Override
    public void onLogout(String jUserInfo);
    @Override
    public void onProfileChange(String jUserInfo);
    public void onPurchase(String jPurchaseInfo);
    public void onPurchaseFail(String jPurchaseInfo);
    public void onIncompletePurchase(String purchases);
    public void onViewClose(String jViewKind);
    public void onExportContacts(String jExportContacts);
    public void onExportContactsFail(String jExportContacts);

}
