package com.getui.gs.ias.response;

/**
 * A circle-selected view: the hashed page sign and the view path on that page.
 */
public class PageConfig {

	private String pageName;
	private String viewPath;

	/**
	 * Neither argument is checked; the fields keep exactly what is passed.
	 */
	public PageConfig(String pageName, String viewPath) {
		this.pageName = pageName;
		this.viewPath = viewPath;
	}

	public String getPageName() {
		return pageName;
	}

	public String getViewPath() {
		return viewPath;
	}
}
