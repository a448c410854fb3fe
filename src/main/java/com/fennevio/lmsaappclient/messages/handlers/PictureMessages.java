/*
 * Maps nine picture actions onto the PicTransferManager singleton. Five query handlers return the
 * manager's items as response items, while one delete handler and three export handlers reduce a
 * boolean outcome to a single key-value pair. The export handlers also pass the server socket of
 * the FileServer host, so setImportExportServiceHost must have been called on them first.
 * Otherwise the call throws and the inherited handle sends the empty response. None of the
 * handlers validates its parameters.
 */
package com.fennevio.lmsaappclient.messages.handlers;

import com.fennevio.lmsaappclient.bean.FolderDirectoryGroup;
import com.fennevio.lmsaappclient.bean.KeyValueBean;
import com.fennevio.lmsaappclient.bean.PicAlbumInfo;
import com.fennevio.lmsaappclient.filebusiness.PicTransferManager;
import com.fennevio.lmsaappclient.messages.Message;
import com.fennevio.lmsaappclient.messages.MessageActionNames;
import com.fennevio.lmsaappclient.messages.MessageFactory;
import com.fennevio.lmsaappclient.messages.RequestContext;

public class PictureMessages {

    /**
     * Forwards the full parameter list and the request's sequence, and returns the
     * FolderDirectoryGroup items unchanged.
     */
    @MessageActionNames({"getPictureFolderDirectoryGroups"})
    public class GetPictureFolderDirectoryGroupsMessageHandler
            extends MessageHandlerAbstract<String, FolderDirectoryGroup, Message<String>, Message<FolderDirectoryGroup>> {
        public GetPictureFolderDirectoryGroupsMessageHandler(String action) {
            super(action);
        }

        @Override
        protected Message<FolderDirectoryGroup> doProcess(RequestContext context, Message<String> requestMessage) {
            return MessageFactory.createResponseMessage(requestMessage, PicTransferManager.getInstance().getPicFolderGroups(context.getApplicationContext(), requestMessage.getParams(), requestMessage.getSequence()));
        }
    }

    /**
     * Every parameter is passed as an ID, and the returned path strings become the response items.
     */
    @MessageActionNames({"getPICPathById"})
    public class GetPICPathByIdMessageHandler
            extends MessageHandlerAbstract<String, String, Message<String>, Message<String>> {
        public GetPICPathByIdMessageHandler(String action) {
            super(action);
        }

        @Override
        protected Message<String> doProcess(RequestContext context, Message<String> requestMessage) {
            return MessageFactory.createResponseMessage(requestMessage, PicTransferManager.getInstance().getPicPathsByIds(context.getApplicationContext(), requestMessage.getParams(), requestMessage.getSequence()));
        }
    }

    @MessageActionNames({"deletePICById"})
    public class DeletePICByIdMessageHandler
            extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {
        public DeletePICByIdMessageHandler(String action) {
            super(action);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext context, Message<String> requestMessage) {
            // The argument order here is parameters first, then context, unlike the other manager
            // calls in this file.
            boolean actionStatus = PicTransferManager.getInstance().deletePicsByIds(requestMessage.getParams(), context.getApplicationContext());
            // The boolean is sent as text under "actionStatus", for example "false" when the
            // manager reports failure.
            return MessageFactory.createResponseMessage(requestMessage, new KeyValueBean("actionStatus", String.valueOf(actionStatus)));
        }
    }

    @MessageActionNames({"exportPICAlbumVirtualFiles"})
    public class ExportPICAlbumVirtualFilesMessageHandler
            extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {
        public ExportPICAlbumVirtualFilesMessageHandler(String action) {
            super(action);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext context, Message<String> requestMessage) {
            // The first parameter is passed as a string and the second is parsed as a decimal int,
            // so params ["a", "12"] pass 12. A non-numeric or missing second value throws, and the
            // empty response is sent. The false flag is the only argument that differs from the
            // thumbnail album handler.
            boolean transferStatus = PicTransferManager.getInstance().sendPicFilesInFolder(context.getApplicationContext(), requestMessage.getParams().get(0),Integer.parseInt(requestMessage.getParams().get(1)), getImportExportServiceHost().getServerSocket(), false, requestMessage.getSequence());
            return MessageFactory.createResponseMessage(requestMessage, new KeyValueBean("transferStatus", String.valueOf(transferStatus)));
        }
    }

