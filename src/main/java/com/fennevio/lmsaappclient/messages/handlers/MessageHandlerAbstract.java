/*
 * Base class for request handlers. handle runs the subclass's doProcess. If that throws or returns
 * null, handle replaces the result with a response built from the request and an empty item array,
 * so a failure still gets a reply tied to the request. The FileServer host is set through the
 * setter and is read only by subclasses that stream files.
 */
package com.fennevio.lmsaappclient.messages.handlers;

import android.util.Log;

import com.fennevio.lmsaappclient.messages.Message;
import com.fennevio.lmsaappclient.messages.MessageFactory;
import com.fennevio.lmsaappclient.messages.RequestContext;
import com.fennevio.lmsaappclient.service.file.FileServer;

public abstract class MessageHandlerAbstract<TRequestDataItem, TResponseDataItem, TRequestMsg extends Message<TRequestDataItem>, TResponseMsg extends Message<TResponseDataItem>> {
   /**
    * Stays null until setImportExportServiceHost is called. A subclass that calls getServerSocket
    * on it before then throws, and handle turns that into the empty response.
    */
   private FileServer importExportServiceHost;

   public FileServer getImportExportServiceHost() {
      return this.importExportServiceHost;
   }

   public void setImportExportServiceHost(FileServer importExportServiceHost) {
      this.importExportServiceHost = importExportServiceHost;
   }

   public String getAction() {
      return this.action;
   }

   protected String action;

   public MessageHandlerAbstract(String action) {
      this.action = action;
   }

   public TResponseMsg handle(RequestContext context, TRequestMsg requestMessage) {
      TResponseMsg responseMessage;
      try {
         responseMessage = doProcess(context, requestMessage);
      } catch (Exception ex) {
         Log.e("wiki", "Handle message failed:" + ex);
         responseMessage = null;
      }
      if (responseMessage == null) {
         return (TResponseMsg) MessageFactory.createResponseMessage(requestMessage, new Object[0]);
      }
      return responseMessage;
   }

   protected abstract TResponseMsg doProcess(RequestContext context, TRequestMsg message);
}
