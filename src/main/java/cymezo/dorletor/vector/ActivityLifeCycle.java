/*
 * Lifecycle hooks a component implements to receive resume, pause, activity results and variadic
 * tickling calls.
 */
package cymezo.dorletor.vector;

import android.content.Intent;

/**
 * 功能：活动生命周期的转发
 */
public interface ActivityLifeCycle {

    void tickling(Object... obj);

    void resume();

    void pause();

    void activityResult(int requestCode, int resultCode, Intent data);
}
