/*
 * Builds AcbError values from numeric codes and turns them into short log strings. create(int)
 * maps a code to a fixed English message and passes it to create(int, String). The two
 * thirdPartySdkError overloads always use code 90 and carry the vendor's reason in an extras map
 * keyed by vendor name. toLogString reads that map back only for code 90, appending each value
 * after an @# separator and cutting the whole string to at most 35 characters.
 */
package com.easy.cool.next.home.screen;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供创建 AdError 的辅助方法
 */
public class AdErrors {

    /**
     * Codes without a case here, such as 5 to 10 or anything above 22, get an empty message rather
     * than an exception.
     */
    public static AcbError create(int errorCode) {
        String message;
        switch (errorCode) {
            case 1:
                message = "Calling load() method with null listener or count <= 0";
                break;
            case 2:
                message = "Placement name not found or is deactivated";
                break;
            case 3:
                message = "No adItem found in placement";
                break;
            case 4:
                message = "Loader loads timeout";
                break;
            case 11:
                message = "Adapter not imported or initialize failed";
                break;
            case 12:
                message = "Network not reachable";
                break;
            case 13:
                message = "Network type forbidden";
                break;
            case 14:
                message = "Reach the frequency cap";
                break;
            case 15:
                message = "App id or Ad id setting incorrect";
                break;
            case 16:
                message = "Unsupported banner AdSize";
                break;
            case 17:
                message = "Invalid mediateVendor config";
                break;
            case 18:
                message = "Adapter already loaded";
                break;
            case 19:
                message = "Adapter request timeout";
                break;
            case 20:
                message = "Request finished but no ad returned";
                break;
            case 21:
                message = "NativeAd resource load failed";
                break;
            case 22:
                message = "Adapter is initialize failed";
                break;
            default:
                message = "";
                break;
        }
        return create(errorCode, message);
    }

    public static AcbError create(int errorCode, String message) {
        return new AcbError(errorCode, message);
    }

    public static AcbError adapterInitFailed(String adapterName) {
        // A null or empty name becomes an empty string, so the message never ends with the literal
        // text null that string concatenation would produce.
        String actualAdapterName = TextUtils.isEmpty(adapterName) ? "" : adapterName;
        // Uses code 22 with its own vendor-specific message rather than the fixed text that
        // create(22) would give.
        return AdErrors.create(22, "Adapter is initia failed ======> vendorName : " + actualAdapterName);
    }

    /**
     * 3rd SDK错误
     * 统一规定errorType默认值: internal error
     * @param vendor 厂商
     * @param errorType 错误类型
     * @return
     */
    public static AcbError thirdPartySdkError(String vendor, int errorType) {
        // Types 1 to 3 get specific reasons; any other value, including 0 or a negative, falls to
        // Internal error, as the javadoc's default rule requires.
        String errorReason;
        switch (errorType) {
            case 1:
                errorReason = "Invalid request";
                break;
            case 2:
                errorReason = "Network error";
                break;
            case 3:
                errorReason = "No fill";
                break;
            default:
                errorReason = "Internal error";
                break;
        }
        Map<String, Object> errors = new HashMap<>();
        // vendor is used as given; HashMap accepts a null key, so a null vendor still yields one
        // extras entry.
        errors.put(vendor, errorReason);
        // The message is the same for every errorType; the type-specific reason lives only in the
        // extras, which is where toLogString looks for it.
        return new AcbError(90, "3rd SDK internal error", errors);
    }

    /**
     * 3rd SDK错误，vendor 为空时不附带错误描述
     *
     * @param vendor
     * @param errorDescription
     * @return
     */
    public static AcbError thirdPartySdkError(String vendor, String errorDescription) {
        // Stays null when vendor is null or empty, and toLogString then prints only the code, 90.
        Map<String, Object> errors = null;
        if (!TextUtils.isEmpty(vendor)) {
            errors = new HashMap<>();
            errors.put(vendor, errorDescription);
        }
        return new AcbError(90, "3rd SDK internal error", errors);
    }

    /**
     * 将 AdError 转成 logString
     * [ErrorCode]@#[错误描述]...，每条描述最多取 30 个字符，整体长度不超过 35
     * @param adError
     * @return
     */
    public static String toLogString(AcbError adError) {
        StringBuilder errorBuilder = new StringBuilder();

        errorBuilder.append(adError.getCode());

        // Extras on any code other than 90 are ignored, so such errors log as the bare code, for
        // example 12.
        if (adError.getExtras() != null && !adError.getExtras().isEmpty() && adError.getCode() == 90) {
            Map<String, Object> infos = adError.getExtras();
            // HashMap iteration order is unspecified, so with several vendors the order of the
            // segments, and which of them survive the 35-character cut, can vary.
            for (Map.Entry<String, Object> entry : infos.entrySet()) {

                Object description = entry.getValue();
                if (description == null) {
                    errorBuilder.append("@#").append("null");
                } else if (description.toString().length() >= 30) {
                    errorBuilder.append("@#").append(description.toString(), 0, 30);
                } else {
                    errorBuilder.append("@#").append(description);
                }
            }
        }
        // 避免字符太多, 超过整体长度35限制
        String errorString = errorBuilder.toString();
        // With two long entries the string would be 4 + 30 + 2 + 30 = 66 characters; it is cut to
        // its first 35, which ends on the @ of the second separator.
        if (errorString.length() >= 35) {
            errorString = errorString.substring(0, 35);
        }
        return errorString;
    }
}
