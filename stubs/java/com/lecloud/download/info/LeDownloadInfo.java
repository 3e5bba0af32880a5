// Stand-in for the LeCloud download SDK's LeDownloadInfo (com.lecloud.download.info).
package com.lecloud.download.info;

/**
 * One LeCloud download: the video (uu user id, vu video id), the chosen definition, where it is
 * saved and how far it is.
 */
public class LeDownloadInfo {

	private String uu;
	private String vu;
	private String rateText;
	private String fileSavePath;
	private String fileName;
	private int progress;

	public void setUu(String uu) {
		this.uu = uu;
	}

	public void setVu(String vu) {
		this.vu = vu;
	}

	public String getRateText() {
		return rateText;
	}

	public void setRateText(String rateText) {
		this.rateText = rateText;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public String getFileName() {
		return fileName;
	}

	/** Percent, 0 to 100. */
	public int getProgress() {
		return progress;
	}
}
