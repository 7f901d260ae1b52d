package cymezo.dorletor.listener;

/**
 * 功能：省份查询回调，code 0 为省份名称，1 为错误信息
 */
public interface ProvincesCallListener {

    void call(int code, String msg);
}