    @MessageActionNames({"exportPICThumbnail"})
    public class ExportPICThumbnailMessageHandler
            extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {
        public ExportPICThumbnailMessageHandler(String action) {
            super(action);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext context, Message<String> requestMessage) {
            // All parameters go to sendPicFilesByIds as IDs, together with the host's server
            // socket. The outcome is reported under "transferStatus".
            boolean transferStatus = PicTransferManager.getInstance().sendPicFilesByIds(context.getApplicationContext(), requestMessage.getParams(), getImportExportServiceHost().getServerSocket(), requestMessage.getSequence());
            return MessageFactory.createResponseMessage(requestMessage, new KeyValueBean("transferStatus", String.valueOf(transferStatus)));
        }
    }

    @MessageActionNames({"exportPICThumbnailAlbumFiles"})
    public class ExportPICThumbnailAlbumFilesMessageHandler
            extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {
        public ExportPICThumbnailAlbumFilesMessageHandler(String action) {
            super(action);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext context, Message<String> requestMessage) {
            // Same call and parameter rules as the album virtual files handler, but with the flag
            // set to true.
            boolean transferStatus = PicTransferManager.getInstance().sendPicFilesInFolder(context.getApplicationContext(), requestMessage.getParams().get(0), Integer.parseInt(requestMessage.getParams().get(1)), getImportExportServiceHost().getServerSocket(), true, requestMessage.getSequence());
            return MessageFactory.createResponseMessage(requestMessage, new KeyValueBean("transferStatus", String.valueOf(transferStatus)));
        }
    }

    @MessageActionNames({"getPICIdList"})
    public class GetPICIdListMessageHandler
            extends MessageHandlerAbstract<String, String, Message<String>, Message<String>> {

        public GetPICIdListMessageHandler(String action) {
            super(action);
        }

        @Override
        protected Message<String> doProcess(RequestContext context, Message<String> requestMessage) {
            // Needs two parameters, passed as two strings to getPicIdsByDate along with the
            // sequence. Fewer than two throws and yields the empty response.
            return MessageFactory.createResponseMessage(requestMessage, PicTransferManager.getInstance().getPicIdsByDate(context.getApplicationContext(), requestMessage.getParams().get(0), requestMessage.getParams().get(1), requestMessage.getSequence()));
        }
    }

    @MessageActionNames({"getPICGroupList"})
    public class GetPICGroupListMessageHandler extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {
        public GetPICGroupListMessageHandler(String action) {
            super(action);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext context, Message<String> requestMessage) {
            // Only the first parameter is used; the KeyValueBean items from getPicDateGroups
            // become the response items.
            return MessageFactory.createResponseMessage(requestMessage, PicTransferManager.getInstance().getPicDateGroups(context.getApplicationContext(), requestMessage.getParams().get(0), requestMessage.getSequence()));
        }
    }

    @MessageActionNames({"getPICAlbumsInfo"})
    public class GetPICAlbumsInfoMessageHandler
            extends MessageHandlerAbstract<String, PicAlbumInfo, Message<String>, Message<PicAlbumInfo>> {
        public GetPICAlbumsInfoMessageHandler(String action) {
            super(action);
        }

        @Override
        protected Message<PicAlbumInfo> doProcess(RequestContext context, Message<String> requestMessage) {
            // Ignores the request parameters and uses only the context and the sequence.
            return MessageFactory.createResponseMessage(requestMessage, PicTransferManager.getInstance().getPicAlbums(context.getApplicationContext(), requestMessage.getSequence()));
        }
    }
}
