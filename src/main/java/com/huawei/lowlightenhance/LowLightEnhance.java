/*
 * Adjusts a front camera's exposure and ISO in low light and runs a native image enhancer on its
 * preview frames. Two feeds drive it. processFrame measures frame luma and the brightness inside
 * detected faces. processMetadata reads each capture result's exposure and ISO, folds light and
 * ISO into running averages, switches night mode on and off with hysteresis, derives target
 * exposure and ISO from sigmoid curves, and steps the sensor toward them through either a Camera2
 * request builder or a plain CaptureBuilder. A semaphore guards the night-mode flags shared by
 * both feeds and by setNightMode. getParaRange must run first: until the lens facing is known to
 * be front, processFrame does nothing and processMetadata returns 0 unless debugMode is nonzero.
 */
package com.huawei.lowlightenhance;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.os.Build;
import android.util.Log;
import android.util.Range;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State carried between calls, such as faces, averages and targets, lives in fields, so frames and
 * results from one stream must go to the same instance.
 */
public final class LowLightEnhance {
    /**
     * Parameters handed to MyUtils.runEnhancer; processFrame refills every field just before each
     * call.
     */
    public class JniParams {
        /**
         * Receives longExpoSwitch, which is either 1 or 0.
         */
        float denoiserSwitch;
        int  lowLight;
        int  lowLightEnable;
        int  currentISO;
        int  jniHeight;
        int  jniWidth;
    };

    /**
     * Share of the visible frame covered by face boxes, set by computeLightOfFace from
     * sensor-space areas corrected for crop.
     */
    private double facePercent=0;
    private int mframeCounter=0;
    private int mlight=0;
    private int mTotalLight=0;
    private boolean isSoftLightChanging=false;
    private int softLightToChange=0;
    private int needUpdateMeta=0;
    private int prevLight=0;
    private int metadataiso=0;
    /**
     * Window of the ISO moving average; because the math is integer, an ISO below 60 adds nothing
     * on a given frame.
     */
    private int frameQueueLengthSrcP=60;
    private JSONObject configData=null;
    private long myuvCounter=0;
    private int skipCounter=0;
    /**
     * Leaving night mode also requires the averaged ISO to be below ISO_EXIT, not only bright
     * light.
     */
    private static final int ISO_EXIT = 1000;
    private static final int ISO_ENTER = 1500;
    private static final int ISO_MIN = 50;
    private static final int ISO_MAX = 6400;
    private LightSensorManager mSenMan;

    /**
     * Window of the light moving average; it also caps mframeCounterSrc at 31.
     */
    private static final int FRAME_QUEUE_LENGTH_SRC=30;


    /**
     * Exponents of the smoothing steps: each exposure step covers e^-0.6, about 0.549, of the
     * remaining gap, and each ISO step covers e^-1, about 0.368.
     */
    private static final double curExpoStep = -0.6;
    private static final double curIsoStep = -1;
    /**
     * Time of the last zero proximity reading; it is set in the constructor, so the first 300 ms
     * count as covered.
     */
    private long startTime;

    private static final int SKIP_FRAMES=4;




    /**
     * Hysteresis on averaged light: night mode enters at 30 or below and exits only above 90, so
     * light between the two keeps the current state.
     */
    private static final int LIGHT_ENTER = 30;
    private static final int LIGHT_EXIT = 90;





    /**
     * Peak ISO of the sigmoid curves in tuneParameterSRC, reached at each curve's midpoint; the
     * face curve runs higher.
     */
    private static final int ISO_MAX_EQ_FACE = 7600;
    private static final int ISO_MAX_EQ_NO_FACE = 7200;
    /**
     * Exposure curve limits in milliseconds: 140 at the curve midpoint, falling toward 10 in
     * bright light.
     */
    private static final int EXPO_MAX_EQ = 140;
    private static final int EXPO_MIN_EQ = 10;

    /**
     * Dividing by 0.5 doubles the sigmoid, so its midpoint value of 0.5 maps to the full span.
     */
    private static final double halfDivide=0.5;





    /**
     * The native enhancer runs only once the target exposure is at least 70 ms.
     */
    private static final int jniExpoThreshold=70;



    static private final String TAG = "LowLightEnhance";

    static {
        // Loads the native lowlight library when the class is first initialized, before any
        // instance exists.
        System.loadLibrary("lowlight");
    }

    /** Exposure threshold to trigger denoiser change. */
    private  long LONG_EXPO_THRESHOLD = 70;

    /** The coeffience of 1ms to 1ns. */
    private static final int NS_TO_MS = 1000 * 1000;


    /**
     * A sensor whose top ISO is no higher than this uses that value as the cap.
     */
    private static final int ISO_THRESHOLD_FOR_LOWEND = 2400;

    private static final int MAX_BYTE_VALUE = 0xff;

    /**
     * Marks unset targets; it also equals the -1 that computeLightOfFace returns when no face
     * light is available.
     */
    private static final int INVALID_VAL=-1;



    /** The builder instance which is used to get new CaptureRequest. */
    private CaptureRequest.Builder mPreviewBuilder;
    /**
     * Output slots used when no Camera2 builder is held; -1 marks a field not written in the
     * current call.
     */
    private CaptureBuilder mBuilderOutPara = new CaptureBuilder();

    /** current metadata. */
    private int iso = INVALID_VAL;
    /**
     * Cap applied whenever an ISO value is written to the hardware.
     */
    private int mIsoMin = 50;
    private int mIsoMax = 6400;

    /**
     * Target exposure in milliseconds while night mode runs; -1 after deinit.
     */
    private long exposure = INVALID_VAL;

    /**
     * Night state, switched by updataStatusSrcFixed and cleared by setStandard.
     */
    private boolean isNight = false;
    private boolean isUseSoftMethod = true;
    private boolean isUseHardMethod = true;
    /**
     * Set by each processMetadata; it lets computeLightOfFace fall back to facesPrev.
     */
    private boolean src=false;

