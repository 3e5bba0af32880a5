/*
 * Static helpers for activity navigation, duration and date string parsing, a confirm dialog that
 * reports back through a Handler, and regex checks on email, phone, password and account input.
 * They also build dialogs from a layout resource and fetch a video URL with its content length.
 * getFileSize performs a command call and network I/O, and blocks the calling thread while they
 * run.
 */
package com.renvitro.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renvitro.service.server.base.CommandHandler;
import com.renvitro.service.server.bean.ReqVideoUrlBean;
import com.renvitro.service.server.bean.RspVideoUrlBean;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyUtil
{
	public static void redirect(Context ctx, Activity from, Class<? extends Activity> to)
	{
		Intent it = new Intent(from, to);
		ctx.startActivity(it);
	}

	public static int pgTimeStrToSecond(String time)
	{
		Integer i = 0;
		// The hour marker is turned into a colon and the minute marker removed, so "2小时30分钟"
		// becomes "2:30" and gives (2*60+30)*60 = 9000. Input without the hour marker splits into
		// one element, and newTime[1] throws.
		String newTime[] = time.replace("小时", ":").replace("分钟", "").split(":");
		int hour = Integer.parseInt(newTime[0]);
		int minute = Integer.parseInt(newTime[1]);
		i = ((hour * 60 + minute) * 60);
		return i;
	}

	public static int pgTimeStrToMinute(String time)
	{
		Integer i = 0;
		String newTime[] = time.replace("小时", ":").replace("分钟", "").split(":");
		int hour = Integer.parseInt(newTime[0]);
		int minute = Integer.parseInt(newTime[1]);
		i = (hour * 60 + minute);
		return i;
	}

	public static String dateFormat(int type, String date)
	{
		String sdate = "";
		String sourceFormat = "";
		String toFormat = "";
		// Type 1 keeps a dash-separated date as it is, and type 2 converts the Chinese
		// year-month-day form to dashes. A parse failure is caught and leaves the result empty.
		switch (type)
		{
		case 1:
			sourceFormat = "yyyy-MM-dd";
			toFormat = "yyyy-MM-dd";
			break;
		case 2:
			sourceFormat = "yyyy年MM月dd日";
			toFormat = "yyyy-MM-dd";
			break;
		}

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(sourceFormat);
		try
		{
			Date birthday = simpleDateFormat.parse(date);
			SimpleDateFormat ymd = new SimpleDateFormat(toFormat);
			sdate = ymd.format(birthday);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return sdate;
	}

	public static void showComfirmDialog(Context ctx, String msgResource, final Handler handler)
	{
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Message msg = new Message();
				msg.what = 1001;
				msg.obj = false;

				// obj defaults to false, so the negative button reports false. A back-press cancel
				// sends no message, because the listener is attached only to the buttons.
				if (which == DialogInterface.BUTTON_POSITIVE)
				{
					msg.obj = true;
				}
				handler.sendMessage(msg);
			}

		};
		DialogUtil.showMsgWithTwoBtAndLisDialog(ctx, null, "提示", msgResource, "确认", "取消", listener, true);
	}

	public static boolean isEmailValid(String email)
	{
		boolean isValid = false;
		// Matched case-insensitively over the whole string. The domain needs at least one dotted
		// label and a final suffix of 2 to 4 letters.
		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		CharSequence inputStr = email;
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches())
		{
			isValid = true;
		}
		return isValid;
	}

	public static boolean isPhoneValid(String phone)
	{
		boolean isValid = false;
		// An optional 3–4 digit area code, with or without a hyphen, followed by 7 or 8 digits;
		// both 010-12345678 and 12345678 pass.
		String expression = "^((\\d{3,4})|\\d{3,4}-)?\\d{7,8}$";
		CharSequence inputStr = phone;
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches())
		{
			isValid = true;
		}
		return isValid;
	}

	public static boolean isPasswordValid(String password)
	{
		boolean isValid = false;
		// matches() tests the whole input, so this accepts exactly 3 to 19 letters, digits or
		// underscores.
		String expression = "[a-zA-Z0-9_]{3,19}$";
		CharSequence inputStr = password;
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches())
		{
			isValid = true;
		}
		return isValid;
	}

	public static boolean isAccountValid(String account)
	{
		boolean isValid = false;
		String expression = "[\\u4e00-\\u9fa5a-zA-Z0-9_]{4,9}$";
		CharSequence inputStr = account;
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches())
		{
			isValid = true;
		}
		return isValid;
	}

	public static AlertDialog buildDialog(int viewId, Context ctx)
	{
		return buildDialog(viewId, false, ctx);
	}

	public static AlertDialog buildDialog(int viewId, boolean isDismissListener, Context ctx)
	{
		AlertDialog dialog = new AlertDialog.Builder(ctx).create();
		// The dialog is shown first because AlertDialog installs its own layout while showing.
		// Only then does setContentView replace that layout with viewId.
		dialog.show();
		dialog.getWindow().setContentView(viewId);

		if (isDismissListener)
		{
			DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
				}
			};

			dialog.setOnDismissListener(dismissListener);
		}
		return dialog;
	}

	public static class UrlAndSize
	{
		public String	url;
		public int		size;
	}

	static ProgressDialog	progressDialog;

	public static boolean		isDownload	= false;

	public static UrlAndSize getFileSize(int vid, int aid)
	{
		UrlAndSize us = new UrlAndSize();
		int fileSize = 0;

		ReqVideoUrlBean reqVideoUrlBean = new ReqVideoUrlBean();
		reqVideoUrlBean.vid = vid;
		reqVideoUrlBean.aid = aid;
		// Command 3104 with vid and aid returns a bean whose v720 field becomes the URL to
		// measure.
		RspVideoUrlBean rspVideoUrlBean = (RspVideoUrlBean) CommandHandler.getInstance().execute(
				3104,
				reqVideoUrlBean);
		us.url = rspVideoUrlBean.v720;

		HttpURLConnection conn = null;
		try
		{
			URL url = new URL(us.url);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(20000);
			conn.setRequestMethod("GET");
			conn.connect();
			// getContentLength gives -1 when the server sends no length. That value is stored
			// before the throw, and the empty catch returns it, or 0 if connecting failed first.
			fileSize = conn.getContentLength();
			us.size = fileSize;
			if (fileSize <= 0)
			{
				throw new IOException("未知文件大小.");
			}
		} catch (IOException e)
		{
		} finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
		return us;
	}
}
