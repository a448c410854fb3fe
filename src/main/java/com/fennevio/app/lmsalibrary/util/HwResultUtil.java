/*
 * Records hardware-detection results as XML files in the LMSA/hwd folder of external storage,
 * naming each file after the current time to the second. getTodayHwDetectionFile writes a skeleton
 * document when the file is absent. saveResultList and saveResult parse that file into a DOM tree,
 * add or update testItem elements, fill the header fields and rewrite the whole file. Both save
 * methods are static synchronized, so within one process their read, parse and write cycles hold
 * the class lock and never interleave. isContainItem, getAllHwDetectionFiles and
 * tryDeleteHwDetectionFiles read, list and remove these files.
 */
package com.fennevio.app.lmsalibrary.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Xml;

import com.fennevio.app.lmsalibrary.hardwaredetection.bean.CpuInfoBean;
import com.fennevio.app.lmsalibrary.hardwaredetection.bean.HwResultBean;
import com.fennevio.app.lmsalibrary.hardwaredetection.bean.StorageInfoBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * dealing with {@link HwResultBean}
 */
public class HwResultUtil {

    /**
     * if any item result is "1", return "1"; else if any item result is "2", return "2"; else return "0"
     */
    public static String getTestResult(List<HwResultBean> results){
        // Example: results "0","2","1" give "1" on the first pass; "0","2" give "2" on the second
        // pass; an empty list gives "0".
        String testResult = "0";
        for (HwResultBean result : results) {
            if (result.getItemResult().equals("1")) {
                testResult = "1";
                break;
            }
        }

        // The second pass runs only when no "1" was found, which gives "1" precedence over "2"
        // whatever the order of the list.
        if (!testResult.equals("1")) {
            for (HwResultBean result : results) {
                if (result.getItemResult().equals("2")) {
                    testResult = "2";
                    break;
                }
            }
        }
        return testResult;
    }