    private int meanLuma=0;
    private int mAlgoType = 0;
    private int mCamemaFacing = -1;

    private int meanLightJson;


    /**
     * Starts bright at 100, so night mode needs a run of dark frames before it can switch on.
     */
    private int mTotalLightSrc=100;



    /**
     * Single-permit lock around metadata processing, setNightMode, setStandard and processFrame's
     * flag snapshot.
     */
    private Semaphore mNightModeLock;

    private int isNightModeStable=-1;
    private int isNightModeCounter = 0;
    private int debugMode = 0;



    /**
     * Exposure cap in milliseconds applied to every manual write.
     */
    private long mExpoMax=124;
    private long mExpoMin=20;

    private int mTotalExpoSrc=30;

    private int mPhoneCoverdCounter=0;

    /**
     * Starting value of the ISO average.
     */
    private int mTotalIsoSRC=2000;

    /**
     * Averaged light, compared against LIGHT_ENTER and LIGHT_EXIT and fed into the target curves.
     */
    private int meanLight=100;
    private int meanIso=50;


    private AssetManager assetManager;
    private Rect cameraSize;
    /**
     * Faces of the latest result; facesPrev keeps the last non-empty list.
     */
    private Face faces[];
    private Face facesPrev[];
    /**
     * Face brightness 0–255 from the latest frame, or -1 when none could be measured.
     */
    private int lightOfFace = INVALID_VAL;
    private int mframeCounterSrc=0;
    private boolean isHasFace;
    private int lightEnable=0;
    private int lightChange=0;
    /**
     * 1 when the sensor exposure is at least LONG_EXPO_THRESHOLD ms; processFrame passes it to the
     * enhancer as the denoiser switch.
     */
    private float longExpoSwitch;
    private JniParams jniParams;
    /**
     * One-element array that serves both as the lock around runEnhancer and as the flag asking it
     * to reinitialise.
     */
    private boolean[] reinit=new boolean[1];
    /**
     * Set by setNightMode(false) so the CaptureBuilder overload repeats the restore on its next
     * result.
     */
    private int isDoDeInit=0;
    private MyUtils mMyUtils;
    /**
     * Counts frames between luma refreshes outside night mode.
     */
    private int frameSmaple;
    private Context context;
    private int isPhoneCovered=0;
    private boolean oldController=false;




    /**
     * Reads the active pixel array, ISO range and lens facing from the characteristics, skipping
     * any key the device leaves null. It then starts the sensor manager that isPhoneCoverdSrc
     * reads.
     */
    public void getParaRange(CameraCharacteristics characteristics) {
        Rect activeArray = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (activeArray != null) {
            cameraSize = activeArray;
        }
        Range<Integer> isoRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
        if (isoRange != null) {
            updateIsoParam(isoRange.getLower(), isoRange.getUpper());
        }
        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
        if (facing != null) {
            mCamemaFacing = facing;
        }
        mSenMan.start(context);
    }

    /**
     * Does the same setup from a Camerastatic holder. Unlike the other overload, it copies
     * cameraSize and the facing even when they are unset, and a null cameraSize makes face light
     * unavailable.
     */
    public void getParaRange(Camerastatic camerastatic) {
        cameraSize = camerastatic.cameraSize;
        Range<Integer> isoRange = camerastatic.isoRange;
        if (isoRange != null) {
            updateIsoParam(isoRange.getLower().intValue(), isoRange.getUpper().intValue());
        }
        mCamemaFacing = camerastatic.cameraFacing;
        mSenMan.start(context);
    }




    /**
     * Camera2 path: keeps the builder so setHardwarePara writes straight into it, then runs the
     * tuning step. It returns 0 when skipped or when data is missing, and 1 after a tuning pass
     * while enhancement is not working. While enhancement is working, it returns 2
     * (metadataNeedUpdate) after writing new values, or 0 when the sensor already sits on the next
     * step.
     */
    public int processMetadata(CaptureRequest.Builder outPara, TotalCaptureResult result) {
        if (mCamemaFacing != CameraCharacteristics.LENS_FACING_FRONT && debugMode == 0)
            return 0;

        int handlerResult;
        boolean locked = false;
        try {
            mNightModeLock.acquire();
            locked = true;

            mPreviewBuilder = outPara;
            mframeCounter=mframeCounter+1;
            // The counter stops once it passes the averaging window.
            if(mframeCounterSrc <= FRAME_QUEUE_LENGTH_SRC)
            {
                mframeCounterSrc=mframeCounterSrc+1;
            }
            // Only a non-empty list is kept, so computeLightOfFace can fall back to the last frame
            // that had faces.
            if (faces!=null&&faces.length != 0) {
                facesPrev=faces;
            }

            faces = result.get(CaptureResult.STATISTICS_FACES);
            // A result without face statistics is skipped entirely, before any average or target
            // changes.
            if(faces == null  )
                return 0;
            if(meanLuma<0 )
                return 0;
            prevLight = meanLuma;
            Long expoLong = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
            if(expoLong==null)  return 0;
            long expoLongValue = expoLong.longValue();
            Integer isoInt = result.get(CaptureResult.SENSOR_SENSITIVITY);
           if(null==isoInt) return 0;

            metadataiso = isoInt.intValue();
            // LONG_EXPO_THRESHOLD (70) is in milliseconds, so the nanosecond value is converted
            // before the comparison.
            if(expoLongValue / NS_TO_MS >= LONG_EXPO_THRESHOLD)
            {
                longExpoSwitch = 1;
            }
            else
            {
                longExpoSwitch=0;
            }
            src=true;
            oldController = false;

            // tuneParameterSRC takes nanoseconds and may switch night mode; the check after it
            // sees the new state, so the first night frame already starts stepping.
            handlerResult = tuneParameterSRC(expoLongValue, isoInt.intValue());
            if (isNightEnhanceWorking()) {
                // Exposure is handed over in milliseconds here, matching exposure and
                // expoToChange.
                handlerResult = changeExpoIsoSmoothSRC(expoLongValue/NS_TO_MS, metadataiso);
            }

            return handlerResult;
        } catch (InterruptedException e) {
            Log.e(TAG, "processMetadata:Interrupted while trying to lock camera");
            return 0;
        } finally {
            if (locked) {
                mNightModeLock.release();
            }
        }
    }


