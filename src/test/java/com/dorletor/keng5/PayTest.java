/*
 * Robolectric tests that drive PayTaskHandler after an ExtensionActivity has been set up, and
 * check what the game's listener hears back from each pay channel. Heard records every callback as
 * one string, so a test can compare values and order as a single list. initPay waits for the
 * Google channel's start-up log line, and awaitHeard waits until enough callbacks have arrived
 * before comparing them. The store behind Google answers unpaid unless a test installs
 * PaidBilling. tearDown always puts the unpaid store back.
 */
package com.dorletor.keng5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.example.android.trivialdrivesample.util.PaidBilling;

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
import org.robolectric.shadows.ShadowToast;

import cymezo.dorletor.agent.activity.ExtensionActivity;
import cymezo.dorletor.agent.taskhandler.OnlineTaskHandler;
import cymezo.dorletor.agent.taskhandler.PayTaskHandler;
import cymezo.dorletor.general.ShareManager;
import cymezo.dorletor.pay.OnPayListener;
import cymezo.dorletor.pay.manager.PayManager;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** What the game's pay listener heard, in order. */
    static class Heard implements OnPayListener {
        final List<String> calls = new ArrayList<String>();

        @Override
        public void onPostPay(boolean success, int id) {
            calls.add("pay " + success + " " + id);
        }

        @Override
        public void onPostQuery(boolean success, int id) {
            calls.add("query " + success + " " + id);
        }
    }

    private final Heard heard = new Heard();
    private PayTaskHandler pay;

    @Before
    public void setUp() throws Exception {
        // The activity is built after the reset because its setup is what makes
        // PayTaskHandler.getInstance non-null, as SdkStartTest shows.
        Host.reset();
        Robolectric.buildActivity(ExtensionActivity.class).setup();
        pay = PayTaskHandler.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        // IabHelper.sService is static, so a store installed by one test would otherwise still
        // answer in the next one.
        PaidBilling.uninstall();
        Host.reset();
    }

    private void initPay(String... names) throws Exception {
        pay.initPay(heard, names);
        // Every test pays or queries only after the Google start-up line is logged, with a limit
        // of 2000 for the wait.
        Host.idleUntil(() -> Host.logged("Google支付服务启动"), 2000);
    }

    private void awaitHeard(String... calls) throws Exception {
        // The wait ends once at least calls.length callbacks are recorded, and then the whole list
        // must be equal. An extra, missing or reordered callback therefore fails the test.
        Host.idleUntil(() -> heard.calls.size() >= calls.length, 3000);
        assertEquals(Arrays.asList(calls), heard.calls);
    }

    @Test
    public void payReachesListenerThroughGooglePay() throws Exception {
        initPay("Google");
        pay.pay(1);
        // The default store sells nothing, so Google reports the same id as unpaid.
        awaitHeard("pay false 1");
    }

    @Test
    public void defaultChannelFollowsSimOperator() throws Exception {
        initPay("Google", "AndGame");
        // With no SIM operator set, the default is Google, the first name given.
        assertEquals("Google", pay.getPayChannelString("default"));

        TelephonyManager phone = (TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimOperator("46003");
        assertEquals("Google", pay.getPayChannelString("default"));
        shadowOf(phone).setSimOperator("46007");
        assertEquals("AndGame", pay.getPayChannelString("default"));
        pay.pay(3);
        // AndGamePay answers with 1000 + id, so pay(3) is heard as "pay true 1003".
        awaitHeard("pay true 1003");
    }

    @Test
    public void channelWithoutPluginAnswers404() throws Exception {
        initPay("Google");
        pay.pay(1, "Telecom");
        // A channel with no plugin reports id 404 in place of the item id and shows a toast. login
        // and getPayAmount then also give nothing.
        awaitHeard("pay false 404");
        assertEquals("抱歉，暂时不支持支付", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.login());
        assertNull(pay.getPayAmount(1));
    }

    @Test
    public void onlinePayUseComesBeforeStoredAndGivenLists() throws Exception {
        // A stored pay_use list replaces the given list: the count of 1 shows that the given
        // Google was dropped.
        ShareManager.updateKey("pay_use", "[\"AndGame\"]");
        initPay("Google");
        assertEquals("AndGame", PayManager.getInstance().getPriorityPayChannel());
        assertEquals(1, PayManager.getInstance().getPayCount());

        PayManager.getInstance().destroy();
        // The stored key still names AndGame and the given list is AndGame, yet the online pay_use
        // value wins and Google is chosen.
        Host.set(OnlineTaskHandler.class, "_data",
                new JSONObject("{\"data\":[{\"name\":\"pay_use\",\"value\":\"[\\\"Google\\\"]\"}]}"));
        initPay("AndGame");
        assertEquals("Google", PayManager.getInstance().getPriorityPayChannel());
        assertEquals(1, PayManager.getInstance().getPayCount());
    }

    @Test
    public void paidConsumableIsConsumedAndOneTimeItemKept() throws Exception {
        PaidBilling store = PaidBilling.install();
        initPay("Google");
        pay.pay(1);
        awaitHeard("pay true 1");
        pay.pay(2);
        awaitHeard("pay true 1", "pay true 2");
        // Both pays are heard as paid, but only remove_ads stays owned: the item bought by pay(1)
        // was consumed, while remove_ads (id 2, per SdkStartTest) is kept.
        assertEquals(Arrays.asList("remove_ads"), new ArrayList<String>(store.owned));
    }

    @Test
    public void queryRestoresWhatWasBought() throws Exception {
        initPay("Google");
        pay.query(0);
        // An empty store makes the query answer unpaid for id 0.
        awaitHeard("query false 0");

        heard.calls.clear();
        PaidBilling store = PaidBilling.install();
        store.owned.addAll(Arrays.asList("remove_ads", "coins_100"));
        pay.query(0);
        // Two owned skus give three callbacks whose order is not fixed, hence containsAll.
        // Afterwards only remove_ads is still owned.
        Host.idleUntil(() -> heard.calls.size() >= 3, 3000);
        assertTrue(heard.calls.containsAll(Arrays.asList("query true 2", "query true 0", "pay true 1")));
        assertEquals(Arrays.asList("remove_ads"), new ArrayList<String>(store.owned));
    }
}
