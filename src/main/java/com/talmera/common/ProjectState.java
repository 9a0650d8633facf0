package com.talmera.common;

/**
 * The state a build runs in, handed to Env.
 */
public enum ProjectState {
	RELEASE
}