    /**
     * Same tuning for callers without Camera2 objects: results arrive as a CameraResult and the
     * chosen settings go back through outPara. Unlike the other overload, a null face list does
     * not skip the frame.
     */
    public int processMetadata(CaptureBuilder outPara, CameraResult result) {
        if (mCamemaFacing != CameraCharacteristics.LENS_FACING_FRONT && debugMode == 0)
            return 0;
        int handlerResult;
        boolean locked = false;
        try {
            mNightModeLock.acquire();
            locked = true;
            // Marks every output as unwritten, so a frame that sets nothing hands -1 to the caller
            // instead of the previous frame's values.
            mBuilderOutPara.faceDetectMode = -1;
            mBuilderOutPara.aeMode = -1;
            mBuilderOutPara.expoTime = -1;
            mBuilderOutPara.controlMode = -1;
            mBuilderOutPara.iso = -1;

            mframeCounter=mframeCounter+1;
            if(mframeCounterSrc <= FRAME_QUEUE_LENGTH_SRC)
            {
                mframeCounterSrc=mframeCounterSrc+1;
            }
            if (faces!=null&&faces.length != 0) {
                facesPrev=faces;
            }
            faces = result.faces;
            if(meanLuma<0 )
                return 0;
            prevLight = meanLuma;

            long expoLongValue = result.expoTime;
            metadataiso = result.iso;
            if(expoLongValue / NS_TO_MS >= LONG_EXPO_THRESHOLD)
            {
                longExpoSwitch = 1;
            }
            else
            {
                longExpoSwitch=0;
            }
            src=true;
            oldController = false;
            handlerResult = tuneParameterSRC(expoLongValue, metadataiso);

            if (isNightEnhanceWorking()) {
                handlerResult = changeExpoIsoSmoothSRC(expoLongValue/NS_TO_MS, metadataiso);
            }
            // setNightMode(false) cannot reach the caller's outPara. When no Camera2 builder is
            // held, the reset above also clears what its deinit wrote into mBuilderOutPara.
            // Writing the restore values again here lets them be copied out below.
            if(isDoDeInit == 1){
                setHardwarePara(0,0);
                isDoDeInit = 0;
            }
            outPara.aeMode = mBuilderOutPara.aeMode;
            outPara.controlMode = mBuilderOutPara.controlMode;
            outPara.iso = mBuilderOutPara.iso;
            outPara.expoTime = mBuilderOutPara.expoTime;
            outPara.faceDetectMode = mBuilderOutPara.faceDetectMode;
        } catch (InterruptedException e) {
            Log.e(TAG, "processMetadata:Interrupted while trying to lock camera");
            return 0;
        } finally {
            if (locked) {
                mNightModeLock.release();
            }
        }
        return  handlerResult;
    }






    /**
     * Integer moving average over a 60-frame window: each call keeps 59/60 of the old value and
     * adds ISO/60, both truncated. Example: from 2000 with ISO 3200, 2000*59/60 = 1966, plus
     * 3200/60 = 53, gives 2019.
     */
    private int calIsoAverageValSrc(int metadataIso) {
        mTotalIsoSRC = (mTotalIsoSRC * (frameQueueLengthSrcP - 1) / frameQueueLengthSrcP + metadataIso / frameQueueLengthSrcP);
        return mTotalIsoSRC;
    }


    /**
     * Moving average over 30 frames, computed in double and truncated to int. From 60 with a black
     * frame it becomes 60*29/30 = 58. Starting at 100, about 27 fully black frames bring it down
     * to LIGHT_ENTER.
     */
    private int calLightAverageValSrc(int meanLuma) {
        mTotalLightSrc = (int) (mTotalLightSrc * (FRAME_QUEUE_LENGTH_SRC - 1.0) / FRAME_QUEUE_LENGTH_SRC + meanLuma
                / (double) FRAME_QUEUE_LENGTH_SRC);
        return mTotalLightSrc;
    }



    /**
     * Moves exposure (metadataExpo in milliseconds) and ISO one smoothed step toward the targets.
     * Any change on either axis writes both new values together, even if one of them did not move.
     */
    private int changeExpoIsoSmoothSRC(long metadataExpo, int metadataIso) {
        changeExpoSmoothSrc(metadataExpo);

        changeIsoSmoothSrc(metadataIso);


        if (metadataExpo != expoToChange || metadataIso != isoToChange) {
            setHardwarePara(expoToChange, isoToChange);
            return  metadataNeedUpdate;
        } else
            return 0;



    }


    /**
     * Next values to send: tuneParameterSRC resets them to the current metadata each frame, and
     * the smoothing functions then move them one step.
     */
    private long expoToChange=0;
    private int isoToChange=0;


    /**
     * Steps toward exposure without overshooting, since a step larger than the gap is clipped to
     * the target. Example: target 140 from 40 gives a step of ceil(100*0.549) = 55, so 95; the
     * next frame gives 120.
     */
    private void changeExpoSmoothSrc(long metadataExpo) {
        expoToChange = metadataExpo;

        if (expoToChange < exposure) {
            long expoChangeTemp = expoToChange
                    + getExpoStepSrc(expoToChange);
            expoToChange = expoChangeTemp;
            if (expoToChange > exposure) {
                expoToChange = exposure;
            }
        } else if (expoToChange > exposure) {
            long expoChangeTemp = expoToChange
                    - getExpoStepSrc(expoToChange);
            expoToChange = expoChangeTemp;
            if (expoToChange < exposure) {
                expoToChange = exposure;
            }
        }
    }


