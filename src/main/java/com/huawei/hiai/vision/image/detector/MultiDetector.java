package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IResultConverter;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.face.FaceDetector;
import com.huawei.hiai.vision.text.TextDetector;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.image.detector.AestheticsScore;
import com.huawei.hiai.vision.visionkit.image.detector.Label;
import com.huawei.hiai.vision.visionkit.image.detector.MultiDetectConfiguration;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;
import com.huawei.hiai.vision.visionkit.text.Text;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The multiDetector API class inherits from {@link VisionBase} and is used as an entrance for
 * the invoking of the related bottom-layer AI APIs.
 */
public class MultiDetector extends VisionBase implements IResultConverter {
    private static final String TAG = "MultiDetector";

    private static final int IMAGE_NORMALIZED_WIDTH = 2560;

    private static final int IMAGE_NORMALIZED_HEIGHT = 1080;

    /**
     * Equals 2560 x 2560 pixels. Larger bitmaps are downscaled by detect.
     */
    private static final int PICEL_LIMIT_MULTI = 6553600;

    /**
     * Maps task names from MultiDetectConfiguration to the detect type codes that detectNew
     * switches on. A task name missing here gives null from get, and that null is passed to
     * addDetectType.
     */
    private static final Map<String, Integer> FEATURE_MAP = new HashMap<String, Integer>(4) {
        {
            put("label", 131073);
            put("faces", 65537);
            put("common_text", 196609);
            put("aestheticsScore", 131074);
        }
    };

    private MultiDetectConfiguration mConfig;

    private static final int FEATURE_MAP_SIZE = 4;

    private LabelDetector mLabelDetector;

    private FaceDetector mFaceDetector;

    private AestheticsScoreDetector mAestheticsScoreDetector;

    private TextDetector mTextDetector;

    /**
     * Category given to the placeholder Label when label detection fails.
     */
    private static int DEFAULT_LABEL_CATEGORY = -2;

    public MultiDetector(Context context) {
        super(context);
        this.mFaceDetector = new FaceDetector(context);
        this.mAestheticsScoreDetector = new AestheticsScoreDetector(context);
        this.mLabelDetector = new LabelDetector(context);
        this.mTextDetector = new TextDetector(context);
    }

    /**
     * Init multi detect configuration.
     *
     * @param configuration Configuration is the object of {@link MultiDetectConfiguration}.
     */
    public void setMultiDetectConfiguration(MultiDetectConfiguration configuration) {
        this.mConfig = configuration;
    }

    /**
     * Init detect engine.
     *
     * @return The status code, 0 on success.
     */
    @Override
    public int prepare() {
        // With the plugin service each sub-detector prepares itself in its detect method, so there
        // is no engine to start here.
        if (sPluginServiceFlag) {
            return 0;
        }
        return super.prepare();
    }

