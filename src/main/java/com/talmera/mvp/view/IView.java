package com.talmera.mvp.view;

/**
 * Adds error and message output to IActivityView, plus state checks.
 */
public interface IView extends IActivityView {
    /**
     * 显示错误信息
     *
     * @param msg
     */
    void onError(String msg);

    /**
     * 显示消息
     *
     * @param msg
     */
    void onMessage(String msg);

    /**
     * 判断是否已启动
     */
    boolean exist();

    /**
     * 是否当前view
     */
    boolean isCurrView();

}
