/*
 * Keeps process-wide static state for a video engine (the app Context, a shared EGL context and
 * cached chip-platform facts) and passes device configuration to native code through native
 * methods. setObjects is the entry point: when it gets a new non-null Context, it sends one
 * bundled model to native, sends the package name, and parses an XML resource to send the encoder
 * type and resolution levels. The chip platform is read by reflection from system properties and
 * cached. It selects which section of that XML applies, sets the capture wait time and decides
 * scene clearing. Other helpers copy asset trees into app storage for a native model path and
 * report codec and platform facts.
 */
package com.huawei.videoengine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.opengl.EGLContext;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Device info.
 *
 */
public class DeviceInfo {
    /**
     * RESLEV_MAX_NUM define.
     */
    private static final int RESLEV_MAX_NUM = 10;

    /**
     * ChipsetName.
     */
    public static class EncTypeParams {
        /** Codec chip name. */
        public static String chipsetName;

        /** Coding type. */
        public static String codingType;

        /** Coding protocol. */
        public static String codingProtocol;
    }

    private static final String TAG = "HmeDeviceInfo";

    /**
     * Only setObjects sets this. Every method that reads assets, resources or the package name
     * dereferences it, so those methods must run after a non-null Context has been supplied.
     */
    private static Context mAppContext;

    /**
     * Fallback class for reflective system-property reads. It is tried only when the standard
     * class at CLASSNAME_PRPT gives an empty result.
     */
    private static final String CLASSNAME_PRPT_HW = "com.huawei.android.os.SystemPropertiesEx";

    private static final String CLASSNAME_PRPT = "android.os.SystemProperties";

    /**
     * setObjects stores this exactly as given and getEglContext hands it out; nothing here creates
     * or releases it.
     */
    private static EGLContext mSharedEglContext;

    /**
     * Boxed so that null means not yet known. isQComPlatform stores a value only after a non-empty
     * property read, so an empty property leaves this null and the next call looks it up again.
     */
    private static Boolean sIsQComPlatform;

    /**
     * findTargetParser sets this to true when the XML resource contains text equal to the chip
     * platform. setObjects resets it to false when it replaces an existing Context. It decides
     * whether setCodecTypeToNative sends encoder settings.
     */
    private static boolean mIsConfiged;

    /**
     * Derived from the package name in setAppNameToNative and stays false until that method runs.
     */
    private static boolean mIsKidWatch;

    // Wait times in ms for capture completion
    private static final int DEFAULT_WAIT_TIME = 2000;

    /**
     * The longer capture wait that getCaptureWaitTime returns for one specific chip platform.
     */
    private static final int MAX_WAIT_TIME = 5000;

    /**
     * Cache for getChipPlatform. An empty value does not count as cached, so the property lookup
     * repeats until it yields a non-empty string.
     */
    private static String sPlatForm;

    private static SensorStatusMonitor mSensorStatusMonitor;

    /**
     * Accepts files named "cpu" followed only by digits.
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            String name = file.getName();
            if (name.startsWith("cpu")) {
                // Index 3 is the first character after the prefix, and any non-digit rejects the
                // name. So "cpu0" and "cpu12" pass while "cpufreq" fails; a bare "cpu" has nothing
                // to check and is accepted.
                for (int i = 3; i < name.length(); i++) {
                    if (name.charAt(i) > '9' || name.charAt(i) < '0') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Get chip hw_platform.
     *
     * @return hw_platform
     */
    public static String getChipPlatform() {
        // The cached value is returned only when it is non-empty.
        if (!TextUtils.isEmpty(sPlatForm)) {
            return sPlatForm;
        }

        // The standard property class is tried first, and the fallback class only if the first
        // gives nothing.
        sPlatForm = getChipPlatform(CLASSNAME_PRPT);
        if (TextUtils.isEmpty(sPlatForm)) {
            sPlatForm = getChipPlatform(CLASSNAME_PRPT_HW);
        }

        return sPlatForm;
    }

