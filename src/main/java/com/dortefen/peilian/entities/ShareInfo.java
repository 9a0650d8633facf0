package com.dortefen.peilian.entities;

/**
 * What the share button shares, read by Gson from the share-info request (see
 * model.ParamFactory) and cached by FileUtil.
 */
public class ShareInfo {

	private String title;
	private String content;
	private String url;
	private String imageurl;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getImageurl() {
		return imageurl;
	}
}
