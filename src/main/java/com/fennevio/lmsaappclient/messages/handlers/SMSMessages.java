/*
 * Answers SMS requests from the connected client. Each inner handler is registered under its
 * annotated action name, takes a request of string parameters in doProcess, and returns a response
 * that MessageFactory builds from that request. Most handlers pass the parameters and sequence to
 * SmsTransferManager or SmsUtils and wrap the result. Handlers made from one SMSMessages object
 * share its saved package name. smsAppletIsReady saves the earlier default app there and
 * resetSmsAppSetting consumes it, so the earlier default can only be restored if the ready call
 * comes first.
 */
package com.fennevio.lmsaappclient.messages.handlers;

import android.content.Context;

import com.fennevio.app.lmsalibrary.util.StringUtil;
import com.fennevio.lmsaappclient.bean.KeyValueBean;
import com.fennevio.lmsaappclient.bean.SMSBean;
import com.fennevio.lmsaappclient.bean.SmsInfo;
import com.fennevio.lmsaappclient.filebusiness.SmsTransferManager;
import com.fennevio.lmsaappclient.messages.Message;
import com.fennevio.lmsaappclient.messages.MessageActionNames;
import com.fennevio.lmsaappclient.messages.MessageFactory;
import com.fennevio.lmsaappclient.messages.RequestContext;
import com.fennevio.lmsaappclient.utils.LogUtil2;
import com.fennevio.lmsaappclient.utils.SmsUtils;

import java.util.List;

public class SMSMessages {
	//初始默认短信应用包名变量
	private String smsPrevDefaultPackageName = "";
	
	@MessageActionNames(value = "isMessengerAppExisted")
	public class IsMessengerAppExistedMessageHandler extends
			MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {

		public IsMessengerAppExistedMessageHandler(String key) {
			super(key);
		}

		@Override
		protected Message<KeyValueBean> doProcess(RequestContext rc,
				Message<String> msg) {
			String smsDefaultPackageName = SmsUtils
					.getDefaultSmsPackage(rc.getApplicationContext());
			// The reply is "true" whenever some default SMS package name comes back, so it says
			// whether any default messaging app is set, not whether this app is that default.
			boolean isExisted = !StringUtil.isEmpty(smsDefaultPackageName);
			return MessageFactory.createResponseMessage(msg, new KeyValueBean(
					"actionStatus", String.valueOf(isExisted)));
		}
	}

	@MessageActionNames(value = "smsAppletIsReady")
	public class SmsAppletIsReadyMessageHandler extends
			MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {

		public SmsAppletIsReadyMessageHandler(String key) {
			super(key);
		}

		@Override
		protected Message<KeyValueBean> doProcess(RequestContext rc,
				Message<String> msg) {
			boolean isSuccess = SmsUtils.isDefaultSmsApp(rc
					.getApplicationContext());
			// The current default is recorded before the change is launched, so the saved name is
			// the earlier app. The reply carries the state checked beforehand, so the call that
			// starts the switch still answers "false".
			if (!isSuccess) {
				smsPrevDefaultPackageName = SmsUtils.getDefaultSmsPackage(rc
						.getApplicationContext());
				SmsUtils.launchDefaultSmsChange(rc.getApplicationContext(), rc
						.getApplicationContext().getPackageName());
			}
			return MessageFactory.createResponseMessage(msg, new KeyValueBean(
					"actionStatus", String.valueOf(isSuccess)));
		}

	}

	@MessageActionNames(value = "resetSmsAppSetting")
	public class ResetSmsAppSettingMessageHandler extends
			MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {

		public ResetSmsAppSettingMessageHandler(String key) {
			super(key);
		}

		@Override
		protected Message<KeyValueBean> doProcess(RequestContext rc,
				Message<String> msg) {
			boolean isSuccess = SmsUtils.isDefaultSmsApp(rc
					.getApplicationContext());
			// Nothing is changed unless this app holds the default role now; otherwise the reply
			// is "false".
			if (isSuccess) {
				String preDefaultSmsApp = smsPrevDefaultPackageName;
				Context context = rc.getApplicationContext();
				// 当连接手机助手时，若默认短信应用程序不是手机助手，将默认短信应用程序重新设置为原设置
				if (!StringUtil.isEmpty(preDefaultSmsApp)
						&& !context.getPackageName().equalsIgnoreCase(
								smsPrevDefaultPackageName)) {
					SmsUtils.launchDefaultSmsChange(context,
							smsPrevDefaultPackageName);
				} else {
					// Reached when no earlier default was saved, or when the saved one is this app
					// itself (compared ignoring case), so the user picks the default instead.
					SmsUtils.chooseDefaultSmsApp(context);
				}
			}
			// Cleared on every path. A second reset with no new smsAppletIsReady in between, while
			// this app is still default, falls through to chooseDefaultSmsApp.
			smsPrevDefaultPackageName = "";
			return MessageFactory.createResponseMessage(msg, new KeyValueBean(
					"actionStatus", String.valueOf(isSuccess)));
		}

	}
	
