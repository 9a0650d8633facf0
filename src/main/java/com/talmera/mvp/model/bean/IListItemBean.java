/*
 * One page of list results: its items and whether it is the last page.
 */
package com.talmera.mvp.model.bean;

import java.util.List;

public interface IListItemBean<T> {

	List<T> getDatas();

	boolean isLastpage();

}
