package u;

import cn.norlatia.constants.CreditPolicyConstans;

/** Credit policies (fetched at start-up into the old version's CreditPolicyConstans.list). */
public class CreditPolicyHelper {

	/** Credits the policy of this trigger gives (negative: costs); 0 when there is no such policy. */
	public static int getPolicyCredits(String trigger) {
		return CreditPolicyConstans.checkCreditPolicy(trigger);
	}
}
