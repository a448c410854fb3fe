/*
 * Maps six music actions, each named by its MessageActionNames annotation, onto calls to the
 * MusicManager singleton. Each handler passes the application context from the request context and
 * wraps whatever comes back into a response for the same request. Each handler is a non-static
 * inner class, so creating one needs an enclosing MusicMessages instance. None checks its
 * parameters: a missing entry throws inside doProcess, and the inherited handle replies with an
 * empty response instead.
 */
package com.fennevio.lmsaappclient.messages.handlers;

import com.fennevio.lmsaappclient.bean.FolderDirectoryGroup;
import com.fennevio.lmsaappclient.bean.KeyValueBean;
import com.fennevio.lmsaappclient.bean.MusicFile;
import com.fennevio.lmsaappclient.filebusiness.MusicManager;
import com.fennevio.lmsaappclient.messages.Message;
import com.fennevio.lmsaappclient.messages.MessageActionNames;
import com.fennevio.lmsaappclient.messages.MessageFactory;
import com.fennevio.lmsaappclient.messages.RequestContext;

public class MusicMessages {
    /**
     * The whole parameter list and the request's sequence are forwarded, and the returned
     * FolderDirectoryGroup items become the response items.
     */
    @MessageActionNames({"getMusicFolderDirectoryGroups"})
    public class GetMusicFolderDirectoryGroupsMessageHandler extends MessageHandlerAbstract<String, FolderDirectoryGroup, Message<String>, Message<FolderDirectoryGroup>> {
        public GetMusicFolderDirectoryGroupsMessageHandler(String action) {
            super(action);
        }

        @Override
        protected Message<FolderDirectoryGroup> doProcess(RequestContext context, Message<String> message) {
            return MessageFactory.createResponseMessage(message, MusicManager.getInstance().queryFolderGroups(context.getApplicationContext(), message.getParams(), message.getSequence()));
        }
    }

    /**
     * Only the first parameter is used, as the search string. Extra parameters are ignored, and an
     * empty list throws, ending in the empty response.
     */
    @MessageActionNames({"getMusicListByName"})
    public class GetMusicListByNameMessageHandler extends MessageHandlerAbstract<String, MusicFile, Message<String>, Message<MusicFile>> {
        public GetMusicListByNameMessageHandler(String action) {
            super(action);
        }

        @Override
        protected Message<MusicFile> doProcess(RequestContext context, Message<String> message) {
            return MessageFactory.createResponseMessage(message, MusicManager.getInstance().searchMusicFiles(context.getApplicationContext(), (String) message.getParams().get(0)));
        }
    }

    /**
     * The result of setAsDefaultRingtone, whatever its type, is turned into text with
     * String.valueOf. It is returned as the single "actionStatus" pair, so a true result is sent
     * as "true".
     */
    @MessageActionNames({"setMusicAsRingtone"})
    public class SetMusicAsRingtoneMessageHandler extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {
        public SetMusicAsRingtoneMessageHandler(String action) {
            super(action);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext context, Message<String> message) {
            return MessageFactory.createResponseMessage(message, new KeyValueBean[]{new KeyValueBean("actionStatus", String.valueOf(MusicManager.getInstance().setAsDefaultRingtone(context.getApplicationContext(), message.getParams())))});
        }
    }

    /**
     * All parameters are passed to deleteMusic, and its String results are returned as response
     * items.
     */
    @MessageActionNames({"deleteMusicFiles"})
    public class DeleteMusicFilesMessageHandler extends MessageHandlerAbstract<String, String, Message<String>, Message<String>> {
        public DeleteMusicFilesMessageHandler(String action) {
            super(action);
        }

        @Override
        protected Message<String> doProcess(RequestContext context, Message<String> message) {
            return MessageFactory.createResponseMessage(message, MusicManager.getInstance().deleteMusic(context.getApplicationContext(), message.getParams()));
        }
    }

    /**
     * Takes no parameters from the request; the ID list depends only on the application context.
     */
    @MessageActionNames({"getMusicIdList"})
    public class GetMusicIdListMessageHandler extends MessageHandlerAbstract<String, String, Message<String>, Message<String>> {
        public GetMusicIdListMessageHandler(String action) {
            super(action);
        }

        @Override
        protected Message<String> doProcess(RequestContext context, Message<String> message) {
            return MessageFactory.createResponseMessage(message, MusicManager.getInstance().getMusicIdList(context.getApplicationContext()));
        }
    }

    /**
     * Needs at least three parameters, passed in order as three strings to queryMusicFiles. A
     * request with only two throws on get(2) and gets the empty response.
     */
    @MessageActionNames({"getMusicAlbumFilesInfo"})
    public class GetPICIdListMessageHandler extends MessageHandlerAbstract<String, MusicFile, Message<String>, Message<MusicFile>> {
        public GetPICIdListMessageHandler(String action) {
            super(action);
        }

        @Override
        protected Message<MusicFile> doProcess(RequestContext context, Message<String> message) {
            return MessageFactory.createResponseMessage(message, MusicManager.getInstance().queryMusicFiles(context.getApplicationContext(), (String) message.getParams().get(0), (String) message.getParams().get(1), (String) message.getParams().get(2)));
        }
    }
}
