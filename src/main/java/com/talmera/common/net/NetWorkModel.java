package com.talmera.common.net;

import com.talmera.common.net.params.NetRequestParams;

/**
 * A model that makes one request and hands the bean of type T that the reply carries to a
 * listener.
 */
public interface NetWorkModel<T> {
	void updateDatas(NetRequestParams params, UpdateListener<T> listener);

	interface UpdateListener<T> {
		void finishUpdate(T t);

		void onError(Error error);
	}

	/**
	 * Why a request gave no bean: the HTTP status (-1 without a reply) or the reply's code, and
	 * its message.
	 */
	class Error {
		public final int code;
		public final String message;

		public Error(int code, String message) {
			this.code = code;
			this.message = message;
		}
	}
}
