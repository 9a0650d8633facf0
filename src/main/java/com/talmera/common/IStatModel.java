package com.talmera.common;

/**
 * A statistics model that Env.InitParams may list; it declares no members.
 */
public interface IStatModel {
}
