// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the stored authorisation of one
// platform. Nothing can be authorised here, so it stays empty.
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;
	private String token;
	private String userName;

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getUserName() {
		return userName;
	}
}
