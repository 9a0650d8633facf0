package com.talmera.mvp.view;

/**
 * A view shown by an activity; it declares no members.
 */
public interface IActivityView {
}
