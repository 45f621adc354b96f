package com.brareno.ui.dialog.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.brareno.ui.R;
import com.brareno.ui.activity.PPEula;
import com.brareno.ui.internal.EulaLinkItem;
import com.brareno.ui.internal.UIHelper;
import com.valmetra.SFIIMobileGame.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

	@Test
	public void termsViewerShowsItsItemAndCloses() throws Exception {
		PPLogin login = GameDriver.next(GameDriver.startGame(), PPLogin.class);
		UIHelper.showEula(login, new EulaLinkItem(R.string.pp_eula_privacy, R.string.pp_eula_privacy_url));
		PPEula eula = GameDriver.next(login, PPEula.class);
		assertEquals("Privacy Policy", ((TextView) eula.findViewById(R.id.pp_title_text)).getText().toString());
		String url = shadowOf((WebView) eula.findViewById(R.id.pp_eula_webview)).getLastLoadedUrl();
		assertEquals("http://" + System.getProperty("brareno.api.host") + "/api/eula/privacy", url);
		eula.findViewById(R.id.pp_right_button).performClick();
		assertTrue(eula.isFinishing());
	}
}
