package cymezo.dorletor.agent.taskhandler.rules;

import java.util.HashMap;

/**
 * 功能：渠道规则，由Application在启动时设定
 */
public class RuleHandler {

    private static final HashMap<String, Boolean> mRules = new HashMap<String, Boolean>();

    public static void addRule(String name, Boolean value) {
        mRules.put(name, value);
    }

    /**
     * A rule that was never set counts as false.
     */
    public static boolean getRule(String name) {
        Boolean pValue = mRules.get(name);
        return pValue != null && pValue;
    }
}