    /**
     * ISO counterpart of the exposure step. Example: target 1000 from 200 steps by ceil(800*0.368)
     * = 295 to 495. Equal values leave the ISO untouched.
     */
    private void changeIsoSmoothSrc(int metadataIso) {
        isoToChange = metadataIso;

        if (isoToChange < iso) {
            int isoChangeTemp = isoToChange + getIsoStepSrc(isoToChange);
            isoToChange = isoChangeTemp;
            if (isoToChange > iso) {
                isoToChange = iso;
            }
        } else if (isoToChange > iso) {
            int isoChangeTemp = isoToChange - getIsoStepSrc(isoToChange);
            isoToChange = isoChangeTemp;
            if (isoToChange < iso) {
                isoToChange = iso;
            }
        }
    }







    /** The metadata need update flag. */
    private int metadataNeedUpdate = 2;

    /**
     * Compute the light value in pixels contained in the face.
     * @param pixels The 1D array of yuv data.
     * @param faces The face array.
     * @param imaegWidth The width of the image.
     * @param imageHeight The height of the image.
     * @return The average light value in the faces.
     */
    private int computeLightOfFace(byte[] pixels, Face[] faces, int imaegWidth,
                                   int imageHeight) {
        // With no faces this frame, the last non-empty list stands in, but only while src is set.
        Face[] faceList = faces;
        if (faces==null||faces.length == 0) {
            if (src){
                faceList = facesPrev;
            }
        }
        if (faceList!=null&&faceList.length != 0) {
            double areaOneFaceTotal = 0;
            double ratio = 0;
            double wr = 0;
            // Image aspect is taken as long side over short side, so portrait and landscape
            // buffers compare alike; ratio1 below is the same measure for the sensor.
            if (imaegWidth >= imageHeight) {
                wr = 1.0 * imaegWidth;
                ratio = wr / imageHeight;
            } else {
                wr = 1.0 * imageHeight;
                ratio = wr / imaegWidth;
            }

            if (!isCameraSizeValid())
                return -1;

            float wc, hc;
            if (cameraSize.width() >= cameraSize.height()) {
                wc = cameraSize.width();
                hc = cameraSize.height();
            } else {
                wc = cameraSize.height();
                hc = cameraSize.width();
            }

            float ratio1 = wc / hc;

            long area_face = 0;
            int faceRectArea = 0;
            int pixelArea = 0;
            // A single bad face, whether null or mapped outside the image, discards the whole
            // measurement with -1 instead of averaging the rest.
            for (Face faceOfIndex : faceList) {
                if (null == faceOfIndex) {
                    return -1;
                }
                Rect faceRect = faceOfIndex.getBounds();
                faceRectArea = faceRect.height() * faceRect.width();
                areaOneFaceTotal = areaOneFaceTotal + faceRectArea;

                Rect rect = new Rect();
                if (!isFaceRectValid(imaegWidth, imageHeight, faceRect, rect)) {
                    return -1;
                }
                for (int y = rect.top; y <= rect.bottom; y++) {
                    for (int x = rect.left; x <= rect.right; x++) {
                        // Indexes the first plane, one byte per pixel in row-major order; the mask
                        // turns Java's signed byte into 0 to 255.
                        int location = x + y * imaegWidth;
                        if (location < pixels.length) {
                            area_face += (pixels[location] & 0xFF);
                        }
                    }
                }
                pixelArea = pixelArea
                        + ((rect.right - rect.left) * (rect.bottom - rect.top));
            }

            // Face area in sensor units over sensor area, scaled by ratio1/ratio so it becomes a
            // share of the cropped view the image shows.
            facePercent = areaOneFaceTotal * 1.0 / cameraSize.width()
                    / cameraSize.height()
                    * ratio1
                    / ratio;

            // A face box with zero width or height gives no area, so the result falls back to -1,
            // which tuneParameterSRC reads as no face.
            if (pixelArea > 0) {
                return (int) (area_face / pixelArea);
            }
        }
        return -1;
    }

    /**
     * Get one smooth exposure change step.
     *
     * @return exposure change
     */
    private int getExpoStepSrc(long curExpo) {
        // The step is the gap to exposure times e^-0.6, rounded up and made positive. Example: a
        // falling gap of -60 gives ceil(-32.9) = -32, so a step of 32; a rising gap of 100 gives
        // 55.
        double offripple;

        offripple = Math.ceil((exposure - curExpo)
                * Math.exp(curExpoStep));
        return  Math.abs((int) offripple);
    }


    /**
     * Get one smooth iso change step.
     *
     * @return iso change
     */
    private int getIsoStepSrc(int curIso) {
        double offripple;

        // Same rule as the exposure step, with e^-1 in place of e^-0.6.
        offripple = Math.ceil((iso - curIso)
                * Math.exp(curIsoStep));


        return  Math.abs((int) offripple);
    }

    /**
     * Load the ISO limits and algorithm type of the matching chip and product
     * from lowlight.json.
     *
     * @return -1 if the file is missing or empty, otherwise 0
     */



