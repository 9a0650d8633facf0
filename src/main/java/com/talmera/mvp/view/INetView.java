package com.talmera.mvp.view;

/**
 * A view that shows network data; it declares no members.
 */
public interface INetView {
}
