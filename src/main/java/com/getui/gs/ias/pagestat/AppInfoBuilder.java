/*
 * Fluent builder for AppInfo: each setter stores one value and returns the builder for chaining,
 * and build copies the current values into a new AppInfo. Unset strings stay null and the version
 * code stays 0; calling build again gives a separate AppInfo.
 */
package com.getui.gs.ias.pagestat;

public class AppInfoBuilder {

	String appId;
	String gicId;
	String sdkVersion;
	long appVersionCode;
	String channel;
	String versionName;

	public AppInfo build() {
		return new AppInfo(this);
	}

	public AppInfoBuilder setAppVersionCode(long appVersionCode) {
		this.appVersionCode = appVersionCode;
		return this;
	}

	public AppInfoBuilder setAppId(String appId) {
		this.appId = appId;
		return this;
	}

	public AppInfoBuilder setGicId(String gicId) {
		this.gicId = gicId;
		return this;
	}

	public AppInfoBuilder setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
		return this;
	}

	public AppInfoBuilder setChannel(String channel) {
		this.channel = channel;
		return this;
	}

	public AppInfoBuilder setVersionName(String versionName) {
		this.versionName = versionName;
		return this;
	}
}
