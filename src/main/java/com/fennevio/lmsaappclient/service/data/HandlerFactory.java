/*
 * Maps a business type number to a new FileService handler. Each call builds a fresh instance, and
 * an unrecognized type yields null.
 */
package com.fennevio.lmsaappclient.service.data;

import com.fennevio.lmsaappclient.service.file.FileService;

/**
 * HandlerFactory is responsible to create handler entity by business type.
 */

public class HandlerFactory {

    public static FileService createHandler(int businessType){
        FileService fileService = null;
        switch (businessType){
            case 17:
                fileService = new ImageMediaHandler();
                break;
            case 18:
                fileService = new ApkBackupHandler();
                break;
            case 19:
                fileService = new AudioMediaHandler();
                break;
            case 20:
                fileService = new VideoMediaColumns();
                break;
            case 21:
                fileService = new SmsDataHandler();
                break;
            case 22:
                fileService = new CallLogHandler();
                break;
            case 23:
                fileService = new ContactHandler();
                break;
            case 24:
                fileService = new FileSystemTransferHandler();
                break;
            // Any number outside the listed cases leaves fileService null, so callers must handle
            // a null handler.
            default:
                break;

        }
        return fileService;
    }
}
