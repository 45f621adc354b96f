package com.brareno.ui.activity;

import static com.valmetra.SFIIMobileGame.GameDriver.idle;
import static com.valmetra.SFIIMobileGame.GameDriver.next;
import static com.valmetra.SFIIMobileGame.GameDriver.signUp;
import static com.valmetra.SFIIMobileGame.GameDriver.startGame;
import static com.valmetra.SFIIMobileGame.GameDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.AutologinCallback;
import com.brareno.core.model.Member;
import com.brareno.stub.ApiServerStandIn;
import com.brareno.ui.PP;
import com.brareno.ui.PPDelegate;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.dialog.login.PPLogin;
import com.brareno.ui.widget.PPTabWidget;
import com.valmetra.SFIIMobileGame.UE3JavaApp;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

/** The dashboard, its tabs and the screens reached from it, started as the SDK starts them. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
	private static final AtomicInteger SEQ = new AtomicInteger();

	private UE3JavaApp game;
	private ApiServerStandIn server;
	private final List<String> viewCloses = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() throws Exception {
		game = startGame();
		server = ApiServerStandIn.shared();
		waitUntil("the game opened no login screen", () -> {
			Intent i = shadowOf(game).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(PPLogin.class.getName());
		});
		shadowOf(game).getNextStartedActivity();
		// the game's delegate, with the view closes it hears noted
		final PPDelegate gameDelegate = ((PPImpl) PPImpl.getInstanceIfValid()).getDelegate();
		PPImpl.getInstanceIfValid().setMainDelegate((PPDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { PPDelegate.class }, (proxy, m, args) -> {
					if (m.getName().equals("onViewClose")) {
						viewCloses.add((String) args[0]);
					}
					return gameDelegate == null ? null : m.invoke(gameDelegate, args);
				}));
	}

	private static Member member() throws Exception {
		return signUp("Dash" + SEQ.incrementAndGet() + "x" + (System.nanoTime() % 1000), "secret99");
	}

	private static PP pp() {
		return PPImpl.getInstanceIfValid();
	}

	private static <T extends Activity> T open(Class<T> screen) throws Exception {
		T act = Robolectric.buildActivity(screen).setup().get();
		idle(2);
		return act;
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static String rowTitle(ListView list, int pos) {
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.pp_name)).getText().toString();
	}

	private static void clickRow(ListView list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	private static String badge(BrareNoMain main) {
		ShadowTabHost tabs = shadowOf(main.getTabHost());
		PPTabWidget w = (PPTabWidget) shadowOf(tabs.getSpecByTag("Friend")).getIndicatorAsView();
		TextView tv = (TextView) w.findViewById(R.id.tv);
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
	}

	@Test
	public void openDashboardOpensTheTabWithTheNicknameOnlyWhenLoggedIn() throws Exception {
		assertFalse(pp().openDashboard(game, 1));
		assertNull(shadowOf(game).getNextStartedActivity());

		Member me = member();
		assertTrue(pp().openDashboard(game, 2));
		BrareNoMain main = next(game, BrareNoMain.class);
		assertEquals(BrareNoMain.TabId.Friend, main.currTabId);
		assertEquals(me.getNickname(), text(main, R.id.pp_top_status_text));

		assertTrue(pp().openDashboard(game, 9));
		assertEquals(BrareNoMain.TabId.Game, next(game, BrareNoMain.class).currTabId);
	}

	@Test
	public void friendTabBadgeShowsTheUnreadCountAndStaysWhileStopped() throws Exception {
		Member friend = member();
		Member me = member();
		server.addMessage(friend.getMemberId(), me.getMemberId(), "hi");
		server.addMessage(friend.getMemberId(), me.getMemberId(), "again");
		pp().openDashboard(game, 0);
		ActivityController<BrareNoMain> c = Robolectric.buildActivity(BrareNoMain.class, shadowOf(game).getNextStartedActivity()).setup();
		BrareNoMain main = c.get();
		waitUntil("no badge", () -> badge(main).equals("2"));

		server.addMessage(friend.getMemberId(), me.getMemberId(), "third");
		main.sendBroadcast(new Intent("com.brareno.bc.badge.update"));
		waitUntil("the broadcast did not refresh the badge", () -> badge(main).equals("3"));

		c.pause().stop();
		server.addMessage(friend.getMemberId(), me.getMemberId(), "fourth");
		main.sendBroadcast(new Intent("com.brareno.bc.badge.update"));
		idle(10);
		assertEquals("3", badge(main));
	}

	@Test
	public void closingTheDashboardByBackOrCloseTellsTheGame() throws Exception {
		member();
		pp().openDashboard(game, 0);
		BrareNoMain main = next(game, BrareNoMain.class);
		PPMainGame tab = open(PPMainGame.class); // Back goes to the tab shown in the dashboard
		tab.onBackPressed();
		assertTrue(tab.isFinishing());
		assertTrue(main.isFinishing());
		assertEquals(1, viewCloses.size());
		assertTrue(viewCloses.get(0), viewCloses.get(0).contains("\"view_kind\":0"));

		pp().openDashboard(game, 1);
		main = next(game, BrareNoMain.class);
		main.findViewById(R.id.pp_topstatus_close).performClick();
		assertTrue(main.isFinishing());
		assertEquals(2, viewCloses.size());
	}

	@Test
	public void gameTabShowsThisGameAndItsFindFriendEntry() throws Exception {
		member();
		long appId = PPCore.getInstance().getConfig().appId;
		PPMainGame tab = open(PPMainGame.class);
		waitUntil("no game info", () -> text(tab, R.id.pp_main_game_title).equals("App " + appId));
		assertTrue(text(tab, R.id.pp_main_game_lastplayed).length() > 0);

		tab.findViewById(R.id.pp_main_game_frnd_search).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(0);
		next(tab, PPFindPPFriend.class);

		tab.findViewById(R.id.rankingbar).performClick();
		Intent i = shadowOf(tab).getNextStartedActivity();
		assertEquals(PPLeaderBoardList.class.getName(), i.getComponent().getClassName());
		assertEquals(appId, i.getLongExtra("APP_ID", 0));
	}
}
