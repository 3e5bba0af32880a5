package event;

/**
 * A phone (contentType 2) or e-mail address (contentType 1) has just been verified for the
 * user: posted by the success page, read by the account screens.
 */
public class AccountBindEvent {

	public String content;
	public int contentType;

	public AccountBindEvent setContent(String content) {
		this.content = content;
		return this;
	}

	public AccountBindEvent setContentType(int contentType) {
		this.contentType = contentType;
		return this;
	}
}
