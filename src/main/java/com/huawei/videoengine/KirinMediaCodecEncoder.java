/*
 * Wraps an Android MediaCodec H.264 or HEVC encoder for a native engine and feeds it in one of two
 * ways. In GL mode, frames are drawn through EGL into the codec's input surface on a dedicated
 * looper thread. In buffer mode, YUV byte arrays are copied into input buffers whose indices the
 * async callback collects. The output callback assembles each encoded frame, putting cached
 * parameter-set data in front of key frames, into one direct buffer and hands it to the native
 * object through procEncodedStream. The vendor is detected at construction from codec names, and
 * it selects vendor-specific format keys and runtime parameters such as QP, scaling and long-term
 * reference frames. Callers construct, then init, then drive frames and setters, and call uninit
 * last. EGL and GL work is posted to the handler thread, and size or mode changes requested
 * through reinit take effect lazily in updateEncoder on the next GL frame.
 */
package com.huawei.videoengine;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.huawei.videoengine.compute.ComputeProgram;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public class KirinMediaCodecEncoder extends com.huawei.videoengine.EglFrameCallback{
    private static final String TAG = "HmeKirinEncoder"; //$NON-NLS-1$

    /**
     * Codec-name prefixes matched with case-sensitive startsWith in vendorCodecCheck; the first
     * codec in the platform list that matches any prefix decides the vendor.
     */
    private static final String PREFIX_HISI = "OMX.hisi.video";
    
    private static final String PREFIX_QCOM = "OMX.qcom.video";
    
    /**
     * Vendor keys are either set on the MediaFormat before configure or sent later through
     * setParameters; VTMODE receives mSenceMode, which is 1 or 7.
     */
    private static final String VENDOR_KEY_VTMODE = "vendor.hisi.SceneMode";
    
    private static final String VENDOR_KEY_FPS = "vendor.hisi.FrameRate";
    
    private static final String VENDOR_KEY_LOWBITRATE = "vendor.hisi.LowBitrate";
    
    private static final String VENDOR_KEY_SETLOWBITRATE = "vendor.hisi.SetLowBitrate";
    
    private static final String VENDOR_KEY_LTRPARAMS = "vendor.hisi.LTRParams";
    
    /**
     * Used three ways: as a format key with 10 when LTR is enabled for HEVC, in a post-configure
     * bundle with 10 when more LTR frames are requested, and at runtime by setLTRFFrameNumInner.
     */
    private static final String VENDOR_KEY_SETMAXLTRFFRAMENUM = "vendor.hisi.SetLTRFrameNum";
    
    private static final String VENDOR_SUPPORT_MORELTRF = "vendor.hisi.SupportMoreLTRF";
    
    private static final String VENDOR_USE_MORELTRF = "vendor.hisi.UseMoreLTRF";
    
    /**
     * Fallback HEVC encoder size used by the MTK dynamic-resolution path when no texture size is
     * known yet at startEncoder.
     */
    private static final int ENCODER_INIT_WIDTH = 1080;
    
    private static final int ENCODER_INIT_HEIGHT = 1920;

    /**
     * Capacity in bytes (1 MiB) for one assembled output frame plus any pending config data;
     * anything larger makes put throw inside the output callback, which is caught, so that frame
     * is not delivered.
     */
    private static final int ENC_OUT_BUFFER_SIZE = 1048576;
    
    /**
     * Holds the most recent codec-config buffer so it can be written again in front of a key frame
     * when no config data is already pending.
     */
    private static final int SPS_BUFFER_SIZE = 300;
	
    //////////////////////////////////////Add for MTK video start//////////////////////////////////////////
    /**
     * Indicate the key for the encoded codec configuration data index in a MTK encoding buffer.
     */
    private static final int CODEC_CONFIG_INDEX = 4;

    /**
     * Flag byte marking a VPS configuration buffer from an MTK encoder.
     */
    private static final byte CODEC_CONFIG_FLAG_VPS = (byte) 0x40;
    
    /**
     * MTK keys are collected in mEncoderParams and sent together by setMtkPVCQp or
     * setEncoderScaling.
     */
    private static final String VENDOR_MTK_SCALING_HEIGHT = "vendor.mtk.ScaledHeight";
    
    private static final String VENDOR_MTK_SCALING_WIDTH = "vendor.mtk.ScaledWidth";
	
    private static final String VENDOR_MTK_ENABLE_SCALING = "vendor.mtk.EnableScaling";
    
    private static final String VENDOR_MTK_BUFFER_NUM = "vendor.mtk.SetEncBufferNum";
    
    private static final String VENDOR_MTK_FRAME_QP = "vendor.mtk.FrameQP";

    private static final String VENDOR_MTK_CUQP = "vendor.mtk.CUQP";
    
    private static final String VENDOR_MTK_IP_QP_DELTA = "vendor.mtk.IPQPDelta";
    
    private static final String VENDOR_MTK_ENABLE_INPUT_CUQP = "vendor.mtk.EnableInputCUQP";

    private static final String VENDOR_MTK_ENABLE_INPUT_FRAME_QP = "vendor.mtk.EnableInputFrameQP";
    
    private static final String VENDOR_MTK_MAX_QP = "vendor.mtk.MaxQP";

    private static final String VENDOR_MTK_MIN_QP = "vendor.mtk.MinQP";
    
    private static final String PREFIX_MTK = "OMX.MTK.VIDEO";
	
	/**
	 * Value written to the kid-watch bitrate-mode key in place of the standard CBR bitrate mode.
	 */
	private static int RC_CFR_VBR = 1;
	//////////////////////////////////////The end for MTK video//////////////////////////////////////////
    
    public static enum VENDOR {
    	/**
    	 * Result of vendorCodecCheck; VENDOR_NONE means no codec name starts with any of the known
    	 * prefixes.
    	 */
    	VENDOR_NONE,
        VENDOR_HISI,
        VENDOR_MTK, // for MTK video
		VENDOR_QC
    }
    
    /**
     * Static and shared by all instances; written by supportLowBitRateFeature from the probe
     * encoder's output format.
     */
    private static int mSupportMoreLTRF;
    
    private boolean mIsHisiCodec = false;
    
    private boolean mIsMtkCodec = false; // for MTK video

    private boolean mIsQComCodec = false;
	
	/**
	 * When true, a pure size change is applied through MTK encoder scaling instead of restarting
	 * the codec, and the HEVC encoder is created at the capture size.
	 */
	private boolean enableMTKDynamicResolution = false; // for MTK video
	
	/**
	 * Enables the compute pre-analysis in eglInit and preAnalyze; set by perception mode 1 on MTK
	 * or QC, or by adaptive frame rate, and cleared by uiMode.
	 */
	private boolean enableOpenGLPVC = false; // for MTK video

    /**
     * Created only for MTK in the constructor; it stays null on other vendors, which turns
     * setEncoderScaling into a no-op there.
     */
    private volatile Bundle mEncoderParams = null; // for MTK video

    private MediaCodec encoder = null;

    private int mType; // 0: avc, 1:hevc

    private int mWidthIn;

    private int mHeightIn;

    /**
     * Kept in kbit/s and multiplied by 1000 wherever it reaches the codec.
     */
    private int mBitrate;

    private int mFps;

    private int mProfile; // 100: high, 77: main, others: baseline

    private int mCodecPNum; // non-reference P frame num
    
    private int mAdaptFrmRate;

    /**
     * Size the running encoder was configured for; updateEncoder compares it with
     * mWidthIn/mHeightIn to decide whether a restart is needed.
     */
    private int mTargetHeight;

    private int mTargetWidth;

    private boolean mEnableLtrf;

    private int mEnableLowBr; // 0: disable , 1: LOWBITRATE, 2: SetLowBitrate; entry for low bitrate feature; set by parameter 'enableLowBr'

    private MediaFormat mediaFormat = null;
    
	/**
	 * Direct buffer that accumulates config data and one encoded frame; its position is the byte
	 * count passed to native, and it is rewound after each delivery.
	 */
	private ByteBuffer streamBuffer = null;
	
	private ByteBuffer mSpsBuffer = null;

    /**
     * Free input buffer indices in arrival order, added by onInputBufferAvailable and taken from
     * the head by onFrame; guarded by listLock.
     */
    private LinkedList<Integer> indexList = null;

    /**
     * True once the encoder and, in GL mode, the EGL surfaces are ready; processFrame, onFrame and
     * the setters do nothing while it is false.
     */
    private boolean started = false;

    /**
     * Native handle passed back on every callback; uninit sets it to 0 under mUninitLock so no
     * callback reaches native code afterwards.
     */
    private long mNativeObject = 0;
	
	/**
	 * Guards indexList; stopEncoder takes it while already holding encoderLock, so any code
	 * holding both must take encoderLock first.
	 */
	private ReentrantLock listLock = new ReentrantLock();
	
	/**
	 * Serialises stopEncoder against the output callback, so an output buffer is never read or
	 * released while the codec is being torn down.
	 */
	private ReentrantLock encoderLock = new ReentrantLock();

    private EglCore mEglCore = null;

    private WindowSurface mWindowSurface = null;

    /**
     * Small placeholder surface kept current whenever no window surface is bound, so the EGL
     * context always has a surface.
     */
    private OffscreenSurface mOffScreenSurface = null;
    
    /**
     * Codec input surface created in startEncoder in GL mode; eglUpdateSurface wraps it in
     * mWindowSurface so that swapBuffers submits frames to the codec.
     */
    private Surface mInputSurface = null;
	
    private FullFrameRect mFullFrameBlit = null;

    private float[] mDisplayProjectionMatrix = new float[16];
	
	private float[] mProjectionM = new float[16];
	
	private float[] mModelViewM = new float[16];
    
	/**
	 * Handler of the "EncHandler" looper thread started by init; every EGL and GL call is made
	 * from runnables posted here.
	 */
	private Handler mHandler = null;
	
	private final Object mHandlerWait = new Object();
	
	/**
	 * Handshake flag for mHandlerWait: the poster clears it, the posted runnable sets it and
	 * notifies, and the poster waits with a timeout.
	 */
	private boolean mHandlerWaitNotified = false;
    
	/**
	 * 2 scales the texture to cover the surface and crops the overflow; any other value fits the
	 * whole texture inside the surface (see getMVP).
	 */
	private int mAspectMode = 2;
	
	/**
	 * Set by the native side through curFrameSkip; 1 makes skipCurFrm drop frames while adaptive
	 * frame rate is on.
	 */
	private int mSkipCurFrame = 0;

    private boolean mUseOpenGl = false;
	
	/**
	 * Requested mode, as opposed to mUseOpenGl, the mode the encoder was last started with; a
	 * mismatch makes updateEncoder restart the codec.
	 */
	private boolean mUseOpenGlIn = false;
	
	/**
	 * Timestamps in 90-per-millisecond ticks, either the base class mTimeStamp or wall-clock
	 * milliseconds times 90.
	 */
	private long mCurrentTime = 0;
	
	private long mLastTime = 0;

    private EGLContext mSharedEglContext = null;
    
    /**
     * Guards writes to started that are made around encoder restarts and in init.
     */
    private final Object mEglStreamLock = new Object();
    
    /**
     * Highest AVC profile constant reported by the hardware encoder; 0 means not read yet or no
     * hardware AVC encoder was found.
     */
    private static int sProfileH264MaxCapbility = 0;
    
    private int mInCount = 0;
	
	private int mProcCount = 0;
    
    /**
     * Scratch framebuffers for halving and quartering large textures; the initial sizes are
     * replaced by resize on each use.
     */
    private EglFrameBuffer mFrameBufferHalf = null;

    private EglFrameBuffer mFrameBufferQuarter = null;
    
    private EglFrameBuffer mFrameBufferDstSize = null;
    
    private EglFrameBuffer mFrameBufferDstHalfSize = null;
    
    private boolean mEnableMipmap = false;

    /**
     * Written to the hisi scene-mode key; 7 when the constructor receives 7, otherwise 1.
     */
    private int mSenceMode = 1;
    
    /**
     * Size the MTK dynamic-resolution HEVC encoder was created at, already rotated for
     * orientation; isCaptureChanged compares against it.
     */
    private int mEncWidth = 0; // for MTK video
    
	private int mEncHeight = 0; // for MTK video

    /**
     * Last fps passed to setRateInner, sent again with every LTR mark or use request.
     */
    private int lastFrameRate = 30;

    private boolean mUseMoreLtr = false;

    /**
     * Value of mUseMoreLtr that the running encoder was started with; a switch from off to on
     * forces a restart in updateEncoder.
     */
    private boolean mInitUseMoreLtr = false;
    
    /**
     * Makes the mNativeObject check and the native call in the output callback atomic with respect
     * to uninit clearing the handle.
     */
    private final Object mUninitLock = new Object();

    private boolean mEnablePerception = false;

    private ComputeProgram mComputePromgram = null;
    /**
     * 23-int buffer handed to the compute program; preAnalyze refills it from mRCData under
     * mBufLock on every frame.
     */
    private final IntBuffer mStRC = IntBuffer.allocate(23);
    private final Object mBufLock = new Object();
    private int[] mRCData = new int[23];
    private int mFrameQp = 0;

    /**
     * Orientation captured when the MTK dynamic-resolution encoder was created; a later difference
     * counts as a capture change.
     */
    private int mLastOrientation = 270; // for MTK video

    private IntBuffer mCSResultBuf = null;

    private VENDOR mCodecVendor = VENDOR.VENDOR_NONE;


    /**
     * The vendor is fixed here once, from the codec list, and decides every vendor branch below.
     * Only perception mode 1 enables PVC, and only on MTK or QC; MTK additionally enables dynamic
     * resolution and gets the parameter bundle.
     */
    public KirinMediaCodecEncoder(long nativeObject, int enablePerception) {
        this.mNativeObject = nativeObject;
        this.mSenceMode = (enablePerception == 7 ? enablePerception : 1);
	    mSharedEglContext = DeviceInfo.getEglContext();
		getVendorCodec();
        if ((mIsMtkCodec || mIsQComCodec) && enablePerception == 1) { //according to the enablePerception flag
            if (mIsMtkCodec) {
				enableMTKDynamicResolution = true;
            }
			enableOpenGLPVC = true;
        } else {
            enableOpenGLPVC = false;
        }
        if(mIsMtkCodec) {
            mEncoderParams = new Bundle();
        }
        if (mAdaptFrmRate == 1) {
			enableOpenGLPVC = true;
        }
        Log.i(TAG, "Enter KirinMediaCodecEncoder, senceMode = " + enablePerception + " mAdaptFrmRate " + mAdaptFrmRate); //$NON-NLS-1$
        Log.i(TAG, "Enter KirinMediaCodecEncoder,mSharedEglContext" + mSharedEglContext + " enableOpenGLPVC = " + enableOpenGLPVC); //$NON-NLS-1$
	}

    /**
     * Always returns 0. If stop throws, release still runs; if release throws, encoder is still
     * nulled and the index list cleared, so old buffer indices are never reused with a new codec.
     * A failure is only logged.
     */
    private int stopEncoder() {
        Log.i(TAG, "Enter stopEncoder");
        encoderLock.lock();
        try{
            try {
                encoder.stop();
            } finally {
                try {
                    encoder.release();
                } finally {
                    encoder = null;
                    listLock.lock();
                    try {
                        // Cleared under listLock after encoder is null, so onInputBufferAvailable
                        // either runs before the clear or sees null and adds nothing.
                        indexList.clear();
                    } finally {
                        listLock.unlock();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "stopEncoder failed");
            e.printStackTrace();
        } finally {
            encoderLock.unlock();
        }
        return 0;
    }
	
	/**
	 * Scans the platform codec list on every call rather than using the flags set in the
	 * constructor; isMtkCodec and isQCCodec do the same.
	 */
	public static boolean isHisiCodec(){
		if (VENDOR.VENDOR_HISI == vendorCodecCheck() ) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isMtkCodec() { 	 // for MTK video
		if (VENDOR.VENDOR_MTK == vendorCodecCheck() ) {
			return true;
		} else {
			return false;
		}
	}

    public boolean isQCCodec() {
		if (VENDOR.VENDOR_QC == vendorCodecCheck() ) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Walks codecs in list order and stops at the first whose name starts with a known prefix, so
	 * a device that lists codecs from several vendors reports whichever comes first.
	 */
	private static VENDOR vendorCodecCheck() {
		VENDOR vendorcodec = VENDOR.VENDOR_NONE;
		for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            String name = codecInfo.getName();
            if (name.startsWith(PREFIX_HISI)) {
                vendorcodec = VENDOR.VENDOR_HISI;
				break;
            }
            else if (name.startsWith(PREFIX_MTK)) { // for MTK video
                vendorcodec = VENDOR.VENDOR_MTK;
				break;
            }
			else if (name.startsWith(PREFIX_QCOM)) {
				vendorcodec = VENDOR.VENDOR_QC;
				break;
			}
		}
		if(vendorcodec == VENDOR.VENDOR_NONE) {
			Log.println(Log.INFO, TAG, "can not match vendor");
		}		
		return vendorcodec;
	}
	
    /**
     * Runs on the handler thread before each GL frame and restarts or rescales the encoder when
     * the requested size, GL mode or more-LTR flag changed. Returns 0 when nothing changed,
     * otherwise the result of processResolutionChanged.
     */
    private int updateEncoder() {
		boolean updated = false;
		int srcWidth = mTextureWidth;
		int srcHeight = mTextureHeight;
        // At 90 or 270 degrees the texture's axes are swapped to get the upright source size.
        if (mOrientation % 180 != 0) {
			srcWidth = mTextureHeight;
			srcHeight = mTextureWidth;
		}
		// Swaps the requested size only when both the landscape and the portrait tests disagree,
		// so a square side never triggers a swap. Example: source 1080x1920 and request 1280x720
		// fail both tests and become 720x1280; a square 1080x1080 source with a 720x1280 request
		// passes the <= test and is left alone.
		if (srcWidth >= srcHeight != mWidthIn >= mHeightIn) {
			if (srcWidth <= srcHeight != mWidthIn <= mHeightIn) {
				int temp = mWidthIn;
				mWidthIn = mHeightIn;
				mHeightIn = temp;
			}
		}
		
		// A turn from off to on of more LTR forces a restart; a turn from on to off does not.
		boolean isSameTarget = (mTargetWidth == mWidthIn && mTargetHeight == mHeightIn);
		if (!isSameTarget) {
			updated = true;
		} else if (mUseOpenGl != mUseOpenGlIn) {
			updated = true;
		} else if (mInitUseMoreLtr != mUseMoreLtr && !mInitUseMoreLtr) {
            updated = true;
        }
		
		if (updated) {
			// Clearing started first makes setters and onFrame skip the codec while it is being
			// replaced.
			synchronized(mEglStreamLock) {
				started = false;
			}
			
			Log.i(TAG, "updateEncoder target " + mTargetWidth + " x " + mTargetHeight + "to " + mWidthIn + " x " + mHeightIn);
			mTargetWidth = mWidthIn;
			mTargetHeight = mHeightIn;
            
			mInitUseMoreLtr = mUseMoreLtr;
            // Receives whether the target stayed the same, which processResolutionChanged negates
            // to get a pure size change.
            int ret = processResolutionChanged(isSameTarget);
			
			synchronized(mEglStreamLock) {
				if (ret == 0) {
					started = true;
				} else {
					started = false;
				}
			}
			
			return ret;
		}
		
		return 0;
	}
	
	/**
	 * Chooses between in-place MTK scaling and a full restart. A restart binds EGL to the
	 * offscreen surface, stops, starts, then binds a new window surface on the new input surface;
	 * only the startEncoder result is returned.
	 */
	private int processResolutionChanged(boolean isPerCentTargetsDiff) {
        boolean isOnlySizeChanged = !isPerCentTargetsDiff && mUseOpenGl == mUseOpenGlIn && (mInitUseMoreLtr == mUseMoreLtr || mInitUseMoreLtr);
        if(isOnlySizeChanged) {
            if(isCaptureChanged())
                isOnlySizeChanged = false;
        }
		Log.i(TAG, "processResolutionChanged isOnlySizeChanged " + isOnlySizeChanged);
		
        // Only a size change that keeps orientation and capture size can be scaled in place;
        // otherwise the encoder must be recreated.
        if (enableMTKDynamicResolution && isOnlySizeChanged){
			setEncoderScaling(true, mTargetWidth, mTargetHeight);
			return 0;
		}
        // The window surface on the old input surface must be released before the codec that owns
        // it is stopped.
        eglUpdateSurface(null);
		int ret = stopEncoder();
		ret = startEncoder();
		eglUpdateSurface(mInputSurface);
		return ret;
	}

    /**
     * Reports whether orientation or the rotated texture size differs from what startEncoder
     * captured in mLastOrientation and mEncWidth/mEncHeight.
     */
    private boolean isCaptureChanged() {
        Log.i(TAG, "isCaptureChanged: mTextureHeight " + mTextureHeight + "mTextureWidth " + mTextureWidth + "mEncHeight "
                + mEncHeight + "mEncWidth " + mEncWidth + "mLastOrientation " + mLastOrientation + "mOrientation "
                + mOrientation);
        if (mLastOrientation != mOrientation) {
            Log.i(TAG, "processResolutionChanged isCaptureChanged " + true);
            return true;
        }
        boolean isChanged;
        if (mOrientation % 180 != 0) {
            isChanged = !(mEncWidth == mTextureHeight && mEncHeight == mTextureWidth);
        } else {
            isChanged = !(mEncWidth == mTextureWidth && mEncHeight == mTextureHeight);
        }
        Log.i(TAG, "processResolutionChanged isCaptureChanged " + isChanged);
        return isChanged;
    }
	
	/**
	 * Builds the MediaFormat, creates and configures the codec and starts it. Returns 0 on
	 * success, -1 if the AVC codec cannot be created, -2 for HEVC, -3 if configure or start
	 * throws. It also latches mUseOpenGl from mUseOpenGlIn, which sets the color format and
	 * whether an input surface is made.
	 */
	private int startEncoder() {
		Log.i(TAG, "Enter startEncoder");
        mUseOpenGl = mUseOpenGlIn;

        if (mType == 0) {
            mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mWidthIn, mHeightIn);
            setH264Profile(mProfile);
            // The level is set to the lowest constant; the vendor power-control key is added only
            // on the AVC path.
            mediaFormat.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel1);
            mediaFormat.setInteger("vendor.hisi.EnablePowerControlPerFrame", 1);
            try {
                encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            } catch (IOException e) {
                Log.i(TAG, "startEncoder. createEncoderByType failed");
                e.printStackTrace();
                return -1;
            } catch (IllegalArgumentException e) {
                Log.i(TAG, "startEncoder. invalid para");
                return -1;
            }
        } else if (mType == 1) {
            // In dynamic-resolution mode the HEVC encoder is sized from the capture, not from the
            // request. mTarget* is overwritten with that size so later requests differ from it and
            // go through setEncoderScaling.
            if (enableMTKDynamicResolution) {
                Log.i(TAG, "startEncoder. mTextureHeight " + mTextureHeight + "mTextureWidth " + mTextureWidth);
                if (mTextureHeight != 0 && mTextureWidth != 0) {
                    mLastOrientation = mOrientation;
                    if (mOrientation % 180 != 0) {
                        mEncWidth = mTextureHeight;
                        mEncHeight = mTextureWidth;
                    } else {
                        mEncWidth = mTextureWidth;
                        mEncHeight = mTextureHeight;
                    }
                }
                // Covers the case where no texture has arrived yet, leaving mEncWidth and
                // mEncHeight at 0.
                if (mEncWidth == 0 || mEncHeight == 0) { //used default value if get null screen parameter
                    mEncWidth = ENCODER_INIT_WIDTH;  // default screen width
                    mEncHeight = ENCODER_INIT_HEIGHT; // default screen height
                }
                mTargetWidth = mEncWidth;
                mTargetHeight = mEncHeight;
                Log.i(TAG, "startEncoder. mEncWidth " + mEncWidth + " mEncHeight " + mEncHeight + " mOrientation " + mOrientation);
                mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, mEncWidth, mEncHeight);
            } else {
                mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, mWidthIn, mHeightIn);
            }

            mediaFormat.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.HEVCProfileMain);
            mediaFormat.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel1);

            if (mEnableLtrf) {
                mediaFormat.setInteger(VENDOR_KEY_SETMAXLTRFFRAMENUM, 10);
            }

            try {
                encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_HEVC);
            } catch (IOException e) {
                Log.i(TAG, "startEncoder. createEncoderByType failed");
                e.printStackTrace();
                return -2;
            } catch (IllegalArgumentException e) {
                Log.i(TAG, "startEncoder, invalid para2");
                return -2;
            }
        }

        // Hisi gets scene mode, non-reference P count and low-bitrate keys. MTK gets a fixed frame
        // QP of 36 and, with PVC, enables per-frame and per-CU QP input used later by setMtkPVCQp.
        if (isHisiCodec()) {
            configHisiLowBitrate();
        } else if (mIsMtkCodec) { // for MTK video
			if (enableOpenGLPVC) {
				mediaFormat.setInteger(VENDOR_MTK_ENABLE_INPUT_FRAME_QP, 1);
				mediaFormat.setInteger(VENDOR_MTK_ENABLE_INPUT_CUQP, 1);
			}
            mediaFormat.setInteger(VENDOR_MTK_FRAME_QP, 36);
		}
		if (DeviceInfo.isKidWatch()) {
			mediaFormat.setInteger("vendor.qti-ext-enc-bitrate-mode.value", RC_CFR_VBR);			
		} else {
			mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
		}

        // Example: mBitrate 800 gives 800000 bit/s.
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mBitrate * 1000);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mFps);
        // Key-frame interval in seconds; key frames are otherwise requested explicitly through
        // requestKeyFrame or onFrame.
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1800);
        if (mUseOpenGl) {
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        } else {
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        }

        // The async callback has to be installed before configure for MediaCodec to run in
        // asynchronous mode; an IllegalStateException here is only logged.
        addAsyncCallbackSafety();

        try {
            // The more-LTR frame count is sent after configure as a parameter, in addition to the
            // format flag.
            if (mUseMoreLtr) {
                mediaFormat.setInteger(VENDOR_USE_MORELTRF, 1);
                encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                Bundle param = new Bundle();
                param.putInt(VENDOR_KEY_SETMAXLTRFFRAMENUM, 10);
                Log.e(TAG, "setUseMoreLTR.");
                encoder.setParameters(param);
            } else {
                encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            }
            // The input surface can only be created between configure and start.
            if (mUseOpenGl) {
                mInputSurface = encoder.createInputSurface();
            }
            encoder.start();
        } catch (Exception e){
            Log.e(TAG, "startEncoder. configure|start failed");
            return -3;
        }

        return 0;
    }
	
    /**
     * Low-bitrate mode 1 sets the LOWBITRATE key and mode 2 sets the SetLowBitrate key; 0 or any
     * other value sets neither.
     */
    private void configHisiLowBitrate() {
        mediaFormat.setInteger(VENDOR_KEY_VTMODE, mSenceMode);
        mediaFormat.setInteger("vendor.hisi.NoneRefFrameNum", mCodecPNum);

        Log.i(TAG, "startEncoder mEnableLowBr=" + mEnableLowBr);

        if (mEnableLowBr == 1) {
            mediaFormat.setInteger(VENDOR_KEY_LOWBITRATE, 1);
        } else if (mEnableLowBr == 2) {
            Log.i(TAG, "HME_setLowBitRate Feature 2. ");
            mediaFormat.setInteger(VENDOR_KEY_SETLOWBITRATE, 1);
        }
    }
	
    /**
     * Type 0 is AVC and 1 is HEVC; any other type returns false without scanning.
     */
    public static boolean supportHwEncode(int type) {
        String typename = MediaFormat.MIMETYPE_VIDEO_AVC;
        if (0 == type) {
            typename = MediaFormat.MIMETYPE_VIDEO_AVC;
        }
        else if (1 == type) {
            typename = MediaFormat.MIMETYPE_VIDEO_HEVC;
        }
        else {
            return false;
        }

        if (getHwEncodeCodecInfo(typename) != null) {
            return true;
        }

        return false;
    }

    /**
     * Probes a hisi codec by configuring a throwaway 640x480 encoder and reading vendor keys back
     * from its output format. Returns the LOWBITRATE value reported, 0 if it is missing, the codec
     * cannot be created or the vendor is not hisi, and -1 for an invalid type. As a side effect it
     * records mSupportMoreLTRF.
     */
    public static int supportLowBitRateFeature(int type) {
        Log.i(TAG, "#LOWBITRATE coming");
        if (!isHisiCodec()) {
            Log.i(TAG, "#LOWBITRATE is not hisi codec");
            return 0;
        }

        String typename = "";
        int hisiLowBr = 0;
        if (0 == type) {
            typename = MediaFormat.MIMETYPE_VIDEO_AVC;
        } else {
            typename = MediaFormat.MIMETYPE_VIDEO_HEVC;
        }

        MediaCodec encoder = null;
        try {
            encoder = MediaCodec.createEncoderByType(typename);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "supportLowBR, invalid para2");
            return -1;
        }
        // Fixed probe settings; only whether the codec reports the keys back matters, not the
        // encoding itself.
        MediaFormat format = MediaFormat.createVideoFormat(typename, 640, 480);

        if (0 == type) {
            format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
            format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel1);
        } else {
            format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.HEVCProfileMain);
            format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel1);
        }

        format.setInteger(VENDOR_KEY_VTMODE, 1);
		if (DeviceInfo.isKidWatch()) {
			format.setInteger("vendor.qti-ext-enc-bitrate-mode.value", RC_CFR_VBR);				
		} else {		
			format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
		}
        format.setInteger(MediaFormat.KEY_BIT_RATE, 500000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 100);

        // # LOWBITRATE HiSi low BR feature
        format.setInteger(VENDOR_KEY_LOWBITRATE, 0);

        try {
            // for MoreLTRF
            format.setInteger(VENDOR_USE_MORELTRF, 1);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            MediaFormat mf = encoder.getOutputFormat();

            try {
                // A missing key makes getInteger throw, which is caught and leaves the static
                // value unchanged.
                mSupportMoreLTRF = mf.getInteger(VENDOR_SUPPORT_MORELTRF);
                Log.i(TAG, "#Is supportMoreLTRF:" + mSupportMoreLTRF);
            } catch (Exception ex) {
                Log.e(TAG, "getMoreLTR exception");
            }

            try {
                Log.i(TAG, "#LowBitRateFeature outFormat.tostring:" + mf.toString());
                // A missing key surfaces as NullPointerException and leaves hisiLowBr at 0.
                hisiLowBr = mf.getInteger(VENDOR_KEY_LOWBITRATE);
                Log.i(TAG, "#LowBitRateFeature find:" + hisiLowBr);
            } catch (NullPointerException ex) {
                Log.i(TAG, "#LowBitRateFeature no find");
            }

        } catch (NullPointerException ex) {
            Log.i(TAG, "#LowBitRateFeature no find");
        } catch (Throwable t) {
            // any other failure reports the value found so far
        } finally {
            // The probe encoder is released on every path once it was created.
            encoder.release();
        }

        return hisiLowBr;
    }

    /**
     * Returns the first encoder in platform list order that is not classed as software by
     * DeviceInfo and lists the MIME type, compared case-insensitively; null when none does.
     */
    public static MediaCodecInfo getHwEncodeCodecInfo(String type) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecinfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecinfo.isEncoder() || DeviceInfo.isSWCodec(codecinfo.getName())) {
                continue;
            }
            String[] types = codecinfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(type)) {
                    Log.i(TAG, "Name " + codecinfo.getName() + ", supportType " + types[j]);
                    return codecinfo;
                }
            }
        }

        return null;
    }
	
	/**
	 * Maps 100 to High, 77 to Main and anything else to Baseline, then caps the result at the
	 * hardware maximum. AVC profile constants are increasing bit values, so a device listing only
	 * Baseline and Main has a maximum of Main, and a High request is lowered to Main.
	 */
	private void setH264Profile(int profile) {
		int avcProfile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        if (profile == 100) {
            avcProfile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        } else if (profile == 77) {
            avcProfile = MediaCodecInfo.CodecProfileLevel.AVCProfileMain;
        }
		
		if (sProfileH264MaxCapbility == 0) {
			readProfileMaxCapability();
		}
		
		// When no hardware maximum could be read the requested profile is used unchanged, and the
		// read is retried on the next call.
		if (sProfileH264MaxCapbility != 0 && avcProfile > sProfileH264MaxCapbility) {
			Log.i(TAG, "Input profile " + profile + ", now turn to " + sProfileH264MaxCapbility);
			avcProfile = sProfileH264MaxCapbility;
		}
		
		mediaFormat.setInteger(MediaFormat.KEY_PROFILE, avcProfile);
	}
	
	/**
	 * Caches the largest profile constant among the hardware AVC encoder's profile levels; it
	 * returns early once a value is cached and leaves 0 when there is no hardware AVC encoder.
	 */
	public static void readProfileMaxCapability() {
		if (sProfileH264MaxCapbility > 0) {
			return;
		}
		
		MediaCodecInfo codecInfo = getHwEncodeCodecInfo(MediaFormat.MIMETYPE_VIDEO_AVC);
        if (codecInfo == null) {
            return;
        }

        MediaCodecInfo.CodecCapabilities infos = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
		MediaCodecInfo.CodecProfileLevel[] profiles = infos.profileLevels;
		for (MediaCodecInfo.CodecProfileLevel profile : profiles) {
			if (profile.profile > sProfileH264MaxCapbility) {
				sProfileH264MaxCapbility = profile.profile;
			}
		}
	}
    
    /**
     * The input callback feeds indexList for onFrame. The output callback builds one frame in
     * streamBuffer under encoderLock, releases the codec buffer, then calls native outside that
     * lock but under mUninitLock.
     */
    private void addAsyncCallback() { 
        Log.i(TAG, "Enter addAsyncCallback.");
        encoder.setCallback(new MediaCodec.Callback() {
            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                e.printStackTrace();
            }

            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
                // The null check under listLock pairs with stopEncoder, so indices from a codec
                // being torn down are dropped.
                listLock.lock();
                try {
                    if (encoder != null) {
                        indexList.add(index);
                    }
                } finally {
                    listLock.unlock();
                }
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                encoderLock.lock();
                ByteBuffer encDataBuf = null;
                boolean isKeyFrame = false;
                try{            
                    if (encoder == null) {
                        return;
                    }
                    encDataBuf = encoder.getOutputBuffer(index);
                    
					// Flags are compared by equality, so only a buffer whose flags are exactly the
					// config bit counts as config. Config data is appended to streamBuffer for the
					// next frame and also saved in mSpsBuffer; no native call is made for it.
					if (info.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG || isMtkVpsBuffer(encDataBuf)) {
						streamBuffer.put(encDataBuf);
						mSpsBuffer.clear();
						// The put above moved the position to the limit, so flip makes the whole
						// buffer readable again for the second copy.
						encDataBuf.flip(); // limit to the output position
						mSpsBuffer.put(encDataBuf);
						return;
					}
					if (info.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
						// An empty streamBuffer means no config data is pending, so the saved copy
						// is prepended. Each flip rewinds to the saved length, because the
						// previous put left position equal to limit.
						if (streamBuffer.position() == 0) {
							mSpsBuffer.flip();
							streamBuffer.put(mSpsBuffer);
						}
						isKeyFrame = true;
					}
					streamBuffer.put(encDataBuf);
                } catch (Exception e) {
                    Log.e("KirinMediaCodecEncoder", "onOutputBufferAvailable failed");
                    e.printStackTrace();
                    return;
                } finally {
					// Runs on every exit from the try, including the config return and failures,
					// so codec output buffers are always handed back.
					releaseOutputBuffer(index, encDataBuf);                
                    encoderLock.unlock();
                }

                // The native call runs only for real frames; the config path and the exception
                // path return before reaching it.
                synchronized (mUninitLock) {
                    if (mNativeObject != 0) { //uninit not been called
                        procEncodedStream(mNativeObject, mTargetWidth, mTargetHeight, streamBuffer.position(), isKeyFrame, info.presentationTimeUs);
                    }
                }
                // Reset for the next frame; the limit is never changed, so capacity stays
                // available.
                streamBuffer.rewind();
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            }
        });
    }

    /**
     * Reads the byte at absolute index CODEC_CONFIG_INDEX, which leaves the buffer position
     * untouched, and only on MTK codecs.
     */
    private boolean isMtkVpsBuffer(ByteBuffer buff) {
        if (mIsMtkCodec && CODEC_CONFIG_FLAG_VPS == buff.get(CODEC_CONFIG_INDEX)){
            Log.e(TAG, "isSpsBuffer true.");
            return true;
        }
        return false;
    }

    private void addAsyncCallbackSafety() {
        try {
            addAsyncCallback();
        } catch (IllegalStateException e) {
            Log.e(TAG, "startEncoder. addAsyncCallbackSafety IllegalStateException");
        }
    }
    
    /**
     * Creates the EGL core sharing mSharedEglContext, makes the offscreen surface current and
     * builds the blit program and scaling framebuffers. With PVC it also creates the compute
     * program once, whose MADI results drive MTK QP and whose sum results go to native.
     */
    private void eglInit() {
        Log.i(TAG, "Enter eglInit");
        mEglCore = new EglCore(mSharedEglContext, 1);
		mOffScreenSurface = new OffscreenSurface(mEglCore, 180, 180);
		mOffScreenSurface.makeCurrent();
        mFullFrameBlit = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
		mFrameBufferHalf = new EglFrameBuffer(960, 540, false);
		mFrameBufferQuarter = new EglFrameBuffer(480, 270, false);
		
        if (mComputePromgram == null && enableOpenGLPVC) {
			mFrameBufferDstSize = new EglFrameBuffer(960, 540, false);
			mFrameBufferDstHalfSize = new EglFrameBuffer(960, 540, false);
			int computeType = ComputeProgram.ALG_TYPE.MADI.getValue() | ComputeProgram.ALG_TYPE.INTERCOST.getValue();
			mComputePromgram = new ComputeProgram(computeType, mAdaptFrmRate,new ComputeProgram.ComputeCallback() {
				@Override
				public void onMadiResult(byte[] buffer) {
					// The callback passes the frame QP last stored by setPVCParams together with
					// the per-CU data.
					if (mIsMtkCodec) {
						setMtkPVCQp(mFrameQp, buffer);
					}
				}
				
				@Override
				public void onCostResult(byte[] buffer) {		
				}
				
				@Override
				public void onSumResult(IntBuffer buffer) {
					if (mNativeObject != 0 && buffer != null) {
						nSetComputeResult(mNativeObject, buffer.array());
					}
				}
			});
			mComputePromgram.init();
        }
	
		Log.i(TAG, "leave eglInit");
    }
    
    /**
     * A non-null surface gets a new window surface that becomes current. Null switches back to the
     * offscreen surface and releases any window surface, which must happen before the codec owning
     * that surface is stopped.
     */
    private void eglUpdateSurface(Surface surface) {
        Log.i(TAG, "eglUpdateSurface " + surface);
        if (surface != null) {
            mWindowSurface = new WindowSurface(mEglCore, surface);
            mWindowSurface.makeCurrent();
        } else {
            if (mOffScreenSurface != null) {
                mOffScreenSurface.makeCurrent();
                if (mWindowSurface != null) {
                    mWindowSurface.release();
                    mWindowSurface = null;
                }
            }
        }
    }
    
    /**
     * Releases GL objects while the context is still current, then detaches the context before
     * releasing the offscreen surface and finally the core.
     */
    private void eglUninit() {
        Log.i(TAG, "Enter eglUninit");
        if (mComputePromgram != null) {
            mComputePromgram.release();
            mComputePromgram = null;
        }
		if (mFullFrameBlit != null) {
			mFullFrameBlit.release(true);
			mFullFrameBlit = null;
		}
		if (mFrameBufferDstSize != null) {
			mFrameBufferDstSize.destroy();
			mFrameBufferDstSize = null;
			mFrameBufferDstHalfSize.destroy();
			mFrameBufferDstHalfSize = null;
		}
		if (mFrameBufferHalf != null) {
			mFrameBufferHalf.destroy();
			mFrameBufferQuarter.destroy();
			mFrameBufferHalf = null;
			mFrameBufferQuarter = null;
		}
		
        if (mEglCore != null) {
            mEglCore.makeNothingCurrent();
        }
        
        if (mOffScreenSurface != null) {
            mOffScreenSurface.release();
            mOffScreenSurface = null;
        }
        
        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
        Log.i(TAG, "leave elgUinit");
    }
	
	/**
	 * Allocates the output buffers, stores the settings, starts the encoder and a looper thread,
	 * and in GL mode initialises EGL on that thread. Returns 0 on success or if already started,
	 * -10 on buffer allocation failure, any startEncoder error, -11 if the handler thread is not
	 * ready within about one second, and -12 if GL setup fails or times out.
	 */
	public int init(int type, int widthIn, int heightIn, int bitrate, int fps, int profile, int codecPNum, boolean enableLtrf, int enableLowBr,boolean uiMode,int adaptiveFrameRate) {
		// GL mode is chosen only when a shared EGL context exists at construction.
		mUseOpenGl = (mSharedEglContext != null);
        mUseOpenGlIn = mUseOpenGl;
        Log.i(TAG, "mUseOpenGl " + mUseOpenGl);

		Log.i(TAG, "Enter init. width " + widthIn + "  height " + heightIn 
		  + " bitrate " + bitrate + " fps " + fps + " profile " + profile + " pNum " + codecPNum
		  + " enableLTRF " + enableLtrf + ",lowBR:" + enableLowBr+",dataChannel:"+uiMode+" enAdaptFrmRate: " + adaptiveFrameRate);
		if (started) {
			return 0;
		}
        try {
            streamBuffer = ByteBuffer.allocateDirect(ENC_OUT_BUFFER_SIZE);
			mSpsBuffer = ByteBuffer.allocateDirect(SPS_BUFFER_SIZE);
			mSpsBuffer.rewind();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Allocate buffer failed");
			mSpsBuffer = null;
            return -10;
        }

		// The index list must exist before startEncoder installs the callback that fills it.
		indexList = new LinkedList<Integer>();
        streamBuffer.rewind();
		
		mType = type;
		mWidthIn = widthIn;
		mHeightIn = heightIn;
		mBitrate = bitrate;
		mFps = fps; 
		mProfile = profile;
		mCodecPNum = codecPNum;
		mEnableLtrf = enableLtrf;
        mEnableLowBr = enableLowBr;
		
		mTargetWidth = widthIn;
		mTargetHeight = heightIn;
        
		// uiMode disables PVC and dynamic resolution; adaptive frame rate then turns PVC back on
		// regardless.
		if (uiMode) {
			enableOpenGLPVC = false;
			enableMTKDynamicResolution = false;
		} 
		if (adaptiveFrameRate == 1) {
			enableOpenGLPVC = true;
			mAdaptFrmRate = adaptiveFrameRate;
		}
        int ret = startEncoder();
        if (ret != 0) {
            return ret;
        }

		// The thread creates the handler on its own looper; init polls the field below until it
		// appears.
		Thread thread = new Thread() {
            @Override public void run() {
                Looper.prepare();
                mHandler = new Handler();;
                Looper.loop();
            }
        };
        thread.setName("EncHandler");
		thread.start();
		
		// Up to 100 checks 10 ms apart, about one second; once the handler exists the remaining
		// iterations do not sleep.
		for(int i = 0; i < 100; i++) {
			if (mHandler == null) {
				try {
					Thread.sleep(10);
				} catch(InterruptedException e) {
					Log.e(TAG,"sleep message ="+e.getMessage());
				}
			}
		}

		if (mHandler == null) {
			Log.i(TAG, "Create handler failed");
            return -11;
		}
		
		if (mUseOpenGl) {
			synchronized(mHandlerWait) {
				mHandlerWaitNotified = false;
			}
			mHandler.post(new Runnable() {
				@Override 
				public void run() {
					try {
						eglInit();
						eglUpdateSurface(mInputSurface);
						synchronized(mEglStreamLock) {
							started = true;
						}					
					} finally {
						synchronized(mHandlerWait) {
							mHandlerWaitNotified = true;
							mHandlerWait.notifyAll();
						}					
					}
				}
			});
			
			// Waits for the posted setup for at most one 5-second period, since the flag is forced
			// true after a single wait.
			try {
				synchronized(mHandlerWait) {
					while(mHandlerWaitNotified == false) {
						mHandlerWait.wait(5000);
						mHandlerWaitNotified = true;
					}
				}
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
			
			// started was set by the posted runnable only if eglInit and eglUpdateSurface did not
			// throw.
			if (!started) {
				Log.e(TAG, "init timeout or failed");
				return -12;
			}
		}
		started = true;
		return 0;
	}
    
    /**
     * Stops frame submission, detaches the native handle, tears down EGL on the handler thread and
     * waits up to one second, quits the looper, then stops the codec. EGL goes first so the window
     * surface on the codec's input surface is released before the codec.
     */
    public void uninit() {
        Log.i(TAG, "Enter uninit");
        started = false;
        
        // After this block no output callback can call native with the old handle.
        synchronized (mUninitLock){
            mNativeObject = 0;
        }
		
		if (mHandler != null) {
			synchronized(mHandlerWait) {
				mHandlerWaitNotified = false;
			}
			
			mHandler.post(new Runnable() {
				@Override 
				public void run() {
					try {
						eglUpdateSurface(null);
						eglUninit();
					} finally {
						synchronized(mHandlerWait) {
							mHandlerWaitNotified = true;
							mHandlerWait.notifyAll();
						}					
					}
				}
			});
			try {
				synchronized(mHandlerWait) {
					while(mHandlerWaitNotified == false) {
						mHandlerWait.wait(1000);
						mHandlerWaitNotified = true;
					}
				}
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
			mHandler.removeMessages(0, null);
	        mHandler.removeCallbacks(null);
            // quitSafely lets messages already due run before the looper ends.
            mHandler.getLooper().quitSafely();
		}
        // Called even in buffer mode, where no handler-side teardown is needed.
        stopEncoder();
    }
	
	/**
	 * Called per captured frame. Posts the whole GL pass to the handler thread and blocks the
	 * caller for at most 300 ms, so frames are submitted one at a time.
	 */
	@Override
	public void processFrame() {
		// Timestamps are in 90-per-millisecond ticks; without a base-class timestamp, wall-clock
		// milliseconds are scaled by 90.
		mCurrentTime = (mTimeStamp != 0) ? mTimeStamp : System.currentTimeMillis() * 90;
		mInCount++;
		// Logs the first frame and every 500th after it.
		if (mInCount % 500 == 1) {
			Log.i(TAG, "mInCount " + mInCount); //$NON-NLS-1$
		}
		synchronized(mEglStreamLock) {
			if (!started) {
				return;
			}
		}

		synchronized(mHandlerWait) {
			mHandlerWaitNotified = false;
		}

		mHandler.post(new Runnable() { 
            @Override public void run() {
                ++mProcCount;
                if (mProcCount % 100 == 1) {
                    Log.i(TAG, "mProcCount " + mProcCount); //$NON-NLS-1$
                }
                try {
                    // May restart the encoder and replace the window surface, so it runs before
                    // the surface is queried.
                    updateEncoder();
                    // A repeated timestamp is moved 90 ticks (1 ms on the wall-clock scale) later,
                    // so this frame does not reuse the previous presentation time.
                    if (mLastTime == mCurrentTime) {
                        mLastTime = mCurrentTime;
                        mLastTime += 90;
                    } else {
                        mLastTime = mCurrentTime;
                    }
                    TextureWrap wrap = new TextureWrap();
                    getScaledTexure(wrap);
                    int texureid = wrap.getTexureID();

                    if (mComputePromgram != null && enableOpenGLPVC) {
                        preAnalyze(wrap);
                    }

                    // With mipmaps or MTK dynamic resolution the full-size source texture is
                    // drawn; otherwise the halved or quartered one from getScaledTexure.
                    if (mEnableMipmap || enableMTKDynamicResolution) {
                        texureid = mTextureId;
                    }

                    mWindowSurface.makeCurrent();
                    int surfaceWidth = mWindowSurface.getWidth();
                    int surfaceHeight = mWindowSurface.getHeight();

                    // Neither this return nor the skip below reaches the notify at the end of run;
                    // skipCurFrm notifies on its own.
                    if (surfaceWidth == 0 || surfaceHeight == 0) {
                        return;
                    }

                    if (skipCurFrm()) {
                        return;
                    }

                    getMVP(mDisplayProjectionMatrix, surfaceWidth, surfaceHeight);
                    GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
                    mFullFrameBlit.drawFrame(texureid, mDisplayProjectionMatrix, GlUtil.getIdentityMatrix());
                    setSurfaceTime();
                    // Swapping the window surface submits the drawn frame, with the time set
                    // above, to the codec's input surface.
                    mWindowSurface.swapBuffers();

                    // Collects the compute result for this frame after the frame has been
                    // submitted.
                    if (mComputePromgram != null) {
                        mComputePromgram.getOut();
                    }
                    GlUtil.checkGlesError("draw done");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "processFrame post : failed"
                        + " message =" + e.getMessage());
                }

                synchronized(mHandlerWait) {
                    mHandlerWaitNotified = true;
                    mHandlerWait.notifyAll();
                }
            }
        });

		// Returns after the handler notifies or after one 300 ms wait, whichever is first.
		try {
			synchronized(mHandlerWait) {
				while(mHandlerWaitNotified == false) {
					mHandlerWait.wait(300);
					mHandlerWaitNotified = true;
				}
			}
		} catch(InterruptedException e) {
			e.printStackTrace();
		}
	}

    /**
     * Skips only when the native side asked for it and adaptive frame rate is on. It still drains
     * the compute output and wakes the waiting caller itself, because the early return in
     * processFrame bypasses the normal notify.
     */
    private boolean skipCurFrm() {
        if (mSkipCurFrame == 1 && mAdaptFrmRate == 1) {
            mComputePromgram.getOut();
            synchronized (mHandlerWait) {
                mHandlerWaitNotified = true;
                mHandlerWait.notifyAll();
                Log.i(TAG, "skip cur Frame in java.");
                return true;
            }
        }
        return false;
    }

    /**
     * Renders the texture at the encoder's target size and then at half that size, and runs the
     * compute program on the half-size copy with the latest rate-control data.
     */
    private void preAnalyze(TextureWrap wrap) {
        int srcWidth = wrap.getWidth();
        int srcHeight = wrap.getHeight();

        int dstWidth = mTargetWidth;
        int dstHeigt = mTargetHeight;

        // Compares integer quotients, so orientation only counts when it differs. Example: source
        // 960x540 gives 1 and target 720x1280 gives 0, so the target becomes 1280x720 and the half
        // size 640x360.
        if ((srcWidth / srcHeight ) != (dstWidth / dstHeigt)) {
            int temp = dstWidth;
            dstWidth = dstHeigt;
            dstHeigt = temp;
        }

		int halfWidth = dstWidth >> 1;
		int halfHeight = dstHeigt >> 1;
		// When the source already matches the target, the target-size pass is skipped and the
		// half-size pass reads the source directly.
		boolean needResize = (srcWidth != dstWidth || srcHeight != dstHeigt);
		

        int textureId = wrap.getTexureID();
        if (needResize) {
			mFrameBufferDstSize.resize(dstWidth, dstHeigt);
			mFrameBufferDstSize.bind();
			GLES20.glViewport(0, 0, dstWidth, dstHeigt);
			mFullFrameBlit.drawFrame(textureId, GlUtil.getIdentityMatrix(), GlUtil.getIdentityMatrix());
			mFrameBufferDstSize.unbind();
			textureId = mFrameBufferDstSize.getTextureId();
        }

		mFrameBufferDstHalfSize.resize(halfWidth, halfHeight);
		mFrameBufferDstHalfSize.bind();
		GLES20.glViewport(0, 0, halfWidth, halfHeight);
		mFullFrameBlit.drawFrame(textureId, GlUtil.getIdentityMatrix(), GlUtil.getIdentityMatrix());
		mFrameBufferDstHalfSize.unbind();
        textureId = mFrameBufferDstHalfSize.getTextureId();
        mComputePromgram.updateInputTextureSize(halfWidth, halfHeight);

        // mRCData is copied under mBufLock because setPVCParams can replace it from another
        // thread; it must hold at most 23 ints to fit mStRC.
        synchronized (mBufLock) {
            mStRC.rewind();
            mStRC.put(mRCData);
        }

        // The last compute argument is false with adaptive frame rate and true otherwise.
        if (mAdaptFrmRate == 1) {
			mComputePromgram.compute(textureId, mOrientation, mStRC, false);
        } else {
			mComputePromgram.compute(textureId, mOrientation, mStRC, true);
        }
    }
    /**
     * Converts mLastTime ticks for the surface. Example: 90 ticks gives 1,000,000 on QC and 90,000
     * elsewhere; dividing by 9 before multiplying by 100 truncates to a multiple of 100.
     */
    private void setSurfaceTime() {
        if (mIsQComCodec) {
            mWindowSurface.setPresentationTime(mLastTime * 1000 / 9 * 100);
        } else {
            mWindowSurface.setPresentationTime(mLastTime * 1000);
        }
    }

	/**
	 * Only stores the delta in the MTK bundle; it reaches the codec with the next setMtkPVCQp or
	 * setEncoderScaling call, which sends the whole bundle.
	 */
	public void setEncoderIpQpDelta(int ipQpDelta){
		Log.i(TAG, "setEncoderIpQpDelta ipQpDelta:" + ipQpDelta);

		if(mIsMtkCodec){
			mEncoderParams.putInt(VENDOR_MTK_IP_QP_DELTA,ipQpDelta);
		}
	}

    /**
     * Called from the compute callback on the handler thread. Rejects a negative QP or an empty CU
     * array, then sends frame QP, CU QP and anything else queued in the bundle, and clears it.
     */
    public void setMtkPVCQp(int frameQp, byte[] cuQp){
        Log.i(TAG, "setEncoderFrameQP frameQP:" + frameQp);

        if (frameQp < 0) {
            Log.e(TAG, "setEncoderFrameQP failed, frameQP value invalid.");
            return;
        }
        if (cuQp == null || cuQp.length == 0) {
            Log.e(TAG, "setEncoderCUQP failed, cuQp value invalid.");
            return;
        }
        if (mIsMtkCodec) {
            mEncoderParams.putInt(VENDOR_MTK_FRAME_QP,frameQp);
            mEncoderParams.putByteArray(VENDOR_MTK_CUQP,cuQp);
        }

        if (mEncoderParams != null && !mEncoderParams.isEmpty()) {
            encoder.setParameters(mEncoderParams);
            mEncoderParams.clear();
        }
    }

	/**
	 * Sends MTK scaling parameters, plus anything else queued in the bundle, and clears it.
	 * Non-positive sizes are rejected; on non-MTK vendors the bundle is null, so nothing is sent.
	 */
	public void setEncoderScaling(boolean isEnable, int width, int height){ //setScaling
		Log.i(TAG, "setEncoderScaling isEnable =" + isEnable + " width:" + width + " height:" + height);
        if (width <= 0 || height <= 0) {
            Log.e(TAG, "setEncoderScaling failed, params invalid.");
            return;
        }

        if (mIsMtkCodec && mEncoderParams != null) {
            mEncoderParams.putInt(VENDOR_MTK_ENABLE_SCALING,(isEnable ? 1 : 0));
            mEncoderParams.putInt(VENDOR_MTK_SCALING_WIDTH,width);
            mEncoderParams.putInt(VENDOR_MTK_SCALING_HEIGHT,height);
        }
		
		if (mEncoderParams != null && !mEncoderParams.isEmpty()) {
            encoder.setParameters(mEncoderParams);
            mEncoderParams.clear();
		}
	}

    /**
     * In GL mode the request is queued behind pending frames on the handler thread; in buffer mode
     * it is applied immediately.
     */
    public void requestKeyFrame() {
        if (mUseOpenGl) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    requestKeyFrameInner();
                }
            });
        } else {
            requestKeyFrameInner();
        }
    }

    private void requestKeyFrameInner() {
        Log.i(TAG,"requestKeyFrameInner");
        try {
            if (encoder != null && started) {
                Bundle param = new Bundle();
                // A value of 0 under this key asks the codec for a sync frame as soon as possible.
                param.putInt("request-sync", 0); // MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME
                encoder.setParameters(param);
            }
        } catch (MediaCodec.CodecException e) {
            Log.e(TAG, "requestKeyFrame exception");
        }
    }

    /**
     * Only hisi and MTK get QP keys; for other vendors an empty bundle is still sent when an
     * encoder exists. Failures are only logged.
     */
    public void setQp(int max, int min) {
        Bundle param = new Bundle();
        if(mCodecVendor == VENDOR.VENDOR_HISI) {
            param.putInt("vendor.hisi.MaxQP", max);
            param.putInt("vendor.hisi.MinQP", min);
        }
        else if(mCodecVendor == VENDOR.VENDOR_MTK) {
            param.putInt(VENDOR_MTK_MAX_QP, max);
            param.putInt(VENDOR_MTK_MIN_QP, min);
        }

        try {
            if (encoder != null) {
                Log.e(TAG, "setQp vendor.hisi.MaxQP" + max + "setQp vendor.hisi.MinQP" + min);
                encoder.setParameters(param);
            }
        } catch (Exception e) {
            Log.e(TAG, "setQp exception");
        }
    }

    /**
     * Bitrate is in kbit/s. In GL mode the change is posted so that it is ordered with frame
     * submission.
     */
    public void setRate(int bitrate, int fps) {
        if (mUseOpenGl) {
            mHandler.post(new Runnable() {
                @Override 
                public void run() {
                    setRateInner(bitrate, fps);
                }
            });
        } else {
            setRateInner(bitrate, fps);
        }
    }
    
    public void setLTRFFrameNum(int LTRFramenum) {
        if (mUseOpenGl) {
            mHandler.post(new Runnable() {
                @Override 
                public void run() {
                    setLTRFFrameNumInner(LTRFramenum);
                }
            });
        } else {
            setLTRFFrameNumInner(LTRFramenum);
        }
    }

    public void markoruseLTRFrame(final boolean isLTRF, final boolean useLTRF, final int LTRFramePoc) {
        if (mUseOpenGl) {
            mHandler.post(new Runnable() {
                @Override 
                public void run() {
                    markoruseLTRFrameInner(isLTRF, useLTRF, LTRFramePoc);
                }
            });
        } else {
            markoruseLTRFrameInner(isLTRF, useLTRF, LTRFramePoc);
        }
    }

    /**
     * Always sends bitrate; MTK receives fps under the standard frame-rate key, hisi under its
     * vendor key, and other vendors get no fps. Nothing is sent unless the encoder exists and is
     * started.
     */
    private void setRateInner(int bitrate, int fps) {
        Log.i(TAG,"setRateInner");
        Bundle param = new Bundle();
        param.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate * 1000);
		if (mIsMtkCodec) {
			param.putInt(MediaFormat.KEY_FRAME_RATE, fps);
			Log.i(TAG, "HME_setRate:sdk mtk bitrate:" + bitrate + "fps:" + fps);
		} else if (mIsHisiCodec) {
			param.putInt(VENDOR_KEY_FPS, fps);
			Log.i(TAG, "HME_setRate:sdk bitrate:" + bitrate + "fps:" + fps);
		} else {
			Log.i(TAG, "HME_setRate: bitrate:" + bitrate);
		}

        try {
            if (encoder != null && started) {
                encoder.setParameters(param);
            }
        } catch (Exception e) {
            Log.e(TAG, "setRate exception");
        }
        // Recorded even when nothing was sent, because markoruseLTRFrameInner resends it.
        lastFrameRate = fps;
    }
	
	/**
	 * Takes effect only on a running encoder; calls made before start or during a restart are
	 * dropped.
	 */
	private void setLTRFFrameNumInner(int LTRFramenum) {
		Log.i(TAG, "setLTRFFrameNumInner " + LTRFramenum);
        try {
            if (encoder != null && started) {
                Bundle param = new Bundle();
				param.putInt(VENDOR_KEY_SETMAXLTRFFRAMENUM, LTRFramenum); 
                encoder.setParameters(param);
            }
        } catch (Exception e) {
            Log.e(TAG, "setLTRFFrameNum exception");
        }
	}

    public boolean isUsingGl() {
        return mUseOpenGl;
    }
	
	/**
	 * Releases without rendering, and only when the buffer was fetched, so an index whose
	 * getOutputBuffer failed is not released.
	 */
	private void releaseOutputBuffer(int index, ByteBuffer encDataBuf) {
		try {
			if (encoder != null && encDataBuf != null) {
				encoder.releaseOutputBuffer(index, false);
			}
		} catch (MediaCodec.CodecException e) {
            Log.e("KirinMediaCodecEncoder", "releaseOutputBuffer failed, " + e.getMessage());
        } catch (IllegalStateException e) {
            Log.e("KirinMediaCodecEncoder", "releaseOutputBuffer failed, " + e.getMessage());
        }
    }
	
	private void markoruseLTRFrameInner(boolean isLTRF, boolean useLTRF, int LTRFramePoc) {
		// Bit 24 marks the frame as LTR, and bit 16 plus the POC in the low bits requests its use.
		// Example: mark and use with POC 5 gives 16777216 + 65536 + 5 = 16842757. A POC above
		// 65535 would carry into the use bit.
		int data = (isLTRF ? 1 << 24 : 0) + (useLTRF ? (1 << 16) + LTRFramePoc : 0);
		Bundle param = new Bundle();
		param.putInt(VENDOR_KEY_LTRPARAMS, data);
		param.putInt(VENDOR_KEY_FPS, lastFrameRate);
        try {
            if (encoder != null && started) {
                encoder.setParameters(param);
            }
        } catch (Exception e) {
            Log.e(TAG, "markoruseLTRFrame exception");
        }
	}

    /**
     * Rebuilds EGL on a new shared context: the old EGL state is torn down on the handler thread,
     * or in buffer mode the codec is restarted on the caller's thread with an input surface. Then
     * eglInit and binding to the input surface are posted. Always returns 0.
     */
    @Override
    public int onEglContextChanged(EGLContext context, boolean enableMipmap) {
        Log.i(TAG, "enter onEglContextChanged");

        // The same context object means nothing to rebuild.
        if (mSharedEglContext == context) {
            return 0;
        }

        started = false;
        mSharedEglContext = context != null ? context : DeviceInfo.getEglContext();
        mEnableMipmap = enableMipmap;

        if (mUseOpenGl) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        eglUpdateSurface(null);
                        eglUninit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "processFrame post : failed"+" message ="+e.getMessage());
                    }
                }
            });
        } else {
            // Switching from buffer mode requires a codec with an input surface before EGL can
            // bind to it.
            mUseOpenGl = true;
            mUseOpenGlIn = true;
            int ret = stopEncoder();
            ret = startEncoder();
        }

        // The two posted runnables run in posting order on the handler thread, so teardown
        // finishes before the new init.
        if (mSharedEglContext != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        eglInit();
                        eglUpdateSurface(mInputSurface);
                        started = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "processFrame post : failed"+" message ="+e.getMessage());
                    }
                }
            });
        }

        return 0;
    }

    /**
     * In GL mode it only posts the new size, bitrate, fps and more-LTR flag to the handler thread
     * and returns 0; the next processFrame applies them through updateEncoder, and type, profile,
     * P count, LTR and low-bitrate arguments are ignored. In buffer mode it stores all settings,
     * tears down EGL asynchronously if GL was active, and restarts the codec without a surface,
     * returning the startEncoder result.
     */
    public int reinit(int type, int widthIn, int heightIn, int bitrate, int fps, int profile, int codecPNum, boolean enableLtrf, int enableLowBr, boolean useOpenGl, boolean useMoreLtr,boolean uiMode,int adaptiveFrameRate) {
        Log.i(TAG, "Enter reinit. width " + widthIn + "  height " + heightIn 
		  + " bitrate " + bitrate + " fps " + fps + " profile " + profile + " pNum " + codecPNum + " enableLTRF " + enableLtrf + " lowBr " + enableLowBr + " useOpenGl " +  useOpenGl + " useMoreLtr " + useMoreLtr + " dataChannel "+uiMode+" enAdaptFrmRate " + adaptiveFrameRate);

        if (uiMode) {
            enableOpenGLPVC = false;
            enableMTKDynamicResolution = false;
        }
        if (adaptiveFrameRate == 1) {
            enableOpenGLPVC = true;
            mAdaptFrmRate = adaptiveFrameRate;
        }

        int ret = 0;
        if (useOpenGl) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWidthIn = widthIn;
                    mHeightIn = heightIn;
                    mUseOpenGlIn = true;
                    mBitrate = bitrate;
                    mFps = fps;
                    mUseMoreLtr = useMoreLtr;
                    mUseMoreLtr = useMoreLtr;
                }
            });
            return 0;
        } else {
            mType = type;
            mWidthIn = widthIn;
            mHeightIn = heightIn;
            mBitrate = bitrate;
            mFps = fps;
            mProfile = profile;
            mCodecPNum = codecPNum;
            mEnableLtrf = enableLtrf;
            mEnableLowBr = enableLowBr;
            mTargetWidth = widthIn;
            mTargetHeight = heightIn;
            mUseMoreLtr = useMoreLtr;
            // The EGL teardown is posted and not waited for, while the codec stop below runs at
            // once on the caller's thread.
            if (mUseOpenGl) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        eglUpdateSurface(null);
                        eglUninit();
                    }
                });
            }
            ret = stopEncoder();
            // Buffer mode is forced before startEncoder so the codec is configured for YUV input
            // with no input surface.
            mUseOpenGlIn = false;
            mUseOpenGl = false;
            ret = startEncoder();
            synchronized (mEglStreamLock) {
                if (ret == 0) {
                    started = true;
                }
            }
            return ret;
        }
    }

    /**
     * Sets exactly one vendor flag, or none when no codec name matched.
     */
    private void getVendorCodec() {
        VENDOR isVendorCodec = vendorCodecCheck();
        mCodecVendor = isVendorCodec;
        if (isVendorCodec == VENDOR.VENDOR_HISI) {
            mIsHisiCodec = true;
        } else if (isVendorCodec == VENDOR.VENDOR_MTK) {
            mIsMtkCodec = true;
        } else if (isVendorCodec == VENDOR.VENDOR_QC) {
            mIsQComCodec = true;
        } else {
            Log.println(Log.INFO, TAG, "can not match vendor");
        }
    }

    /**
     * Builds an orthographic pixel projection and a model-view that centres, flips vertically,
     * rotates by mOrientation and scales the texture. With mode 2 the short side fills the
     * surface; otherwise the long side does. Example: texture 1920x1080 on a 720x1280 surface at 0
     * degrees in mode 2 gives scaleY 1280 and scaleX about 2275.6, cropping the sides.
     */
    private void getMVP(float[] matrix, int screenWidth, int screenHeight) {
        float scaleX, scaleY;
        if (mOrientation % 180 != 0) { //vertical display
            // At 90 or 270 degrees the X scale ends up along the screen height after rotation, so
            // the comparisons use swapped screen axes.
            if (mAspectMode == 2) {
                if (mTextureWidth * screenWidth > mTextureHeight * screenHeight) {
                    scaleX = mTextureWidth * screenWidth / (float)mTextureHeight;
                    scaleY = screenWidth;
                } else {
                    scaleX = screenHeight;
                    scaleY = mTextureHeight * screenHeight / (float)mTextureWidth;
                }
            } else {
                if (mTextureWidth * screenWidth > mTextureHeight * screenHeight) {
                    scaleX = screenHeight;
                    scaleY = mTextureHeight * screenHeight / (float)mTextureWidth;
                } else {
                    scaleX = mTextureWidth * screenWidth / (float)mTextureHeight;
                    scaleY = screenWidth;
                }
            }
        } else { //horizontal display
            if (mAspectMode == 2) {
                if (mTextureWidth * screenHeight > mTextureHeight * screenWidth) {
                    scaleY = screenHeight;
                    scaleX = mTextureWidth * screenHeight / (float)mTextureHeight;
                } else {
                    scaleX = screenWidth;
                    scaleY = mTextureHeight * screenWidth / (float)mTextureWidth;
                }
            } else {
                if (mTextureWidth * screenHeight > mTextureHeight * screenWidth) {
                    scaleX = screenWidth;
                    scaleY = mTextureHeight * screenWidth / (float)mTextureWidth;
                } else {
                    scaleY = screenHeight;
                    scaleX = mTextureWidth * screenHeight / (float)mTextureHeight;
                }
            }
        }
        
        Matrix.orthoM(mProjectionM, 0, 0, screenWidth, 0, screenHeight, -1, 1);
        Matrix.setIdentityM(mModelViewM, 0);
        Matrix.translateM(mModelViewM, 0, screenWidth / 2.0f, screenHeight / 2.0f, 0.f);
        // The 180-degree turn about the X axis flips the image vertically before the orientation
        // rotation.
        Matrix.rotateM(mModelViewM, 0, 180.f, 1.f, 0.f, 0.f);
        Matrix.rotateM(mModelViewM, 0, mOrientation, 0.f, 0.f, 1.f);
        Matrix.scaleM(mModelViewM, 0, scaleX / 2.0f, scaleY / 2.0f, 1.0f);
        Matrix.multiplyMM(matrix, 0, mProjectionM, 0, mModelViewM, 0);
    }
	
	/**
	 * Halves or quarters the source texture through framebuffers according to multiScaleTimes and
	 * reports the resulting texture and size in wrap; always returns 0.
	 */
	private int getScaledTexure(TextureWrap wrap) {
		int width = mTextureWidth;
        int height = mTextureHeight;
        int times = multiScaleTimes(mTextureWidth, mTextureHeight, mWidthIn, mHeightIn);

        int texureId = mTextureId;
        if (times > 1) {
            width = mTextureWidth / 2;
            height = mTextureHeight / 2;
            mFrameBufferHalf.resize(width, height);
            mFrameBufferHalf.bind();
            GLES20.glViewport(0, 0, width, height);
            mFullFrameBlit.drawFrame(texureId, GlUtil.getIdentityMatrix(), GlUtil.getIdentityMatrix());
            mFrameBufferHalf.unbind();
            texureId = mFrameBufferHalf.getTextureId();

            if (times > 2) {
                width = mTextureWidth / 4;
                height = mTextureHeight / 4;
                mFrameBufferQuarter.resize(width, height);
                mFrameBufferQuarter.bind();
                GLES20.glViewport(0, 0, width, height);
                mFullFrameBlit.drawFrame(texureId, GlUtil.getIdentityMatrix(), GlUtil.getIdentityMatrix());
                mFrameBufferQuarter.unbind();
                texureId = mFrameBufferQuarter.getTextureId();
            }
        }
		
		wrap.setSize(width, height);
		wrap.setTexureID(texureId);
        wrap.setMipMapFlag(mEnableMipmap);
		return 0;
	}
	
	/**
	 * Returns 1 for no reduction, 2 for one halving and 3 for halving twice, comparing both sizes
	 * with their long side first. Example: 1920x1080 to 640x360 gives rounded-up ratios of 3 and
	 * 3, so 2; to 320x180 gives 6 and 6, so 3.
	 */
	private int multiScaleTimes(int width, int height, int widthIn, int heightIn) {
        if (mEnableMipmap) {
            return 1;
        }

        int swap = 0;
        if (width < height) {
            swap = width;
            width = height;
            height = swap;
        }

        if (widthIn < heightIn) {
            swap = widthIn;
            widthIn = heightIn;
            heightIn = swap;
        }

        // Sources smaller than 1280x720 in either dimension are never reduced.
        if (width < 1280 || height < 720) {
            return 1;
        }

        int scaleWidth = (width + widthIn - 1) / widthIn;
        int scaleHeight = (height + heightIn - 1) / heightIn;
        // The smaller axis ratio is used, so neither axis is reduced below the target.
        int scale = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;

        if (scale > 4) {
            return 3;
        }

        if (scale > 2) {
            return 2;
        }

        return 1;
	}
	
    /**
     * Returns the real width or height in pixels of the default display, including system
     * decorations.
     */
    public static int getDisplay(Context context, boolean width) {
        Log.i(TAG, "getDisplay in");
        int res = 0;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(dm);
        
        if (width) {
            res = dm.widthPixels;
        } else {
            res = dm.heightPixels;
        }
        Log.i(TAG, "getDisplay out: res :" + res);
		return res;
	}
	
	/**
	 * Stores the caller's array itself, not a copy; element 0 becomes the frame QP used by the MTK
	 * compute callback, so the array must not be empty.
	 */
	public void setPVCParams(int[] data) {
		synchronized (mBufLock){
			mRCData = data;
			mFrameQp = mRCData[0];
		}
	}
	
	public boolean getEnableOpenGLPVC(){
		return enableOpenGLPVC;
	}
	
    /**
     * 1 requests skipping while adaptive frame rate is on; any other value lets frames through.
     */
    public void curFrameSkip(int flag) {
        mSkipCurFrame = flag;
    }
	
	/**
	 * Buffer-mode input: takes the oldest free input index, optionally requests a key frame,
	 * copies Y then UV into that buffer and queues data bytes with the timestamp. Returns 0 when
	 * not started or queued, and -1 when no buffer is free or queueing fails.
	 */
	public int onFrame(byte[] y, byte[] uv, int data, long timestamp, int isSync) {
		if (!started) {
            Log.i(TAG, "onFrame not start yet");
			return 0;
		}
        int index = -1;
		listLock.lock();
        try {
            // An empty list means the codec has no free input buffer yet, so the frame is rejected
            // rather than waited for.
            if (indexList.size() == 0) {
                Log.e(TAG, "onFrame indexList size = 0");
				return -1;
			}
			index = indexList.remove();
        } finally {
            listLock.unlock();
        }

        try {
			if (isSync != 0) {
				Log.i(TAG, "onFrame enc key frame");
				Bundle param = new Bundle();
				param.putInt("request-sync", 0); //PARAMETER_KEY_REQUEST_SYNC_FRAME
				encoder.setParameters(param);
			}
            ByteBuffer inputBuffer = encoder.getInputBuffer(index);
            inputBuffer.clear();
            inputBuffer.put(y);
			inputBuffer.put(uv);
            // data is the byte count to encode, so Y and UV together must fit the input buffer and
            // cover at least data bytes.
            encoder.queueInputBuffer(index, 0, data, timestamp, 0);
        } catch (Exception e) {
            Log.e(TAG, "onFrame exception");
            // The index goes back to the head of the list so the same buffer is used next, unless
            // the encoder has been stopped meanwhile.
            listLock.lock();
            try {
                if (encoder != null) {
                    indexList.addFirst(index);
                }
            } finally {
                listLock.unlock();
            }
            return -1;
		} 
		return 0;
	}

    /**
     * Carries the texture id, size and mipmap flag chosen by getScaledTexure to the drawing and
     * pre-analysis steps.
     */
    public static class TextureWrap {
        private int mWidth = 0;
        private int mHeight = 0;
        private int mTexureID = -1;
		private boolean mMipmap = false;
		
		public int getHeight() {
			return mHeight;
		}
		
		public boolean getMipMap() {
			return mMipmap;
		}
		
		public int getTexureID() {
			return mTexureID;
		}
		
		public int getWidth() {
			return mWidth;
		}

        public void setMipMapFlag(boolean mipmap) {
            mMipmap = mipmap;
        }
        
		public void setSize(int width, int height) {
			mWidth = width;
			mHeight = height;
		}
		
		public void setTexureID(int texureId) {
			mTexureID = texureId;
		}
    }

    /**
     * Receives the native handle, the encoder target size, the byte count in streamBuffer, whether
     * the frame was a key frame and the codec presentation time.
     */
    public native void procEncodedStream(long nativeObject, int width, int height, int size, boolean isIFrame, long pts);
	
	/**
	 * Receives the compute program's summed result as an int array.
	 */
	public native void nSetComputeResult(long nativeObject, int[] result);
}
