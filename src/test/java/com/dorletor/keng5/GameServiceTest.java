/*
 * Robolectric tests of redeem codes, the recommend wall and the self ad, run against the local
 * game server. Each test resets process-wide state, starts the server and builds an
 * ExtensionActivity, so CymeZo is initialised. Listener results are appended to heard as text.
 * awaitHeard idles the main looper until the expected count arrives, then compares the whole list.
 */
package com.dorletor.keng5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cymezo.dorletor.agent.activity.ExtensionActivity;
import cymezo.dorletor.agent.taskhandler.ProductsTaskHandler;
import cymezo.dorletor.agent.taskhandler.RecommendTaskHandler;
import cymezo.dorletor.agent.taskhandler.SelfAdTaskHandler;
import cymezo.dorletor.event.ProductsListener;
import cymezo.dorletor.event.RecommendListener;
import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GameServiceTest {

    /** What the game's redeem and recommend listeners heard, in order. */
    private final List<String> heard = new ArrayList<String>();
    /**
     * Records a success as the code and the number of items in data, and a failure as the code and
     * the message.
     */
    private final ProductsListener products = new ProductsListener() {
        @Override
        public void onFinish(int code, JSONObject json) {
            heard.add(code + " " + json.optJSONArray("data").length());
        }

        @Override
        public void onFailure(int code, String msg) {
            heard.add(code + " " + msg);
        }
    };
    private GameServer server;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        // Earlier tests leave timers and statics behind; clearing them first keeps each test
        // independent.
        Host.reset();
        server = Host.startServer();
        screen = Robolectric.buildActivity(ExtensionActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        Host.reset();
    }

    private void awaitHeard(String... calls) throws Exception {
        // Waits for at least as many entries as expected, so any extra call then fails the
        // equality check.
        Host.idleUntil(() -> heard.size() >= calls.length, 3000);
        assertEquals(Arrays.asList(calls), heard);
    }

    @Test
    public void codeRedeemedThroughExchangeScreen() throws Exception {
        ProductsTaskHandler.show(screen, products);
        Activity exchange = Host.follow(screen);
        // The content frame's first child is the form that ExchangeActivity built, with the input
        // at 0 and the confirm button at 1.
        ViewGroup form = (ViewGroup) ((ViewGroup) exchange.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("VIPGIFT");
        form.getChildAt(1).performClick();
        // VIPGIFT yields code 200 with two items.
        awaitHeard("200 2");
    }

    @Test
    public void unknownOrUsedCodeIsRefused() throws Exception {
        ProductsTaskHandler.products(screen, "NOSUCHCODE", products);
        // An unknown code is refused with 504. The awaited lists grow because heard is never
        // cleared within a test.
        awaitHeard("504 不存在可兑换物品");
        ProductsTaskHandler.products(screen, "NEWYEAR2027", products);
        awaitHeard("504 不存在可兑换物品", "200 1");
        // The same code is refused on its second use, after the first use succeeded.
        ProductsTaskHandler.products(screen, "NEWYEAR2027", products);
        awaitHeard("504 不存在可兑换物品", "200 1", "504 不存在可兑换物品");
    }

    @Test
    public void secondRedeemWhilePendingIsIgnored() throws Exception {
        ProductsTaskHandler.products(screen, "NEWYEAR2027", products);
        // Sent while the first redeem is still in flight, so it is only logged and one result
        // arrives.
        ProductsTaskHandler.products(screen, "VIPGIFT", products);
        assertTrue(Host.logged("正在兑换中..."));
        awaitHeard("200 1");
    }

    @Test
    public void recommendWallArrives() throws Exception {
        RecommendTaskHandler.init(screen, new RecommendListener() {
            @Override
            public void onFinish(int code, JSONObject json) {
                heard.add(code + " " + json.optJSONArray("data").length());
            }

            @Override
            public void onFailure(String msg) {
                heard.add(msg);
            }
        });
        awaitHeard("200 2");
    }

    @Test
    public void selfAdShownAndItsLinkOpened() throws Exception {
        // Nothing is shown before init has stored the ad.
        assertFalse(SelfAdTaskHandler.show(screen));

        SelfAdTaskHandler.init(screen);
        // Showing depends on this stored entry, so the test waits for it.
        Host.idleUntil(() -> screen.getSharedPreferences("selfAd", Context.MODE_PRIVATE).contains("selfAd"), 3000);
        assertTrue(SelfAdTaskHandler.show(screen));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新游戏上线", shadowOf(dialog).getTitle().toString());
        assertEquals("来试试我们的新游戏吧！", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets any work posted by the click run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=com.dorletor.kengrun", link.getDataString());
    }

    @Test
    public void incompleteManifestWarnsEachService() throws Exception {
        // Without KENG_URL, both services fail at once, before any request is made.
        Host.metaData("KENG_URL", null);

        ProductsTaskHandler.products(screen, "VIPGIFT", products);
        SelfAdTaskHandler.init(screen);

        // Only the redeem call has a listener, so heard gets one 505 entry, while each service
        // shows its own toast, two in all.
        assertEquals(Arrays.asList("505 AndroidManfest配置信息不完整"), heard);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("AndroidManfest配置信息不完整", ShadowToast.getTextOfLatestToast());
    }
}