    /**
     * Appends every bean as a testItem and can also append cpuInfo and storageInfo blocks. It then
     * stamps taskId, startTime, the current time as finishTime and the combined result from
     * getTestResult, and rewrites the file. Items are appended without checking for an existing
     * item of the same name, so saving one list twice into the same file duplicates its entries.
     */
    public static synchronized void  saveResultList(String taskId, List<HwResultBean> results, String startTime, final Context context, boolean isGetCpuInfo, boolean isGetStorageInfo) throws Exception {
        try {
            // get finish time
            String currentTime = TimeUtil.getCurrentTimeIso9601();
            // get result
            String testResult = getTestResult(results);

            // get file
            File file = getTodayHwDetectionFile();
            if (!file.exists()) {
                try {
                    file.mkdirs();
                } catch (Exception e) {
                }
            }
            // begin to write local file by DOM method
            // there are 3 steps in this method:
            // 1. create DOM tree object from the disk files
            // 2. operating the nodes of DOM tree
            // 3. write the xml
            DocumentBuilder documentBuilder = null;
            documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document documentTree = null;
            // parse needs the file to hold a well-formed document, such as the skeleton from
            // getTodayHwDetectionFile; otherwise it throws and nothing is written.
            documentTree = documentBuilder.parse(file);
            Element rootEle = documentTree.getDocumentElement();

            // update test item list
            if (results != null && results.size() > 0){
                // An empty list adds no testItem, but the header fields below are still written,
                // with hwDetectionResult set to "0".
                for (HwResultBean bean : results) {
                    Element eleTestItem = documentTree.createElement("testItem");
                    Element eleItemName = documentTree.createElement("itemName");
                    eleItemName.setTextContent(bean.getItemName());
                    Element eleItemResult = documentTree.createElement("itemResult");
                    eleItemResult.setTextContent(bean.getItemResult());
                    Element eleErrorMessage = documentTree.createElement("errorMessage");
                    eleErrorMessage.setTextContent(bean.getErrorMessage());
                    eleTestItem.appendChild(eleItemName);
                    eleTestItem.appendChild(eleItemResult);
                    eleTestItem.appendChild(eleErrorMessage);
                    rootEle.appendChild(eleTestItem);
                }
            }
            // cpu info
            if (isGetCpuInfo) {
                CpuInfoBean cpuInfoBean = new CpuInfoBean();
                // The processor text joins the core count and the maximum frequency, so 8 cores
                // and a maximum value M give "8 core M".
                cpuInfoBean.setProcessor(SystemPropertyUtil.Cpu.getNumCores() + " core " + SystemPropertyUtil.Cpu.getMaxCpuFreq());
                cpuInfoBean.setHardware(SystemPropertyUtil.Cpu.getCpuInfo("Hardware"));
                cpuInfoBean.setMaximumFrequency(SystemPropertyUtil.Cpu.getMaxCpuFreq());
                cpuInfoBean.setMinimumFrequency(SystemPropertyUtil.Cpu.getMinCpuFreq());
                cpuInfoBean.setCurrentFrequency(SystemPropertyUtil.Cpu.getCurCpuFreq());

                Element eleCpuInfo = documentTree.createElement("cpuInfo");
                Element eleProcessor = documentTree.createElement("processor");
                eleProcessor.setTextContent(cpuInfoBean.getProcessor());
                eleCpuInfo.appendChild(eleProcessor);
                Element eleHardware = documentTree.createElement("hardware");
                eleHardware.setTextContent(cpuInfoBean.getHardware());
                eleCpuInfo.appendChild(eleHardware);
                Element eleMaximumFrequency = documentTree.createElement("maximumFrequency");
                eleMaximumFrequency.setTextContent(cpuInfoBean.getMaximumFrequency());
                eleCpuInfo.appendChild(eleMaximumFrequency);
                Element eleMinimumFrequency = documentTree.createElement("minimumFrequency");
                eleMinimumFrequency.setTextContent(cpuInfoBean.getMinimumFrequency());
                eleCpuInfo.appendChild(eleMinimumFrequency);
                Element eleCurrentFrequency = documentTree.createElement("currentFrequency");
                eleCurrentFrequency.setTextContent(cpuInfoBean.getCurrentFrequency());
                eleCpuInfo.appendChild(eleCurrentFrequency);
                rootEle.appendChild(eleCpuInfo);
            }
            // storage info
            if (isGetStorageInfo) {
                StorageInfoBean storageInfoBean = new StorageInfoBean();
                // Only the total RAM is gathered for storageInfo, and it needs the caller's
                // context.
                storageInfoBean.setRamTotal(SystemPropertyUtil.Storage.getTotalMemory(context));

                Element eleStorageInfo = documentTree.createElement("storageInfo");
                Element eleRamTotal = documentTree.createElement("ramTotal");
                eleRamTotal.setTextContent(storageInfoBean.getRamTotal());
                eleStorageInfo.appendChild(eleRamTotal);
                rootEle.appendChild(eleStorageInfo);
            }

            // Each header lookup takes the first element with that tag, and the skeleton holds one
            // of each. If a tag were missing, item(0) would return null and setTextContent would
            // throw. An empty startTime or taskId leaves the stored value, first a single space,
            // as it is.
            if (!TextUtils.isEmpty(startTime)){
                Element start = (Element) rootEle.getElementsByTagName("startTime").item(0);
                start.setTextContent(startTime);
            }
            if (!TextUtils.isEmpty(taskId)) {
                Element ele = (Element) rootEle.getElementsByTagName("taskId").item(0);
                ele.setTextContent(taskId);
            }
            if (!TextUtils.isEmpty(currentTime)){
                Element finish = (Element) rootEle.getElementsByTagName("finishTime").item(0);
                finish.setTextContent(currentTime);
            }
            if (!TextUtils.isEmpty(testResult)){
                Element result = (Element) rootEle.getElementsByTagName("hwDetectionResult").item(0);
                result.setTextContent(testResult);
            }

            // finally, let's trans doc to xml and output it
            TransformerFactory factory = null;
            factory = TransformerFactory.newInstance();
            Transformer transformer = null;
            transformer = factory.newTransformer();
            DOMSource dSource = new DOMSource(documentTree);
            // Opening the stream truncates the file, so the tree written here must carry
            // everything read at parse time. The finally block closes the stream even when
            // transform throws.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                StreamResult sResult = new StreamResult(fos);
                transformer.transform(dSource, sResult);
            } finally {
                fos.close();
            }
        } catch (Exception e){
            // Every exception is printed here and then passed on to the caller.
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * save all the test items and other infomations by a xml file
     * This method using the DOM method to wrote the xml
     *
     * @param bean
     *            each single test item
     */
    public static synchronized void saveResult(final HwResultBean bean, final String startTime,
                                               final String finishTime,  final String hwDetectionResult) throws Exception {
        // Unlike saveResultList, this updates an existing testItem in place when its name is
        // already stored, and appends a new one otherwise.
        try {
            // get file
            File file = getTodayHwDetectionFile();
            if (!file.exists()) {
                try {
                    file.mkdirs();
                } catch (Exception e) {
                }
            }
            // begin to write local file by DOM method
            // there are 3 steps in this method:
            // 1. create DOM tree object from the disk files
            // 2. operating the nodes of DOM tree
            // 3. write the xml
            DocumentBuilder documentBuilder = null;
            documentBuilder = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder();
            Document documentTree = null;
            documentTree = documentBuilder.parse(file);
            Element rootEle = documentTree.getDocumentElement();
            // trying to get node by the item name

            if (bean != null){
                // A null bean skips item handling so that only header fields change. isContainItem
                // rereads the file from disk with a pull parser, and it sees the same content as
                // the DOM parsed above because nothing has been written in between.
                if (isContainItem(file, bean.getItemName())) {
                    final NodeList nodes = rootEle.getElementsByTagName("testItem");
                    // if found node that matches item name ,you should change the content of
                    // this node
                    Element node = null;
                    // A testItem matches when any child node's text equals the item name, not only
                    // itemName. The break leaves only the inner loop, so the outer loop goes on
                    // and the last matching testItem is the one updated.
                    for (int m = 0 ; m < nodes.getLength(); m++) {
                        for(int n = 0; n < nodes.item(m).getChildNodes().getLength(); n++) {
                            if (nodes.item(m).getChildNodes().item(n).getTextContent().equals(bean.getItemName())) {
                                node = (Element) nodes.item(m);
                                break;
                            }
                        }
                    }
                    if (null != node){
                        LogUtil.e("wiki", "hw resultutil node not null:" + node.toString());
                        // Only children named itemName, itemResult or errorMessage are
                        // overwritten; other child nodes keep their content.
                        for (int j = 0; j < node.getChildNodes().getLength(); j++) {
                            LogUtil.e("wiki", "node.getChildNodes() n:" + j + "content:" + node.getNodeName());
                            if (node.getChildNodes().item(j).getNodeName().equals("itemName")) {
                                node.getChildNodes().item(j).setTextContent(bean.getItemName());
                            }
                            if (node.getChildNodes().item(j).getNodeName().equals("itemResult")) {
                                node.getChildNodes().item(j).setTextContent(bean.getItemResult());
                            }
                            if (node.getChildNodes().item(j).getNodeName().equals("errorMessage")) {
                                node.getChildNodes().item(j).setTextContent(bean.getErrorMessage());
                            }
                        }
                    } else {
                        // Reached when the pull parser found the name but no DOM child text equals
                        // it; then only the header fields change.
                        LogUtil.e("wiki", "hw resultutil node null:");
                    }
                }
                else {
                    // if did not find node that matches item name, you should create an empty
                    // node then set the content
                    Element eleTestItem = documentTree.createElement("testItem");
                    Element eleItemName = documentTree.createElement("itemName");
                    eleItemName.setTextContent(bean.getItemName());
                    Element eleItemResult = documentTree.createElement("itemResult");
                    eleItemResult.setTextContent(bean.getItemResult());
                    Element eleErrorMessage = documentTree.createElement("errorMessage");
                    eleErrorMessage.setTextContent(bean.getErrorMessage());
                    eleTestItem.appendChild(eleItemName);
                    eleTestItem.appendChild(eleItemResult);
                    eleTestItem.appendChild(eleErrorMessage);
                    rootEle.appendChild(eleTestItem);
                }

            }
            // Header fields are set only for non-empty arguments, so passing null or "" keeps the
            // stored value and lets a caller update just the item.
            if (!TextUtils.isEmpty(startTime)){
                Element start = (Element) rootEle.getElementsByTagName("startTime").item(0);
                start.setTextContent(startTime);
            }
            if (!TextUtils.isEmpty(finishTime)){
                Element finish = (Element) rootEle.getElementsByTagName("finishTime").item(0);
                finish.setTextContent(finishTime);
            }
            if (!TextUtils.isEmpty(hwDetectionResult)){
                Element result = (Element) rootEle.getElementsByTagName("hwDetectionResult").item(0);
                result.setTextContent(hwDetectionResult);
            }
            // finally, let's trans doc to xml and output it
            TransformerFactory factory = null;
            factory = TransformerFactory.newInstance();
            Transformer transformer = null;
            transformer = factory.newTransformer();
            DOMSource dSource = new DOMSource(documentTree);
            // The file is truncated and rewritten in full from the updated tree, and the stream is
            // closed even if transform throws.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                StreamResult sResult = new StreamResult(fos);
                transformer.transform(dSource, sResult);
            } finally {
                fos.close();
            }
        } catch (Exception e){
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * get file name
     */
    public static String getResultFileName() {
        // Builds hwdResult_yyyyMMdd_HHmmss.xml from the device clock, padding each field below 10
        // with a zero. For example, month index 2 becomes 3 and then "03", hour 9 becomes "09",
        // and minute 30 stays "30"; the year is appended as it is.
        StringBuilder retSB = new StringBuilder();
        // get time information
        Time time = new Time();
        // Time.month counts from 0, which is why one is added to month below.
        time.setToNow();
        // get current year
        int year = time.year;
        // get current month ,plus 1 !
        int month = time.month + 1;
        // get date
        int date = time.monthDay;
        // get hour
        int hour = time.hour;
        // get minute
        int minute = time.minute;
        // get second
        int second = time.second;
        String strMonth;
        String strDate;
        String strHour;
        String strMinute;
        String strSecond;
        if (month >= 10) {
            strMonth = month + "";
        } else {
            strMonth = "0" + month;
        }
        if (date >= 10) {
            strDate = date + "";
        } else {
            strDate = "0" + date;
        }
        if (hour >= 10) {
            strHour = hour + "";
        } else {
            strHour = "0" + hour;
        }
        if (minute >= 10) {
            strMinute = minute + "";
        } else {
            strMinute = "0" + minute;
        }
        if (second >= 10) {
            strSecond = second + "";
        } else {
            strSecond = "0" + second;
        }
        LogUtil.e("wiki", "date:" + date + "month:" + month);

        retSB.append("hwdResult_");
        retSB.append(year);
        retSB.append(strMonth);
        retSB.append(strDate);
        retSB.append("_");
        retSB.append(strHour);
        retSB.append(strMinute);
        retSB.append(strSecond);
        retSB.append(".xml");

        return retSB.toString();
    }

    /**
     * get the result file named after the current time, creating it if missing
     */
    public static File getTodayHwDetectionFile() {
        // Because the name carries the current second, saves made in different seconds land in
        // different files, each starting from a new skeleton.
        FileOutputStream fos = null;
        try {
            // try to get file directory
            File dir = new File(Environment.getExternalStorageDirectory(),
                    "/LMSA/hwd/");
            // A failure to create the folder is ignored here; the file write below then throws,
            // and the method returns null.
            if (!dir.exists()) {
                try {
                    dir.mkdirs();
                } catch (Exception e) {
                }
            }

            // try to get file
            File file = new File(Environment.getExternalStorageDirectory(),
                    "/LMSA/hwd/" + HwResultUtil.getResultFileName());

            // An existing file is returned untouched. A new file gets the root hwDetection holding
            // taskId, startTime, finishTime, hwDetectionResult and errorMessage, each with a
            // single space, and the save methods later find these by tag.
            if (!file.exists()) {
                fos = new FileOutputStream(file);
                // create a new file
                XmlSerializer serializer = Xml.newSerializer();
                serializer.setOutput(fos, "utf-8");
                serializer.startTag(null, "hwDetection");
                serializer.startTag(null, "taskId");
                serializer.text(" ");
                serializer.endTag(null, "taskId");
                serializer.startTag(null, "startTime");
                serializer.text(" ");
                serializer.endTag(null, "startTime");
                serializer.startTag(null, "finishTime");
                serializer.text(" ");
                serializer.endTag(null, "finishTime");
                serializer.startTag(null, "hwDetectionResult");
                serializer.text(" ");
                serializer.endTag(null, "hwDetectionResult");
                serializer.startTag(null, "errorMessage");
                serializer.text(" ");
                serializer.endTag(null, "errorMessage");

                serializer.endTag(null, "hwDetection");
                // endDocument flushes the serializer before the stream is closed; no startDocument
                // call is made, so no XML declaration is written.
                serializer.endDocument();
                fos.close();
            }

            return file;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, such as storage that cannot be written, ends here with a null return.
        return null;
    }

    /**
     * Determines whether it contains a certain project
     *
     * @param file
     *            file object
     */
    public static boolean isContainItem(File file, String itemName) {

        // Returns false when the file cannot be opened or parsed, because the exception is only
        // printed.
        FileInputStream fis = null;
        boolean isContain = false;
        try {
            fis = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(fis, "utf-8"); // file stream
            // getting the event
            int type = parser.getEventType();
            // loop as long as the last label appears
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // determine whether it is itemName
                        if ("itemName".equals(name)) {
                            // nextText reads the text of itemName and moves the parser to its end
                            // tag. Empty text is skipped, so an empty itemName argument always
                            // gives false.
                            String temp = parser.nextText();
                            if (!TextUtils.isEmpty(temp)) {
                                // determine whether it equal to the current item name
                                if (temp.equals(itemName)) {
                                    isContain = true;
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                // Scanning stops at the first matching itemName instead of reading the rest of the
                // document.
                if (isContain) {
                    break;
                }
                type = parser.next();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isContain;
    }

    /**
     * Obtain all local hardware test files
     */
    public static List<File> getAllHwDetectionFiles() {
        try {
            List<File> fileList = new ArrayList<>();
            File dir = new File(Environment.getExternalStorageDirectory(),
                    "/LMSA/hwd/");
            // Returns null, not an empty list, when the folder is missing. A null from listFiles
            // also ends in the catch block with null.
            if (!dir.exists()) {
                return null;
            }
            File[] files = dir.listFiles();
            for (File file : files) {

                // Subdirectories are skipped; only regular files are listed.
                if (file.isFile()) {
                    fileList.add(file);
                }
            }
            return fileList;
        } catch (Exception e) {
            LogUtil.d("wiki", "get all hw detection file throw exception:" + e.toString());
            return null;
        }
    }

    /**
     * Deletes each path in order and ignores delete's boolean result, so a file that stays on disk
     * still counts as success. It returns false only when a call throws, stopping at that path
     * with earlier files already deleted. An empty list returns true.
     */
    public static boolean tryDeleteHwDetectionFiles(List<String> pathes) {
        for (String path : pathes) {
            try {
                new File(path).delete();
            }
            catch (Exception e) {
                LogUtil.d("wiki",
                        String.format("try to delete hw detection file[%s] throw exception:%s", path, e.toString()));
                return false;
            }
        }
        return true;
    }

}
