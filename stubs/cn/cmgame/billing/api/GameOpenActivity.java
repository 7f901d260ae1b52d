/*
 * Stand-in for the China Mobile game SDK's open activity: CymeZo only probes that the class is there.
 */
package cn.cmgame.billing.api;

import android.app.Activity;

public class GameOpenActivity extends Activity {
}
