package com.dorletor.keng5;

import android.app.Activity;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cymezo.dorletor.agent.CymeZo;
import gameserver.GameServer;

/**
 * The start: the game server stand-in on 127.0.0.1, then the app as Android runs it from its
 * manifest (the Application, the launcher StartActivity, its wait, the KENG_ACTIVITY screen).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        GameServer server = Host.startServer();
        try {
            Activity screen = Host.launch(10000);
            Log.i("AppStart", "game screen: " + (screen == null ? "none" : screen.getLocalClassName()));
            Log.i("AppStart", "CymeZo " + CymeZo.getVersion() + " started: " + (CymeZo.getInstance() != null));
            Host.idleUntil(() -> false, 500);
        } finally {
            server.stop();
        }
    }
}
