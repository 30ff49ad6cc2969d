/*
 * Looks up per-camera Policy values from DeviceManager's service list and turns them into flags,
 * counts and millisecond durations. A lookup goes from camera id to IpcamInfo through
 * DeviceManager, then from that IpcamInfo's getStartTime value to the first Policy whose getOpuId
 * equals it. Methods taking a string key skip the first step, and two pass DeviceManager's camera
 * name for the key instead. Most methods fall back to a default or -1 when either lookup finds
 * nothing.
 */
package com.ralvovo.util;

import com.ralvovo.command.DeviceManager;
import com.ralvovo.model.IpcamInfo;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.Policy;

import java.util.Iterator;
import java.util.List;

public class ModelLookup {

    public static boolean hasModelValue(final String cameraId) {
        // A value of 0 counts as absent, just like the -1 returned when the camera or policy is
        // missing.
        return getModelValueById(cameraId) > 0;
    }

    public static boolean anyHasModelValue(final List<String> cameraIds){
        boolean anyHasModelValue = false;
        // Stops at the first id with a positive value; an empty list gives false.
        for(String id:cameraIds){
            anyHasModelValue = getModelValueById(id) > 0;
            if(anyHasModelValue){
                break;
            }
        }
        return anyHasModelValue;
    }

    public static int getModelValueById(String opuId) {
        IpcamInfo cameraInfo = DeviceManager.getInstance().getCamera(opuId);
        int modelValue = -1; // return -1 model value if camera is not found
        if (cameraInfo != null)
            modelValue = getModelValue(cameraInfo);
        return modelValue;
    }

    public static int getModelValue(IpcamInfo cameraInfo) {
        try {
            final Policy policy = findModel(cameraInfo.getStartTime());
            if (policy != null) {
                // Non-numeric text, or a null IpcamInfo failing on getStartTime, lands in the
                // catch and yields -1.
                return Integer.parseInt(policy.getAdsInterval());
            }
        } catch (Exception e) {
        }
        return -1;
    }

    public static boolean isModelEnabledById(final String cameraId) {
        IpcamInfo camera = DeviceManager.getInstance().getCamera(cameraId);
        if (camera != null) {
            return isModelAvailable(camera);
        } else {
            return false;
        }
    }

    public static boolean isModelAvailable(final IpcamInfo camera) {
        Policy policy = findModel(camera.getStartTime());
        // Only the policy text "-1" turns it off; any other value, including null, counts as on.
        return  policy != null && !"-1".equals(policy.getLiveVPlay());
    }

    public static int getTimeoutMs(String startTime) {
        return getTimeoutMsOrDefault(startTime, 30000);
    }

    public static int getIntervalMs(String startTime) {
        return getIntervalMsOrDefault(startTime, 60000);
    }

    public static int getTimeoutMsOrDefault(String startTime, int defaultValue) {
        Policy policy = findModel(startTime);
        if (policy != null) {
            // Policy seconds become milliseconds, e.g. "15" gives 15000; non-numeric text throws
            // NumberFormatException to the caller instead of using the default.
            return Integer.parseInt(policy.getLiveVPlay()) * 1000;
        } else {
            return defaultValue;
        }
    }

    public static int getIntervalMsOrDefault(String startTime, int defaultValue) {
        Policy policy = findModel(startTime);
        if (policy != null) {
            // Same conversion and same behaviour on non-numeric text as the timeout, but read from
            // the pause value.
            return Integer.parseInt(policy.getLiveVPause()) * 1000;
        } else {
            return defaultValue;
        }
    }


    public static boolean isModelAllowed(OpuInfo opuInfo) {
        // A null OpuInfo is allowed; otherwise its uid keys the policy and its hardware flag is
        // the fallback.
        return opuInfo == null ? true : isEnabledOrDefault(opuInfo.getOpuUid(), opuInfo.isHardwareOk());
    }

    public static boolean isEnabledOrDefault(String startTime, boolean defaultValue) {

        Policy policy = findModel(startTime);

        if( policy != null ) {
            return UrlHelper.isTrue(policy.getVideoGram());
        }else {
            return defaultValue;
        }
    }

    public static boolean isAllowedForType(String startTime, String cameraType) {
        // Type "3" is always refused; any other type, blank or null included, goes on to the
        // policy check.
        return !org.apache.commons.lang.StringUtils.isBlank(cameraType) && cameraType.equals("3") ? false : isSupportedModel(startTime);
    }

    public static boolean isSupportedModel(String startTime) {
        Policy policy = findModel(DeviceManager.getInstance().getCameraName(startTime));
        // Without a matching policy the model counts as supported.
        return policy != null ? policy.isP2p() : true;
    }

    public static boolean isEnabledInPolicy(String startTime) {
        Policy policy = findModel(DeviceManager.getInstance().getCameraName(startTime));
        // Same fallback as isSupportedModel, but reading the isSr flag.
        return policy != null ? policy.isSr() : true;
    }

    public static Policy findModel(String startTime) {
        // Linear scan in list order, so the first match wins; every element is cast to Policy, so
        // any other type throws ClassCastException.
        Iterator iterator = DeviceManager.getInstance().getServices().iterator();
        while (iterator.hasNext()) {
            Policy idModel = (Policy) iterator.next();
            if (idModel.getOpuId().equals(startTime)) {
                return idModel;
            }
        }
        return null;
    }

    public static boolean isModelUnavailable(String cameraId) {
        // True when the camera is missing, its line is disabled, or no policy enables it.
        return isModelMissing(cameraId) || !isModelEnabledById(cameraId);
    }

    private static boolean isModelMissing(String cameraId) {
        IpcamInfo ipcam = DeviceManager.getInstance().getCamera(cameraId);
        return ipcam == null || ipcam.isLineEnabled() == false;
    }

}