    /**
     * Get hw_platform.
     *
     * @param className System properties className
     * @return Value of hw_platform field
     */
    private static String getChipPlatform(String className) {
        Class<?> classType;
        Method getMethod = null;
        try {
            // Any lookup failure returns an empty string, which makes the public getChipPlatform
            // move on to the next class.
            classType = Class.forName(className);
        } catch (ClassNotFoundException ex) {
            Log.e(TAG, "getClass catch exception");
            return "";
        }
        try {
            // Uses the one-argument get(String), which returns the property value or an empty
            // string when the key is absent.
            getMethod = classType.getMethod("get", String.class);
        } catch (SecurityException | NoSuchMethodException ex) {
            Log.e(TAG, "getMethod catch exception");
            return "";
        }

        Object typeValue = null;
        try {
            // The chip-type property takes precedence. The board-platform property is read only
            // when chip-type is missing or empty, or when the invoke failed. Both results are
            // lowercased with Locale.ROOT, so later string comparisons do not depend on the device
            // locale.
            typeValue = getMethod.invoke(null, "ro.product.chiptype");
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            Log.e(TAG, "invoke catch exception");
        }
        if (typeValue instanceof String && !TextUtils.isEmpty((String) typeValue)) {
            return ((String) typeValue).toLowerCase(Locale.ROOT);
        }

        Object value = null;
        try {
            value = getMethod.invoke(null, "ro.board.platform");
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            Log.e(TAG, "invoke catch exception");
        }

        // A failed invoke leaves value null, which is not a String, so the result is empty.
        if (!(value instanceof String)) {
            return "";
        }

        return ((String) value).toLowerCase(Locale.ROOT);
    }

    /**
     * Passes the stored app Context to the sensor status monitor singleton, so call it only after
     * setObjects has supplied a Context.
     */
    public static void InitAwarenessMonitor() {
        mSensorStatusMonitor = SensorStatusMonitor.getInstance();
        mSensorStatusMonitor.init(mAppContext);
    }

