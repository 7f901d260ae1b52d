/*
 * Robolectric tests of SDK start-up through ExtensionActivity. Setting the screen up creates the
 * CymeZo and handler singletons, a non-activity context is refused, and the music switch of the
 * GameInterface stub decides whether the music stream is muted. Pause, resume and activity results
 * are passed on to BaiDuPropaganda and to the Google pay plugin. Destroying the screen clears the
 * handlers until another screen is set up. reset restores the static switches that these tests
 * change.
 */
package com.dorletor.keng5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import cn.cmgame.billing.api.GameInterface;
import cymezo.dorletor.agent.CymeZo;
import cymezo.dorletor.agent.activity.ExtensionActivity;
import cymezo.dorletor.agent.other.BaiDuPropaganda;
import cymezo.dorletor.agent.taskhandler.AdTaskHandler;
import cymezo.dorletor.agent.taskhandler.GameTaskHandler;
import cymezo.dorletor.agent.taskhandler.PayTaskHandler;
import cymezo.dorletor.pay.PayCodeManager;
import cymezo.dorletor.pay.manager.PayManager;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    /**
     * Running reset both before and after means a test that fails part-way still leaves the music
     * switch on and BaiDuPropaganda unavailable for the next test.
     */
    @Before
    @After
    public void reset() throws Exception {
        Host.reset();
        GameInterface.musicEnabled = true;
        BaiDuPropaganda.getInstance().setAvailable(false);
    }

    @Test
    public void gameScreenStartsTheSdk() {
        ExtensionActivity screen = Robolectric.buildActivity(ExtensionActivity.class).setup().get();

        assertNotNull(CymeZo.getInstance());
        // init with a screen returns the instance the setup already made, not a new one.
        assertSame(CymeZo.getInstance(), CymeZo.init(screen));
        assertNotNull(GameTaskHandler.getInstance());
        assertNotNull(AdTaskHandler.getInstance());
        assertNotNull(PayTaskHandler.getInstance());
        // The Google sku remove_ads has pay id 2, which PayTest relies on for "query true 2".
        assertEquals(2, PayCodeManager.getObjectPayID("Google", "remove_ads"));
        assertEquals("1.9.7", CymeZo.getVersion());
    }

    @Test
    public void otherContextIsRefused() {
        // The application context is not an activity, so init gives null and logs the refusal.
        assertNull(CymeZo.init(Host.app()));
        assertTrue(Host.logged("KengSDK无法完成初始化"));
    }

    @Test
    public void musicSwitchOfTheGameSdkReachesTheScreen() throws Exception {
        AudioManager audio = (AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE);
        GameInterface.musicEnabled = false;
        Robolectric.buildActivity(ExtensionActivity.class).setup();
        // The switch is read when the screen is set up, so it is changed before each
        // buildActivity.
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));

        Host.reset();
        GameInterface.musicEnabled = true;
        Robolectric.buildActivity(ExtensionActivity.class).setup();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void lifecycleReachesSdkAndPayPlugin() throws Exception {
        ActivityController<ExtensionActivity> controller = Robolectric.buildActivity(ExtensionActivity.class).setup();
        Activity screen = controller.get();
        // Availability is switched on only after setup, so the pause and resume that follow are
        // the calls expected to log.
        BaiDuPropaganda.getInstance().setAvailable(true);
        controller.pause().resume();
        assertTrue(Host.logged("BaiDuPropaganda onPause"));
        assertTrue(Host.logged("BaiDuPropaganda onResume"));

        PayTaskHandler.getInstance().initPay(new PayTest.Heard(), new String[] {"Google"});
        Host.idleUntil(() -> Host.logged("Google支付服务启动"), 2000);
        PayManager.getInstance().getPayAtName("Google").pay(1);
        // This must run before the looper runs the stub's posted purchase answer, which clears its
        // pending request code. Until then, handleActivityResult claims the result.
        shadowOf(screen).callOnActivityResult(10001, Activity.RESULT_OK, null);
        assertTrue(Host.logged("onActivityResult handled by IABUtil."));

        // Destroying the screen nulls both handlers and empties PayManager. A new setup brings
        // PayTaskHandler back.
        controller.pause().stop().destroy();
        assertNull(PayTaskHandler.getInstance());
        assertNull(GameTaskHandler.getInstance());
        assertEquals(0, PayManager.getInstance().getPayCount());

        Robolectric.buildActivity(ExtensionActivity.class).setup();
        assertNotNull(PayTaskHandler.getInstance());
    }
}
