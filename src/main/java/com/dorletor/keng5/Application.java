/*
 * Picks startup rules from the app's channel value, then runs the inherited init(). Four listed
 * channels turn on "isInitAndGame" (which CymeZo.initActivity checks) and "isInitUnicom"; every
 * other channel sets "isDisableThirdPartyExit".
 */
package com.dorletor.keng5;

import cymezo.dorletor.agent.activity.GameApplication;
import cymezo.dorletor.agent.taskhandler.rules.RuleHandler;
import cymezo.dorletor.agent.util.Utils;

/**
 * 功能：游戏应用
 */
public class Application extends GameApplication {

    @Override
    public void onCreate() {
        // Matching uses exact, case-sensitive equals, so "Play" would fall to the else branch.
        if (Utils.getChannel(this).equals("play") ||
                Utils.getChannel(this).equals("jidi") ||
                Utils.getChannel(this).equals("NANV_MM_logo") ||
                Utils.getChannel(this).equals("wo")) {
            RuleHandler.addRule("isInitAndGame", true);
            RuleHandler.addRule("isInitUnicom", true);
        } else {
            RuleHandler.addRule("isDisableThirdPartyExit", true);
        }
        init();
    }
}
