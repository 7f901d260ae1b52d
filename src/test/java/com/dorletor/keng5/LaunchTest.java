/*
 * Robolectric tests of the launch path from StartActivity to the game screen, run against the
 * local game server with state reset before and after each test. They check the online parameters,
 * province, review flag and channel rules the launch leaves behind. They also check the launch
 * with the server down or the manifest incomplete.
 */
package com.dorletor.keng5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cymezo.dorletor.agent.activity.ExtensionActivity;
import cymezo.dorletor.agent.taskhandler.OnlineTaskHandler;
import cymezo.dorletor.agent.taskhandler.Provinces;
import cymezo.dorletor.agent.taskhandler.rules.RuleHandler;
import cymezo.dorletor.general.ShareManager;
import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        server = Host.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        Host.reset();
    }

    @Test
    public void launchReachesGameScreenWithServerParameters() throws Exception {
        // Waits up to 6 seconds for the launcher to open its screen; a null result means no screen
        // opened.
        Activity screen = Host.launch(6000);

        assertTrue(screen instanceof ExtensionActivity);
        assertEquals("广东", Provinces.getProvincesName());
        assertEquals("欢迎回来", OnlineTaskHandler.getOnlineString("welcome"));
        // The online value is also kept in the ShareManager preferences under the same key.
        assertEquals("欢迎回来", ShareManager.getString("welcome"));
        assertEquals(5, OnlineTaskHandler.getOnlineInteger("gift_level"));
        assertTrue(OnlineTaskHandler.isCanDebug());
        assertFalse(OnlineTaskHandler.isReview());
    }

    @Test
    public void channelRulesFollowTheManifest() {
        // With the default manifest channel, these two rules are on and the third is off.
        assertTrue(RuleHandler.getRule("isInitAndGame"));
        assertTrue(RuleHandler.getRule("isInitUnicom"));
        assertFalse(RuleHandler.getRule("isDisableThirdPartyExit"));

        // Changing the channel and rerunning the Application's onCreate sets the rules for the new
        // channel.
        Host.metaData("KENG_CHANNEL", "huawei");
        ((Application) Host.app()).onCreate();

        assertTrue(RuleHandler.getRule("isDisableThirdPartyExit"));
    }

    @Test
    public void reviewStaysOnWhereTheServerSaysSo() throws Exception {
        // For this channel the server keeps review on, yet the launch still opens a screen.
        Host.metaData("KENG_CHANNEL", "jidi");

        assertNotNull(Host.launch(6000));
        assertTrue(OnlineTaskHandler.isReview());
    }

    @Test
    public void serverDownStillLaunchesWithoutParameters() throws Exception {
        // With no server, the launch still opens the game screen, with no online data and with
        // review left on.
        server.stop();

        assertTrue(Host.launch(6000) instanceof ExtensionActivity);
        assertNull(OnlineTaskHandler.getOnlineData());
        assertTrue(OnlineTaskHandler.isReview());
        // the province lookup gives up after its retries, with nothing cached
        assertTrue(Host.idleUntil(() -> Host.logged("IP获取失败"), 15000));
        // Nothing was cached, so no province name exists.
        assertNull(Provinces.getProvincesName());
    }

    @Test
    public void incompleteManifestWarnsAndStillLaunches() throws Exception {
        // A missing KENG_URL shows a toast but does not stop the launch.
        Host.metaData("KENG_URL", null);

        assertTrue(Host.launch(6000) instanceof ExtensionActivity);
        assertEquals("AndroidManfest配置信息不完整", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cachedProvinceIsNotAskedAgain() throws Exception {
        // With the server stopped, the answer can only come from the stored provinces key.
        server.stop();
        ShareManager.updateKey("provinces", "北京");
        String[] answer = new String[1];

        Provinces.init((code, msg) -> answer[0] = code + msg);

        // The callback ran synchronously, with code 0 and the cached name.
        assertEquals("0北京", answer[0]);
    }
}
