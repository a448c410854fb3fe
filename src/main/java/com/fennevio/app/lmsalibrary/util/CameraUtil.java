/*
 * Reads camera details through the legacy android.hardware.Camera API. getBackCameraType and
 * getFrontCameraType scan each camera's facing info to pick an index, and that index can be passed
 * to getCameraPixels. getCameraPixels opens the camera at that index, reads its supported picture
 * sizes and releases the camera again before returning. No state is kept between calls.
 */
package com.fennevio.app.lmsalibrary.util;

import android.hardware.Camera;
import android.text.TextUtils;

import java.util.List;

public class CameraUtil {

    /**
     * 获取对应摄像头像素
     *
     * @param type 摄像头类型
     * @return 像素信息
     */
    public static String getCameraPixels(int type) {
        // Index 2 gets a fixed text reply without any camera being opened.
        if (type == 2) {
            return "无";
        }
        // open sits outside the try block, so a failure to open the camera reaches the caller
        // instead of yielding "".
        Camera camera = Camera.open(type);
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.set("camera-id", 1);
            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
            if (sizes != null) {
                int[] heightArray = new int[sizes.size()];
                int[] widthArray = new int[sizes.size()];
                for (int j = 0; j < sizes.size(); j++) {
                    Camera.Size size = sizes.get(j);
                    int height = size.height;
                    int width = size.width;
                    heightArray[j] = height;
                    widthArray[j] = width;
                }
                camera.release();
                // The largest height and the largest width are found separately across all sizes,
                // height first. For example, sizes 4000x3000 and 3264x2448 (width x height) give
                // "3000*4000".
                return CommonUtil.getMaxNumber(heightArray) + "*" + CommonUtil.getMaxNumber(widthArray);
            }
            // A null size list falls through to release the camera and return "".
            camera.release();
        } catch (Exception e) {
            camera.release();
            return "";
        }
        return "";
    }

    /**
     * 获取后置摄像头type
     */
    public static int getBackCameraType() {
        // Stays 0 when no back-facing camera exists. The loop breaks, so the lowest back-facing
        // index wins.
        int backCameraType = 0;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backCameraType = i;
                break;
            }
        }

        // For a matching model name this forces index 0 whatever the scan found. The log line runs
        // on every call, whether or not the model matched.
        try {
            // 指定机型固定使用 type = 0
            String modelName = SystemPropertyUtil.getModelName();
            if (!TextUtils.isEmpty(modelName) && modelName.contains("YT3-X50")) {
                backCameraType = 0;
            }
            LogUtil.e("wiki", "使用自定义后置摄像头type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return backCameraType;
    }

    /**
     * 获取前置摄像头type
     */
    public static int getFrontCameraType() {
        // Falls back to 1 when no front-facing camera is found. Otherwise the lowest front-facing
        // index is used.
        int frontCameraType = 1;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraType = i;
                break;
            }
        }
        return frontCameraType;
    }

}
