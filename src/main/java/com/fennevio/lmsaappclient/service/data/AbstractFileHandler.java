package com.fennevio.lmsaappclient.service.data;

import android.util.Log;

import com.fennevio.lmsaappclient.service.file.FileService;
import com.fennevio.lmsaappclient.service.file.Request;
import com.fennevio.lmsaappclient.service.file.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * AbstractFileHandler is responsible to handles import and export file operation.
 */

public abstract class AbstractFileHandler extends FileService{

    @Override
    protected boolean handleMethod(Request request, Response response, Map<String, String> headers, String operation) throws Exception {
        boolean supperMatch = super.handleMethod(request, response, headers, operation);
        Log.d(TAG, "Supper class match method:" + supperMatch);
        if(supperMatch){
            return false;
        }else{
            switch (operation){
                case "getDataCount":
                    getDataCount(request,response);
                    break;
                case "getIdList":
                    getIdList(request, response);
                    break;
                case "getPathById":
                    getPathById(request, response);
                    break;
                case "exportDataById":
                    exportDataById(request, response);
                    break;
                case "importData":
                    importData(request,response);
                    break;
                case "importFiles":
                    importFiles(request,response,null);
                    break;
                default:
                    Log.d("fileService", "Do not find method:" + operation);
                    return false;
            }
            return true;
        }
    }

    /**
     * get the count of data to transfer
     * @param request
     * @param response
     * @throws Exception
     */
    protected abstract void getDataCount(Request request, Response response) throws Exception;

    /**
     * get id list
     * @param request
     * @param response
     * @throws Exception
     */
    protected abstract void getIdList(Request request, Response response) throws Exception;

    /**
     * get file path of the file corresponding to the id
     * @param request
     * @param response
     * @throws Exception
     */
    protected abstract void getPathById(Request request, Response response) throws Exception;

    /**
     * export data with ID
     * @param request
     * @param response
     * @throws Exception
     */
    protected abstract void exportDataById(Request request, Response response) throws Exception;

    /**
     * import files with callback
     * @param request
     * @param response
     * @throws Exception
     */
    protected void importFiles(Request request, final Response response, ImportCallback callback) throws Exception {
        final Map<String, String> dirMap = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        while (!isClosed() && request.isConnected()){
            Map<String, String> map = request.readHeaders();
            String error = map.get("Status");
            if("-11".equalsIgnoreCase(error)){
                break;
            }

            handleRecord(request, response, map, dirMap);
        }
    }

    /**
     * handle record when importing file
     * @param request
     * @param response
     * @param headers
     * @param importData
     * @throws Exception
     */
    protected abstract void handleRecord(Request request, final Response response, Map<String, String> headers, Map<String, String> importData) throws Exception;

    protected void importData(Request request, Response response) throws Exception {
        importFiles(request, response, null);
    }

    /**
     * Callback type passed to importFiles.
     */
    public interface ImportCallback {
    }
}
