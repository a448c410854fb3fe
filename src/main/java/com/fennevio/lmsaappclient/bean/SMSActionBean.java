/*
 * Flat, mutable record of one message: an address, body, timestamps, flags and many rcs-prefixed
 * values, each kept as a String with its own setter and getter. No accessor converts, validates or
 * links fields to each other, so every value reads back exactly as the caller stored it, and any
 * field never set reads back as null. The one non-String field is the isselected flag, which
 * starts false. Several fields have near-identical names and are still fully independent, so
 * callers must use the same accessor pair on both the writing and the reading side.
 */
package com.fennevio.lmsaappclient.bean;

public class SMSActionBean {
    private String address;
    private String body;
    /**
     * Held as text, so any comparison or sort on it goes by characters rather than by numeric
     * value; for example, "9" sorts after "10".
     */
    private String date;
    /**
     * Separate from date; setting one never fills in the other.
     */
    private String dateSent;
    private String errorCode;
    private String locked;
    private String priority;
    private String protocol;
    /**
     * Stored as a string rather than a boolean, so checks on it compare text; the setter accepts
     * any value, including an empty string or null.
     */
    private String read;
    private String seen;
    private String status;
    private String subId;
    private String subject;
    /**
     * Distinct from rcsThreadId further down; the two are read and written independently, and
     * nothing keeps them equal.
     */
    private String threadId;
    private String carrierName;
    private String person;
    private String replyPathPresent;
    private String serviceCenter;
    /**
     * Capitalised field, reached only through setId and getId; it is separate from rcsId and
     * rcsMessageId, which have their own accessors.
     */
    private String Id;
    private String favourite;
    private String type;
    /**
     * The only primitive field, so it starts false and can never be null; setIsselected and
     * getIsselected are its only access.
     */
    private boolean isselected;
    private String rcsBarcycle;
    private String rcsBurnBody;
    private String rcsBurnFlag;
    private String rcsChatType;
    private String rcsContributionId;
    private String creator;
    private String rcsFileIcon;
    /**
     * Distinct from rcsFilesize: the two names differ only in the case of one letter, each has its
     * own setter and getter, and writing one leaves the other unchanged.
     */
    private String rcsFileSize;
    private String rcsFileTransferExt;
    private String rcsFileTransferId;
    private String rcsFileSelector;
    private String rcsFilename;
    /**
     * See rcsFileSize above; code reading a size must call the getter that matches the setter the
     * writer used, or it gets null.
     */
    private String rcsFilesize;
    private String rcsHaveAttach;
    private String rcsHeader;
    private String rcsIsBurn;
    private String rcsIsDownload;
    private String rcsIsRead;
    private String rcsMessageId;
    private String rcsMsgState;
    private String rcsMsgType;
    private String rcsNmsgState;
    private String rcsPlayTime;
    private String rcsSendReceive;
    private String rcsThreadId;
    private String rcsPath;
    private String rcsMimeType;
    /**
     * Held as a string, not a boolean, so any test on it compares text, and it reads as null when
     * never set.
     */
    private String isRcs;
    private String rcsData;
    private String phoneId;
    private String rcsConversationId;
    private String rcsId;
    private String rcsThumbPath;

    /**
     * The accessor pairs below follow no fixed order relative to the field list; each pair touches
     * only its own field.
     */
    public void setRcsBurnBody(String rcsBurnBody){
        this.rcsBurnBody = rcsBurnBody;
    }
    public String getRcsBurnBody(){
        return rcsBurnBody;
    }

