/*
 * Hosts a four-tab dashboard in which each tab launches its own activity, and shows a message
 * count on the Friend tab indicator. onCreate checks the instance, sets orientation, fills the top
 * status bar, builds the tabs and then registers a receiver. Both the receiver and every tab
 * change call getBadgeData, whose composite GET request feeds setBadgeCount. The receiver is
 * registered through loadData and onRestart and removed in onStop and finish. The selected tab
 * moves between instances under the key DASHBOARD_TAPID.
 */
package com.brareno.ui.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.request.CompositeReqItem;
import com.brareno.core.internal.request.CompositeUrlRequest;
import com.brareno.core.internal.request.HttpMethod;
import com.brareno.core.internal.request.RequestFactory;
import com.brareno.core.internal.request.dto.CompositeRespItem;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPTabWidget;

import java.util.Map;

public class BrareNoMain extends TabActivity {

    /**
     * Friend tab indicator that setBadgeCount writes counts into; adding the Friend tab in
     * addTabSpec replaces whatever widget this held before.
     */
    private PPTabWidget mTabWidget;
    /**
     * Last message count received; addTabSpec seeds the Friend indicator with it, which is 0 on a
     * fresh instance.
     */
    private int cntFriendBadge = 0;

    /** current Tab id variable */
    public enum TabId {
        /**
         * Constant names double as tab tags, through toString in addTabSpec and valueOf in the tab
         * change listener, so renaming a constant changes its tag.
         */
        Game, Me, Friend, PP
    };

    /**
     * Selected tab; it stays null unless the launch intent or saved state supplies one, and it is
     * updated on every tab change.
     */
    TabId currTabId = null;

