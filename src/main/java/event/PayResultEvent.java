package event;

/** The result of a WeChat payment: 0 paid, -1 failed, -2 cancelled by the user (errCode and resultCode hold the same). */
public class PayResultEvent {

	public static final int SUCCESS = 0;
	public static final int FAILED = -1;
	public static final int CANCELLED = -2;

	public int errCode;
	public int resultCode;

	public PayResultEvent(int errCode) {
		this.errCode = errCode;
		this.resultCode = errCode;
	}
}
