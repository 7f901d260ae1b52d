/*
 * Implemented by plugins that offer a login, which returns a Boolean outcome.
 */
package cymezo.dorletor.pay;

/**
 * 功能：支持登录的支付插件
 */
public interface PayExtraFeatures {

    Boolean login();
}
