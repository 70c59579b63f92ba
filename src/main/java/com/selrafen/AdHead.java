/*
 * Plain holder for one ad header, written through setters and read through getters whose names
 * differ from the fields: getBodyUrl returns uri, getPosition returns lastPosition and getType
 * returns adType as text. The text field can be set, but this class never reads it back.
 */
package com.selrafen;

/**
 * 广告头信息：广告id、展示时长、轮播次数、类型、包体地址与最后位置
 */
public final class AdHead {
	private int adId;
	private int showTime;
	private int turns;
	private int adType;
	private String uri = "";
	private int lastPosition;
	private String fileName;
	private String text;

	public final int getAdId() {
		return adId;
	}

	public final void setAdId(int adId) {
		this.adId = adId;
	}

	public final int getShowTime() {
		return showTime;
	}

	public final void setShowTime(int showTime) {
		this.showTime = showTime;
	}

	public final int getTurns() {
		return turns;
	}

	public final void setTurns(int turns) {
		this.turns = turns;
	}

	/**
	 * The ad type as text, as the server's "def" marker is compared against it.
	 */
	public final String getType() {
		// For example, adType 3 gives "3", and a head never given a type gives "0".
		return String.valueOf(adType);
	}

	public final void setAdType(int adType) {
		this.adType = adType;
	}

	public final String getBodyUrl() {
		return uri;
	}

	public final void setUri(String uri) {
		this.uri = uri;
	}

	public final int getPosition() {
		return lastPosition;
	}

	public final void setLastPosition(int lastPosition) {
		this.lastPosition = lastPosition;
	}

	public final String getFileName() {
		return fileName;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final void setText(String text) {
		this.text = text;
	}
}
