/*
 * Reads SIM details through the telephony system service: the line number as reported, and the
 * carrier. The carrier is found from the IMSI prefix, mapped to an operator code text, and then
 * mapped to its description. getProvidersName builds on getProvidersCode, so both return null when
 * there is no IMSI or when the prefix matches none of the three carriers.
 */
package cn.norlatia.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.renvitro.bean.enums.SIMOperatorEnum;

public class SIMCardInfo {

	private String IMSI;

	private TelephonyManager telephonyManager;

	public SIMCardInfo(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	// 获取手机号码
	public String getNativePhoneNumber() {
		String NativePhoneNumber = null;
		NativePhoneNumber = telephonyManager.getLine1Number();
		return NativePhoneNumber;
	}

	// 获取SIM卡运营商编码
	public String getProvidersCode() {
		String ProvidersCode = null;
		// 返回唯一的用户ID;就是这张卡的编号神马的
		IMSI = telephonyManager.getSubscriberId();
		// The IMSI field keeps the last value read here, and a null ID gives a null code.
		if (IMSI == null) {
			return ProvidersCode;
		}
		// IMSI号前面3位460是国家，紧接着后面2位00 02是中国移动，01是中国联通，03是中国电信。
		if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
			// 中国移动
			ProvidersCode = SIMOperatorEnum.CHINAMOBILE.getText();
		} else if (IMSI.startsWith("46001")) {
			// 中国联通
			ProvidersCode = SIMOperatorEnum.CHINAUNICOM.getText();
		} else if (IMSI.startsWith("46003")) {
			// 中国电信
			ProvidersCode = SIMOperatorEnum.CHINATELECOM.getText();
		}
		return ProvidersCode;
	}

	// 取SIM卡词条编码对应的运营商名称
	public String getProvidersName() {
		String ProvidersName = null;
		String ProvidersCode = getProvidersCode();
		if (ProvidersCode != null) {
			ProvidersName = SIMOperatorEnum.getDescription(ProvidersCode);
		}
		return ProvidersName;
	}

}
