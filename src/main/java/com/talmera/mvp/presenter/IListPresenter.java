/*
 * Presenter contract for a paged list view, with refresh, loading, start page and page size
 * settings.
 */
package com.talmera.mvp.presenter;

import com.talmera.mvp.model.bean.IListItemBean;
import com.talmera.mvp.view.IListView;

/**
 *
 * 对于所有可以刷新的view都可以继承该接口，实现刷新功能。 需要实现的接口包括：刷新从头开始，刷新从底部开始，刷新指定页数
 *
 */
public interface IListPresenter<D, E extends IListItemBean<D>, V extends IListView<D, E>> extends IBasePresenter<V> {

    /**
     * 从头开始刷新
     */
    void onRefreshFromTop();

    /**
     * 刷新从底部开始
     */
    void onRefreshFromBottom();

    /**
     * 加载数据
     */
    void loadDatas();

    void setStartPage(int startPage);

    void setPageSize(int pageSize);

    void refreshCurrItem(int currItem);

    /**
     * Takes one received page, its item list plus a last-page flag.
     */
    void receiveData(E e);
}
