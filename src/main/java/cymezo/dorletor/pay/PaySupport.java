/*
 * String constants naming the SIM operator group. Utils.getPaySupport returns one of them, with
 * NONE for unknown operators.
 */
package cymezo.dorletor.pay;

/**
 * 功能：SIM卡运营商
 */
public class PaySupport {

    public static final String MOBILE = "MOBILE";
    public static final String TELECOM = "TELECOM";
    public static final String UNICOM = "UNICOM";
    public static final String NONE = "NONE";
}
