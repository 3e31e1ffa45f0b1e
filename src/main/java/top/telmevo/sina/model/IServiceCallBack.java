/*
 * Callbacks for a service call: start, typed success, failure, end.
 */
package top.telmevo.sina.model;

/**
 * @param <T> 接口返回的数据类型
 */

public interface IServiceCallBack<T> {

    void onStart();

    void onSuccess(T response);

    void onFail(Throwable throwable);

    void onEnd();
}
