/*
 * Holds app identity values copied from AppInfoBuilder's package-private fields when constructed.
 * Channel and versionName are stored, but no getter exposes them here; PageDataPayload reads those
 * two values from its extras map instead.
 */
package com.getui.gs.ias.pagestat;

/**
 * 应用信息
 */
public class AppInfo {
	private String appId; // 应用ID
	private String gicId;
	private String sdkVersion; // sdk版本号
	private String versionName; // 应用版本名称
	private long appVersionCode; // 应用版本号
	private String channel; // 渠道号

	public AppInfo(AppInfoBuilder builder) {
		this.appId = builder.appId;
		this.gicId = builder.gicId;
		this.sdkVersion = builder.sdkVersion;
		this.appVersionCode = builder.appVersionCode;
		this.channel = builder.channel;
		this.versionName = builder.versionName;
	}

	public String getAppId() {
		return appId;
	}

	public String getGicId() {
		return gicId;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public long getAppVersionCode() {
		return appVersionCode;
	}

}
