package com.brareno.ui.activity;

import static com.valmetra.SFIIMobileGame.GameDriver.idle;
import static com.valmetra.SFIIMobileGame.GameDriver.next;
import static com.valmetra.SFIIMobileGame.GameDriver.signUp;
import static com.valmetra.SFIIMobileGame.GameDriver.startGame;
import static com.valmetra.SFIIMobileGame.GameDriver.strictJson;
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
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brareno.core.internal.ImageGetter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.App;
import com.brareno.core.internal.model.AutologinCallback;
import com.brareno.core.internal.model.MemberAttribute;
import com.brareno.core.internal.model.RegisterResult;
import com.brareno.core.internal.request.RequestProcessor;
import com.brareno.core.model.Member;
import com.brareno.core.model.PagingList;
import com.brareno.core.model.PagingParam;
import com.brareno.stub.ApiServerStandIn;
import com.brareno.ui.PP;
import com.brareno.ui.PPDelegate;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.dialog.login.PPLogin;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPGameItem;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

/** The dashboard, its tabs and the screens reached from it, started as the SDK starts them. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
	/**
	 * Shared across all tests in the run, so each sign-up gets a new number.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger();

	private UE3JavaApp game;
	private ApiServerStandIn server;
	/**
	 * Copy-on-write lists, so appends from whichever thread runs the delegate and reads from the
	 * test thread need no locking.
	 */
	private final List<String> viewCloses = new CopyOnWriteArrayList<String>();
	private final List<String> profileChanges = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() throws Exception {
		game = startGame();
		server = ApiServerStandIn.shared();
		// Starting the game must launch the login screen. The test waits for that intent, then
		// pops it, so that later started-activity checks see only the screens the tests open.
		waitUntil("the game opened no login screen", () -> {
			Intent i = shadowOf(game).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(PPLogin.class.getName());
		});
		shadowOf(game).getNextStartedActivity();
		// the game's delegate, with the view closes and profile changes it hears noted
		final PPDelegate gameDelegate = ((PPImpl) PPImpl.getInstanceIfValid()).getDelegate();
		// Every delegate call is recorded if it is a view close or a profile change, keeping the
		// first argument, a JSON string as later asserted. It is then passed on to the game's own
		// delegate, or answered with null when the game set none.
		PPImpl.getInstanceIfValid().setMainDelegate((PPDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { PPDelegate.class }, (proxy, m, args) -> {
					if (m.getName().equals("onViewClose")) {
						viewCloses.add((String) args[0]);
					} else if (m.getName().equals("onProfileChange")) {
						profileChanges.add((String) args[0]);
					}
					return gameDelegate == null ? null : m.invoke(gameDelegate, args);
				}));
	}

	private static Member member() throws Exception {
		// The name joins the sequence number with nanoTime modulo 1000, for example "Dash3x417",
		// so repeated runs against the same server avoid name clashes. Tests rely on the new
		// member being the one logged in afterwards.
		return signUp("Dash" + SEQ.incrementAndGet() + "x" + (System.nanoTime() % 1000), "secret99");
	}

	private static PP pp() {
		return PPImpl.getInstanceIfValid();
	}

	private static <T extends Activity> T open(Class<T> screen) throws Exception {
		// setup() takes the activity through create, start and resume before idle(2) is called, so
		// the screen is live when returned.
		T act = Robolectric.buildActivity(screen).setup().get();
		idle(2);
		return act;
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static String rowTitle(ListView list, int pos) {
		// Passing null as the convert view makes the adapter build a fresh row, so the text
		// reflects current adapter data without any layout pass.
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.pp_name)).getText().toString();
	}

	private static void clickRow(ListView list, int pos) {
		// Uses the position as both the position and the id of the click.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	private static String badge(BrareNoMain main) {
		// Reads the Friend tab's own indicator view. A hidden count text maps to "", so callers
		// can compare the badge with plain string equality.
		ShadowTabHost tabs = shadowOf(main.getTabHost());
		PPTabWidget w = (PPTabWidget) shadowOf(tabs.getSpecByTag("Friend")).getIndicatorAsView();
		TextView tv = (TextView) w.findViewById(R.id.tv);
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
	}

	@Test
	public void openDashboardOpensTheTabWithTheNicknameOnlyWhenLoggedIn() throws Exception {
		// With no member logged in, openDashboard returns false and starts no activity.
		assertFalse(pp().openDashboard(game, 1));
		assertNull(shadowOf(game).getNextStartedActivity());

		Member me = member();
		// Index 2 opens the Friend tab, and the top bar shows the logged-in nickname.
		assertTrue(pp().openDashboard(game, 2));
		BrareNoMain main = next(game, BrareNoMain.class);
		assertEquals(BrareNoMain.TabId.Friend, main.currTabId);
		assertEquals(me.getNickname(), text(main, R.id.pp_top_status_text));

		// Index 9 opens the Game tab.
		assertTrue(pp().openDashboard(game, 9));
		assertEquals(BrareNoMain.TabId.Game, next(game, BrareNoMain.class).currTabId);
	}

	@Test
	public void friendTabBadgeShowsTheUnreadCountAndStaysWhileStopped() throws Exception {
		Member friend = member();
		Member me = member();
		// Two unread messages from another member should show as a badge of "2".
		server.addMessage(friend.getMemberId(), me.getMemberId(), "hi");
		server.addMessage(friend.getMemberId(), me.getMemberId(), "again");
		pp().openDashboard(game, 0);
		// Built through a controller, unlike next(), so the same activity can later be paused and
		// stopped.
		ActivityController<BrareNoMain> c = Robolectric.buildActivity(BrareNoMain.class, shadowOf(game).getNextStartedActivity()).setup();
		BrareNoMain main = c.get();
		waitUntil("no badge", () -> badge(main).equals("2"));

		server.addMessage(friend.getMemberId(), me.getMemberId(), "third");
		// The badge-update broadcast makes the host reload the count, which goes from 2 to 3.
		main.sendBroadcast(new Intent("com.brareno.bc.badge.update"));
		waitUntil("the broadcast did not refresh the badge", () -> badge(main).equals("3"));

		// Once stopped, the host must ignore the broadcast: after idling, the badge still reads 3
		// although the server holds 4.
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
		// Back on a tab finishes both the tab and the dashboard host, and reports exactly one view
		// close whose JSON has view_kind 0.
		tab.onBackPressed();
		assertTrue(tab.isFinishing());
		assertTrue(main.isFinishing());
		assertEquals(1, viewCloses.size());
		assertTrue(viewCloses.get(0), viewCloses.get(0).contains("\"view_kind\":0"));

		pp().openDashboard(game, 1);
		main = next(game, BrareNoMain.class);
		// The top-bar close button also finishes the host and reports a second close.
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

		// The find-friend entry first shows a chooser dialog; its item 0 leads to the member
		// search screen.
		tab.findViewById(R.id.pp_main_game_frnd_search).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(0);
		next(tab, PPFindPPFriend.class);

		// The ranking bar opens the leaderboard list for this game, passing the app id in the
		// APP_ID extra.
		tab.findViewById(R.id.rankingbar).performClick();
		Intent i = shadowOf(tab).getNextStartedActivity();
		assertEquals(PPLeaderBoardList.class.getName(), i.getComponent().getClassName());
		assertEquals(appId, i.getLongExtra("APP_ID", 0));
	}

	@Test
	public void meTabShowsProfileAchievementsAndPagedGamesAndOpensGameInfoAndSettings() throws Exception {
		Member me = member();
		// Twenty-one extra app ids, 5000 to 5020, are added next to the current game.
		long[] played = new long[21];
		for (int i = 0; i < played.length; i++) {
			played[i] = 5000 + i;
		}
		server.addApps(me.getMemberId(), played); // 22 games with this one
		// The achievement is worth 30 points, which the tab must show as "30 points".
		server.addAchievement(PPCore.getInstance().getConfig().appId, "Combo " + me.getNickname(), 30L, me.getMemberId());
		PPMainMe tab = open(PPMainMe.class);
		ListView games = (ListView) tab.findViewById(R.id.pp_main_me_games);
		waitUntil("no games", () -> games.getAdapter().getCount() == 21); // a page and "more"
		assertEquals(me.getNickname(), text(tab, R.id.pp_player_nick));
		assertTrue(tab.findViewById(R.id.pp_player_image).getBackground() != null);
		assertEquals("My games: 22", text(tab, R.id.pp_main_me_own_games));
		assertEquals("30 points", text(tab, R.id.pp_achv_info_achieved_points));

		// Row 20 is the "more" row. Loading the next page adds the last two games and drops that
		// row, giving 22 rows with App 5020 at index 21.
		games.getAdapter().getView(20, null, games).performClick();
		waitUntil("no second page", () -> games.getAdapter().getCount() == 22);
		assertEquals("App 5020", rowTitle(games, 21));

		// Row 0 is the current game, so row 1 is App 5000, the first of the added ids.
		clickRow(games, 1);
		PPGameInfo info = next(tab, PPGameInfo.class);
		assertEquals("App 5000", text(info, R.id.pp_title_text));
		waitUntil("no game info", () -> text(info, R.id.pp_main_game_title).equals("App 5000"));

		tab.findViewById(R.id.pp_main_me_setting).performClick();
		assertEquals(PPMemberSetting.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void meTabReloadsTheProfileWhenTheSettingsReturnOk() throws Exception {
		member();
		PPMainMe tab = open(PPMainMe.class);
		// Waits for the first load, so the later reload cannot be confused with it.
		waitUntil("not loaded", () -> tab.initComplete.get());
		// The settings screen is only captured, never run. The nickname is changed directly
		// through the core API, so the test checks that an OK result alone makes the tab reload
		// the profile.
		tab.findViewById(R.id.pp_main_me_setting).performClick();
		ShadowActivity.IntentForResult settings = shadowOf(tab).getNextStartedActivityForResult();
		String nick = "Me" + (System.nanoTime() % 1000000);
		AtomicReference<Boolean> changed = new AtomicReference<Boolean>(); // changed in the settings
		PPCore.getInstance().updateMemberAttr(new com.brareno.core.ApiCallbackAdapter<Boolean>() {
			@Override
			public void onSuccess(Boolean r) {
				changed.set(r);
			}
		}, MemberAttribute.NICKNAME, nick, null);
		// Waits for the update to land before delivering the result, otherwise the reload could
		// read the old nickname.
		waitUntil("no nickname change", () -> changed.get() != null);
		shadowOf(tab).receiveResult(settings.intent, Activity.RESULT_OK, null);
		waitUntil("the profile was not reloaded", () -> text(tab, R.id.pp_player_nick).equals(nick));
	}

	@Test
	public void meTabOffersAGuestLoginAndReturnsToTheGameOnlyAfterALoginAsAnother() throws Exception {
		AtomicReference<Member> guest = new AtomicReference<Member>();
		// Auto-login with no member signed in gives a guest member, for whom the tab shows a login
		// section.
		PPCore.getInstance().autoLogin(new AutologinCallback() {
			@Override
			public void onLoginSuccess(Member m) {
				guest.set(m);
			}

			@Override
			public void onFail(Throwable e) {
			}

			@Override
			public void onAdultAuthRequired(Member m) {
			}
		}, null);
		waitUntil("no guest login", () -> guest.get() != null);
		pp().openDashboard(game, 1);
		BrareNoMain main = next(game, BrareNoMain.class);
		PPMainMe tab = open(PPMainMe.class);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.pp_main_me_login).getVisibility());

		tab.findViewById(R.id.pp_main_me_login_btn).performClick();
		ShadowActivity.IntentForResult login = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(PPLogin.class.getName(), login.intent.getComponent().getClassName());
		// A cancelled login leaves the guest in place, so the tab stays open.
		shadowOf(tab).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertFalse(tab.isFinishing()); // still the same guest

		AtomicReference<Object> other = new AtomicReference<Object>(); // signs up, taking over the guest's games
		PPCore.getInstance().register(new com.brareno.core.ApiCallbackAdapter<RegisterResult>() {
			@Override
			public void onSuccess(RegisterResult r) {
				other.set(r);
			}
		}, "g" + guest.get().getMemberId() + "@example.com", "Dashg" + guest.get().getMemberId(), "secret99", true);
		waitUntil("no login as another member", () -> other.get() != null);
		// After the sign-up, an OK result from the login screen closes both the tab and the
		// dashboard host.
		shadowOf(tab).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertTrue(tab.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void meTabProfileEditsReachTheServer() throws Exception {
		Member me = member();
		PPMainMe tab = open(PPMainMe.class);
		waitUntil("not loaded", () -> tab.initComplete.get());
		tab.findViewById(R.id.pp_player_chatbox).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.pp_player_feeling)).setText("Ready to \"fight\"");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("feeling not shown", () -> text(tab, R.id.pp_player_feeling).equals("Ready to \"fight\""));
		assertTrue(get("/members/" + me.getMemberId()).contains("\"feeling\":\"Ready to \\\"fight\\\"\""));
		waitUntil("the game heard no profile change", () -> !profileChanges.isEmpty());
		assertEquals("Ready to \"fight\"", strictJson(profileChanges.get(0)).getAsJsonObject("value").get("feeling").getAsString());

		tab.findViewById(R.id.pp_player_image_btn).performClick();
		// Item 1 of the image dialog starts the camera for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // take a photo
		ShadowActivity.IntentForResult camera = shadowOf(tab).getNextStartedActivityForResult();
		// An OK result with no "data" bitmap must show the profile-update error dialog rather than
		// upload anything.
		shadowOf(tab).receiveResult(camera.intent, Activity.RESULT_OK, new Intent()); // no picture
		assertEquals(tab.getString(R.string.pp_err_update_memberprofile), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// With an 8x8 bitmap attached, the test polls the member's profile image URL until the
		// server serves it as a JPEG.
		shadowOf(tab).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		waitUntil("the image did not reach the server", () -> contentType(me.getProfileImgUrl()).equals("image/jpeg"));
	}

	@Test
	public void friendTabRowsOpenTheFriendsAndMessagesAndAReturnReloadsTheCount() throws Exception {
		Member friend = member();
		Member me = member();
		server.addFriends(friend.getMemberId(), me.getMemberId());
		server.addMessage(friend.getMemberId(), me.getMemberId(), "Rematch?");
		PPMainFriend tab = open(PPMainFriend.class);
		ListView rows = (ListView) tab.findViewById(R.id.pp_selector);
		// Expects two rows, friends then messages; the messages row shows the unread count in
		// parentheses.
		waitUntil("no rows", () -> rows.getAdapter().getCount() == 2);
		assertEquals("Messages (1)", rowTitle(rows, 1));

		clickRow(rows, 0);
		ListView friends = (ListView) next(tab, PPFriendsFriends.class).findViewById(R.id.pp_friendlist);
		waitUntil("no friends", () -> friends.getAdapter().getCount() == 1);
		assertEquals(friend.getNickname(), rowTitle(friends, 0));
		View row = friends.getAdapter().getView(0, null, friends);
		// The friend has set no feeling, so the description line is hidden.
		assertEquals(View.GONE, row.findViewById(R.id.pp_description).getVisibility()); // no feeling yet
		Bitmap noPicture = Utility.getBitmapDrawable(R.drawable.pp_user_icon_default, tab.getResources()).getBitmap();
		// The picture loads asynchronously, so the test polls until the row's image differs from
		// the default user icon.
		waitUntil("the friend's picture never shows", () -> !((BitmapDrawable) ((ImageView) friends.getAdapter()
				.getView(0, null, friends).findViewById(R.id.pp_friend_image)).getDrawable()).getBitmap().sameAs(noPicture));

		clickRow(rows, 1);
		// Peeking leaves the intent queued for next() to take, while keeping it for the result
		// delivered later.
		ShadowActivity.IntentForResult messages = shadowOf(tab).peekNextStartedActivityForResult();
		ListView convs = (ListView) next(tab, PPMessageMain.class).findViewById(R.id.pp_message_friends);
		waitUntil("no messages", () -> convs.getAdapter().getCount() == 1);
		assertEquals(friend.getNickname() + " (1)", rowTitle(convs, 0));

		server.addMessage(friend.getMemberId(), me.getMemberId(), "Now?");
		// Any return from the messages screen, even a cancelled one, must reload the count, which
		// is now 2.
		shadowOf(tab).receiveResult(messages.intent, Activity.RESULT_CANCELED, null);
		waitUntil("the count was not reloaded", () -> rowTitle(rows, 1).equals("Messages (2)"));
	}

	@Test
	public void aTabThatCannotLoadShowsTheErrorViewWhoseReloadLoadsAgain() throws Exception {
		member();
		int timeout = RequestProcessor.getTimeout();
		// A 300 ms timeout against a 1000 ms delay on the composite path makes the tab's load
		// fail. The finally block restores both settings, so that the reload below and later tests
		// run at normal speed.
		PPCore.setRequestTimeout(300);
		server.setDelayMillis("/composite", 1000);
		PPMainFriend tab;
		try {
			tab = open(PPMainFriend.class);
			waitUntil("no error view", () -> tab.findViewById(R.id.pp_btn_reload) != null);
		} finally {
			server.setDelayMillis(0);
			PPCore.setRequestTimeout(timeout);
		}
		assertEquals(tab.getString(R.string.pp_error_network), text(tab, R.id.pp_error_tv));
		// The reload button loads again. Once rows appear, the error view and its button are gone
		// from the hierarchy.
		tab.findViewById(R.id.pp_btn_reload).performClick();
		ListView rows = (ListView) tab.findViewById(R.id.pp_selector);
		waitUntil("no rows after the reload", () -> rows.getAdapter().getCount() == 2);
		assertNull(tab.findViewById(R.id.pp_btn_reload));
	}

	@Test
	public void ppTabShowsTheServersBannerOrKeepsTheDefault() throws Exception {
		member();
		ImageGetter.resetNotExistUrlSet();
		// With the banner on, the default banner view is hidden and the real one gets a drawable.
		// With it off, the default view stays visible after loading.
		server.setDashboardBanner(true);
		try {
			PPMainPP tab = open(PPMainPP.class);
			waitUntil("no banner", () -> tab.findViewById(R.id.pp_banner_default).getVisibility() == View.GONE);
			assertTrue(((ImageView) tab.findViewById(R.id.pp_banner)).getDrawable() != null);
		} finally {
			server.setDashboardBanner(false);
		}
		PPMainPP tab = open(PPMainPP.class);
		waitUntil("not loaded", () -> tab.initComplete.get());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.pp_banner_default).getVisibility());
	}

	@Test
	public void ppTabListsALoadedGameList() throws Exception {
		Member me = member();
		server.addApps(me.getMemberId(), 5100);
		PPMainPP tab = open(PPMainPP.class);
		AtomicReference<PagingList<App>> apps = new AtomicReference<PagingList<App>>();
		// The app list is fetched through the core API and handed to setApps directly, so only the
		// tab's adapter mapping is tested, not its own loading.
		PPCore.getInstance().getAppList(new com.brareno.core.ApiCallbackAdapter<PagingList<App>>() {
			@Override
			public void onSuccess(PagingList<App> r) {
				apps.set(r);
			}
		}, new PagingParam(0L));
		waitUntil("no game list", () -> apps.get() != null);
		tab.setApps(apps.get());
		assertEquals(apps.get().getList().get(0).getAppTitle(), ((PPGameItem) tab.adapter.getItem(0)).getApp().getAppTitle());
	}

	@Test
	public void findPPFriendSearchesMembersPageByPage() throws Exception {
		String tag = "Fz" + (System.nanoTime() % 10000);
		// Twenty-one members share the tag, one more than fits on a page. The member logged in
		// after them has a name without the tag.
		for (int i = 0; i < 21; i++) {
			signUp(tag + "m" + i, "secret99");
		}
		member();
		PPFriendsFriends friends = open(PPFriendsFriends.class);
		waitUntil("no word of no friends", () -> friends.findViewById(R.id.pp_empty).getVisibility() == View.VISIBLE);
		friends.findViewById(R.id.pp_findfriend).performClick();
		PPFindPPFriend find = next(friends, PPFindPPFriend.class);
		View root = find.getWindow().getDecorView();
		// Measures and lays out the window at 480x800, so the view positions can show that the
		// search bar sits below the title.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		int[] title = new int[2], bar = new int[2];
		find.findViewById(R.id.pp_title_text).getLocationInWindow(title);
		find.findViewById(R.id.pp_search_text).getLocationInWindow(bar);
		assertTrue("the search bar is not under the title", bar[1] >= title[1] + find.findViewById(R.id.pp_title_text).getHeight());
		// Searching with an empty keyword shows the search error dialog.
		find.findViewById(R.id.pp_search_button).performClick();
		assertEquals(find.getString(R.string.pp_err_find_pp_friend), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		EditText keyword = (EditText) find.findViewById(R.id.pp_search_text);
		keyword.setText(tag);
		find.findViewById(R.id.pp_search_button).performClick();
		ListView list = (ListView) find.findViewById(R.id.pp_friendlist);
		waitUntil("no results", () -> list.getAdapter().getCount() == 21);
		// Row 20 is the "more" row, whose item is null. After the second page arrives the count is
		// still 21, but item 20 is a real member whose name starts with the tag.
		list.getAdapter().getView(20, null, list).performClick();
		waitUntil("no second page", () -> list.getAdapter().getCount() == 21 && list.getAdapter().getItem(20) != null);
		assertTrue(rowTitle(list, 20).startsWith(tag));

		keyword.setText("none" + tag);
		// The keyboard's search action also runs a search; a keyword that matches no one shows the
		// empty view.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil("no empty view", () -> find.findViewById(R.id.pp_empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void leaderboardsAndAchievementsOpenWithWhatTheServerHolds() throws Exception {
		// With no member logged in, the leaderboard does not open.
		assertFalse(pp().openLeaderboard(game));
		Member rival = member();
		Member me = member();
		// The member id doubles as a board id, which is unique for each run.
		long appId = PPCore.getInstance().getConfig().appId, board = me.getMemberId();
		// The rival scores 900 and this member 500, so this member ranks #2 with 500 and the rival
		// is the first row.
		server.addScore(appId, board, rival.getMemberId(), 900);
		server.addScore(appId, board, me.getMemberId(), 500);
		server.addAchievement(appId, "Perfect " + me.getNickname(), 10L, me.getMemberId());

		assertTrue(pp().openLeaderboard(game));
		ListView boards = (ListView) next(game, PPLeaderBoardList.class).findViewById(R.id.boardlist);
		waitUntil("no boards", () -> rows(boards).contains("Board " + board + " #2"));

		assertTrue(pp().openLeaderboardDetail(game, board));
		PPLeaderBoard detail = next(game, PPLeaderBoard.class);
		waitUntil("no ranking", () -> text(detail, R.id.pp_lb_footer_rank).equals("#2 500"));
		assertEquals("#1 " + rival.getNickname(), rowTitle((ListView) detail.findViewById(R.id.pp_lb_rank_total_list), 0));

		assertTrue(pp().openAchievement(game));
		PPAchievementMain achievements = next(game, PPAchievementMain.class);
		waitUntil("no achievements", () -> rows((ListView) achievements.findViewById(R.id.pp_achvs)).contains("Perfect " + me.getNickname() + " \u2713 10 points"));
		// Only these two screens are finished, and the list screen stays open, so exactly two view
		// closes are expected.
		achievements.finish();
		detail.finish();
		assertEquals(2, viewCloses.size());
	}

	private static String rows(ListView list) {
		// Joins each row's name and description on one line, so one contains check covers the
		// whole list.
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			b.append(((TextView) v.findViewById(R.id.pp_name)).getText()).append(' ')
					.append(((TextView) v.findViewById(R.id.pp_description)).getText()).append('\n');
		}
		return b.toString();
	}

	private static String get(String path) throws Exception {
		// Sends a GET through the core's request API, then polls until the success callback
		// delivers the raw reply string.
		AtomicReference<String> reply = new AtomicReference<String>();
		PPCore.getInstance().request(path, null, "GET", true, null, new com.brareno.core.ApiCallbackAdapter<String>() {
			@Override
			public void onSuccess(String r) {
				reply.set(r);
			}
		});
		waitUntil("no reply", () -> reply.get() != null);
		return reply.get();
	}

	private static String contentType(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			// String.valueOf turns a missing Content-Type header into "null", so the polling
			// comparison never meets a null.
			return String.valueOf(c.getContentType());
		} finally {
			c.disconnect();
		}
	}
}
