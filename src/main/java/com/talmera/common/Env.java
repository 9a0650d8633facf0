package com.talmera.common;

import android.content.Context;

import com.talmera.common.net.NetWorkModel;
import com.talmera.common.ui.IBaseUIController;

import java.util.List;

/**
 * What the app hands the library at start, kept for the library's screens and network models:
 * the title bar look, the web hosts, the statistics models, the project state, and the handler of
 * network errors.
 */
public class Env {
	private static InitParams sInitParams;
	private static FloorErrorDisposer sFloorErrorDisposer;

	public static void init(Context context, InitParams params, FloorErrorDisposer disposer) {
		sInitParams = params;
		sFloorErrorDisposer = disposer;
	}

	/**
	 * The title bar's back drawable and colours; null before init.
	 */
	public static IBaseUIController.BaseUIParams getBaseUIParams() {
		return sInitParams == null ? null : sInitParams.getBaseUIParams();
	}

	/**
	 * Null before init.
	 */
	public static FloorErrorDisposer getFloorErrorDisposer() {
		return sFloorErrorDisposer;
	}

	public interface InitParams {
		IBaseUIController.BaseUIParams getBaseUIParams();

		WebUrl getWebUrl();

		List<IStatModel> getStatModels();

		ProjectState getProjectState();
	}

	/**
	 * The two web base URLs, each ending with "/".
	 */
	public static class WebUrl {
		private final String mWebHost;
		private final String mApiHost;

		public WebUrl(String webHost, String apiHost) {
			mWebHost = webHost;
			mApiHost = apiHost;
		}
	}

	/**
	 * Takes every network error of the library's models, after their own listener.
	 */
	public interface FloorErrorDisposer {
		void onError(NetWorkModel.Error error);
	}
}
