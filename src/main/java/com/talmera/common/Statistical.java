package com.talmera.common;

/**
 * Marks a screen of the library (BaseUI); it declares no members.
 */
public interface Statistical {
}
