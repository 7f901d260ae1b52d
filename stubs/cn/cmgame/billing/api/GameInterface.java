/*
 * Stand-in for the China Mobile game SDK's interface: the player's music switch, on unless set off.
 */
package cn.cmgame.billing.api;

public class GameInterface {

    public static boolean musicEnabled = true;

    public static boolean isMusicEnabled() {
        return musicEnabled;
    }
}