    /**
     * Recursively copies an asset path to destPath and returns false if any part failed.
     * AssetManager.list gives an empty array for a file, so a non-empty listing is treated as a
     * directory: the destination directory is created and each child is copied through its own
     * sub-path. Results are combined with &=, so one failure makes the whole result false without
     * stopping the remaining copies. For example, "srModels" holding "a.bin" recurses with path
     * "srModels/a.bin" and destPath + "/a.bin".
     */
    private static boolean copyAssetsToDst(Context context, String path, String destPath) {
        InputStream is = null;
        FileOutputStream fos = null;
        boolean resultFlag = true;
        try {
            String[] fileNames = context.getAssets().list(path);
            if (fileNames == null) {
                Log.e(TAG, "copy grs files failed");
                return false;
            }

            if (fileNames.length > 0) {
                File file = new File(destPath);
                if (!file.exists()) { // create the destination path
                    if (!file.mkdirs()) {
                        Log.w(TAG, "make dir fail");
                        return false;
                    }
                }
                for (String fileName : fileNames) {
                    // The asset root is the empty string. Without this branch, child paths would
                    // start with a slash.
                    if (!path.equals("")) {
                        resultFlag &= copyAssetsToDst(context, path + "/" + fileName, destPath + "/" + fileName);
                    } else {
                        resultFlag &= copyAssetsToDst(context, fileName, destPath + "/" + fileName);
                    }
                }
            } else {
                // An empty listing means the path is a file.
                is = context.getAssets().open(path);
                // Any existing file at destPath is overwritten.
                fos = new FileOutputStream(new File(destPath));
                byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                }
                fos.flush();
            }
        } catch (IOException e) {
            Log.w(TAG, "copyAssetsToDst IOException: " + e);
            resultFlag = false;
        } catch (Exception e) {
            Log.w(TAG, "copyAssetsToDst exception: " + e.getMessage());
            resultFlag = false;
        } finally {
            // Closing runs in both the directory and file branches. A close failure is logged and
            // does not change the returned result.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    Log.w(TAG, "failed to close is.");
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    Log.w(TAG, "failed to close fos.");
                }
            }
        }
        return resultFlag;
    }

    /**
     * Copy tf lite model to native.
     */
    public static void copyTfModelToNative() {
        // TfLite model filter.
        Pattern modelPattern = Pattern.compile("(\\d+)_v_(\\d+)(\\.ms)$");
        // Reads into a 128 KB buffer until the end of the asset or the buffer is full. A model is
        // passed on only if more than 0 and fewer than 128 * 1024 bytes were read. A read that
        // fills the whole buffer is treated as possibly truncated and skipped.
        byte[] data = new byte[128 * 1024];
        AssetManager assetManager = mAppContext.getAssets();
        String dir = "models";
        try {
            String[] files = assetManager.list(dir);
            int typeId;
            Log.i("Model", "modelCount: " + files.length);
            // Only names ending in <digits>_v_<digits>.ms are considered. Group 1 is the type id
            // and group 2 the version: for example, "3_v_12.ms" gives type 3, version 12.
            for (String file : files) {
                Matcher matcher = modelPattern.matcher(file);
                if (matcher.find()) {
                    InputStream is = null;
                    int dataLen = 0;
                    try {
                        is = assetManager.open(dir + File.separator + file);
                        int readLen;
                        // Reading continues at the next offset because one read may return fewer
                        // bytes than asked. It stops at end of stream, when read returns -1, or
                        // when the buffer is full.
                        while (dataLen < data.length
                                && (readLen = is.read(data, dataLen, data.length - dataLen)) > 0) {
                            dataLen += readLen;
                        }
                    } catch (IOException e) {
                        // A read failure sets the length to zero, so the size check below skips
                        // this model.
                        dataLen = 0;
                        e.printStackTrace();
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }

                    // Group 1 holds only digits, as the pattern requires.
                    typeId = Integer.valueOf(matcher.group(1));
                    Log.i("Model", "name: " + file + " type: " + typeId + " version:" + matcher.group(2));
                    if (dataLen > 0 && dataLen < data.length) {
                        // The first model that passes the size check goes to native, and then the
                        // method returns, so each call passes on at most one model. The buffer is
                        // shared across files, and only its first dataLen bytes belong to this
                        // model.
                        processTfModel(data, dataLen, typeId);
                        return;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the app's hw_encoding_cfg XML resource and advances the parser to the first text node
     * equal to the chip platform, setting mIsConfiged on a match. It returns null if the package
     * manager, resources or parser is unavailable. When no text matches, the parser is left at
     * END_DOCUMENT, which callers reject because that event is not TEXT. A missing resource gives
     * id 0, for which getXml throws Resources.NotFoundException to the caller. Callers own the
     * returned parser and must close it.
     */
    private static XmlResourceParser findTargetParser()
            throws XmlPullParserException, IOException, PackageManager.NameNotFoundException,
            Resources.NotFoundException, FileNotFoundException, Exception {
        PackageManager packageManager = mAppContext.getPackageManager();
        if (packageManager == null) {
            Log.e(TAG, "context getPackageManager null");
            return null;
        }
        Resources resources = packageManager.getResourcesForApplication(mAppContext.getPackageName());
        if (resources == null) {
            Log.e(TAG, "context resources null");
            return null;
        }
        int id = resources.getIdentifier("hw_encoding_cfg", "xml", mAppContext.getPackageName());
        XmlResourceParser xmlParser = resources.getXml(id);
        if (xmlParser == null) {
            Log.i(TAG, "getXml error!");
            return null;
        }
        int eventType = xmlParser.getEventType();
        // The platform value is lowercase, so the XML text must also be lowercase to match.
        String chipsetPlatform = getChipPlatform();
        while (eventType != XmlResourceParser.END_DOCUMENT) {
            if (eventType == XmlResourceParser.TEXT) {
                if (xmlParser.getText().equals(chipsetPlatform)) {
                    mIsConfiged = true;
                    break;
                }
            }
            eventType = xmlParser.next();
        }
        return xmlParser;
    }

    /**
     * Get the app main Context object.
     *
     * @return Context
     */
    public static Context getAppContext() {
        return mAppContext;
    }

    /**
     * Get the wait time of capture completed.
     *
     * @return wait time in ms
     */
    public static int getCaptureWaitTime() {
        // One chip platform needs the longer wait; every other value, including empty, gets the
        // default.
        if ("mt5879".equals(getChipPlatform())) {
            return MAX_WAIT_TIME;
        }
        return DEFAULT_WAIT_TIME;
    }

    /**
     * Get the shared EGLContext.
     *
     * @return EGLContext
     */
    public static EGLContext getEglContext() {
        return mSharedEglContext;
    }

    /**
     * Get available cpu cores.
     *
     * @return the available cpu cores
     */
    public static int getNumAvailableCores() {
        // Asks the runtime at call time, so the count can differ between calls.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Get system property.
     *
     * @param key System property key
     * @param def Default value if system property not found
     * @param className System properties className
     * @return System property value or default value
     */
    public static String getSystemProperty(String key, String def, String className) {
        try {
            Class<?> classType = Class.forName(className);
            // Uses the two-argument get(key, def), so the property class itself returns def for an
            // absent key. A reflection failure or a non-String result also returns def.
            Method getMethod = classType.getMethod("get", String.class, String.class);
            Object value = getMethod.invoke(null, key, def);
            if (value instanceof String) {
                return (String) value;
            } else {
                Log.e(TAG, String.format(Locale.ROOT, "get %s system property fail, wrong type", key));
                return def;
            }
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | IllegalAccessException ex) {
            Log.e(TAG, String.format(Locale.ROOT, "get %s system property fail, %s", key, ex.getClass().getSimpleName()));
            return def;
        }
    }

    /**
     * Copies the named asset directory into the app's files directory on first use, then registers
     * the copied path with native code. The copy is skipped whenever the destination already
     * exists, so existing contents are reused as they are. Returns true only when the native call
     * returns non-zero.
     */
    public static boolean initSrModel(String grsAsName) {
        String destinationPath;
        try {
            // /data/data/应用包名/files/...
            destinationPath = mAppContext.getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            Log.e(TAG, "initSrModel IOException.");
            return false;
        }
        if (TextUtils.isEmpty(destinationPath)) {
            Log.e(TAG, "destinationPath is null.");
            return false;
        }
        if (TextUtils.isEmpty(grsAsName)) {
            Log.e(TAG, "path is null.");
            return false;
        }

        // 0 for the "srModels" asset directory, 1 for any other
        int srModelType = !grsAsName.equals("srModels") ? 1 : 0;
        String grsDesPath = destinationPath + "/" + grsAsName;
        File file = new File(grsDesPath);
        if (!file.exists()) {
            Log.d(TAG, "start copy srModels");
            boolean flag = copyAssetsToDst(mAppContext, grsAsName, grsDesPath);
            Log.d(TAG, "copy grsFiles ok:" + flag);
            if (!flag) {
                return false;
            }
        }

        // A zero from native makes the whole call fail, although any copied files stay in place.
        int ret = setSrModelPath(grsDesPath, srModelType);
        if (ret == 0) {
            Log.e(TAG, "initSrModel fail.");
            return false;
        } else {
            Log.i(TAG, "initSrModel ok.");
            return true;
        }
    }

    /**
     * get the isKidWatch flag.
     * @return isKidWatch
     */
    public static boolean isKidWatch() {
        return mIsKidWatch;
    }

    /**
     * Scene clearing is needed unless the chip platform starts with one specific prefix. An
     * unknown, empty platform also counts as needing it.
     */
    public static boolean isNeedClearScene() {
        String chipPlatform = getChipPlatform();
        final String chipKirin = "kirin";
        boolean needClear = (TextUtils.isEmpty(chipPlatform) || !chipPlatform.startsWith(chipKirin));
        Log.i(TAG, "sNeedClear: " + needClear);
        return needClear;
    }

    /**
     * Get the isQComPlatform flag.
     * @return isQComPlatform
     */
    public static boolean isQComPlatform() {
        if (sIsQComPlatform != null) {
            return sIsQComPlatform;
        }

        // Reads the hardware property from the standard class first, then from the fallback class
        // if the first is empty.
        String hardWarePlatform = getSystemProperty("ro.hardware", "", CLASSNAME_PRPT);
        if (TextUtils.isEmpty(hardWarePlatform)) {
            hardWarePlatform = getSystemProperty("ro.hardware", "", CLASSNAME_PRPT_HW);
        }

        if (TextUtils.isEmpty(hardWarePlatform)) {
            Log.e(TAG, "isQComPlatform fail, hardWarePlatForm is empty!");
            return false;
        }

        // Cached only here, after a non-empty read.
        sIsQComPlatform = hardWarePlatform.startsWith("qcom");
        return sIsQComPlatform;
    }

    /**
     * Is software codec or not.
     *
     * @param name The name of the codec to be checked
     * @return True if the encoder is a software codec, false otherwise
     */
    public static boolean isSWCodec(String name) {
        // Names starting with "OMX.google." count as software, and so does any name without the
        // "OMX." prefix. For example, "OMX.google.h264.encoder" and "c2.android.avc.encoder" give
        // true, while "OMX.foo.avc" gives false. name must be non-null.
        if (name.startsWith("OMX.google.")) {
            return true;
        }

        return !name.startsWith("OMX.");
    }

    /**
     * Whether personalized effects are supported.
     *
     * @return  is personalized
     * */
    public static boolean isSupportPersonalized() {
        // Returns false unless the hardware-codec check passes, and otherwise requires a reported
        // version of at least 25.
        final int emuiVersion = 25;
        if (!KirinMediaCodecEncoder.isHisiCodec()) {
            Log.e("Personalized", "not hisi codec");
            return false;
        }
        return EmuiVersion.GetEmuiVersion() >= emuiVersion;
    }

    /**
     * Reads up to RESLEV_MAX_NUM levels from the XML section found by findTargetParser, with six
     * ints each: width, height, min fps, max fps, min bitrate, max bitrate. A width tag starts a
     * new row, and the other five tags fill the row of the most recent width. For example, 1280,
     * 720, 15, 30, 800, 2000 fill row 0 as {1280, 720, 15, 30, 800, 2000}. Parsing stops at the
     * end tag resolution_arch_config. Rows never filled stay zero, and any failure returns
     * whatever was filled so far.
     */
    private static int[][] parseEncResLev(EncTypeParams params) {
        Log.i(TAG, "Enter ParseEncResLev.");
        int[][] resLevs = new int[RESLEV_MAX_NUM][6];

        try {
            XmlResourceParser xmlParser = findTargetParser();
            if (xmlParser == null) {
                Log.i(TAG, "xmlParser is null!");
                return resLevs;
            }

            int eventType = xmlParser.getEventType();
            // Any event other than TEXT means there was no platform match, because the parser was
            // then left at END_DOCUMENT.
            if (eventType != XmlResourceParser.TEXT) {
                Log.i(TAG, "eventType is wrong!");
                xmlParser.close();
                return resLevs;
            }

            int index = -1;
            try {
                eventType = xmlParser.next();
                while (eventType != XmlResourceParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlResourceParser.START_DOCUMENT:
                            break;
                        case XmlResourceParser.START_TAG:
                            String name = xmlParser.getName();
                            if (name.equals("resolutin_width")) {
                                index++;
                                // nextText returns the element's text and leaves the parser on its
                                // end tag, so the next() at the bottom of the loop moves past it.
                                resLevs[index][0] = Integer.parseInt(xmlParser.nextText());
                            } else if (name.equals("resolutin_height")) {
                                resLevs[index][1] = Integer.parseInt(xmlParser.nextText());
                            } else if (name.equals("fps_min")) {
                                resLevs[index][2] = Integer.parseInt(xmlParser.nextText());
                            } else if (name.equals("fps_max")) {
                                resLevs[index][3] = Integer.parseInt(xmlParser.nextText());
                            } else if (name.equals("bitrate_min")) {
                                resLevs[index][4] = Integer.parseInt(xmlParser.nextText());
                            } else if (name.equals("bitrate_max")) {
                                resLevs[index][5] = Integer.parseInt(xmlParser.nextText());
                            }
                            break;
                        case XmlResourceParser.END_TAG:
                            String nameParam = xmlParser.getName();
                            if (nameParam.equals("resolution_arch_config")) {
                                // Returning from inside the try still runs the finally block,
                                // which closes the parser.
                                return resLevs;
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = xmlParser.next();
                }
            } catch (FileNotFoundException ex) {
                Log.e(TAG, "FileNotFoundException");
            } finally {
                xmlParser.close();
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e(TAG, "NameNotFoundException");
        } catch (XmlPullParserException ex) {
            Log.e(TAG, "XmlPullParserException");
        } catch (IOException ex) {
            Log.e(TAG, "IOException");
        } catch (Exception ex) {
            Log.e(TAG, "Exception");
        }

        return resLevs;
    }

    /**
     * Fills the static EncTypeParams fields: chipsetName from the matched platform text, then
     * coding_type and coding_protocol from the tags that follow. Scanning stops right after
     * coding_protocol, so a coding_type that appears later is not read. The fields are static, so
     * values from an earlier call remain when a later parse finds nothing.
     */
    private static void parseEncType(EncTypeParams params) {
        Log.i(TAG, "Enter ParseEncType. ");

        try {
            XmlResourceParser xmlParser = findTargetParser();
            if (xmlParser == null) {
                Log.i(TAG, "xmlParser is null!");
                return;
            }

            int eventType = xmlParser.getEventType();
            if (eventType != XmlResourceParser.TEXT) {
                Log.i(TAG, "eventType is wrong!");
                xmlParser.close();
                return;
            }

            try {
                // The parser sits on the platform text matched in findTargetParser, so this equals
                // the getChipPlatform result.
                EncTypeParams.chipsetName = xmlParser.getText();

                eventType = xmlParser.next();
                boolean finished = false;
                while (!finished && eventType != XmlResourceParser.END_DOCUMENT) {
                    if (eventType == XmlResourceParser.START_TAG) {
                        String name = xmlParser.getName();
                        if (name.equals("coding_type")) {
                            EncTypeParams.codingType = xmlParser.nextText();
                        } else if (name.equals("coding_protocol")) {
                            EncTypeParams.codingProtocol = xmlParser.nextText();
                            finished = true;
                        }
                    }
                    eventType = xmlParser.next();
                }
            } catch (FileNotFoundException ex) {
                Log.e(TAG, "FileNotFoundException");
            } finally {
                xmlParser.close();
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e(TAG, "NameNotFoundException");
        } catch (XmlPullParserException ex) {
            Log.e(TAG, "XmlPullParserException");
        } catch (IOException ex) {
            Log.e(TAG, "IOException");
        } catch (Resources.NotFoundException ex) {
            Log.e(TAG, "NotFoundException");
            // Only the missing-resource case calls setEncType here, sending the current
            // mIsConfiged and whatever coding fields are stored at that moment.
            setEncType(mIsConfiged, EncTypeParams.codingType, EncTypeParams.codingProtocol);
        } catch (Exception ex) {
            Log.e(TAG, "Exception");
        }
    }

    /**
     * Only the first len bytes of mfdata are valid, because the caller reuses the buffer across
     * files.
     */
    public static native void processTfModel(byte[] mfdata, int len, int type);

    public static native void setAppName(String appName);

    /**
     * Set app package name to native.
     */
    public static void setAppNameToNative() {
        // The flag is true only for two exact package names. The package name is sent to native
        // either way.
        String packageName = mAppContext.getPackageName();
        mIsKidWatch = packageName.equals("com.huawei.kidwatch.videochat")
                || packageName.equals("com.huawei.kidwatch.kidchat");
        setAppName(packageName);
    }

    /**
     * Set codec type to native.
     */
    public static void setCodecTypeToNative() {
        // parseEncType writes to static fields, so this instance serves only as an argument.
        EncTypeParams params = new EncTypeParams();
        parseEncType(params);
        Log.i(TAG, "chipset_name: " + EncTypeParams.chipsetName);
        Log.i(TAG, "coding_type: " + EncTypeParams.codingType);
        Log.i(TAG, "coding_protocol: " + EncTypeParams.codingProtocol);
        Log.i(TAG, "mIsConfiged: " + mIsConfiged);

        // Encoder settings go to native only on a platform match; otherwise this method sends
        // nothing.
        if (mIsConfiged) {
            int[][] resLevs = parseEncResLev(params);
            for (int i = 0; i < RESLEV_MAX_NUM; i++) {
                Log.i(TAG, "resLevArray:" + i + "-"
                        + resLevs[i][0]
                        + "-" + resLevs[i][1]
                        + "-" + resLevs[i][2]
                        + "-" + resLevs[i][3]
                        + "-" + resLevs[i][4]
                        + "-" + resLevs[i][5]
                );
            }
            // The coding type is sent before the resolution levels.
            setEncType(mIsConfiged, EncTypeParams.codingType, EncTypeParams.codingProtocol);
            setEncResLevs(resLevs);
            return;
        }
    }

    /**
     * Receives RESLEV_MAX_NUM rows of six ints, with rows the XML did not fill left as zeros.
     */
    public static native void setEncResLevs(int[][] resLevs);

    public static native void setEncType(boolean isConfiged, String codingType, String codingProtocol);

    public static native void setHookData(boolean isOpen);

    /**
     * Set the hook data config to native.
     */
    public static void setHookDataToNative() {
        // The flag sent from here is always true.
        setHookData(true);
    }

    /**
     * set app main Context and shared EGLConextct.
     *
     * @param context       the app main Context
     * @param eglContext    shared EGLContext
     */
    public static void setObjects(Object context, Object eglContext) {
        // Passing the same pair again does nothing, so native setup runs only when either object
        // changes.
        if (context == mAppContext && eglContext == mSharedEglContext) {
            return;
        }
        // Replacing an existing Context clears the match flag, so the new configuration parse
        // starts from false; findTargetParser sets it again only on a match.
        if (mAppContext != null) {
            mIsConfiged = false;
        }
        // The casts throw ClassCastException for objects of other types, while null passes
        // through.
        mAppContext = (Context) context;
        mSharedEglContext = (EGLContext) eglContext;
        Log.i(TAG, "mSharedEglContext " + mSharedEglContext);

        // A null Context is stored but skips native setup. The order matters because the three
        // calls below all read the mAppContext set just above.
        if (context != null) {
            copyTfModelToNative();
            setAppNameToNative();
            setCodecTypeToNative();
        }
    }

    /**
     * initSrModel treats a zero return as failure. ifMultiModels is 0 for the "srModels" directory
     * and 1 for any other.
     */
    public static native int setSrModelPath(String modelPath, int ifMultiModels);

    public static native void setSrSwitch(boolean isEnabled);

    /**
     * set sr switch to native.
     * @param isEnabled ture enable, false disbale.
     */
    public static void setSrSwitchToNative(boolean isEnabled) {
        Log.i(TAG, "setSrSwitchToNative: " + isEnabled);
        setSrSwitch(isEnabled);
    }
}
