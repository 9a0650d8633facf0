/*
 * View contract for a refreshable list whose pages arrive as an IListItemBean of type E; it also
 * extends INetView and IActivityView.
 */
package com.talmera.mvp.view;

import com.talmera.mvp.model.bean.IListItemBean;

import java.util.List;

/**
 *
 * 对于所有可以刷新的view都可以继承该接口，实现刷新功能。
 *
 * @param <D>
 */
public interface IListView<D, E extends IListItemBean<D>> extends INetView, IActivityView {

    /**
     * 是否允许刷新
     */
    void setRefreshEnable(boolean enable);

    /**
     * 是否允许从底部刷新
     */
    void setBottomRefreshEnable(boolean enable);

    /**
     * 添加新的一组数据
     */
    void addDatas(List<D> data);

    /**
     * 是否有数据
     **/
    void hasData(boolean hasData);

    /**
     * 开始刷新
     */
    void startRefresh();

    /**
     * 结束刷新
     */
    void finishRefresh();

    /**
     * 刷新完成
     */
    void compliteRefresh();

    /**
     * Items the view currently holds.
     */
    List<D> getCurrDatas();

    /**
     * Class of the page bean E, giving code E's type at runtime, which generic erasure otherwise
     * hides.
     */
    Class<E> getListItemClass();
    
    void setDatas(List<D> datas);
}