    private int getParaFromJson(String chip, String product) {
        JSONArray str_brands = null;
        String str = readFile("lowlight.json");
        if (null == str || str.isEmpty()) {
            Log.d(TAG, "Json file is abnormal");
            return -1;
        }
        try {
            str_brands = new JSONArray(str);
        } catch (JSONException e) {
            Log.e(TAG, "fail to alloc json array from json file");
        }

        // Entries are checked in order. The first one whose chip equals the given chip, ignoring
        // case, and whose product string is a prefix of the given product sets the limits. An
        // entry that fails to parse is logged and skipped.
        for (int i = 0, size = str_brands.length(); i < size; i++) {
            JSONObject obj_bands;
            try {
                obj_bands = str_brands.getJSONObject(i);
                if (chip.equalsIgnoreCase(obj_bands.getString("chip"))) {
                    if (product.startsWith(obj_bands.getString("product"))) {
                        mIsoMin = obj_bands.getInt("isomin");
                        mIsoMax = obj_bands.getInt("isomax");
                        mAlgoType = obj_bands.getInt("algotype");
                        return 0;
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "fail to phase json arrary");
            }
        }
        return 0;
    }

    /**
     * Check if the {@link #cameraSize} is valid.
     * @return true if it is valid, otherwise false.
     */

    private boolean isCameraSizeValid() {
        if (cameraSize == null)
            return false;
        return (cameraSize.width() > 0 && cameraSize.height() > 0);
    }

    /**
     * Map the face rectangle from sensor coordinates into pixel coordinates
     * and check that the mapped rectangle lies within the image.
     *
     * @param pixelWidth
     *            width of pixel data
     * @param pixelHeight
     *            height of pixel data
     * @param invalidFaceRect
     *            the face rectangle need to be validated
     * @param validatedFaceRect
     *            receives the mapped face rectangle
     * @return true if valid, false invalid.
     */
    private boolean isFaceRectValid(int pixelWidth, int pixelHeight,
                                    Rect invalidFaceRect, Rect validatedFaceRect) {
        // Same aspect ratios as in computeLightOfFace, computed again here.
        double wr = 0, ratio = 0;

        if (pixelWidth >= pixelHeight) {
            wr = 1.0 * pixelWidth;
            ratio = wr / pixelHeight;
        } else {
            wr = 1.0 * pixelHeight;
            ratio = wr / pixelWidth;
        }

        if (!isCameraSizeValid())
            return false;

        float wc, hc;
        if (cameraSize.width() >= cameraSize.height()) {
            wc = cameraSize.width();
            hc = cameraSize.height();
        } else {
            wc = cameraSize.height();
            hc = cameraSize.width();
        }

        float ratio1 = wc / hc;
        // Fraction of sensor height cut off when the image is wider than the sensor, with half
        // trimmed from the top. Example: sensor 4000x3000 and image 1920x1080 give ratio1/ratio =
        // 0.75 and hrOffset = 0.25, so 375 rows are cut and 2250 stay visible. A face top of 1500
        // then maps to (1500-375)/2250*1080 = 540, and a left of 2000 maps to 2000/4000*1920 =
        // 960, since x is only scaled.
        double hrOffset = 1.0 - ratio1 / ratio;

        // left
        validatedFaceRect.left = (int) ((double) invalidFaceRect.left
                / (cameraSize.right - cameraSize.left) * pixelWidth);

        // right
        validatedFaceRect.right = (int) ((double) invalidFaceRect.right
                / (cameraSize.right - cameraSize.left) * pixelWidth);

        // top
        validatedFaceRect.top = (int) ((invalidFaceRect.top - cameraSize.height()
                * hrOffset / 2.0)
                / ((cameraSize.bottom - cameraSize.top) * ratio1 / ratio) * pixelHeight);

        // bottom
        validatedFaceRect.bottom = (int) ((invalidFaceRect.bottom - cameraSize
                .height() * hrOffset / 2.0)
                / ((cameraSize.bottom - cameraSize.top) * ratio1 / ratio) * pixelHeight);

        // Bottom must also lie within the image so rows past the luma plane are never read.
        if (validatedFaceRect.left < 0 || validatedFaceRect.left >= pixelWidth
                || validatedFaceRect.right < 0
                || validatedFaceRect.right >= pixelWidth
                || validatedFaceRect.top < 0
                || validatedFaceRect.top >= pixelHeight
                || validatedFaceRect.bottom < 0
                || validatedFaceRect.bottom >= pixelHeight)
            return false;

        return true;
    }

    /**
     * Reset the night Mode Deinit.
     */
    private void nightModeDeinit() {
        // Both callers clear isNight or the hard method first, so this write takes the branch that
        // returns the sensor to auto exposure.
        setHardwarePara(0,0);
        // With exposure at -1, processFrame's jniExpoThreshold check keeps the enhancer off.
        exposure = INVALID_VAL;
        iso = INVALID_VAL;
        lightEnable=0;
        lightChange=0;
        isNightModeStable=-1;
        expoToChange=INVALID_VAL;
        isoToChange=INVALID_VAL;
        softLightToChange=INVALID_VAL;

    }

    /**
     * Reset the night Mode Init.
     */
    private void nightModeInit() {
        // Leaves exposure and iso alone; when called from updataStatusSrcFixed they have just been
        // set to the current metadata, so stepping starts from where the sensor is.
        isHasFace=false;
        expoToChange=INVALID_VAL;
        isoToChange=INVALID_VAL;
        softLightToChange=INVALID_VAL;
    }

    /**
     * @param fileName
     *            File Name of JSON
     * @return read The result of JSONObject
     */
    private JSONObject readConfig(String fileName) {
        JSONObject base = null;
        String str = readFile(fileName);
        if (null == str || str.isEmpty()) {
            Log.d(TAG, "Json file is abnormal");
            return null;
        }

        try {
            // A parse failure is logged and yields null, the same as a missing file.
            base = new JSONObject(str);
        } catch (JSONException e) {
            Log.e(TAG, "fail to alloc json object from json file");
        }
        return base;
    }

    /**
     * @param fileName
     *            File Name of JSON
     */
    private String readFile(String fileName) {
        String jsonString = "";
        String jsonLine;
        BufferedReader in = null;
        try {
            // The resource path is built from the user.dir property plus assets/. An unmatched
            // path returns an empty string, which both callers treat as missing.
            String userdir = System.getProperty("user.dir");
            InputStream is = LowLightEnhance.class
                    .getResourceAsStream(userdir + "assets/" + fileName);
            if (is == null) {
                Log.d(TAG, "fail to open config file");
                return "";
            }
            InputStreamReader streamReader = new InputStreamReader(is, "UTF-8");
            in = new BufferedReader(streamReader);
            while ((jsonLine = in.readLine()) != null) {
                // Lines are joined without separators, which JSON tolerates between tokens.
                jsonString = jsonString + jsonLine;
            }
        } catch (IOException e) {
            Log.e(TAG, "fail to read json file");
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "fail to close json file");
                }
            }
        }
        return jsonString;

    }

    /**
     * @param expo
     *            The new exposure value in milliseconds
     * @param iso
     *            The new ISO value
     */
    private void setHardwarePara(long expo, int iso) {
        // A Camera2 builder captured by processMetadata takes priority; otherwise values go to
        // mBuilderOutPara for the CaptureBuilder overload to copy out.
        if (null != mPreviewBuilder) {
            setHardwareParaAPI2(expo, iso);
        } else {
            setHardwareParaNormal(expo, iso);
        }
        // Raised even when nothing was written; getNeedUpdateMeta clears it on read.
        needUpdateMeta = 1;

    }

    private void setHardwareParaAPI2(long expo, int iso) {
        // Face detect mode 1 (simple) is requested on every write so face statistics keep arriving
        // for the face-light measurement.
        mPreviewBuilder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, 1);
        if (isNight && isUseHardMethod) {
            // Both values negative means the targets are unset, so AE is left as it is.
            if ((iso < 0) && (expo < 0))
                return;
            // AE mode 0 turns auto exposure off so the manual values below take effect. Exposure
            // in milliseconds is capped at mExpoMax and converted to nanoseconds; ISO is capped at
            // mIsoMax.
            mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE, 0);
            // A short exposure clears the denoiser switch at once, before the next result would.
            if( expo < LONG_EXPO_THRESHOLD )
            {
                longExpoSwitch = 0;
            }
            if (expo > 0) {
                if(expo > mExpoMax) {
                    mPreviewBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME,
                            mExpoMax * NS_TO_MS);
                } else {
                    mPreviewBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME,
                            expo * NS_TO_MS);
                }
            }
            if (iso > 0) {
                if (iso > mIsoMax) {
                    mPreviewBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, mIsoMax);
                } else {
                    mPreviewBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, iso);
                }
            }
        } else {
            // Restore branch: zero exposure and ISO, CONTROL_MODE 1 (auto) and AE mode 1 (on) hand
            // control back to auto exposure.
            Log.d(TAG, "close Night Mode in setHardwareParaAPI2");
            mPreviewBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, 0L);
            mPreviewBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, 0);
            mPreviewBuilder.set(CaptureRequest.CONTROL_MODE, 1);
            mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE, 1);

        }
    }

    private void setHardwareParaNormal(long expo, int iso) {
        // Same decisions as the Camera2 version, written to plain fields; anything not set here
        // stays -1.
        mBuilderOutPara.faceDetectMode = 1;
        mBuilderOutPara.aeMode = -1;
        mBuilderOutPara.expoTime = -1;
        mBuilderOutPara.controlMode = -1;
        mBuilderOutPara.iso = -1;
        if (isNight && isUseHardMethod) {
            if ((iso < 0) && (expo < 0))
                return;
            mBuilderOutPara.aeMode = 0;


            if( expo < LONG_EXPO_THRESHOLD )
            {
                longExpoSwitch = 0;
            }
            if (expo > 0) {
                if (expo > mExpoMax) {
                    mBuilderOutPara.expoTime = mExpoMax * NS_TO_MS;
                } else {
                    mBuilderOutPara.expoTime = expo * NS_TO_MS;
                }
            }
            if (iso > 0) {
                if (iso > mIsoMax) {
                    mBuilderOutPara.iso = mIsoMax;
                } else {
                    mBuilderOutPara.iso = iso;
                }
            }
        } else {
            Log.d(TAG, "closeNightMode in setHardwareParaNormal");
            mBuilderOutPara.expoTime = 0L;
            mBuilderOutPara.iso = 0;
            mBuilderOutPara.controlMode = 1;
            mBuilderOutPara.aeMode = 1;

        }
    }





    /**
     * Runs on every processed result, with exposure in nanoseconds. It blends face and frame
     * light, and updates the averages and night state unless the phone is covered. It then derives
     * the exposure and ISO targets from sigmoid curves of the averaged light and always returns 1.
     */
    private int tuneParameterSRC(long metadataExpo, int metadataIso) {
        // blend the face light with the frame luma
        long curExpo = 0;
        int metadataLight;
        int curIso = 0;
        int lightToChange = 0;
        double expoExp;



        if (INVALID_VAL !=lightOfFace ) {
            // Face light weighs two thirds: a face of 60 and a frame of 30 give 40 + 10 = 50.
            metadataLight = lightOfFace * 2 / 3 + meanLuma / 3;

        } else {
            metadataLight = this.meanLuma;
        }

        // While the phone is covered, averages and night state freeze, so a blocked lens cannot
        // switch night mode on.
        if (!isPhoneCoverdSrc()) {
            meanLight = calLightAverageValSrc(metadataLight);
            meanIso = calIsoAverageValSrc(metadataIso);
            updataStatusSrcFixed(meanLight, metadataExpo, metadataIso, meanIso);

        }
         if ((INVALID_VAL !=lightOfFace)) {
            lightToChange = (lightOfFace + meanLuma) / 2;
            // With t = e^(-8(meanLight-15)/255), t/(t+1) is 0.5 at light 15 and dividing by 0.5
            // doubles it, so the ISO there is 7550 + 50 = 7600. Brighter light drives it toward
            // 50, and darker light toward 15150 before mIsoMax caps the write.
            curIso = (int) ((1.0 - 1.0 / (Math.exp(-8.0f * (meanLight - 15) / 255.0f) + 1.0))
                    * (ISO_MAX_EQ_FACE - ISO_MIN) / halfDivide + ISO_MIN);
            expoExp = Math.exp(-5.5 * (meanLight - 10) / 255.0f);
        }
        else
        {
            lightToChange = this.meanLuma;
            // The no-face curve is centred at light 10 and peaks at 7200.
            curIso = (int) ((1.0 - 1.0 / (Math.exp(-8.0f * (meanLight - 10) / 255.0f) + 1.0))
                    * (ISO_MAX_EQ_NO_FACE - ISO_MIN) / halfDivide + ISO_MIN);
            expoExp = Math.exp(-6.0 * (meanLight - 10) / 255.0f);
        }
        // Exposure curve in ms: 140 at light 10, falling toward 10. Example with no face at light
        // 100: t = e^(-6*90/255) ≈ 0.120, t/(t+1) ≈ 0.107, times 260 plus 10 gives 37.
        curExpo = (int) ((1.0 - 1.0 / (expoExp + 1.0)) * (EXPO_MAX_EQ - EXPO_MIN_EQ) / halfDivide + EXPO_MIN_EQ);
        long metadataExpoMs = metadataExpo / NS_TO_MS;
        // Dead bands: targets move only when they differ from the current sensor value by more
        // than 10 ms or 50 ISO, so small swings do not restart stepping.
        if(Math.abs(metadataExpoMs - curExpo)> 10) {
            exposure = curExpo;
        }
        if(Math.abs(metadataIso - curIso)> 50)  {
            iso = curIso;
        }
        meanLightJson=lightToChange;
        // Stepping starts from the sensor's reported values on every frame.
        isoToChange=metadataIso;
        expoToChange=metadataExpoMs;


        return 1;
    }
    /**
     * Night mode enters when averaged light is 30 or below. It leaves only when light exceeds 90
     * and the averaged ISO is under 1000. On entry, the targets start at the current exposure (in
     * ms) and ISO, with an ISO of -1 replaced by 50.
     */
    private void updataStatusSrcFixed(float mlightback, long metadataExpo, int metadataIso, int isoMeanVal) {
        if (!isNight) {
            if (mlightback <= LIGHT_ENTER ) {
                isNight = true;
                Log.i(TAG, "Lowlight Enhancement is working with light=" + mlightback + ", iso=" + isoMeanVal);
                iso = metadataIso;
                exposure = metadataExpo / NS_TO_MS;
                if (iso == -1)
                    iso = 50;
                nightModeInit();
            }
        } else {
            if ((mlightback) > LIGHT_EXIT && isoMeanVal < ISO_EXIT ) {
                isNight = false;
                nightModeDeinit();
                Log.i(TAG, "Disabling Lowlight Enhancement with light=" + mlightback + ", iso=" + isoMeanVal);
            }
        }
    }

    public boolean getSrc() {
        return src;
    }


    /**
     * A sensor whose top ISO is 2400 or less uses it as the cap; higher ranges keep the current
     * mIsoMax. The lower bound is only logged.
     */
    private void updateIsoParam(int isoLow, int isoHeight) {
        if (isoHeight <= ISO_THRESHOLD_FOR_LOWEND)
            mIsoMax = isoHeight;
        Log.d(TAG,"cpu type is " + android.os.Build.HARDWARE
                + ", phone model is " + android.os.Build.MODEL);
        Log.i(TAG,"ISO range is [" + isoLow + ", "
                + isoHeight + "]");
    }

    /**
     * setSrc only clears oldController, while setOldController below keeps the two flags opposite.
     */
    public void setSrc(boolean src) {
        this.oldController = false;
        this.src = src;

    }

    public boolean getOldController() {
        return oldController;
    }

    public void setOldController(boolean oldController) {
        this.oldController = oldController;
        this.src = !oldController;
    }

    /**
     * The config is read once here; setAlgorithmsToBeRun can later replace its methods list.
     * reinit starts raised so the first enhancer run sees it.
     */
    public LowLightEnhance(Context context) {
        mNightModeLock = new Semaphore(1);
        mMyUtils = new MyUtils(context);
        this.context = context;
        mSenMan = LightSensorManager.getInstance();
        assetManager = context.getAssets();
        configData = readConfig("config.json");
        jniParams = new JniParams();
        startTime = System.nanoTime();
        synchronized (reinit) {
            reinit[0]=true;
        }
    }

    public int getIsNightModeStable() {
        return isNightModeStable;
    }

    public List<String> getAvailableAlgorithms() {
        return Arrays.asList(MyUtils.getMethods());
    }

    /**
     * @return data JSONObject
     */
    public JSONObject getConfigData() {
        return configData;
    }

    public int getDebugMode() {
        return debugMode;
    }

    /**
     * @return exposure long
     */
    public long getExposure() {
        return exposure;
    }

    /**
     * @return length int
     */
    public int getFaceLength() {
        // Counts the latest result's faces, including an empty list; returns 0 before any result.
        return null != faces ? faces.length : 0;
    }



    /**
     * Read-and-clear: returns true once per raise by setHardwarePara.
     */
    public boolean getNeedUpdateMeta() {
        if(needUpdateMeta==1 ){
            needUpdateMeta=0;
            return true;}
        else{
            return false;}
    }



    /**
     * @return (isUseSoftMethod || isUseHardMethod) boolean
     */
    public boolean getNightMode() {
        return (isUseSoftMethod || isUseHardMethod);
    }

    /**
     * @return iso  int
     */
    public int getIso() {
        return iso;
    }

    /**
     * @return mIsoMax int
     */
    public int getIsoMax() {
        return mIsoMax;
    }

    public int getLightChange() {
        return lightChange;
    }

    public int getLightEnable() {
        return lightEnable;
    }

    public int getLightOfFace() {
        return lightOfFace;
    }

    /**
     * @return meanLight int
     */
    public int getMeanLight() {
        return meanLight;
    }

    public int getmeanLuma() {
        return meanLuma;
    }

    /**
     * @return isNight boolean
     */
    public boolean isLowLight() {
        return isNight;
    }

    /**
     * @return (isNight && (isUseSoftMethod || isUseHardMethod)) boolean
     */
    public boolean isNightEnhanceWorking() {
            return (isNight && (isUseSoftMethod || isUseHardMethod));

    }

    /**
     * A distance reading of 0 marks the phone covered and restarts the timer. It stays covered
     * until 300 ms pass without another 0. A change in state is logged once.
     */
    public boolean isPhoneCoverdSrc() {
        int distanceVal = mSenMan.getDistance();
        int covered;
        if (distanceVal == 0) {
            startTime = System.nanoTime();
            covered = 1;
        } else {
            long endTiem = System.nanoTime();
            double dur = ((endTiem - startTime) / 1000000.0);
            if (dur > 300) {
                covered = 0;
            } else {
                covered = 1;
            }
        }
        if( isPhoneCovered !=  covered )
        {
            Log.i(TAG,"Phone is Coverd ="+covered );
        }
        isPhoneCovered = covered;
        return isPhoneCovered == 1;
    }

    /**
     * @return isUseHardMethod boolean
     */
    public boolean isUseHardMethod() {
        return isUseHardMethod;
    }

    /**
     * @return isUseSoftMethod boolean
     */
    public boolean isUseSoftMethod() {
        return isUseSoftMethod;
    }

    /**
     * Per-frame path, expecting a buffer whose first width*height bytes are luma. It measures face
     * light on every frame with the faces from the latest result, and frame luma every 4th frame
     * or on every frame while enhancement runs. It then runs the native enhancer when night mode,
     * the soft method and a target exposure of at least 70 ms all hold.
     */
    public void processFrame(byte[] pixels, int imaegWidth, int imageHeight){

        if (mCamemaFacing != CameraCharacteristics.LENS_FACING_FRONT ) {
            return;
        }
        lightOfFace = computeLightOfFace(pixels, faces, imaegWidth, imageHeight);

        // frameSmaple counts up from 0, so luma is refreshed on the 4th call and the counter
        // restarts.
        if (++frameSmaple >= 4 || isNightEnhanceWorking()) {
            meanLuma = MyUtils.calFrameLight(pixels, imaegWidth, imageHeight);
            if (meanLuma < LIGHT_ENTER && !isNight)
                Log.e(TAG, "current light is " + meanLuma );
            frameSmaple = 0;
        }
        myuvCounter++;
        boolean isNightMode_Temp = false;
        boolean isUseSoftMethod_Temp = false;
        boolean locked = false;
        // Only the two flags are read under the lock; if the wait is interrupted, both stay false
        // and the enhancer is skipped this frame.
        try {
            mNightModeLock.acquire();
            locked = true;
            isNightMode_Temp = isNight;
            isUseSoftMethod_Temp = isUseSoftMethod;
        } catch (InterruptedException e) {
            Log.e(TAG, "processFrame:Interrupted while trying to lock camera");
        } finally {
            if (locked) {
                mNightModeLock.release();
            }
        }


        if(isNightMode_Temp && isUseSoftMethod_Temp && exposure >= jniExpoThreshold) {
            jniParams.lowLight = softLightToChange;
            jniParams.lowLightEnable = lightEnable;
            jniParams.currentISO = getIso();
            jniParams.denoiserSwitch = longExpoSwitch;
            jniParams.jniHeight = imageHeight;
            jniParams.jniWidth = imaegWidth;
            // reinit is also the flag setAlgorithmsToBeRun raises, and that method raises it under
            // the same lock.
            synchronized (reinit) {
                MyUtils.runEnhancer(pixels, assetManager, configData, jniParams, reinit);
            }
        }
    }

    /**
     * Stops the sensor manager started by getParaRange.
     */
    public void releaseLowLightEnhance() {
        mSenMan.stop();
    }

    /**
     * @param methods
     *            The list of methods will be run on Algorithm auto
     */
    public void setAlgorithmsToBeRun(List<String> methods) {
        // Replaces the methods list in the config, creating an empty config if loading failed,
        // then raises reinit for the next runEnhancer call.
        JSONArray methodsArray = new JSONArray();
        for (String method : methods)
            methodsArray.put(method);
        try {
            if (configData == null) {
                configData = new JSONObject();
            }
            configData.put("methods", methodsArray);
        } catch (JSONException e) {
            Log.e(TAG, "fail to modify json object");
        }
        synchronized (reinit) {
            reinit[0]=true;
        }
    }

    /**
     * @param debugMode
     *            The DebugMode Set
     */
    public void setDebugMode(int debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * @param newStatus
     *            New Night Mode Set by User
     */
    public void setNightMode(boolean newStatus) {
        // Turning on enables both methods and clears the stepping values. Turning off disables
        // both and, if night mode is active, restores auto exposure and sets isDoDeInit so the
        // CaptureBuilder path repeats the restore. isNight itself is left unchanged.
        boolean locked = false;
        try {
            mNightModeLock.acquire();
            locked = true;
            if (true == newStatus) {
                isUseHardMethod = true;
                isUseSoftMethod = true;
                nightModeInit();
                Log.i(TAG, "Turning on night mode by caller");
            } else {
                isUseHardMethod = false;
                isUseSoftMethod = false;
                if (isNight) {
                    nightModeDeinit();
                    isDoDeInit=1;
                }
                Log.i(TAG, "Turning off night mode by caller");
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "setNightMode:Interrupted while trying to lock camera");
        } finally {
            if (locked) {
                mNightModeLock.release();
            }
        }
    }

    /**
     * Waits for the lock even if interrupted, then drops night mode and both controller flags. If
     * a Camera2 builder is held, it sets auto exposure on it.
     */
    public void setStandard(boolean newStatus)
    {
        mNightModeLock.acquireUninterruptibly();
        oldController = false;
        this.src=false;

        // hard Method
        isNight = false;
        if (null != mPreviewBuilder) {
            mPreviewBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, 0L);
            mPreviewBuilder.set(CaptureRequest.SENSOR_SENSITIVITY,0);
            mPreviewBuilder.set(CaptureRequest.CONTROL_MODE, 1);
            mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE, 1);
        }
        mNightModeLock.release();
    }

    public void setUseHardMethod(boolean newStatus) {
        isUseHardMethod = newStatus;
    }

    /**
     * @param newstatus
     *            New Soft Method Set by User
     */
    public void setUseSoftMethod(boolean newstatus) {
        isUseSoftMethod = newstatus;
    }

}