    public void setRcsMsgType(String rcsMsgType){
        this.rcsMsgType = rcsMsgType;
    }
    public String getRcsMsgType(){
        return rcsMsgType;
    }
    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }
    public String getCarrierName() {
        return carrierName;
    }
    public void setRcsFilename(String rcsFilename){
        this.rcsFilename = rcsFilename;
    }
    public String getRcsFilename(){
        return rcsFilename;
    }
    public void setRcsFilesize(String rcsFilesize){
        this.rcsFilesize = rcsFilesize;
    }
    public String getRcsFilesize(){
        return rcsFilesize;
    }
    public void setRcsFileSelector(String rcsFileSelector){
        this.rcsFileSelector = rcsFileSelector;
    }
    public String getRcsFileSelector(){
        return rcsFileSelector;
    }
    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }
    public String getFavourite() {
        return favourite;
    }
    public void setRcsMimeType(String rcsMimeType){
        this.rcsMimeType = rcsMimeType;
    }
    public String getRcsMimeType(){
        return rcsMimeType;
    }
    public void setPhoneId(String phoneId){
        this.phoneId = phoneId;
    }
    public String getPhoneId(){
        return phoneId;
    }
    public void setRcsThumbPath(String rcsThumbPath){
        this.rcsThumbPath = rcsThumbPath;
    }
    public String getRcsThumbPath(){
        return rcsThumbPath;
    }
    public void setRcsFileSize(String rcsFileSize){
        this.rcsFileSize = rcsFileSize;
    }
    public String getRcsFileSize(){
        return rcsFileSize;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getType() {
        return type;
    }
    public void setRcsConversationId(String rcsConversationId){
        this.rcsConversationId = rcsConversationId;
    }
    public String getRcsConversationId(){
        return rcsConversationId;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getAddress() {
        return address;
    }
    public void setCreator(String creator){
        this.creator = creator;
    }
    public String getCreator(){
        return creator;
    }
    public void setPerson(String person){
        this.person = person;
    }
    public String getPerson(){
        return person;
    }
    public void setRcsPath(String rcsPath){
        this.rcsPath = rcsPath;
    }
    public String getRcsPath(){
        return rcsPath;
    }
    public void setRead(String read) {
        this.read = read;
    }
    public String getRead() {
        return read;
    }
    public void setBody(String body) {
        this.body = body;
    }
    public String getBody() {
        return body;
    }
    public void setIsRcs(String isRcs) {
        this.isRcs = isRcs;
    }
    public String getIsRcs() {
        return isRcs;
    }
    public void setRcsPlayTime(String rcsPlayTime){
        this.rcsPlayTime = rcsPlayTime;
    }
    public String getRcsPlayTime(){
        return rcsPlayTime;
    }
    public void setRcsHeader(String rcsHeader){
        this.rcsHeader = rcsHeader;
    }
    public String getRcsHeader(){
        return rcsHeader;
    }
    public void setRcsBurnFlag(String rcsBurnFlag){
        this.rcsBurnFlag = rcsBurnFlag;
    }
    public String getRcsBurnFlag(){
        return rcsBurnFlag;
    }
    public void setLocked(String locked) {
        this.locked = locked;
    }
    public String getLocked() {
        return locked;
    }
    public void setPriority(String priority) {
        this.priority = priority;
    }
    public String getPriority() {
        return priority;
    }
    public void setRcsFileIcon(String rcsFileIcon){
        this.rcsFileIcon = rcsFileIcon;
    }
    public String getRcsFileIcon(){
        return rcsFileIcon;
    }
    public void setRcsData(String rcsData){
        this.rcsData = rcsData;
    }
    public String getRcsData(){
        return rcsData;
    }
    public void setRcsFileTransferId(String rcsFileTransferId){
        this.rcsFileTransferId = rcsFileTransferId;
    }
    public String getRcsFileTransferId(){
        return rcsFileTransferId;
    }
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
    public String getErrorCode() {
        return errorCode;
    }
    public void setRcsThreadId(String rcsThreadId){
        this.rcsThreadId = rcsThreadId;
    }
    public String getRcsThreadId(){
        return rcsThreadId;
    }
    public void setRcsContributionId(String rcsContributionId){
        this.rcsContributionId = rcsContributionId;
    }
    public String getRcsContributionId(){
        return rcsContributionId;
    }
    public void setRcsChatType(String rcsChatType){
        this.rcsChatType = rcsChatType;
    }
    public String getRcsChatType(){
        return rcsChatType;
    }
    public void setRcsIsBurn(String rcsIsBurn) {
        this.rcsIsBurn = rcsIsBurn;
    }
    public String getRcsIsBurn() {
        return rcsIsBurn;
    }
    public void setRcsMessageId(String rcsMessageId){
        this.rcsMessageId = rcsMessageId;
    }
    public String getRcsMessageId(){
        return rcsMessageId;
    }
    public void setReplyPathPresent(String replyPathPresent) {
        this.replyPathPresent = replyPathPresent;
    }
    public String getReplyPathPresent() {
        return replyPathPresent;
    }
    public void setRcsIsDownload(String rcsIsDownload) {
        this.rcsIsDownload = rcsIsDownload;

    }
    public String getRcsIsDownload() {
        return rcsIsDownload;
    }
    public void setRcsNmsgState(String rcsNmsgState){
        this.rcsNmsgState = rcsNmsgState;
    }
    public String getRcsNmsgState(){
        return rcsNmsgState;
    }
    public void setSeen(String seen) {
        this.seen = seen;
    }
    public String getSeen() {
        return seen;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getStatus() {
        return status;
    }
    public void setRcsBarcycle(String rcsBarcycle){
        this.rcsBarcycle = rcsBarcycle;
    }
    public String getRcsBarcycle(){
        return rcsBarcycle;

    }
    public void setSubject(String subject) {
        this.subject = subject;
    }
    public String getSubject() {
        return subject;
    }
    /**
     * Assigns the capitalised Id field without this, which works because the lowercase parameter
     * id does not shadow it.
     */
    public void setId(String id) {
        Id = id;
    }
    public String getId() {
        return Id;
    }

    public void setRcsMsgState(String rcsMsgState){
        this.rcsMsgState = rcsMsgState;
    }
    public String getRcsMsgState(){
        return rcsMsgState;

    }
    public void setRcsSendReceive(String rcsSendReceive){
        this.rcsSendReceive = rcsSendReceive;
    }
    public String getRcsSendReceive(){
        return rcsSendReceive;
    }
    public void setSubId(String subId) {
        this.subId = subId;
    }
    public String getSubId() {
        return subId;
    }
    public void setRcsHaveAttach(String rcsHaveAttach){
        this.rcsHaveAttach = rcsHaveAttach;
    }
    public String getRcsHaveAttach(){
        return rcsHaveAttach;
    }
    public void setRcsFileTransferExt(String rcsFileTransferExt){
        this.rcsFileTransferExt = rcsFileTransferExt;
    }
    public String getRcsFileTransferExt(){
        return rcsFileTransferExt;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public String getDate() {
        return date;
    }
    public void setRcsIsRead(String rcsIsRead){
        this.rcsIsRead = rcsIsRead;
    }
    public String getRcsIsRead(){
        return rcsIsRead;
    }
    public void setDateSent(String dateSent) {
        this.dateSent = dateSent;
    }
    public String getDateSent() {
        return dateSent;
    }
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
    public String getProtocol() {
        return protocol;
    }
    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }
    public String getThreadId() {
        return threadId;
    }

    public void setRcsId(String rcsId) {
        this.rcsId = rcsId;
    }
    public String getRcsId() {
        return rcsId;
    }
    public void setServiceCenter(String serviceCenter) {
        this.serviceCenter = serviceCenter;
    }
    public String getServiceCenter() {
        return serviceCenter;
    }
    /**
     * Takes a primitive boolean, so passing a null Boolean here fails on unboxing before the field
     * is touched.
     */
    public void setIsselected(boolean isselected){
        this.isselected = isselected;
    }
    /**
     * Returns the primitive value, so callers always get true or false and never null.
     */
    public boolean getIsselected(){
        return isselected;
    }
}
