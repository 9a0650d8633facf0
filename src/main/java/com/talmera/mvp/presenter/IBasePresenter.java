package com.talmera.mvp.presenter;

/**
 * A presenter of the view type V; it declares no members.
 */
public interface IBasePresenter<V> {
}
