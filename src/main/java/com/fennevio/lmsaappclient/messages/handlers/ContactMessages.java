/*
 * Answers contact requests by delegating to the ContactBusiness singleton, with one inner handler
 * class per action name. Each doProcess passes the application context to ContactBusiness, adding
 * the request parameters, the request sequence or both depending on the action. It then wraps the
 * returned list as the reply with MessageFactory.createResponseMessage tied to the request. The
 * handlers keep no state of their own. Only addOrEditContactEx takes ContactAddOrEditBean
 * parameters instead of strings, and only exportContactAvatar also hands over the server socket of
 * the import/export service host.
 */
package com.fennevio.lmsaappclient.messages.handlers;

import com.fennevio.lmsaappclient.bean.ContactAddOrEditBean;
import com.fennevio.lmsaappclient.bean.ContactAvatar;
import com.fennevio.lmsaappclient.bean.ContactBaseInfo;
import com.fennevio.lmsaappclient.bean.ContactDetail;
import com.fennevio.lmsaappclient.bean.ContactGroup;
import com.fennevio.lmsaappclient.bean.KeyValueBean;
import com.fennevio.lmsaappclient.bean.ReceiveFileBean;
import com.fennevio.lmsaappclient.filebusiness.ContactBusiness;
import com.fennevio.lmsaappclient.messages.Message;
import com.fennevio.lmsaappclient.messages.MessageActionNames;
import com.fennevio.lmsaappclient.messages.MessageFactory;
import com.fennevio.lmsaappclient.messages.RequestContext;

import java.util.List;

/**
 * A message handlers for contact message.
 */
public class ContactMessages {
    @MessageActionNames("getContactCount")
    public class GetContactCountMessageHandler extends MessageHandlerAbstract<String, ReceiveFileBean, Message<String>, Message<ReceiveFileBean>> {
        public GetContactCountMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<ReceiveFileBean> doProcess(RequestContext requestContext, Message<String> reqMsg) {
            // Only the sequence is taken from the request, and its parameters are not read. The
            // returned ReceiveFileBean list becomes the reply payload as is.
            List<ReceiveFileBean> dataBeanList = ContactBusiness.getInstance().getRecordCounts(requestContext.getApplicationContext(), reqMsg.getSequence());

            return MessageFactory.createResponseMessage(reqMsg, dataBeanList);
        }
    }

    @MessageActionNames("getContactGroups")
    public class GetContactGroupsMessageHandler extends MessageHandlerAbstract<String, ContactGroup, Message<String>, Message<ContactGroup>> {
        public GetContactGroupsMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<ContactGroup> doProcess(RequestContext requestContext, Message<String> reqMsg) {
            // As with the count handler, only the context and sequence reach ContactBusiness, and
            // the reply holds the ContactGroup list.
            List<ContactGroup> dataBeanList = ContactBusiness.getInstance().getContactGroups(requestContext.getApplicationContext(), reqMsg.getSequence());

            return MessageFactory.createResponseMessage(reqMsg, dataBeanList);
        }
    }

    @MessageActionNames("getContacts")
    public class GetContactsMessageHandler extends MessageHandlerAbstract<String, ContactBaseInfo, Message<String>, Message<ContactBaseInfo>> {
        public GetContactsMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<ContactBaseInfo> doProcess(RequestContext requestContext, Message<String> reqMsg) {
            // Returns the list from getAllContacts. The request parameters are ignored, so no
            // filtering happens in this handler.
            List<ContactBaseInfo> dataBeanList = ContactBusiness.getInstance().getAllContacts(requestContext.getApplicationContext(), reqMsg.getSequence());

            return MessageFactory.createResponseMessage(reqMsg, dataBeanList);
        }
    }

    @MessageActionNames("getGroupContacts")
    public class GetGroupContactsMessageHandler extends MessageHandlerAbstract<String, ContactBaseInfo, Message<String>, Message<ContactBaseInfo>> {
        public GetGroupContactsMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<ContactBaseInfo> doProcess(RequestContext requestContext, Message<String> reqMsg) {
            // Unlike getContacts, this passes the request parameters to searchContacts together
            // with the sequence, and the ContactBaseInfo list it returns is the reply.
            List<ContactBaseInfo> dataBeanList = ContactBusiness.getInstance().searchContacts(requestContext.getApplicationContext(), reqMsg.getParams(), reqMsg.getSequence());

            return MessageFactory.createResponseMessage(reqMsg, dataBeanList);
        }
    }

    @MessageActionNames("getContactDetailEx")
    public class GetContactDetailExMessageHandler extends MessageHandlerAbstract<String, ContactDetail, Message<String>, Message<ContactDetail>> {

        public GetContactDetailExMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<ContactDetail> doProcess(RequestContext requestContext, Message<String> reqMsg) {
            // The parameters go to getContactDetail without the sequence, and the whole returned
            // ContactDetail list is sent back.
            List<ContactDetail> dataBean = ContactBusiness.getInstance().getContactDetail(requestContext.getApplicationContext(), reqMsg.getParams());
            return MessageFactory.createResponseMessage(reqMsg, dataBean);
        }
    }

