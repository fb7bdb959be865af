/*
 * Holds one floating ad as read from server JSON: its ID, icon and download addresses, app name
 * and package, a tracking ID, a layer description, and two state enums. JSParseHandler fills every
 * field. DataFloatCache keys the ad by its ID and also lists it as uninstalled when its install
 * state is noInstall. removeKey later moves the install state to Install, and clearListDisplayed
 * resets the display state to noDisplay.
 */
package com.ixvarex.android.data;

/**
 * 悬浮广告的数据
 */
public class DataFloat {
	/**当前是否存在*/
	public enum InstallState{noInstall, Install};
	/**当前是否已显示*/
	public enum Displayed{noDisplay,waitDisplay,yesDisplay};
	
	/**
	 * Key under which JSParseHandler stores this entry in DataFloatCache; it is empty when the
	 * JSON has no ad_id.
	 */
	private String adID;
	/**图标地址*/
	private String iconUrl;
	/**被下载的有关地址*/
	private String downloadUrl;
	private String appName;
	/**
	 * JSParseHandler passes this to Unit.isInstall to choose the install state.
	 */
	private String appPackageName;
	/**跟踪分析*/
	private String trackId;
	/**浮层描述*/
	private String floatLayer;
	/**现在是否存在*/
	private InstallState isInstallState;
	/**现在是否已显示*/
	private Displayed isDisplayed;
	
	public String getAdID() {
		return adID;
	}
	public String getAppName() {
		return appName;
	}
	public String getAppPackageName() {
		return appPackageName;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public String getFloatLayer() {
		return floatLayer;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public Displayed getIsDisplayed() {
		return isDisplayed;
	}
	public InstallState getIsInstallState() {
		return isInstallState;
	}
	public String getTrackId() {
		return trackId;
	}
	public void setAdID(String adID) {
		this.adID = adID;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public void setFloatLayer(String floatLayer) {
		this.floatLayer = floatLayer;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public void setIsDisplayed(Displayed isDisplayed) {
		this.isDisplayed = isDisplayed;
	}
	public void setIsInstallState(InstallState isInstallState) {
		this.isInstallState = isInstallState;
	}
	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}
	
}