    /** receiver for PPMain badge refresh */
    class BadgeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Matches, ignoring case, the same action that regReceiver registers for and the tab
            // change listener broadcasts.
            if(intent.getAction().equalsIgnoreCase("com.brareno.bc.badge.update"))
            {
                getBadgeData();
            }
        }
    }

    /**
     * Current registration; regReceiver and unregReceiver both treat null as nothing registered.
     */
    BadgeReceiver		mReceiver;
    IntentFilter 		mFilter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the instance check fails, this stops before any view or receiver work; the
        // overridden finish still runs unregReceiver and unregisterPPMain.
        if(!Utility.checkValidInstance(true)) {
            finish();
            return;
        }

        UIHelper.doRotateScreenIncludingSensorLandscape(this);

        setContentView(R.layout.pmangplusmain);

        UIHelper.registerPPMain(this);

        setUserData();

        // Tabs must exist before loadData starts badge requests, because setBadgeCount writes into
        // mTabWidget.
        initWidget(savedInstanceState);
        loadData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the user name on every return to the foreground and reattaches the close
        // button listener.
        setUserData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restores the receiver dropped in onStop; regReceiver also requests fresh counts.
        regReceiver();
    }

    @Override
    protected void onStop() {
        // Pairs with onRestart, so badge broadcasts are not handled while the activity is stopped.
        unregReceiver();
        super.onStop();
    }

    /** Set user related informations on Top status View */
    private void setUserData()
    {
        TextView topTitle = (TextView)findViewById(R.id.pp_top_status_text);
        // Any exception from reading the user name is swallowed, which leaves the current text in
        // place.
        if(topTitle != null)
        {
            try	{
                topTitle.setText(UIHelper.getUserName(getApplicationContext()));
            } catch(Exception e) {
            }
        }
        ImageButton closeBtn = (ImageButton)findViewById(R.id.pp_topstatus_close);
        // The close button leaves through the same exitToGame path as the special result code in
        // onActivityResult.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.exitToGame(BrareNoMain.this);
            }
        });
    }

    /** Bind tab widget */
    private void initWidget(Bundle savedInstanceState)
    {
        Context context = getApplicationContext();
        TabHost tabHost = getTabHost();

        // The Friend tab's addTabSpec call assigns a new widget to this field.
        mTabWidget = new PPTabWidget(context);

        // The order of these calls is the tab display order.
        addTabSpec(context, tabHost, TabId.Game, R.drawable.pp_tab_btn_game, PPMainGame.class);
        addTabSpec(context, tabHost, TabId.Me, R.drawable.pp_tab_btn_me, PPMainMe.class);
        addTabSpec(context, tabHost, TabId.Friend, R.drawable.pp_tab_btn_friend, PPMainFriend.class);
        addTabSpec(context, tabHost, TabId.PP, R.drawable.pp_tab_btn_pp, PPMainPP.class);

        // Saved state is read after the intent, so on re-creation the last selected tab overrides
        // the one the launcher asked for.
        if(getIntent() != null && getIntent().getExtras() != null) {
            currTabId  = (TabId)getIntent().getExtras().getSerializable("DASHBOARD_TAPID");
        }
        if(savedInstanceState != null) {
            currTabId  = (TabId) savedInstanceState.getSerializable("DASHBOARD_TAPID");
        }
        // Selects by tag string; for example, TabId.Friend becomes the tag Friend.
        tabHost.setCurrentTabByTag(currTabId.toString());

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                try	{
                    // A tag that matches no constant falls back to Game.
                    currTabId = TabId.valueOf(tabId);
                } catch(Exception e) {
                    currTabId = TabId.Game;
                }

                // Broadcasting the badge action makes the registered receiver fetch counts again
                // each time the user switches tabs.
                Intent i = new Intent("com.brareno.bc.badge.update");
                getApplicationContext().sendBroadcast(i);

            }
        });
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that initWidget reads, so re-creation restores the selected tab.
        outState.putSerializable("DASHBOARD_TAPID", currTabId);
    }

    @Override
    public void finish() {
        // Releases the receiver and the dashboard registration made in onCreate; unregReceiver
        // does nothing when no receiver is registered.
        unregReceiver();
        UIHelper.unregisterPPMain(this);

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result code asking to leave the dashboard and return to the game
        if(resultCode == 1123899) {
            UIHelper.exitToGame(this);
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Tabhost Adding New Tab (Methods)
     * @param context
     * @param tabHost
     * @param tabid
     * @param resId
     * @param activityClass
     */
    private void addTabSpec(Context context, TabHost tabHost, TabId tabid, int resId, Class<?> activityClass) {

        View v;
        // Only the Friend tab gets a widget that can show a count; the other tabs show a plain
        // icon stretched to fit.
        if(tabid == TabId.Friend) {
            mTabWidget = new PPTabWidget(context);
            mTabWidget.setImage(getResources().getDrawable(resId));
            mTabWidget.setCount(cntFriendBadge);
            v = mTabWidget;
        }else {
            // Set Tab Icon
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(getResources().getDrawable(resId));
            v = imageView;
        }

        Intent intent = new Intent(context, activityClass);
        // The tag is the enum name and the content is the given activity class, so selecting a tab
        // starts that activity inside the host.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabid.toString()).setIndicator(v).setContent(intent);
        tabHost.addTab(tabSpec);
    }

    /** load data for current tab: registers broadcast receiver for user action */
    private void loadData()
    {
        regReceiver();
    }

    /** get badge counts from server */
    private void getBadgeData() {

        CompositeUrlRequest req = new CompositeUrlRequest(HttpMethod.GET);
        // One item keyed cnt_message asks for the message count with friend_id set to @all;
        // onSuccess reads the result back under the same key.
        req.addReqItem(new CompositeReqItem("cnt_message", RequestFactory.MSG_COUNT, Util.newMap("friend_id", "@all")));

        PPCore.getInstance().executeCompositeReq(new ApiCallbackAdapter<Map<String, CompositeRespItem>>(){
            @Override
            public void onSuccess(Map<String, CompositeRespItem> map) {
                // Casts the result for that key to Integer before passing it to setBadgeCount.
                Integer msgCount = (Integer)map.get("cnt_message").getResultObject();
                setBadgeCount(msgCount);
            }

            @Override
            public void onError(Throwable error) {
            }
        }, req, null);
    }

    /**
     * set badge count on the friend tab
     * @param count
     */
    protected void setBadgeCount(int count)
    {
        this.cntFriendBadge = count;
        mTabWidget.setCount(cntFriendBadge);
    }

    /**
     * register broadcast receiver
     */
    private void regReceiver() {
        // Drops any earlier registration first, so repeated calls leave a single receiver.
        if(mReceiver != null) {
            unregReceiver();
        }
        mReceiver = new BadgeReceiver();

        mFilter = new IntentFilter("com.brareno.bc.badge.update");
        this.registerReceiver(mReceiver, mFilter);

        // Each registration also fetches counts at once instead of waiting for a broadcast.
        getBadgeData();
    }

    /** Unregister broadcast receiver */
    private void unregReceiver() {
        if(mReceiver != null) {
            try {
                // Failures are logged and ignored, and the field is cleared either way.
                unregisterReceiver(mReceiver);
            } catch(Exception e) {
                // happens when receiver isn't registered
                PPLog.w("pplus", "receiver unregister failed", e);
            }
            mReceiver = null;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Replaces the reported orientation with the one UIHelper computes for this activity
        // before the superclass handles the change.
        int orient = UIHelper.getScreenOrientation(this);
        if(newConfig.orientation != orient) {
            newConfig.orientation = orient;
        }

        super.onConfigurationChanged(newConfig);
    }

}