	@MessageActionNames(value = "SendSms")
	public class SendSmsMessageHandler extends
			MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {

		public SendSmsMessageHandler(String key) {
			super(key);
		}

		@Override
		protected Message<KeyValueBean> doProcess(RequestContext rc,
				Message<String> msg) {
			// For params ["5551", "5552", "Hi"], sms is "Hi" and two sends follow, one per number.
			// A single parameter sends nothing, and an empty list makes get(-1) throw before any
			// send.
			List<String> msgParams = msg.getParams();
			// the last parameter is the message body, the ones before it are the receivers
			String sms = msgParams.get(msgParams.size() - 1);
			List<String> receivers = msgParams.subList(0,
					msgParams.size() - 1);
			for (String receiver : receivers) {
				LogUtil2.logMessage("wiki", "sendSms receiver:" + receiver);
				SmsUtils.sendSms(sms, receiver, rc.getApplicationContext());
			}
			// The reply is always "true" and does not reflect whether each send succeeded.
			return MessageFactory.createResponseMessage(msg, new KeyValueBean(
					"actionStatus", String.valueOf(true)));
		}
	}

	@MessageActionNames(value = "deleteSmsByAddress")
	public class DeleteSmsByAddressMessageHandler extends
			MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {

		public DeleteSmsByAddressMessageHandler(String key) {
			super(key);
		}

		@Override
		protected Message<KeyValueBean> doProcess(RequestContext rc,
				Message<String> msg) {
			// The address-based deletion and its whole response bean are built by
			// SmsTransferManager from the raw parameters and sequence.
			return MessageFactory.createResponseMessage(msg,
					SmsTransferManager.getInstance().buildSmsDeleteResult(
							rc.getApplicationContext(), msg.getParams(),
							msg.getSequence()));
		}
	}

	@MessageActionNames(value = "deleteSms")
	public class DeleteSmsMessageHandler extends
			MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {

		public DeleteSmsMessageHandler(String key) {
			super(key);
		}

		@Override
		protected Message<KeyValueBean> doProcess(RequestContext rc,
				Message<String> msg) {
			// Same flow, but the parameters go to the id-based deletion builder.
			return MessageFactory.createResponseMessage(msg,
					SmsTransferManager.getInstance().buildSmsDeleteByIdsResult(
							rc.getApplicationContext(), msg.getParams(),
							msg.getSequence()));
		}

	}

	@MessageActionNames(value = "getSmsByAddressEx")
	public class GetSmsByAddressExMessageHandler extends
			MessageHandlerAbstract<String, SMSBean, Message<String>, Message<SMSBean>> {

		public GetSmsByAddressExMessageHandler(String key) {
			super(key);
		}

		@Override
		protected Message<SMSBean> doProcess(RequestContext rc,
				Message<String> msg) {
			// All parameters pass unchanged to getSmsByParams, and no sequence is forwarded here.
			return MessageFactory.createResponseMessage(msg,
					SmsTransferManager.getInstance().getSmsByParams(
							rc.getApplicationContext(), msg.getParams()));
		}

	}

	@MessageActionNames(value = "getSmsCount")
	public class GetSmsCountMessageHandler extends
			MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {

		public GetSmsCountMessageHandler(String key) {
			super(key);
		}

		@Override
		protected Message<KeyValueBean> doProcess(RequestContext rc,
				Message<String> msg) {
			// Request parameters are ignored: null goes in their place and only the sequence is
			// forwarded. The int result is returned as text under the key "count".
			int count = SmsTransferManager.getInstance().getSmsCount(
					rc.getApplicationContext(), null, msg.getSequence());
			return MessageFactory.createResponseMessage(msg, new KeyValueBean(
					"count", String.valueOf(count)));
		}
	}

	@MessageActionNames(value = "getSmsInfoEx")
	public class GetSmsInfoExMessageHandler extends
			MessageHandlerAbstract<String, SmsInfo, Message<String>, Message<SmsInfo>> {

		public GetSmsInfoExMessageHandler(String key) {
			super(key);
		}

		@Override
		protected Message<SmsInfo> doProcess(RequestContext rc,
				Message<String> msg) {
			// Takes no request parameters; only the sequence is forwarded.
			return MessageFactory.createResponseMessage(msg,
					SmsTransferManager.getInstance().getSmsInfoList(
							rc.getApplicationContext(), msg.getSequence()));
		}

	}

	@MessageActionNames(value = "getSmsContactList")
	public class GetSmsContactListMessageHandler extends
			MessageHandlerAbstract<String, SMSBean, Message<String>, Message<SMSBean>> {

		public GetSmsContactListMessageHandler(String key) {
			super(key);
		}

		@Override
		protected Message<SMSBean> doProcess(RequestContext rc,
				Message<String> msg) {
			return MessageFactory.createResponseMessage(msg,
					SmsTransferManager.getInstance().getSmsList(
							rc.getApplicationContext(), msg.getSequence()));
		}

	}

}