    @MessageActionNames("deleteContacts")
    public class DeleteContactsMessageHandler extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {
        public DeleteContactsMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext requestContext, Message<String> reqMsg) {
            // The outcome is whatever KeyValueBean list deleteContacts returns, and this handler
            // builds no actionStatus of its own.
            List<KeyValueBean> dataBean = ContactBusiness.getInstance().deleteContacts(requestContext.getApplicationContext(), reqMsg.getParams(), reqMsg.getSequence());
            return MessageFactory.createResponseMessage(reqMsg, dataBean);
        }
    }

    @MessageActionNames("addContactGroup")
    public class AddContactGroupMessageHandler extends MessageHandlerAbstract<String, KeyValueBean, Message<String>, Message<KeyValueBean>> {
        public AddContactGroupMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext requestContext, Message<String> reqMsg) {
            // Only the first parameter is used, as the group name. An empty parameter list throws
            // here, before ContactBusiness is called.
            String groupName = reqMsg.getParams().get(0);
            List<KeyValueBean> dataBean = ContactBusiness.getInstance().addContactGroup(requestContext.getApplicationContext(), groupName, reqMsg.getSequence());
            return MessageFactory.createResponseMessage(reqMsg, dataBean);
        }
    }

    @MessageActionNames("addOrEditContactEx")
    public class AddOrEditContactExMessageHandler extends MessageHandlerAbstract<ContactAddOrEditBean, KeyValueBean, Message<ContactAddOrEditBean>, Message<KeyValueBean>> {

        public AddOrEditContactExMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<KeyValueBean> doProcess(RequestContext requestContext, Message<ContactAddOrEditBean> reqMsg) {
            // The request's parameters are ContactAddOrEditBean objects handed over as a list. The
            // sequence is not passed, and the reply is the returned KeyValueBean list.
            List<KeyValueBean> dataBean = ContactBusiness.getInstance().addOrUpdateContact(requestContext.getApplicationContext(), reqMsg.getParams());
            return MessageFactory.createResponseMessage(reqMsg, dataBean);
        }
    }

    @MessageActionNames("getAllContactId")
    public class GetAllContactIdMessageHandler extends MessageHandlerAbstract<String, String, Message<String>, Message<String>> {
        public GetAllContactIdMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<String> doProcess(RequestContext requestContext, Message<String> reqMsg) {
            // Takes nothing from the request except the context, and the id strings returned by
            // getContactIds form the reply.
            Message<String> rspMsg = MessageFactory.createResponseMessage(
                    reqMsg,
                    ContactBusiness.getInstance().getContactIds(requestContext.getApplicationContext()));

            return rspMsg;
        }
    }

    @MessageActionNames("getContactListByContactId")
    public class GetContactListByContactIdMessageHandler extends MessageHandlerAbstract<String, ContactBaseInfo, Message<String>, Message<ContactBaseInfo>> {
        public GetContactListByContactIdMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<ContactBaseInfo> doProcess(RequestContext requestContext, Message<String> reqMsg) {
            // The explicit type argument fixes the reply type to ContactBaseInfo. The request
            // parameters go to getContactBaseInfos.
            Message<ContactBaseInfo> rspMsg = MessageFactory.<ContactBaseInfo>createResponseMessage(
                    reqMsg,
                    ContactBusiness.getInstance().getContactBaseInfos(requestContext.getApplicationContext(), reqMsg.getParams()));

            return rspMsg;
        }
    }

    @MessageActionNames("getContactIdListByGroupId")
    public class GetContactIdListByGroupIdMessageHandler extends MessageHandlerAbstract<String, String, Message<String>, Message<String>> {
        public GetContactIdListByGroupIdMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<String> doProcess(RequestContext requestContext, Message<String> reqMsg) {
            // Replies with the strings from getContactPhoneNumbers for the request parameters, and
            // no sequence is passed.
            Message<String> rspMsg = MessageFactory.createResponseMessage(
                    reqMsg,
                    ContactBusiness.getInstance().getContactPhoneNumbers(requestContext.getApplicationContext(), reqMsg.getParams()));

            return rspMsg;
        }
    }

    @MessageActionNames("getHaveBeenGroupedContactIdList")
    public class GetHaveBeenGroupedContactIdListMessageHandler extends MessageHandlerAbstract<String, String, Message<String>, Message<String>> {
        public GetHaveBeenGroupedContactIdListMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<String> doProcess(RequestContext requestContext, Message<String> reqMsg) {
            // The parameters are ignored, and the reply is the string list from
            // getContactAccounts.
            Message<String> rspMsg = MessageFactory.createResponseMessage(
                    reqMsg,
                    ContactBusiness.getInstance().getContactAccounts(requestContext.getApplicationContext()));

            return rspMsg;
        }
    }

    @MessageActionNames("queryContactIdListByKeyWords")
    public class QueryContactIdListByKeyWordsMessageHandler extends MessageHandlerAbstract<String, String, Message<String>, Message<String>> {
        public QueryContactIdListByKeyWordsMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<String> doProcess(RequestContext requestContext, Message<String> reqMsg) {
            // Passes the request parameters to getContactEmails and returns its string list
            // unchanged.
            Message<String> rspMsg = MessageFactory.createResponseMessage(
                    reqMsg,
                    ContactBusiness.getInstance().getContactEmails(requestContext.getApplicationContext(),reqMsg.getParams()));
            return rspMsg;
        }
    }

    @MessageActionNames("exportContactAvatar")
    public class ExportContactAvatarMessageHandler extends MessageHandlerAbstract<String, ContactAvatar, Message<String>, Message<ContactAvatar>> {

        public ExportContactAvatarMessageHandler(String requestHeader) {
            super(requestHeader);
        }

        @Override
        protected Message<ContactAvatar> doProcess(RequestContext requestContext, Message<String> reqMsg) {
            // Along with the parameters and sequence, the server socket of the import/export
            // service host is given to sendContactAvatars. The ContactAvatar list it returns is
            // the reply.
            List<ContactAvatar> dataBeanList = ContactBusiness.getInstance().sendContactAvatars(requestContext.getApplicationContext(), reqMsg.getParams(), reqMsg.getSequence(), getImportExportServiceHost().getServerSocket());

            return MessageFactory.createResponseMessage(reqMsg, dataBeanList);
        }
    }
}