    /**
     * Scales the bitmap to exactly 2560 x 1080, with width and height scaled separately, so the
     * aspect ratio is not kept. For example, 4000 x 3000 gives scale factors 0.64 and 0.36.
     */
    private Bitmap normalizeBitmap(Bitmap bitmap) {
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) IMAGE_NORMALIZED_WIDTH) / originWidth;
        float scaleHeight = ((float) IMAGE_NORMALIZED_HEIGHT) / originHeight;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBit = Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, true);
        // The input bitmap is recycled here, so callers must not use the bitmap they passed in
        // after detect returns.
        bitmap.recycle();
        return newBit;
    }

    private boolean isInputNull(Frame frame) {
        if (frame == null) {
            return true;
        }
        if (TextUtils.isEmpty(frame.getFilePath()) && frame.getBitmap() == null) {
            return true;
        }
        return false;
    }

    /**
     * Detect objects or faces with a bitmap or image path in a specific frame.
     *
     * @param frame    A Frame object, containing a bitmap object.
     * @param callback visionCallback is the callback of {@link IVisionCallback}.
     * @return JSONObject instance.
     */
    public JSONObject detect(Frame frame, IVisionCallback callback) {
        HiAILog.d(TAG, "detect");
        // Detection needs a configuration set beforehand and a frame that has either a file path
        // or a bitmap.
        if (mConfig == null || isInputNull(frame)) {
            return assemblerResultCode(201);

        }
        int detectResultCode = checkFrame(frame);
        if (detectResultCode == 200) {
            // Bitmap frames that pass checkFrame with 200 are rescaled to a fixed 2560 x 1080
            // before detection. The frame then carries the new bitmap, and the caller's original
            // is recycled.
            Bitmap bitmap = normalizeBitmap(frame.getBitmap());
            // The check of the normalized bitmap returns code 200, which is the value of
            // detectResultCode at this point.
            if (bitmap == null) {
                HiAILog.e(TAG, "normalize bitmap error, return bitmap is null!");
                return assemblerResultCode(detectResultCode);
            }
            frame.setBitmap(bitmap);
        } else if (detectResultCode != 210) {
            return assemblerResultCode(detectResultCode);
        }
        int status = prepare();
        if (status != 0) {
            HiAILog.e(TAG, "Can't start engine, try restart app, status " + status);
            return assemblerResultCode(status);
        }
        try {
            Feature feature = new Feature();
            HiAILog.d(TAG, mConfig.getTaskList().toString());
            // Task order in the configuration sets the order of entries in the combined result.
            for (String api : mConfig.getTaskList()) {
                feature.addDetectType(FEATURE_MAP.get(api));
            }
            // The whole configuration is sent to the service as JSON parameters, together with the
            // list of detect types.
            feature.setParameters(getGson().toJson(mConfig));

            // With the plugin service, each sub-detector runs locally in sequence through
            // detectNew. Otherwise one remote call does the whole multi-detection.
            if (sPluginServiceFlag) {
                String ret = detectNew(feature, frame, callback);
                return new JSONObject(ret);
            } else {
                AnnotateResult annotateResult =
                        service.visionMultiDetect(frame.getBitmap(), feature, callback);
                if (annotateResult != null && annotateResult.getResult() != null) {
                    return new JSONObject(annotateResult.getResult());
                } else {
                    HiAILog.e(TAG, "get null result from service");
                }
            }
        } catch (RemoteException e) {
            HiAILog.e(TAG, "MultiDetect error: " + e.getMessage());
        } catch (JSONException e) {
            HiAILog.e(TAG, "convert json error: " + e.getMessage());
        }
        // Reached on a remote or JSON failure, and also when the service returns no result.
        return assemblerResultCode(101);
    }

    /**
     * new detect interface, to detect objects or faces with a bitmap or image path in a specific frame.
     *
     * @param feature  A feature is a Feature object, containing feature object.
     * @param frame    A frame object, containing a bitmap object.
     * @param callback visionCallback is the callback of {@link IVisionCallback}.
     * @return String instance.
     */
    public String detectNew(Feature feature, Frame frame, IVisionCallback callback) {
        List<Integer> typeList = feature.getDetectTypes();
        String apiInterface = null;
        String jsonString = null;
        String resultValue;
        String eachApiResult;
        StringBuffer multiResult = new StringBuffer();
        multiResult.append("{");
        // Builds one JSON object by hand. Each recognised type adds "name":result. A comma follows
        // every entry except the entry at the last index, which closes the object with "}". For
        // [131073, 65537] the output is {"label":...,"faces":...}.
        for (int index = 0; index < typeList.size(); index++) {
            int type = typeList.get(index);
            // These type codes must stay equal to the FEATURE_MAP values, because detect turns
            // task names into codes and this loop turns them back.
            if (type == 131073) {
                apiInterface = "label";
                resultValue = detectLabel(frame, callback, apiInterface);
                HiAILog.d(TAG, "multiResult detectLabel resultValue = " + resultValue);
            } else if (type == 65537) {
                apiInterface = "faces";
                resultValue = detectFace(frame, callback, apiInterface);
                HiAILog.d(TAG, "multiResult detectFace resultValue = " + resultValue);
            } else if (type == 196609) {
                apiInterface = "common_text";
                resultValue = detectText(frame, callback, apiInterface);
                HiAILog.d(TAG, "multiResult detectText resultValue = " + resultValue);
            } else if (type == 131074) {
                apiInterface = "aestheticsScore";
                resultValue = detectAestheticsScore(frame, callback, apiInterface);
                HiAILog.d(TAG, "multiResult detectAestheticsScore resultValue = " + resultValue);
            } else {
                resultValue = null;
            }

            // The separator depends only on the index, not on whether earlier entries were
            // written. An entry with a null or empty result is left out together with its
            // separator.
            if (index == typeList.size() - 1) {
                jsonString = "\"%s\":%s}";
            } else {
                jsonString = "\"%s\":%s,";
            }

            // apiInterface keeps the value from the previous iteration when the type is unknown.
            // resultValue is null in that case, so nothing is appended.
            if (apiInterface != null && resultValue != null && resultValue.length() > 0) {
                eachApiResult = String.format(jsonString, apiInterface, resultValue);
                multiResult.append(eachApiResult);
            }
        }

        jsonString = multiResult.toString();
        HiAILog.d(TAG, "multiResult = " + jsonString);
        return jsonString;
    }

    /**
     * Detect the label(application layer) in a specific frame.
     *
     * @param frame    A Frame object, containing a bitmap object.
     * @param callback visionCallback is the callback of {@link IVisionCallback}.
     * @return the result json string.
     */
    private String detectLabel(Frame frame, IVisionCallback callback, String apiName) {
        // Each sub-detector is prepared and released around a single detect call, so nothing stays
        // held between multi-detections.
        int statusCode = mLabelDetector.prepare();
        if (statusCode == 0) {
            JSONObject jsonObject = mLabelDetector.detect(frame, callback);
            mLabelDetector.release();
            HiAILog.d(TAG, "multiResult detectLabel = " + jsonObject.toString());
            try {
                // A missing or non-integer resultCode is reported as -1. Any non-zero code is
                // replaced by a placeholder result for this API.
                int resultCode = jsonObject.getInt("resultCode");
                if (resultCode != 0) {
                    return assembleNoneSuccessResult(resultCode, apiName);
                }
            } catch (JSONException e) {
                return assembleNoneSuccessResult(-1, apiName);
            }
            return jsonObject.toString();
        } else {
            return assembleNoneSuccessResult(statusCode, apiName);
        }
    }

    /**
     * Detect the face in a specific frame.
     *
     * @param frame    A Frame object, containing a bitmap object.
     * @param callback visionCallback is the callback of {@link IVisionCallback}.
     * @return the result json string.
     */
    private String detectFace(Frame frame, IVisionCallback callback, String apiName) {
        int statusCode = mFaceDetector.prepare();
        if (statusCode == 0) {
            JSONObject jsonObject = mFaceDetector.detect(frame, callback);
            mFaceDetector.release();
            try {
                int resultCode = jsonObject.getInt("resultCode");
                if (resultCode != 0) {
                    return assembleNoneSuccessResult(resultCode, apiName);
                }
            } catch (JSONException e) {
                return assembleNoneSuccessResult(-1, apiName);
            }
            return jsonObject.toString();
        } else {
            return assembleNoneSuccessResult(statusCode, apiName);
        }
    }

    /**
     * Detect the aestheticsScore in a specific frame.
     *
     * @param frame    A Frame object, containing a bitmap object.
     * @param callback visionCallback is the callback of {@link IVisionCallback}.
     * @return the result json string.
     */
    private String detectAestheticsScore(Frame frame, IVisionCallback callback, String apiName) {
        int statusCode = mAestheticsScoreDetector.prepare();
        if (statusCode == 0) {
            JSONObject jsonObject = mAestheticsScoreDetector.detect(frame, callback);
            mAestheticsScoreDetector.release();
            try {
                int resultCode = jsonObject.getInt("resultCode");
                if (resultCode != 0) {
                    return assembleNoneSuccessResult(resultCode, apiName);
                }
            } catch (JSONException e) {
                return assembleNoneSuccessResult(-1, apiName);
            }
            return jsonObject.toString();
        } else {
            return assembleNoneSuccessResult(statusCode, apiName);
        }
    }

    /**
     * Detect the text in a specific frame.
     *
     * @param frame    A Frame object, containing a bitmap object.
     * @param callback visionCallback is the callback of {@link IVisionCallback}.
     * @return the result json string.
     */
    private String detectText(Frame frame, IVisionCallback callback, String apiName) {
        // Unavailability of the text engine is reported as -2, whatever code getAvailability
        // returned.
        int statusCode = mTextDetector.getAvailability();
        if (statusCode != 0) {
            return assembleNoneSuccessResult(-2, apiName);
        }
        statusCode = mTextDetector.prepare();
        if (statusCode == 0) {
            JSONObject jsonObject = mTextDetector.detect(frame, callback);
            mTextDetector.release();
            try {
                int resultCode = jsonObject.getInt("resultCode");
                if (resultCode != 0) {
                    return assembleNoneSuccessResult(resultCode, apiName);
                }
            } catch (JSONException e) {
                return assembleNoneSuccessResult(-1, apiName);
            }
            return jsonObject.toString();
        } else {
            return assembleNoneSuccessResult(statusCode, apiName);
        }
    }

    /**
     * Builds the placeholder for a failed sub-detection: the resultCode plus an empty result
     * object of the API's type. This keeps the combined JSON shaped the same as a successful one.
     * It returns an empty string if JSON building fails, and detectNew then drops the entry.
     */
    private String assembleNoneSuccessResult(int resultCode, String apiName) {
        String result = "";
        try {
            JSONObject temObj = new JSONObject();
            temObj.put("resultCode", resultCode);
            int apiNameLocal;
            switch (apiName) {
                case "label":
                    apiNameLocal = 3;
                    break;
                case "common_text":
                    apiNameLocal = 1;
                    break;
                case "faces":
                    apiNameLocal = 2;
                    break;
                case "aestheticsScore":
                    apiNameLocal = 0;
                    break;
                default:
                    apiNameLocal = -1;
            }

            switch (apiNameLocal) {
                case 0: {
                    AestheticsScore aestheticsScore = new AestheticsScore();
                    JSONObject temObj2 = new JSONObject();
                    temObj2.put("score", aestheticsScore.getScore());
                    // The aesthetics entry is stored as a JSON string, not a nested object, and a
                    // Gson-serialized list field is added next to it.
                    temObj.put(apiName, temObj2.toString());
                    temObj.put("aestheticsScoreList", GsonUtil.getGson().toJson(aestheticsScore));
                }
                break;
                case 1: {
                    Text text = new Text();
                    temObj.put(apiName, GsonUtil.getGson().toJson(text));
                }
                break;
                case 2: {
                    List<Object> faceList = new ArrayList<>();
                    // Faces is the only placeholder stored as a real JSONArray. The others are
                    // Gson strings.
                    temObj.put("faces", new JSONArray(GsonUtil.getGson().toJson(faceList)));
                }
                break;
                case 3: {
                    Label mLabel = new Label();
                    // The empty label gets category -2 and an empty content list.
                    mLabel.setCategory(DEFAULT_LABEL_CATEGORY);
                    mLabel.setLabelContent(new ArrayList<>());
                    temObj.put("label", GsonUtil.getGson().toJson(mLabel));
                }
                break;
                default:
                    //nothing to do.
            }
            result = temObj.toString();
        } catch (JSONException e) {
            HiAILog.e(TAG, "convert json error: " + e.getMessage());
        }
        return result;
    }

    /**
     * Check the input frame and the pixel count of its bitmap.
     *
     * @param frame A Frame object, containing a bitmap object.
     * @return the statusCode which tells the frame is ok or not.
     */
    @Override
    public int checkFrame(Frame frame) {
        // The codes mean: 210 is a frame usable as is, and 200 is a frame that detect rescales.
        // Any base result other than 210 is mapped to 200 too.
        int statusCode = super.checkFrame(frame);
        if (statusCode == 210) {
            Bitmap bitmap = frame.getBitmap();
            //need to check the bitmap size
            if (bitmap.getHeight() * bitmap.getWidth() > getPicelLimit()) {
                HiAILog.e(TAG, "Image is too large than " + getPicelLimit());
                return 200;
            }
            return 210;
        } else {
            return 200;
        }
    }

    /**
     * Convert JSON data to JAVA object. The result of JAVA object is defined in each specific API.
     *
     * @param jsonObject the multi detection result.
     * @param apiName    the name of the API whose result is converted.
     * @return the converted result, or null on failure.
     */
    @Override
    public <T> T convertResult(JSONObject jsonObject, String apiName) {
        String resultStr = null;
        try {
            // Each API's section is read as a string and reparsed. getString throws when the key
            // is absent, and null is then returned.
            resultStr = jsonObject.getString(apiName);
            HiAILog.d(TAG, "result : " + resultStr);
            if (resultStr != null) {
                JSONObject resultRet = new JSONObject(resultStr);
                // The converter class is looked up by API name and instantiated with a Context
                // constructor. Its own convertResult then produces the typed result. An API name
                // missing from API_CLZ_MAP makes get return null.
                Object object = API_CLZ_MAP.get(apiName).getDeclaredConstructor(android.content.Context.class)
                        .newInstance(getContext());
                return (T) API_CLZ_MAP.get(apiName).getDeclaredMethod("convertResult", JSONObject.class)
                        .invoke(object, resultRet);
            } else {
                HiAILog.w(TAG, apiName + " result is null");
            }
        } catch (JSONException e) {
            HiAILog.e(TAG, "get json string error: " + e.getMessage());
        } catch (InstantiationException e) {
            HiAILog.e(TAG, "get json string error: " + e.getMessage());
        } catch (IllegalAccessException e) {
            HiAILog.e(TAG, "get json string error: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            HiAILog.e(TAG, "get json string error: " + e.getMessage());
        } catch (InvocationTargetException e) {
            HiAILog.e(TAG, "get json string error: " + e.getMessage());
        }
        return null;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        // This detector asks for no plugins of its own, so the list stays empty.
        List<PluginRequest> requests = new ArrayList<>(1);
        return requests;
    }

    /**
     * Release the detection engine.
     *
     * @return The status code, 0 on success.
     */
    @Override
    public int release() {
        // Matches prepare: with the plugin service each sub-detector has already released itself
        // after its own detection.
        if (sPluginServiceFlag) {
            return 0;
        }
        return super.release();
    }

    /**
     * get engine available.
     *
     * @return The status code, 0 when available.
     */
    @Override
    public int getAvailability() {
        // Always reports available. Text availability is checked separately in detectText.
        return 0;
    }

    @Override
    public int getEngineType() {
        return 131075;
    }

    @Override
    protected int getPicelLimit() {
        return PICEL_LIMIT_MULTI;
    }
}
