/*
 * Base screen that starts CymeZo in onCreate. It forwards resume, pause, activity results and
 * destroy to CymeZo's single instance, calling super first each time. It also mutes or unmutes the
 * music stream on request.
 */
package cymezo.dorletor.agent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import cymezo.dorletor.agent.CymeZo;

/**
 * 功能：游戏界面基类，启动KengSDK并转发生命周期
 */
public class ExtensionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the other callbacks, which reach CymeZo through getInstance.
        CymeZo.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CymeZo.getInstance().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CymeZo.getInstance().pause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CymeZo.getInstance().activityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CymeZo.getInstance().destroy();
    }

    /**
     * 1 turns the music on, 0 off.
     */
    public void onSoundChangeRequest(int state) {
        AudioManager pManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Any state other than 1 mutes; flags 0 shows no volume panel.
        pManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                state == 1 ? AudioManager.ADJUST_UNMUTE : AudioManager.ADJUST_MUTE, 0);
    }
}
