/*
 * Describes one network request by its method code, URL and post parameters.
 */
package com.talmera.common.net.params;

import java.util.Map;

public interface NetRequestParams {
	int getMethod();

	String getUrl();

	Map<String, String> getPostParams();
}
