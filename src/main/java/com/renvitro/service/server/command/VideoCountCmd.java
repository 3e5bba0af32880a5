/*
 * Fetches a video count from the entrance endpoint and turns the JSON reply into a
 * RspVideoCountBean. execute serialises the inherited head and request beans to JSON, posts them,
 * then parses the reply. It copies RESPONSE_CODE and RESPONSE_CODE_INFO, and also the count from
 * RESPONSE_BODY when the code is 200. canExecute accepts only command code 201.
 */
package com.renvitro.service.server.command;

import android.util.Log;

import cn.norlatia.constants.Constants;

import com.renvitro.service.server.base.AbstractCommand;
import com.renvitro.service.server.base.AbstractRspBean;
import com.renvitro.service.server.bean.ReqVideoCountBean;
import com.renvitro.service.server.bean.RspVideoCountBean;
import com.renvitro.utils.http.WebClient;

import org.json.JSONObject;

/**
 * 获取视频数量
 */
public class VideoCountCmd extends AbstractCommand
{
	@Override
	public boolean canExecute()
	{
		return 201 == code;
	}

	@Override
	public AbstractRspBean execute()
	{
		RspVideoCountBean rspVideoCountBean = new RspVideoCountBean();
		try
		{
			Log.i(Constants.CMD_TAG, "code=" + code);
			head = reqHeadBean.getJsonObject().toString();
			// The cast expects requsetBean to be a ReqVideoCountBean; any other type throws
			// ClassCastException, which is caught below, so an empty bean comes back.
			body = ((ReqVideoCountBean) requsetBean).getJsonObject().toString();
			byte[] rspByte = WebClient.getWebContentByPost("http://entrance.example/newentrance/entrance", body, head);
			String rspString = toStringAndReplaceChars(rspByte);

			Log.i(Constants.CMD_TAG, rspString);
			totalJsonObj = new JSONObject(rspString);
			rspVideoCountBean.RESPONSECODE = totalJsonObj.getInt("RESPONSE_CODE");
			if (rspVideoCountBean.RESPONSECODE == 200)
			{
				bodyJsonObj = (JSONObject) totalJsonObj.get("RESPONSE_BODY");
				rspVideoCountBean.count = bodyJsonObj.getInt("count");
			}
			// This is read after the body, so a code-200 reply without a numeric count throws at
			// the getInt above and leaves RESPONSECODE at 200 but RESPONSE_CODE_INFO unset.
			rspVideoCountBean.RESPONSE_CODE_INFO = totalJsonObj.getString("RESPONSE_CODE_INFO");
		}
		catch (Exception e)
		{
			// Network, parse and cast failures are only printed; the caller gets whichever fields
			// were filled before the exception.
			e.printStackTrace();
		}

		return rspVideoCountBean == null ? new RspVideoCountBean() : rspVideoCountBean;
	}

}
