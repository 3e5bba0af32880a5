/*
 * Looks up a credit amount by trigger name in a shared static policy list. For a nonzero amount,
 * showCreditPolicyAnimation awards it through CreditsService on a new thread, then shows a
 * slide-in, slide-out message on a TextView. The Handler is created on the calling thread with the
 * no-argument constructor, so that thread must have a Looper, as the UI thread does. The worker
 * posts message 1 only when addCredits returns true, and the handler then sets the text and starts
 * the animation on the handler's thread.
 */
package cn.norlatia.constants;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import cn.norlatia.service.CreditsService;

import com.renvitro.bean.CreditPolicyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分政策 相关常量
 */
public class CreditPolicyConstans {

	/**
	 * Filled elsewhere; while it is empty, every lookup returns 0.
	 */
	public static List<CreditPolicyInfo> list = new ArrayList<CreditPolicyInfo>();

	/**
	 * Returns num of the first entry whose trigger equals the name, or 0 when none matches or the
	 * name is null. A negative num is a cost: an entry with num -5 returns -5.
	 */
	public static int checkCreditPolicy(String creditPolicyName) {
		int res = 0;
		int size = list.size();
		CreditPolicyInfo info;
		for (int i = 0; i < size; i++) {
			info = list.get(i);
			if (info.trigger.equals(creditPolicyName)) {
				res = info.num;
				break;
			}
		}
		return res;
	}

	public static void showCreditPolicyAnimation(final String creditPolicyName, final TextView txtCredits) {
		final int num = CreditPolicyConstans.checkCreditPolicy(creditPolicyName);
		// An amount of 0 skips both the server call and the animation.
		if (num != 0) {
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						if (num > 0) {
							txtCredits.setText("获得" + num + "积分");
						} else {
							// Shows the magnitude with the spend wording: for num -5 the text
							// reads 消耗5积分.
							txtCredits.setText("消耗" + Math.abs(num) + "积分");
						}
						appearCreditsAnimation(txtCredits);
					}
				}
			};
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 增加积分
					if (CreditsService.addCredits(num, creditPolicyName)) {
						// The message is sent only when addCredits succeeds, so a failed award
						// shows nothing.
						handler.sendEmptyMessage(1);
					}
				}
			}).start();
		}
	}

	/**
	 * 显示积分动画效果
	 */
	public static void appearCreditsAnimation(final TextView txtCredits) {
		// Cancels any running animation so a repeated call restarts from the beginning.
		txtCredits.clearAnimation();
		// 出现动画
		TranslateAnimation apperAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		// The view slides in from one view-width to its left over 0 to 1000 ms, waits, then slides
		// back out from 2000 to 3000 ms.
		apperAnim.setDuration(1000);
		apperAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				txtCredits.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		// 消失动画
		TranslateAnimation disAppearAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				-1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		disAppearAnim.setStartOffset(2000);
		disAppearAnim.setDuration(1000);
		// 联合动画
		AnimationSet animSet = new AnimationSet(false);
		animSet.addAnimation(apperAnim);
		animSet.addAnimation(disAppearAnim);
		// FillAfter keeps the view at the end of the slide-out, one width to the left. Visibility
		// stays VISIBLE because no listener hides it.
		animSet.setFillAfter(true);
		// 开启动画
		txtCredits.startAnimation(animSet);
	}

}
