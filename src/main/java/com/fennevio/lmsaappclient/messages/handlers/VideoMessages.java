/*
 * Answers video, album and screen-capture requests. Each inner handler is registered under its
 * annotated action name, takes a request of string parameters in doProcess, and returns a response
 * built by MessageFactory. Query handlers return what VideoThumbnailManager, MediaUtil or
 * ScreenCapFileBusiness produce. The export handlers send files over the import/export service
 * host's server socket together with the request sequence, and reply only with a true/false
 * status. The delete, thumbnail-export and info-list screen-capture handlers share the outer
 * screenCAPBusiness, while the id-list handler keeps its own. readyScreenRecord creates the screen
 * recorder on first use.
 */
package com.fennevio.lmsaappclient.messages.handlers;

import com.fennevio.lmsaappclient.bean.FolderDirectoryGroup;
import com.fennevio.lmsaappclient.bean.KeyValueBean;
import com.fennevio.lmsaappclient.bean.ReceiveFileBean;
import com.fennevio.lmsaappclient.bean.ScreenCAPBean;
import com.fennevio.lmsaappclient.bean.VideoInfo;
import com.fennevio.lmsaappclient.filebusiness.ScreenCapFileBusiness;
import com.fennevio.lmsaappclient.filebusiness.VideoThumbnailManager;
import com.fennevio.lmsaappclient.messages.Message;
import com.fennevio.lmsaappclient.messages.MessageActionNames;
import com.fennevio.lmsaappclient.messages.MessageFactory;
import com.fennevio.lmsaappclient.messages.RequestContext;
import com.fennevio.lmsaappclient.screenRecord.NotificationFactory;
import com.fennevio.lmsaappclient.screenRecord.ScreenRecorder;
import com.fennevio.lmsaappclient.utils.LogUtil2;
import com.fennevio.lmsaappclient.utils.MediaUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoMessages {
	/**
	 * One instance per VideoMessages object, used by every inner handler made from that object
	 * that refers to it.
	 */
	ScreenCapFileBusiness screenCAPBusiness = new ScreenCapFileBusiness();
	
	@MessageActionNames(value = "getVideoFolderDirectoryGroups")
	public class GetFolderDirectoryGroupsMessageHandler extends
			MessageHandlerAbstract<String, FolderDirectoryGroup, Message<String>, Message<FolderDirectoryGroup>> {
	
		public GetFolderDirectoryGroupsMessageHandler(String key) {
			super(key);
		}

		@Override
		protected Message<FolderDirectoryGroup> doProcess(RequestContext rc,
				Message<String> msg) {
			// Parameters and sequence both pass through; the grouping itself is done by
			// VideoThumbnailManager.
			return MessageFactory
					.createResponseMessage(msg, VideoThumbnailManager.getInstance()
							.getVideoFolderGroups(rc.getApplicationContext(),
									msg.getParams(), msg.getSequence()));
		}
	}

	
	@MessageActionNames(value = "readyScreenRecord")
	public class ReadyScreenRecordMessageHandler extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {
	
		public ReadyScreenRecordMessageHandler(String key) {
			super(key);
		}
	
		@Override
		protected Message<KeyValueBean> doProcess(RequestContext rc,
				Message<String> msg) {
			// The recorder is created only when none exists, so repeated requests reuse the same
			// instance.
			if (ScreenRecorder.getInstance() == null) {
				ScreenRecorder.init(rc.getApplicationContext());
			}
			// The recording screen is started on every request, even when the recorder already
			// existed.
			NotificationFactory
					.createRecordNotification(rc
							.getApplicationContext(),
							"home")
					.startActivities();
			// The reply always says "start" once the activities are launched; it does not confirm
			// that recording began.
			return MessageFactory.createResponseMessage(msg,
					new KeyValueBean("recordStatus",
							"start"));
		}
	}

	@MessageActionNames(value = "deleteScreenCAP")
	public class DeleteScreenCAPMessageHandler extends
			MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {

		public DeleteScreenCAPMessageHandler(String key) {
			super(key);
		}

		@Override
		protected Message<KeyValueBean> doProcess(RequestContext rc,
				Message<String> msg) {
			// The parameters go to deleteScreenCaps unchanged, and its boolean becomes the
			// "actionStatus" text "true" or "false".
			boolean actionStatus = screenCAPBusiness.deleteScreenCaps(rc.getApplicationContext(), msg.getParams());
			return MessageFactory.createResponseMessage(msg,
					new KeyValueBean("actionStatus", String
							.valueOf(actionStatus)));
		}
	}

	@MessageActionNames(value = "exportScreenCAPThumbnail")
	public class ExportScreenCAPThumbnailMessageHandler extends
			MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {

		public ExportScreenCAPThumbnailMessageHandler(String key) {
			super(key);
		}

		@Override
		protected Message<KeyValueBean> doProcess(RequestContext rc,
				Message<String> msg) {
			// Thumbnails are sent over the service host's server socket along with the request
			// sequence. The reply carries only the overall status, not the files.
			boolean actionStatus = screenCAPBusiness.sendThumbnails(rc.getApplicationContext(), msg.getParams(),
					msg.getSequence(), getImportExportServiceHost().getServerSocket());
			return MessageFactory.createResponseMessage(msg,
					new KeyValueBean("actionStatus", String
							.valueOf(actionStatus)));
		}
	}

	@MessageActionNames(value = "getScreenCAPInfoList")
	public class GetScreenCAPInfoListMessageHandler extends
			MessageHandlerAbstract<String, ScreenCAPBean, Message<String>, Message<ScreenCAPBean>> {

		public GetScreenCAPInfoListMessageHandler(String key) {
			super(key);
		}

		@Override
		protected Message<ScreenCAPBean> doProcess(RequestContext rc,
				Message<String> msg) {
			// Uses the shared screenCAPBusiness, with the request parameters forwarded unchanged.
			return MessageFactory.createResponseMessage(msg, screenCAPBusiness.getVideoInfos(
					rc.getApplicationContext(), msg.getParams()));
		}
	}

	@MessageActionNames(value = "getScreenCAPIdList")
	public class GetScreenCAPIdListMessageHandler extends
			MessageHandlerAbstract<String, String, Message<String>, Message<String>> {
		/**
		 * A separate ScreenCapFileBusiness owned by this handler, not the shared screenCAPBusiness
		 * field.
		 */
		ScreenCapFileBusiness bll = new ScreenCapFileBusiness();

		public GetScreenCAPIdListMessageHandler(String key) {
			super(key);
		}

		@Override
		protected Message<String> doProcess(RequestContext rc,
				Message<String> msg) {
			return MessageFactory.createResponseMessage(
					msg, bll.getVideoIds(
							rc.getApplicationContext(), msg.getParams()));
		}
	}

	@MessageActionNames(value = "exportVideoThumbnailAlbumFiles")
	public class ExportVideoThumbnailAlbumFilesMessageHandler extends
			MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {

		public ExportVideoThumbnailAlbumFilesMessageHandler(String key) {
			super(key);
		}

		@Override
		protected Message<KeyValueBean> doProcess(RequestContext rc,
				Message<String> msg) {
			// The parameters are treated as album names. A null list is still passed to
			// getVideoFrames; the null checks only guard the size logging, which is written at
			// error level under the "ContentValues" tag.
			List<String> albumNames = msg.getParams();
			if (albumNames != null) {
				LogUtil2.logErrorWithTag("ContentValues",
						"exportVideoThumbnailAlbumFiles albumNames.size()="
								+ albumNames.size());
			}
			ArrayList videoFrames = MediaUtil
					.getVideoFrames(albumNames);
			if (videoFrames != null) {
				LogUtil2.logErrorWithTag("ContentValues",
						"exportVideoThumbnailAlbumFiles videoFrames.size()="
								+ videoFrames.size());
			}
			// The frame list from MediaUtil, possibly null, goes straight to sendThumbFiles with
			// the server socket and sequence. The boolean it returns becomes the reply status.
			boolean actionStatus = VideoThumbnailManager.getInstance()
					.sendThumbFiles(videoFrames,
							getImportExportServiceHost().getServerSocket(),
							msg.getSequence());

			return MessageFactory.createResponseMessage(msg, new KeyValueBean(
					"actionStatus", String.valueOf(actionStatus)));
		}
	}

	@MessageActionNames(value = "deleteVideoFiles")
	public class DeleteVideoFilesMessageHandler extends
			MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {

		public DeleteVideoFilesMessageHandler(String key) {
			super(key);
		}

		@Override
		protected Message<KeyValueBean> doProcess(RequestContext rc,
				Message<String> msg) {
			// Deletion uses the request parameters as given and reports MediaUtil's boolean as
			// "actionStatus".
			boolean actionStatus = MediaUtil.deleteVideos(
					rc.getApplicationContext(), msg.getParams());
			return MessageFactory.createResponseMessage(msg, new KeyValueBean(
					"actionStatus", String.valueOf(actionStatus)));
		}
	}

	@MessageActionNames(value = "getVideos")
	public class GetVideosMessageHandler extends
			MessageHandlerAbstract<String, VideoInfo, Message<String>, Message<VideoInfo>> {

		public GetVideosMessageHandler(String key) {
			super(key);
		}

		@Override
		protected Message<VideoInfo> doProcess(RequestContext rc,
				Message<String> msg) {
			// Parameters go unchanged to getVideosByAlbum; no context or sequence is used.
			return MessageFactory.createResponseMessage(msg, MediaUtil
					.getVideosByAlbum(msg.getParams()));
		}
	}
	
	@MessageActionNames(value = "getAlbums")
	public class GetAlbumsMessageHandler extends
			MessageHandlerAbstract<String, ReceiveFileBean, Message<String>, Message<ReceiveFileBean>> {

		public GetAlbumsMessageHandler(String key) {
			super(key);
		}

		@Override
		protected Message<ReceiveFileBean> doProcess(RequestContext rc,
				Message<String> msg) {
			// Request parameters are ignored; the album list comes from MediaUtil alone.
			return MessageFactory.createResponseMessage(msg,
					MediaUtil.getAlbums());
		}
	}

	@MessageActionNames(value = "getVideoCount")
	public class GetVideoCountMessageHandler extends
			MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {

		public GetVideoCountMessageHandler(String key) {
			super(key);
		}

		@Override
		protected Message<KeyValueBean> doProcess(RequestContext rc,
				Message<String> msg) {
			// This handler also ignores the parameters. The object from getVideoCounts is sent
			// back unchanged as the response body.
			return MessageFactory.createResponseMessage(msg, MediaUtil
					.getVideoCounts());
		}
	}
}
