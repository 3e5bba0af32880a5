/*
 * Wraps AlertDialog.Builder to build and show a dialog in one call: message dialogs with one or
 * two buttons, item lists, single- and multi-choice lists, a dialog around a caller-supplied view,
 * and an input dialog. Each method shows its dialog at once and returns nothing, so callers react
 * only through the listeners they pass in. The methods keep no state between calls.
 */
package com.renvitro.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

public class DialogUtil
{
	public static void showSimpleMsgDialog(Context ctx, String msg)
	{
		// The title and confirm label are fixed. The dialog is not cancelable, so the only way out
		// is the button, whose handler cancels it.
		new AlertDialog.Builder(ctx).setTitle("提示").setCancelable(false).setMessage(msg)
				.setPositiveButton("确认", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				}).show();
	}

	public static void showMsgWithOneBtDialog(Context ctx, Drawable iconResource, String titleResource,
			String msgResource, String positiveBtResource, boolean isCancelable)
	{
		new AlertDialog.Builder(ctx).setTitle(titleResource).setCancelable(isCancelable)
				.setMessage(msgResource).setPositiveButton(positiveBtResource, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				}).setIcon(iconResource).show();
	}

	public static void showMsgWithOneBtAndListenerDialog(Context ctx, Drawable iconResource, String titleResource,
			String msgResource, String positiveBtResource, DialogInterface.OnClickListener listener,
			boolean isCancelable)
	{
		// The caller's listener replaces the close-only handler used by the other one-button
		// method; AlertDialog still dismisses the dialog after a button click.
		new AlertDialog.Builder(ctx).setTitle(titleResource).setMessage(msgResource)
				.setPositiveButton(positiveBtResource, listener).setIcon(iconResource)
				.setCancelable(isCancelable).show();
	}

	public static void showMsgWithTwoBtAndLisDialog(Context ctx, Drawable iconResource, String titleResource,
			String msgResource, String positiveBtResource, String negativeBtResource,
			DialogInterface.OnClickListener listener, boolean isCancelable)
	{
		// One listener serves both buttons, so it must tell them apart by its which argument
		// (BUTTON_POSITIVE or BUTTON_NEGATIVE).
		new AlertDialog.Builder(ctx).setTitle(titleResource).setCancelable(isCancelable).setMessage(msgResource)
				.setPositiveButton(positiveBtResource, listener).setNegativeButton(negativeBtResource, listener)
				.setIcon(iconResource).show();
	}

	public static void showItemsDialog(Context ctx, Drawable iconResource, String titleResource, String[] items,
			DialogInterface.OnClickListener listener, boolean isCancelable)
	{
		// Outside-touch cancelling is applied to the dialog returned by show(), so it is switched
		// on for every item dialog whatever isCancelable is.
		new AlertDialog.Builder(ctx).setTitle(titleResource).setCancelable(isCancelable).setItems(items, listener)
				.setIcon(iconResource).show().setCanceledOnTouchOutside(true);
	}

	public static void showSingleChoiceItemsWithTwoBtDialog(Context ctx, Drawable iconResource, String title,
			String[] items, int checkedItem, DialogInterface.OnClickListener choiceListener,
			String positiveResource, String negativeResource, DialogInterface.OnClickListener clickListener,
			boolean isCancelable)
	{
		// checkedItem marks the initially selected row, and -1 marks none. choiceListener fires on
		// each row tap, while clickListener handles both buttons.
		new AlertDialog.Builder(ctx).setIcon(iconResource).setTitle(title)
				.setSingleChoiceItems(items, checkedItem, choiceListener).setPositiveButton(positiveResource, clickListener)
				.setNegativeButton(negativeResource, clickListener).setCancelable(isCancelable).show();
	}

	public static void showSingleChoiceItemsWithTwoBtDialog(Context ctx, Drawable icon, String title,
			ListAdapter listAdapter, int defaultCheckedItemIndex,
			DialogInterface.OnClickListener choiceListener, String positiveTx, String negativeTx,
			DialogInterface.OnClickListener clickListener, boolean isCancelable)
	{
		// Same as the array overload, but the rows and their views come from the given
		// ListAdapter.
		new AlertDialog.Builder(ctx).setIcon(icon).setTitle(title)
				.setSingleChoiceItems(listAdapter, defaultCheckedItemIndex, choiceListener)
				.setPositiveButton(positiveTx, clickListener).setNegativeButton(negativeTx, clickListener)
				.setCancelable(isCancelable).show();
	}

	public static void showMultiChoiceItemsWithTwoBtDialog(Context ctx, Drawable icon, String title, String[] items,
			boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener choiceListener, String positive,
			String negative, DialogInterface.OnClickListener clickListener, boolean isCancelable)
	{
		// checkedItems gives each row's starting state and must match items in length. The dialog
		// updates that array as the user ticks rows.
		new AlertDialog.Builder(ctx).setIcon(icon).setTitle(title)
				.setMultiChoiceItems(items, checkedItems, choiceListener).setPositiveButton(positive, clickListener)
				.setNegativeButton(negative, clickListener).setCancelable(isCancelable).show();
	}

	public static void showSpecialViewDialog(Context ctx, Drawable icon, String title, View specialView,
			String positiveTx, String neutralTx, String negativeTx, DialogInterface.OnClickListener clickListener,
			boolean isCancelable)
	{

		// One clickListener receives positive, neutral and negative clicks, told apart by which.
		new AlertDialog.Builder(ctx).setIcon(icon).setTitle(title).setView(specialView)
				.setPositiveButton(positiveTx, clickListener).setNeutralButton(neutralTx, clickListener)
				.setNegativeButton(negativeTx, clickListener).setCancelable(isCancelable).show();
	}

	/**
	 * Shows an EditText with a button beside it. The inline button and the dialog's confirm button
	 * each toast the current text, and cancelling the dialog toasts a notice.
	 */
	public static void showEditTextDialog(final Context ctx)
	{

		RelativeLayout rl = new RelativeLayout(ctx);
		rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		final EditText et = new EditText(ctx);
		Button bt = new Button(ctx);
		bt.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				CommonUtil.showToast(ctx, "et=" + et.getText().toString(), false);
			}
		});
		bt.setText("确定");
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bt.setLayoutParams(lp1);
		// A view id is required so the EditText's LEFT_OF rule can refer to the button; the text
		// field then fills the width up to the button's left edge.
		int id = 111;
		bt.setId(id);

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp2.addRule(RelativeLayout.LEFT_OF, id);
		et.setLayoutParams(lp2);

		rl.addView(bt);
		rl.addView(et);

		AlertDialog alertDialog = new AlertDialog.Builder(ctx).setTitle("输入测试")
				.setPositiveButton("确认", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						CommonUtil.showToast(ctx, "确认 ex=" + et.getText().toString(), false);
					}
				}).setView(rl).show();

		// Registered after show(). It fires on a back press or other cancel, not when the confirm
		// button dismisses the dialog.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				CommonUtil.showToast(ctx, "dialog cancle", false);
			}
		});

	}
}
