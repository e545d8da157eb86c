/*
 * Manages voice-call audio on Android. It creates and drives an AudioTrack and an AudioRecord that
 * move 16-bit mono PCM through fixed 960-byte direct buffers, and it picks the output route among
 * speaker, earpiece, wired headset and Bluetooth SCO. SCO, adapter, headset-profile and
 * wired-headset broadcasts enter through Receive; they update shared static status flags and
 * record an event type in _JustUpdateRoute, and updateRouteStatusNow then reports event and route
 * codes through the native Notify method. Playback and recording each follow Init, Start, Play or
 * Record, then Stop; the first side to start switches the audio mode to communication, and the
 * last side to stop switches it back to normal. Most Bluetooth and notification paths stay
 * inactive until GetCPU_ABI sets _JavaInitialized and isBluetoothSupported sets _BlueToothSupport.
 */
package com.huawei;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder.AudioSource;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telecom.TelecomManager;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

public class AudioDeviceAndroid extends BroadcastReceiver
{	    
    /**
     * Literal action name and state extra that Receive matches and receiveBTStatChanged reads.
     */
    private static String BT_EXTRA = "android.bluetooth.headset.extra.STATE";
    private static String BT_STAT_CHANGED = "android.bluetooth.headset.action.STATE_CHANGED";
    /**
     * Values of the state extra compared in receiveBTStatChanged and receiveBTConnectionChanged; 0
     * is also the default passed to getIntExtra, so a missing extra reads as disconnected.
     */
    private static int STATE_DISCONNECTED = 0;
    private static int STATE_CONNECTED = 2;
    
    /**
     * Cleared by SetDevChangeFlag(0). While false, Receive ignores every broadcast, SetAudioMode
     * and SetPlayoutSpeaker return early, and neither enableBluetooth nor the playback prepare
     * steps turn SCO on.
     */
    private static boolean _DevChangeSupport = true;
    
    /**
     * Master Bluetooth switch set by SetBlueToothStatus. While false, enableBluetooth does
     * nothing, isBluetoothAvailable and isBluetoothSupported return -1, and Receive skips every
     * Bluetooth action.
     */
    private static boolean _blueToothStatus = true;
    
    /**
     * Event codes passed as the first argument of the native Notify from updateRouteStatusNow;
     * _RouteChange carries the current route code as its status, and the others carry 0.
     */
    private static int _BlueToothConnect  = 1;          // 接入蓝牙设备
    private static int _BlueToothDisconnect  = 2;       // 断开蓝牙设备  
    private static int _BlueToothInuse  = 3;            // 启用蓝牙
    private static int _BlueToothUnuse  = 4;            // 关闭蓝牙
    private static int _HeadsetPlugIn = 5;              // 接入耳机
    private static int _HeadSetPlugOut = 6;             // 拔出耳机
    private static int _RouteChange = 7;                // 只需要更新外设状态的通知
    /**
     * Internal event type set by the last handled broadcast, using the Type_ values below; the
     * initial 10 matches none of them, so updateRouteStatusNow does nothing for it. It is static
     * and is not reset after use.
     */
    private static int _JustUpdateRoute = 10;
    
    /**
     * Last route code reported: 1 speaker, 2 Bluetooth SCO, 3 earpiece, 4 wired headset, as
     * computed by GetJavaRouteStatus. Fresh readings are compared with it, so most branches send
     * _RouteChange only when the route differs.
     */
    private static int _RouteStatusNow = 3;
    
    /**
     * Device id that setInputDev turns into -1 instead of passing it through.
     */
    private static int _ResetCardID = 100;
    
    /**
     * Default AudioTrack buffer size in bytes used by InitPlayback, unless the device name selects
     * three times the minimum instead.
     */
    private static int _PlayBufSize = 17640;
    private static int _APILEVEL=0;  
    /**
     * Set only by GetCPU_ABI. Until then enableBluetooth returns early, and Receive records only
     * the headset plug-in route instead of notifying.
     */
    private static boolean _JavaInitialized = false;
    
    /**
     * Set by the constructor when Build.MODEL contains one of four listed substrings;
     * SetPlayoutSpeaker and enableBluetooth use it to pick a mode sequence.
     */
    static boolean samsung=false;
    
    /**
     * Last value given to SetPlayoutSpeaker; enableBluetooth reads it together with the model
     * flag.
     */
    private static boolean _loudspeakerOn = false;
    /**
     * True between the startBluetoothSco and stopBluetoothSco calls made here; the receivers use
     * it to stop SCO even when the adapter no longer reports as available.
     */
    private static boolean _startSco = false;
    /**
     * Each start and stop of one side checks the other side's flag, so only the first start and
     * the last stop change the audio mode.
     */
    private static boolean _isPlaying = false;
    private static boolean _isRecording = false;
    /**
     * Bluetooth state shared by the receivers: the in-use flag follows SCO audio, the connect flag
     * follows the headset profile connection, and the headset flag follows the wired plug.
     */
    private static boolean _BlueToothInuseStatus = false;
    private static boolean _BlueToothConnectStatus = false;
    private static boolean _HeadSetConnectStatus = false;
    
    
    private static String logTag = "iMedia HME AD java";

    /**
     * Directory scanned by GetCpuNumCores for per-core entries.
     */
    private static String fileName = "/sys/devices/system/cpu/";

    /**
     * Set by setAudioHostType; the value 2 makes InitPlaybackPrepare and StopPlaybackPrepare skip
     * requesting transient music focus.
     */
    private static int audioHostType = 0;

    /**
     * Read by getAudioManager, restoreVolume and StopPlaybackPrepare; while it is null,
     * getAudioManager cannot create the audio manager.
     */
    private Context _context;
    private AudioManager _audioManager;
    private BluetoothAdapter _bluetoothAdapter;
    private static boolean _BlueToothSupport = false;

    private AudioTrack _audioTrack = null;
    private AudioRecord _audioRecord = null;

    /**
     * _playLock guards _audioTrack between PlayAudio and StopPlayback, and _recLock guards
     * _audioRecord between RecordAudio and StopRecording, so a release cannot run in the middle of
     * a write or read.
     */
    private final ReentrantLock _playLock = new ReentrantLock();
    private final ReentrantLock _recLock = new ReentrantLock();

    /**
     * True after construction and after each stop; the next PlayAudio or RecordAudio raises its
     * thread priority once and then clears it.
     */
    private boolean _doPlayInit = true;
    private boolean _doRecInit = true;

    /**
     * InitRecording derives the record count as 5*sampleRate/200. The playback count is
     * PlayAudio's running estimate of samples written but not yet played.
     */
    private int _bufferedRecSamples = 0;
    private int _bufferedPlaySamples = 0;

    /**
     * getPlaybackHeadPosition uses these to extend the 32-bit head position into a 64-bit count;
     * _playPosition is the last extended position that PlayAudio subtracted.
     */
    private long _lastRawPlaybackHeadPosition = 0;
    private long _playPosition = 0;

    private long _rawPlaybackHeadWrapCount;

    /**
     * Top of the 0..255 volume scale shared by GetPlayoutVolume and SetPlayoutVolume.
     */
    private int maxLevel = 255;
    /**
     * Direct 960-byte buffers: PlayAudio reads from the play buffer and RecordAudio writes into
     * the record buffer. The byte arrays of the same size stage data for AudioTrack.write and
     * AudioRecord.read.
     */
    private ByteBuffer _playBuffer;
    private ByteBuffer _recBuffer;
    private byte[] _tempBufPlay;
    private byte[] _tempBufRec;

    private int headseton = 0;
    
    
    /**
     * Internal event types stored in _JustUpdateRoute and dispatched by updateRouteStatusNow. They
     * are separate from the Notify codes above, and Type_BlueToothEnable is passed only by
     * enableBluetooth.
     */
    private int Type_HeadSetPlugOut = 1;
    private int Type_HeadSetPlugIn = 2;
    private int Type_BlueToothDisconnect = 3;
    private int Type_BlueToothConnect = 4;
    private int Type_BlueToothInUse = 5;
    private int Type_BlueToothEnable = 6;
    private int Type_SetSpeakerOn = 0;
    private int Type_BlueToothUnUse = 7;
    
    /**
     * NotifyType holds the last code passed to Notify. notifyFlag is 1 from a headset plug-in
     * until the plug-out notification, and an unplug seen while it is 0 is dropped.
     */
    private static int NotifyType = 0;
    private static int notifyFlag = 0;
    /**
     * Set by SetPlayoutSpeaker when a speaker switch must wait for SCO to stop; receiveSOCChanged
     * applies it on SCO disconnect and then clears it.
     */
    private static boolean mBluetoothToSpeaker = false;
    
    
    /**
     * True when InitPlaybackPrepare found music playing; StopPlaybackPrepare then gives audio
     * focus back and clears it.
     */
    private boolean _musicPause = false;	 
    private boolean mAudioLowLatencySupported=false;
	private int sampleRate_LowLatency = 0;
	private int framesPerBuffer_LowLatency = 0;
	/**
	 * Set by setAudioSTBMode; makes checkDevice_MODE_IN_COMMUNICATION return true for devices
	 * outside its fixed list.
	 */
	private static boolean mSTB_OtherFlag = false ;

    /**
     * Separate receiver instance that handles intents the same way as this class's own onReceive;
     * either can be registered, and both end in Receive.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.i(logTag, "into BroadcastReceiver!");
            Receive(context, intent);
        }
    };
    
    /**
     * Allocates the fixed transfer buffers, fetches the default Bluetooth adapter (null on devices
     * without one) and sets the model flag from Build.MODEL; allocation failures are only logged,
     * which leaves the direct buffers null.
     */
    public AudioDeviceAndroid() 
    {
    	try 
    	{
            _playBuffer = ByteBuffer.allocateDirect(960);
            _recBuffer = ByteBuffer.allocateDirect(960);

        } catch (Exception ex)
        {
        	DoLog(ex.getMessage());
        }
        _tempBufPlay = new byte[960];
        _tempBufRec = new byte[960];
    
        if(_bluetoothAdapter == null)
        {
            Looper.myLooper();
            _bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        String device = Build.MODEL;
        if (device.contains("SAMSUNG") || device.contains("SPH-")|| device.contains("SGH-")|| device.contains("GT-") ) 
        {
            samsung = true;
        }
        else
        {
            samsung = false;
        }
    }

	private int CheckLowLatency() 
    {
    	return 0;
    }

    private void DoLog(String msg)
    {
        Log.i(logTag, msg);
    }

    private void DoLogErr(String msg)
    {
        Log.e(logTag, msg);
    }
  
  
    /**
     * Caches the SDK level in _APILEVEL, which checkDevice_MODE_IN_COMMUNICATION and
     * StopPlaybackPrepare read; it stays 0 until this method or InitPlayback runs.
     */
    private int GetAPILevel()
    {
        _APILEVEL=Build.VERSION.SDK_INT;
        
        return _APILEVEL;
    }
     
    /**
     * Maps isBluetoothConnected to 1 or 0; that call also refreshes _BlueToothConnectStatus as a
     * side effect.
     */
    private int GetBlueToothConnectStatus()
    {
    	if(isBluetoothConnected())
    	{
    		return 1;
    	}
    	else
    	{
    		return 0;
    	}    	
    }

    /**
     * Maps Build.CPU_ABI to 1 for armeabi-v7a, 0 for other armeabi names and 2 for anything else.
     * The v7a test must come first because "armeabi-v7a" also contains "armeabi". It also sets
     * _JavaInitialized, which enables SCO control and route notifications.
     */
    private int GetCPU_ABI()
    {
    	int cpu=0;
    	 String name = Build.CPU_ABI;
    	 
    	 if(name.contains("armeabi-v7a"))
    	 {
    	 	cpu=1;
    	 }
    	 else if(name.contains("armeabi-v6a") || name.contains("armeabi"))
    	 {
    	 	cpu=0;
    	 }
    	 else
    	 {
    	 	cpu=2;
    	 }
    	 
        _JavaInitialized =true;
        return cpu;
            
    }
    
     /**
      * Returns 3 when a wired headset and a Bluetooth headset are both connected, 1 for the wired
      * headset only, 2 for Bluetooth only, 0 for neither and -1 without an audio manager.
      */
     private int GetConnectDevType()
    {
        getAudioManager();
        if (_audioManager == null)
        {
            return -1;
        }
        boolean headSet = _audioManager.isWiredHeadsetOn();
        boolean blueTooth = isBluetoothConnected();
        if( headSet &&  blueTooth)
        {
        	return 3;
        }
        
        
        return headSet?1:(blueTooth?2:0);
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	Log.i(logTag, "into BroadcastReceiverTE!");
        Receive(context,intent);
    }
    
    /**
     * Counts entries whose whole name is "cpu" followed by a single digit, so entries such as
     * cpufreq or cpuidle are not counted; an exception or an unreadable directory leaves the count
     * at 1.
     */
    private int GetCpuNumCores()
    {
        class CpuDirFilter implements FileFilter
        {
            @Override
            public boolean accept(File pathname)
            {
                if (Pattern.matches("cpu[0-9]", pathname.getName()))
                {
                    return true;
                }
                return false;
            }
        }
        int iCoreCount=1;
      
        try
        {
            File dir = new File(fileName);
            File[] files = dir.listFiles(new CpuDirFilter());
            if (files != null)
            {
                DoLog("CPU Count: "+ files.length);
                iCoreCount=files.length;
            }
        }
        catch(Exception e)
        {
            DoLogErr("CPU Count: Failed.");
            iCoreCount=1;
        }

        return iCoreCount;
    }
   

    /**
     * Requires isBluetoothAvailable to return 1, which needs isBluetoothSupported to have set
     * _BlueToothSupport, and then asks the adapter for the headset profile state; each time that
     * check is reached it also updates _BlueToothConnectStatus.
     */
    public boolean isBluetoothConnected()
    { 
        if (1 == isBluetoothAvailable() && _blueToothStatus)
        {
            int state = _bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
            if (state == BluetoothHeadset.STATE_CONNECTED)
            {
                setConnectStatus(true);
                DoLog("BlueTooth Headset is connected!");
                return true;
            }
            else
            {
                setConnectStatus(false);
                DoLog("BlueTooth Headset is disConnected!");
            }
        }
        return false;
    }

    /**
     * Started by receiveBTConnectionChanged so that SCO is requested about 4 seconds later without
     * blocking the receiver; an interrupted sleep is only logged, and the thread carries on.
     * enableBluetooth checks _isPlaying again, so nothing starts if playback ended in the
     * meantime.
     */
    public class ScoStartThread extends Thread
    {
        @Override
        public void run()
        {
            try
            {
                Thread.sleep(2000);
            }
            catch (InterruptedException e)
            {
            	DoLog(e.getMessage());
            }
            try
            {
                Thread.sleep(2000);
            }
            catch (InterruptedException e)
            {
            	DoLog(e.getMessage());
            }
            _audioManager.setSpeakerphoneOn(false);
            enableBluetooth(1);
        }
    }
    
     /**
      * Handles the SCO audio state broadcast. A disconnect clears the in-use flag, stops SCO if
      * this class started it, and completes a speaker switch deferred by SetPlayoutSpeaker. Any
      * other state, including -1 when the extra is missing, counts as SCO in use only while the
      * adapter is available; otherwise SCO is stopped.
      */
     public void receiveSOCChanged(Intent intent)
    { 
    
        int status = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                                            
        if(status == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) 
        {
            _JustUpdateRoute = Type_BlueToothUnUse;
            _BlueToothInuseStatus=false;
            
            if(_startSco)
            {
                enableBluetooth(0);        
            }            
            
            Log.i(logTag,"BroadcastReceiver BlueTooth is Unuse 1");
            if(mBluetoothToSpeaker)
            {
                // Communication mode is set only while both playback and recording run on a device
                // that is not excluded; speakerphone is turned on in every case.
                if(_isPlaying && _isRecording && !checkDevice_MODE_IN_COMMUNICATION())
                {
                    _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    _audioManager.setSpeakerphoneOn(true);
                }
                else
                {
                    _audioManager.setSpeakerphoneOn(true);
                }
                _audioManager.setSpeakerphoneOn(true);
                // Replaces the Unuse type, so Receive reports through the speaker branch, which
                // always sends the current route.
                _JustUpdateRoute = Type_SetSpeakerOn;
                
                mBluetoothToSpeaker = false;
            }
            
        }  
        else 
        {
            if(1 == isBluetoothAvailable())
            {
                _BlueToothInuseStatus=true;
                _BlueToothConnectStatus=true;
                _JustUpdateRoute = Type_BlueToothInUse;
                Log.i(logTag,"BroadcastReceiver BlueTooth is Inuse");
            }
            else
            {
                _JustUpdateRoute = Type_BlueToothUnUse;
                _BlueToothInuseStatus=false;
                enableBluetooth(0); 
                Log.i(logTag,"BroadcastReceiver BlueTooth is Unuse 2");
            }
        } 
               
    } 

    /**
     * Handles the literal headset state action. On connect it first stops any SCO; then, if
     * playback is running, it leaves speakerphone, waits 500 ms on the receiving thread and starts
     * SCO again. On disconnect it stops SCO when SCO may be running and clears both Bluetooth
     * flags.
     */
    private void receiveBTStatChanged(Intent intent)
    { 
    
        int status = intent.getIntExtra(BT_EXTRA, STATE_DISCONNECTED);
                                                    
        if(status == STATE_CONNECTED) 
        {
            _BlueToothConnectStatus=true;    
            
            enableBluetooth(0);            
            
            if( 1 == isBluetoothAvailable() && _isPlaying)
            {
                if ((!checkDevice_MODE_IN_COMMUNICATION()) )
                {
                    _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
                _audioManager.setSpeakerphoneOn(false);    
                try
                {
                    Thread.sleep(500);
                } catch (InterruptedException e)
                {
                	DoLog(e.getMessage());
                }
                enableBluetooth(1);
            }
            
            _JustUpdateRoute = Type_BlueToothConnect;
            Log.i(logTag,"BroadcastReceiver BlueTooth is connected");     
        }

        else if(status == STATE_DISCONNECTED) 
        {
            // The _startSco check lets SCO be stopped even after the adapter stops reporting as
            // available.
            if( 1 == isBluetoothAvailable() || _startSco)
            {
                enableBluetooth(0);
            }
            
            _BlueToothConnectStatus=false;
            _BlueToothInuseStatus=false;
                       
            _JustUpdateRoute = Type_BlueToothDisconnect;
            Log.i(logTag,"BroadcastReceiver BlueTooth is Disconnected ");               
        }
        
    }    
    
     /**
      * Same flow as receiveBTStatChanged, but for the profile connection broadcast. Restarting SCO
      * is handed to ScoStartThread instead of sleeping here, and speakerphone is turned off inside
      * that thread.
      */
     public  void receiveBTConnectionChanged(Intent intent)
    {
        final int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, STATE_DISCONNECTED);
        
                                                 
        if(state == BluetoothProfile.STATE_CONNECTED) 
        {                  
            _BlueToothConnectStatus=true; 
            
            enableBluetooth(0); 
                                  
            if( 1 == isBluetoothAvailable() && _isPlaying)
            {
                if ((!checkDevice_MODE_IN_COMMUNICATION()))
                {
                        _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }     
                Log.i(logTag,"BroadcastReceiver OS 3.0 create BlueTooth thread!");
                ScoStartThread scoStartThread = new ScoStartThread();
                scoStartThread.start();            
            }
            _JustUpdateRoute = Type_BlueToothConnect;
            Log.i(logTag,"BroadcastReceiver OS 3.0 BlueTooth is connected");      
        }

        else if(state == BluetoothProfile.STATE_DISCONNECTED) 
        {
            if( 1 == isBluetoothAvailable() || _startSco)
            {
                enableBluetooth(0);
            }
            
            _BlueToothConnectStatus=false;
            _BlueToothInuseStatus=false;
            
            _JustUpdateRoute = Type_BlueToothDisconnect;   
            Log.i(logTag,"BroadcastReceiver OS 3.0 BlueTooth is disconnected"); 
        }
    }    
    
    
    /**
     * Returns true for a fixed set of device identifiers, or when setAudioSTBMode has set the
     * flag; true tells callers to leave the audio mode unchanged. The first identifier matches
     * only at API level 15, which needs _APILEVEL to have been set.
     */
    private boolean checkDevice_MODE_IN_COMMUNICATION()
    {
        //U8836D
        if(_APILEVEL == 15 && Build.MODEL.equals("U8836D"))
        {
            return true;
        }
        
        if(Build.DEVICE.toString().equals("Hi3718CV100"))
        {
            return true;
        }
    	
        if(Build.DEVICE.toString().equals("Hi3798MV100"))
        {
            return true;
        }
        
        return mSTB_OtherFlag;
    }
     
    
    /**
     * Passes the device, model and hardware strings plus the SDK level to the native setVision.
     */
    private void checkVision()
    {
        int sdkLevel = Integer.parseInt(Build.VERSION.SDK);
        String deviceName = Build.DEVICE.toString();
        String modelName = Build.MODEL.toString();
       
        String hardName = Build.HARDWARE.toString();

        setVision(deviceName, sdkLevel, modelName, hardName);
    }
    
    /**
     * Reads the "state" extra, where 1 means plugged in. A plug-in arms notifyFlag, stops SCO if
     * playback is running and switches speakerphone off. A plug-out returns -1 when no plug-in was
     * recorded, which makes Receive stop before notifying; otherwise, if a Bluetooth headset is
     * still connected, SCO is started again after 500 ms.
     */
    private int receiveHeadsetPlug(Intent intent)
    {
        int state = intent.getIntExtra("state", 0);
        if (state == 1)
        {
            notifyFlag = 1;

            if (!checkDevice_MODE_IN_COMMUNICATION())
            {
                if (_isPlaying && _isRecording)
                {
                    _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
            }
            if(_isPlaying && _blueToothStatus)
            {
                if( 1 == isBluetoothAvailable())
                {
                    enableBluetooth(0);
                }
            }
            _audioManager.setSpeakerphoneOn(false);


            _HeadSetConnectStatus=true;
            _JustUpdateRoute = Type_HeadSetPlugIn;
            Log.i(logTag,"BroadcastReceiver headset plugged in!");
        }
        else
        {
        	if(notifyFlag == 0)
        	{
        	    return -1;
        	}
            
            
            if(_BlueToothConnectStatus && _blueToothStatus)
            {
                try {
                    Thread.sleep(500);
                }
                catch (InterruptedException e)
                {
                	DoLog(e.getMessage());
                }
                enableBluetooth(1);
            }
             
            _HeadSetConnectStatus=false;
            _JustUpdateRoute = Type_HeadSetPlugOut;
            Log.i(logTag,"BroadcastReceiver headset plugged out!");
        }
        
        return 0;
    }
    

    /**
     * A value of 1 starts SCO, 0 stops it, and other values do nothing. Starting returns 0 without
     * action if SCO is already started and on, and -1 when no Bluetooth headset is connected or
     * device changes are disabled. Requests are ignored (returning 0) while Bluetooth is disabled,
     * before GetCPU_ABI, or while not playing; -1 means there is no audio manager.
     */
    private int enableBluetooth(int on)
    {
        if(!_blueToothStatus)
        {
            return 0;
        }
        if(!_JavaInitialized)
        {
            return 0;
        }
        getAudioManager();
        if (_audioManager == null)
        {
            DoLog("Could not enableBluetooth - no audio manager");
            return -1;
        }
        
        if(!_isPlaying)
        {
            DoLogErr(" can not enable/disable blueTooth when not calling!");
            return 0;
        }
        
        if(on == 1)
        {
        	if(_startSco && _audioManager.isBluetoothScoOn())
        	{
        	    DoLogErr("BlueToothSco Already started!");
        	    return 0;
        	}
        	else if(isBluetoothConnected() && _DevChangeSupport)
            {
                // With the loudspeaker on and the model flag set, communication mode is set before
                // SCO is routed.
                if(_loudspeakerOn && samsung)
                {
                     _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
            
                
                DoLog(" ===>enableBluetooth stopBluetoothSco ; setBluetoothScoOn: true");
                _audioManager.setBluetoothScoOn(true);
                
                _audioManager.startBluetoothSco();
            
                _startSco=true;
                
               // Reports the route at once through the Bluetooth-enable branch of
               // updateRouteStatusNow.
               updateRouteStatusNow(Type_BlueToothEnable);
                
                return 0;
            }
            
            return -1;
        }
        else if(on == 0) 
        {
            _audioManager.stopBluetoothSco();            
            _audioManager.setBluetoothScoOn(false);
            _startSco=false;
            DoLog(" ===>enableBluetooth stopBluetoothSco ; setBluetoothScoOn:false");
            
        
        }
        return 0;
    }
   

    /**
     * Turns an internal event type into native notifications: first an event code where one
     * exists, then _RouteChange with GetJavaRouteStatus. Most branches send the route only when it
     * differs from _RouteStatusNow, but headset plug-in and speaker changes always send it.
     * Headset branches sleep 500 ms on the calling thread before reading the route. Each Notify
     * call also stores its code in NotifyType. Unknown types do nothing.
     */
    private void updateRouteStatusNow(int Type)
    {
       
            if (Type == Type_HeadSetPlugOut )
            {
                // A plug-out is reported only after a plug-in armed notifyFlag; the flag is
                // cleared after reporting, so a repeated unplug sends nothing.
                if(notifyFlag == 0)
                {
                    return  ;
                }
                Notify(NotifyType=_HeadSetPlugOut , 0);
                
                try
                {
                    Thread.sleep(500);
                } 
                catch (InterruptedException e)
                {
                	DoLog(e.getMessage());
                }
                
                
                int tempRouterStatus= GetJavaRouteStatus();
                if(tempRouterStatus!= _RouteStatusNow)
                {
                    Notify(NotifyType=_RouteChange ,  tempRouterStatus  );
                    _RouteStatusNow = tempRouterStatus;
                }
                notifyFlag = 0;
            }
            else if (Type == Type_HeadSetPlugIn )
            {
                Notify(NotifyType=_HeadsetPlugIn , 0);
                
                try 
                {
                    Thread.sleep(500);
                } 
                catch (InterruptedException e)
                {
                	DoLog(e.getMessage());
                }
                
                
                int tempRouterStatus= GetJavaRouteStatus();
                _RouteStatusNow = tempRouterStatus;
                
                Notify(NotifyType=_RouteChange ,  tempRouterStatus  );
            }  
            else if (Type == Type_BlueToothDisconnect )
            {
                Notify(NotifyType=_BlueToothDisconnect , 0);
                
                int tempRouterStatus= GetJavaRouteStatus();
                if(_RouteStatusNow != tempRouterStatus)
                {
                    Notify(NotifyType=_RouteChange ,  tempRouterStatus  );
                }
                
                _RouteStatusNow =tempRouterStatus;            
            }
            
                     
            else if (Type == Type_BlueToothConnect )
            {
                // A connection sends only its event code and no route code.
                Notify(NotifyType=_BlueToothConnect , 0);
            }
            
             else if (Type == Type_SetSpeakerOn )
            {
             
                int tempRouterStatus= GetJavaRouteStatus();
                _RouteStatusNow= tempRouterStatus;
                
                Notify(NotifyType=_RouteChange ,  tempRouterStatus  );
                
            }
            
           else if (Type == Type_BlueToothInUse )
            {
                int tempRouterStatus= GetJavaRouteStatus();
                if(_RouteStatusNow != tempRouterStatus)
                {
                    Notify(NotifyType=_RouteChange ,  tempRouterStatus  );
                }
                _RouteStatusNow= tempRouterStatus ;
                
            }
             else if (Type ==Type_BlueToothEnable )
            {
                int tempRouterStatus= GetJavaRouteStatus();
                if(_RouteStatusNow != tempRouterStatus)
                {
                    Notify(NotifyType=_RouteChange ,  tempRouterStatus  );
                }
                _RouteStatusNow= tempRouterStatus ;  
            }
            
            else if (Type ==Type_BlueToothUnUse )
            {
                int tempRouterStatus= GetJavaRouteStatus();
                
                if(_RouteStatusNow != tempRouterStatus)
                {
                    Notify(NotifyType=_RouteChange ,  tempRouterStatus  );
                }
                _RouteStatusNow= tempRouterStatus ;
                 
            }
                    
    }
   

    /**
     * Speakerphone wins with 1. Otherwise the result is 2 when SCO is on, this class marked
     * Bluetooth in use and Bluetooth is enabled; else 4 for a wired headset, or 3. Example:
     * headset plugged in, SCO active and speaker off gives 2, and turning the speaker on gives 1.
     * Without an audio manager the result is -1.
     */
    private int GetJavaRouteStatus()
    {
        getAudioManager();
        if (_audioManager == null) {
            return -1;
        }
        
        boolean headSet = _audioManager.isWiredHeadsetOn();
        boolean blueTooth = _audioManager.isBluetoothScoOn();
        boolean SpeakPhone = _audioManager.isSpeakerphoneOn();
        
        int status;
        
        status  = headSet?4:3;
        if(blueTooth && _BlueToothInuseStatus && _blueToothStatus)
        	status = 2;
        
        return SpeakPhone?1:status ;
    }

    /**
     * Maps the voice-call stream volume onto 0..255: volume 3 of a maximum of 5 gives 3*255/5 =
     * 153. Returns -1 without an audio manager.
     */
    private int GetPlayoutVolume()
    {
        getAudioManager();
        if (_audioManager != null)
        {
            return _audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) * maxLevel
                    / _audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        }
        return -1;
    }
   
     /**
      * Entry point for every broadcast. It takes the audio manager lazily from the given context,
      * then drops the intent if there is no manager, no action, or device changes are disabled.
      * Each handler runs inside its own catch, and any exception ends the call without notifying.
      * Notifications then follow from _JustUpdateRoute; because that value is static and kept, an
      * action that sets nothing, such as an adapter state other than off, repeats the previous
      * type.
      */
     public void Receive(Context context, Intent intent)
    {
        
        String action = intent.getAction();
        if(_audioManager == null && context !=null)
        {
    	    _audioManager=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (_audioManager == null)
        {
            DoLogErr("Could not  Receiver BroadcastReceiver - no audio manager");
            return;
        }
        if(action == null )
        {
            DoLogErr("Could not  Receiver BroadcastReceiver - no action");
            return ;
        }
        
        if(!_DevChangeSupport)
        {
            DoLogErr("Could not  Receiver BroadcastReceiver - _DevChangeSupport is false");
            return;
        }
                            
        if(action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED) && _blueToothStatus)
        { 
            try
            {
                receiveSOCChanged(intent);
            }
            catch(Exception e)
            {
                return; 
            } 
        } 
        else if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED) && _blueToothStatus)
        {                                           
            try
            {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                // Only STATE_OFF is acted on, and it is treated like a headset disconnect.
                if (state == BluetoothAdapter.STATE_OFF) 
                {   
                    if( 1 == isBluetoothAvailable() || _startSco )
                    {
                        enableBluetooth(0);   
                    }
                    
                    
                    _BlueToothConnectStatus=false;
                    _BlueToothInuseStatus=false;
                    
                    _JustUpdateRoute = Type_BlueToothDisconnect;
                }
            }
            catch(Exception e)
            {
                return;
            } 
        }  
        else if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED) && _blueToothStatus) 
        {        
            try
            {
                receiveBTConnectionChanged(intent);        
            }
            catch(Exception e)
            {
                
                return; 
            } 
        }
        else if(action.equals(BT_STAT_CHANGED) && _blueToothStatus)
        {                                            
            try
            {
                receiveBTStatChanged(intent);    
            }
            catch(Exception e)
            {
                 
                return; 
            }                         
        }
        
        else if (action.equals(Intent.ACTION_HEADSET_PLUG))
        {
            try
            {
                if(receiveHeadsetPlug(intent) != 0)
                {
                    return;
                }
            }
            catch(Exception e)
            {
            
                return; 
            } 
        }
                            
        // Before GetCPU_ABI has run nothing is sent; only a plug-in stores the current route, so
        // later comparisons start from it.
        if(_JavaInitialized)
        {
            updateRouteStatusNow(_JustUpdateRoute);
        }
        else
        {
            if(_JustUpdateRoute == Type_HeadSetPlugIn)
            {
            	 _RouteStatusNow= GetJavaRouteStatus();
            }
        }
        
        return ;
    }
    
    
    /**
     * If music is playing after initialization, it sets _musicPause and requests transient music
     * focus. With host type 2 the request is skipped, and the short-circuit makes the failure
     * message log anyway. When a Bluetooth headset is connected, SCO is routed on and the thread
     * waits 200 ms before the track is created.
     */
    private void InitPlaybackPrepare()
    {
        getAudioManager();
        if(_audioManager.isMusicActive() && _JavaInitialized)
        { 
            _musicPause = true;
            
            
            if ((audioHostType == 2) ||
                (_audioManager.requestAudioFocus( null,
                                                  AudioManager.STREAM_MUSIC,
                                                  AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_FAILED)) 
            {
                DoLogErr(" Rsequest AudioFocus failed!");
            }
        }
        
        if (isBluetoothConnected() && _DevChangeSupport) 
        {                        
            _audioManager.setBluetoothScoOn(true);            

            DoLog("InitPlaybackPrepare setBluetoothScoOn true");

            {
                try
                {
                    Thread.sleep(200);
                }
                catch (InterruptedException e)
                {
                	DoLog("thread sleep exception:" + e.getMessage());
                }
            }
        }        
        return ;
    }

    
    /**
     * Returns AudioTrack's minimum buffer size on success; it returns -2 without an audio manager,
     * -3 when the constructor throws and -4 when the track is not initialized. Any existing track
     * is stopped and released first.
     */
    private int InitPlayback(int sampleRate) 
    {
        _lastRawPlaybackHeadPosition = 0;

        
        getAudioManager();
        if (_audioManager == null) 
        {
            return -2;
        }

        // Also refreshes the cached _APILEVEL used by later checks.
        _APILEVEL=Integer.parseInt(Build.VERSION.SDK);

        InitPlaybackPrepare();

        int size =
                AudioTrack.getMinBufferSize(
                        sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);

        DoLog("min play buf size is " + size);

        
        
        int bufferSize=_PlayBufSize; 
        
        String device = Build.DEVICE;    
        // For these three device names the buffer is three times the minimum, so a minimum of 1280
        // bytes gives 3840; all other devices use _PlayBufSize.
        if(device.contains("k3v2oem1")||(device.contains("umts_milestone2"))||(device.contains("hwu8860"))) 
        {
            bufferSize = size * 3;
            DoLogErr("=================DEVICE is :" + device);
        }          
        else
        {
            bufferSize=_PlayBufSize; 
        }
        

        _bufferedPlaySamples = 0;   
        
        if (_audioTrack != null) 
        {            
            try
            {
                _audioTrack.stop();
                _audioTrack.release();
                _audioTrack = null;
            }
            catch(Exception e)
            {
                DoLogErr(e.toString());
            }
        }

        try 
        {
            _audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
                    sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize,
                    AudioTrack.MODE_STREAM);
        }
        catch(Exception e)
        {
        	DoLog(e.getMessage());
            return -3;
        }
        DoLog("Tag: after AudioTrack create");
        if (_audioTrack.getState() != AudioTrack.STATE_INITIALIZED) 
        {
            DoLogErr(" AudioTrack state is not ready to be used !");
            return -4;
        }        
         
        return size;
    }

    /**
     * If recording is not running yet, it switches to communication mode first.
     * StartPlaybackPrepare then starts SCO when a headset is connected and sets _isPlaying before
     * play() is tried. Returns 0, or -5 without a track, -6 when play throws and -7 when the track
     * does not report playing.
     */
    private int StartPlayback() 
    {
        DoLog("Tag: enter AudioTrack start");
        if(!_isRecording)
        {
          SetAudioMode(true);  
        }
        if (_audioTrack == null)
        {
            return -5;
        }       
        
        StartPlaybackPrepare();
        try
        {
            _audioTrack.play();
        }
        catch(IllegalStateException e)
        {
            DoLogErr(e.toString());
            return -6;
        }
      
        DoLog("Tag: after AudioTrack start");
        if (_audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) 
        {
            DoLogErr("AudioTrack state is no Playing");
            return -7;
        }
        
        _audioTrack.setPlaybackHeadPosition(0);
  
        return 0;
    }

private void StartPlaybackPrepare()
 {
     if(isBluetoothConnected() && _DevChangeSupport)
     {
         DoLog("StartPlaybackPrepare startBluetoothSco");
         _audioManager.startBluetoothSco();
         
         _startSco=true;
     }
     
    _isPlaying = true;

     return;
 }

    /**
     * Undoes StartPlaybackPrepare. SCO is routed off only when no call is active, and
     * stopBluetoothSco itself runs only after GetCPU_ABI. When InitPlaybackPrepare paused music,
     * focus is handed back: below API 14 by abandon, request (skipped for host type 2) and abandon
     * again; for one model by request and then abandon; otherwise by abandon alone.
     */
    private void StopPlaybackPrepare()
    {
    	DoLog("Tag: StopPlaybackPrepare");
        if(isBluetoothConnected() && _DevChangeSupport)
        {
            DoLog("Tag: StopPlaybackPrepare, isBluetoothConnected True");
            // Keep the SCO link while a phone call is active
            boolean inCall = false;
            // Below API 21, or when the TelecomManager query throws, inCall stays false, so SCO is
            // turned off.
            if (_APILEVEL >= 21) 
            { //Lollipop use TelecomManager
                try
                {
	            	TelecomManager telecomManager = (TelecomManager) _context.getSystemService(Context.TELECOM_SERVICE);
	                inCall = telecomManager.isInCall();
                }catch( Exception e)
                {
                	DoLogErr("Tag: There is no READ_PHONE_STATE permission.");
                } 
            }

            if(!inCall)
            {
                DoLog("Tag: StopPlaybackPrepare, telecomManager.isInCall False");
                
                if(_JavaInitialized)
                {

                	DoLog("Tag: enter is _JavaInitialized");
                	_audioManager.stopBluetoothSco();
                }
                _audioManager.setBluetoothScoOn(false);
                _startSco=false;
            }
        }

        _isPlaying = false;

		if(_musicPause == false)
		{
			return;
		}

		if( _APILEVEL < 14)
		{
			_audioManager.abandonAudioFocus(null);
			if (audioHostType != 2) 
			{
				_audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, 
				                                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			}
			_audioManager.abandonAudioFocus(null);
		}
		else if(android.os.Build.MODEL.contains("MI-ONE")) 
		{
			if (audioHostType != 2) 
			{
				_audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
				                                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			}
			_audioManager.abandonAudioFocus(null);
		}
		else
		{
			_audioManager.abandonAudioFocus(null);
		}
	  
        _musicPause = false;
         
        return ;
    }
    
    /**
     * If playback is not running yet, it switches to communication mode first. Returns 0 and sets
     * _isRecording on success; returns -4 without a recorder, -5 when startRecording throws and -6
     * when the recorder does not report recording.
     */
    private int StartRecording()
    {
        DoLog("Tag: enter audioRecord start");
        if(!_isPlaying)
        {
            SetAudioMode(true);
        }
        if (_audioRecord == null)
        {
            return -4;
        }
        try
        {
            _audioRecord.startRecording();
        }
        catch(IllegalStateException e)
        {
            DoLogErr(e.getMessage());
            return -5;
        }

        DoLog("Tag: after audioRecord start");
        if (_audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
        {
            DoLogErr("==========> AudioRecord Device has being used by other Process!!!");
            return -6;
        }

        _isRecording = true;
        return 0;
    }

    private void StartRecordingPrepare()
    {
        _isRecording = true;

        return;
    }

    /**
     * Returns AudioRecord's minimum buffer size on success, -2 when the constructor throws and -3
     * when the recorder is not initialized. The recorder always uses the voice communication
     * source, whatever audioSource is passed.
     */
    private int InitRecording(int audioSource, int sampleRate) 
    {
        
        int minRecBufSize =
                AudioRecord.getMinBufferSize(
                        sampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);

        DoLog("min rec buf size is " + minRecBufSize);

        String device = Build.DEVICE;    

        int bufferSize=0;

        // The buffer is three times the minimum, or four times for one device name: a minimum of
        // 640 bytes gives 1920 or 2560.
        if (device.contains("k3v2oem1"))     
        {
            bufferSize = minRecBufSize * 4;
            DoLogErr("=================DEVICE is FrontPro       :" + device);
        }
        else
        {
            bufferSize = minRecBufSize * 3;
        }        
        
        // At 16000 Hz this gives 5*16000/200 = 400 samples.
        _bufferedRecSamples = ( 5 * sampleRate)/ 200;

        if (_audioRecord != null) 
        {
            try
            {
                _audioRecord.release();
                _audioRecord = null;
            }
            catch(Exception e)
            {
            	DoLog(e.getMessage());
            }
        }

        try 
        {
            _audioRecord = new AudioRecord(AudioSource.VOICE_COMMUNICATION,
                    sampleRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize);

        }
        catch(Exception e)
        {
        	DoLog(e.getMessage());
            return -2;
        }

        DoLog("Tag: after audioRecord create");
  
        if (_audioRecord.getState() != AudioRecord.STATE_INITIALIZED) 
        {
            DoLogErr(" AudioRecord state is not ready to be used !");
            return -3;
        }
        return minRecBufSize;
    }

    /**
     * Holds the play lock while stopping, so PlayAudio cannot write to a released track. A playing
     * track is stopped and flushed before release, and _doPlayInit is reset for the next session.
     * Afterwards the mode returns to normal only if recording has stopped too, and
     * StopPlaybackPrepare handles SCO and focus. Returns -1 without a track or when stop throws.
     */
    private int StopPlayback() 
    {
        DoLog("Tag: enter AudioTrack stop");

        if (_audioTrack == null)
        {
            return -1;
        }

        _playLock.lock();        
        try 
        {
            if (_audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) 
            {
                try
                {
                    _audioTrack.stop();
                }
                catch(IllegalStateException e)
                {
                    DoLogErr(e.toString());
                    _doPlayInit = true;
                    return -1;
                }
                _audioTrack.flush();
            }
            _audioTrack.release();
            _audioTrack = null;
            _doPlayInit = true;
        }
        finally 
        {
            _playLock.unlock();
        }
        DoLog("Tag: after AudioTrack stop");

        if(!_isRecording)
        {
            SetAudioMode(false);
        }    
        StopPlaybackPrepare(); 

        return 0;
    }
    
   /**
    * Mirrors StopPlayback for the recorder under _recLock; the mode returns to normal only when
    * playback has stopped, and StopRecordingPrepare clears _isRecording last.
    */
   private int StopRecording() {
        DoLog("Tag: enter AudioRecord stop");

        if (_audioRecord == null)
        {
            return -1;
        }
        
        _recLock.lock();        
        try {
            // only stop if we are recording           
            if (_audioRecord.getRecordingState() ==
                AudioRecord.RECORDSTATE_RECORDING) 
            {
                try
                {
                    _audioRecord.stop();
                }
                catch(IllegalStateException e)
                {
                	DoLog(e.getMessage());
                    _doRecInit = true;
                   
                    return -1;
                }
            }

            _audioRecord.release();
            _audioRecord = null;
            _doRecInit = true;
        }
        finally 
        {
            _recLock.unlock();
        }

        DoLog("Tag: after AudioRecord stop");
                    
        if(!_isPlaying)
        {
            SetAudioMode(false);
        } 
        StopRecordingPrepare();

        return 0;
    }
   
    
    /**
     * Under the play lock, copies 960 bytes from _playBuffer into the staging array, writes
     * lengthInBytes of them and rewinds the buffer for the next call. The result estimates samples
     * still queued: written bytes shifted right by one (16-bit mono) are added, and the head's
     * advance is subtracted. Example: writing 960 bytes adds 480, and a head move of 320 leaves
     * the estimate 160 higher. Returns -1 on a short write.
     */
    private int PlayAudio(int lengthInBytes)
    {
        int bufferedSamples = 0;

        _playLock.lock();
        try 
        {
            if (_audioTrack == null)
            {
                return -2; // We have probably closed down while waiting for
                           // play lock
            }

            if (_doPlayInit == true) 
            {
            	try
            	{
                    // A negative value raises the thread above default priority; this runs once
                    // per session.
                    android.os.Process.setThreadPriority(-14);
                }
                catch (Exception e)
                {
                	DoLog("Set play thread priority failed: " + e.getMessage());
                }

                _doPlayInit = false;
            }

            _playBuffer.get(_tempBufPlay);
            int written = _audioTrack.write(_tempBufPlay, 0, lengthInBytes);
            _playBuffer.rewind(); 

            bufferedSamples = written >> 1;
            _bufferedPlaySamples += bufferedSamples;
           
            long nowPosition = getPlaybackHeadPosition();
            // A head position below the last one restarts the reference at 0, so the subtraction
            // never uses a stale larger position.
            if (nowPosition < _playPosition) {
                _playPosition = 0;
            }
           
            _bufferedPlaySamples -= (nowPosition - _playPosition);
            _playPosition = nowPosition;

            if(written != lengthInBytes)
            {              
                return -1;
            }
                       
        } 
        finally
        {
        	
            _playLock.unlock();
        }

        return _bufferedPlaySamples;
    }
   
    /**
     * Under the record lock, reads up to lengthInBytes into the staging array, then copies the
     * whole 960-byte array into _recBuffer from its start because the buffer is rewound first.
     * Returns -1 when fewer bytes than requested were read and -2 after the recorder was released;
     * exceptions are logged and fall through to the normal return.
     */
    private int RecordAudio(int lengthInBytes) 
    {
        _recLock.lock();

        try
        {
            if (_audioRecord == null) 
            {
                return -2; // We have probably closed down while waiting for rec
                           // lock
            }

            if (_doRecInit == true)
            {
            	try
            	{
                    android.os.Process.setThreadPriority(-12);
                }
                catch (Exception e)
                {
                	DoLog("Set rec thread priority failed: " + e.getMessage());
                }

                _doRecInit = false;
            }          
            
            _recBuffer.rewind();      
                           
            int readSamples = _audioRecord.read(_tempBufRec, 0, lengthInBytes);
                  
            _recBuffer.put(_tempBufRec);
            if(readSamples != lengthInBytes)
            {            	
                return -1;
            }
        }  
        catch(Exception e)
        {						
            DoLogErr("RecordAudio try failed: " + e.getMessage()); 
        }
        finally 
        {
            _recLock.unlock();
        }
        return _bufferedPlaySamples;
    }
      
    /**
     * Does nothing when device changes are disabled or there is no audio manager. Excluded devices
     * keep their mode; others get communication mode on start and normal mode on stop. Whenever a
     * track exists, restoreVolume(40) runs in either case.
     */
    private void SetAudioMode(boolean startCall)
    {
        if(!_DevChangeSupport)
        {
            DoLog("SetAudioMode _DevChangeSupport is false,upper layer control.");
            return;
        }
        getAudioManager();    
        if (_audioManager == null) 
        {
            DoLogErr("Could not set audio mode - no audio manager");
            return;
        }
               
        if(!checkDevice_MODE_IN_COMMUNICATION())
        {
            if(startCall)
            {
            	_audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
            else
            {
	            _audioManager.setMode(AudioManager.MODE_NORMAL);
	        }
        }
            
		if (_audioTrack != null) 
		{
			int percent = 40;
			restoreVolume(percent);
		}
		
        DoLogErr("other device set mode and volume ");
    }   
    
    /**
     * In MODE_IN_CALL, if the saved "oldring" preference is positive, sets the voice-call stream
     * to percent of its maximum: a maximum of 7 at 40 gives 7*40/100 = 2. In every mode the
     * track's own volume is then set to its maximum, so the caller must ensure _audioTrack is not
     * null.
     */
    private void restoreVolume(int percent)
    {
        getAudioManager();    
        if (_audioManager == null) 
        {
            DoLogErr("Could not restoreVolume - no audio manager");
            return;
        }
              
        switch (_audioManager.getMode())
        {
        case AudioManager.MODE_IN_CALL :
        {
                                         
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
            int oldring = prefs.getInt("oldring", 0);
            if(oldring > 0)
            {
            	_audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
            	                              _audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) * percent / 100, 0);
            }  
            _audioTrack.setStereoVolume(_audioTrack.getMaxVolume(), _audioTrack.getMaxVolume());
            break;	          
        }

        case AudioManager.MODE_NORMAL :
        {
        	
        	_audioTrack.setStereoVolume(_audioTrack.getMaxVolume(), _audioTrack.getMaxVolume());

        	break;
        }

        case AudioManager.MODE_IN_COMMUNICATION:
        {
            
        	_audioTrack.setStereoVolume(_audioTrack.getMaxVolume(), _audioTrack.getMaxVolume());
            break;
        }

        default:
        {
            
        	_audioTrack.setStereoVolume(_audioTrack.getMaxVolume(), _audioTrack.getMaxVolume());
            break;
        }
        }
        
        return;
    }
    
    private void StopRecordingPrepare()
    {
        _isRecording = false;
        return;
    }
    
    /**
     * Creates the audio manager from _context only when none exists and a context is set; callers
     * check for null afterwards.
     */
    private void getAudioManager()
    {
        if (_audioManager == null && (this._context != null))
			{
				_audioManager = (AudioManager) this._context.getSystemService(Context.AUDIO_SERVICE);
        }
    }       

    /**
     * AudioTrack reports the head as a signed int; masking gives 0..2^32-1, and each drop below
     * the last raw value counts as one wrap. Example: a last value of 0xFFFFFF00 followed by 0x100
     * raises the wrap count to 1 and returns 0x100 + 2^32.
     */
    private long getPlaybackHeadPosition() 
    {
        long rawPlaybackHeadPosition = 0xFFFFFFFFL & _audioTrack.
                getPlaybackHeadPosition();

        if (_lastRawPlaybackHeadPosition > rawPlaybackHeadPosition)
        {
            _rawPlaybackHeadWrapCount++;
        }
        _lastRawPlaybackHeadPosition = rawPlaybackHeadPosition;

        return rawPlaybackHeadPosition + (_rawPlaybackHeadWrapCount << 32);
    }
    
    private int getAudioLowLatencyOutputFrameSize() 
    {
        return framesPerBuffer_LowLatency;
    }
    
    private int getNativeOutputSampleRate() 
    {
        return sampleRate_LowLatency;
    }

    private boolean isAudioLowLatencySupported()
    {
        return mAudioLowLatencySupported;
    }
    
    /**
     * Passes the context and this class's path string to the native setAndroidObjects.
     */
    public static void SetContext(Context cont)
    {
        setAndroidObjects(cont, "com/huawei/AudioDeviceAndroid");       
    }

    
    public static void setAudioHostType(int type)
    {
        audioHostType = type;
    }

    private static void setConnectStatus(boolean on)
    {
        _BlueToothConnectStatus = on;
    }

    /**
     * Returns 0 when the priority was applied and -1 when the call threw.
     */
    private int setThreadPriority(int priority)
    {
        int ret;
        try
        {
            android.os.Process.setThreadPriority(priority);
            ret = 0;
        }
        catch (Exception e)
        {
            DoLog("Set thread priority failed: " + e.getMessage());
            ret = -1;
        }
        DoLogErr("Set thread priority success");
        return ret;
    }
    
    /**
     * Must run before any Bluetooth path can succeed, because isBluetoothAvailable reads the
     * _BlueToothSupport flag set here. Returns -1 when Bluetooth is disabled or there is no audio
     * manager, 0 when SCO is not available off call or a query throws, and 1 otherwise; the
     * adapter is fetched if missing.
     */
    private int isBluetoothSupported()
    {
        getAudioManager();
        if(!_blueToothStatus)
        {
            return -1;    
        }
        if(_audioManager == null)
        {
            return -1;
        }
        boolean isBTA2dpOn = false;
        try 
        {
            isBTA2dpOn = _audioManager.isBluetoothScoAvailableOffCall();
        }
        catch(Exception e)
        {
        	DoLog(e.getMessage());
        	return 0;
        }

        if(isBTA2dpOn)
        {
            _BlueToothSupport = true;
        }
        else
        {
            _BlueToothSupport = false;
            DoLogErr("Bluetooth is Not Supported");
            return 0;   
        }
               
        if(_bluetoothAdapter == null)
        {
            try 
            {
                _bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();                                      
            }
            catch(Exception e)
            {
            	DoLog(e.getMessage());
            	return 0;
            }
        }
        
        return 1;
    }
    
    /**
     * Returns -1 when SetBlueToothStatus disabled Bluetooth; 0 when it is unsupported, there is no
     * adapter or the adapter is switched off; and 1 otherwise.
     */
    private int isBluetoothAvailable()
    {
        if(!_blueToothStatus)
        {
            return -1;    
        }
        if(!_BlueToothSupport)
        {
            DoLog("Local Bluetooth is not Support ");
            return 0;     
        }
        if (_bluetoothAdapter == null)
        {
            return 0;
        }
        
        if (!_bluetoothAdapter.isEnabled()) 
        {
            DoLog(" Local Bluetooth is unAvailable ");
            return 0;
        }        
        return 1;      
    }
    
    private int SetBlueToothStatus(boolean enable)
    {
        
        _blueToothStatus = enable;
        
        DoLog("====>SetBlueToothStatus : "+_blueToothStatus);
        return 0;
    }
    
    /**
     * Any non-zero flag enables device-change handling.
     */
    private int SetDevChangeFlag(int devChangeFlag)
    {
        _DevChangeSupport = (0 != devChangeFlag) ? true : false;

        DoLogErr("Set SetDevChangeFlag success"+devChangeFlag);
        return 0;
    }
        
    /**
     * Returns 1 only when A2DP output is on and music is playing, 0 otherwise, and -1 when
     * Bluetooth is disabled or there is no audio manager.
     */
    private int isA2dpMusicOn() 
    {
        if(!_blueToothStatus)
        {
            return -1;    
        }
        getAudioManager(); 
        
        if (_audioManager == null) 
        {
            return -1;
        }
        
        boolean isBTA2dpOn = false;
        boolean isMusicActive = false;

        {
            isBTA2dpOn = _audioManager.isBluetoothA2dpOn();
            isMusicActive = _audioManager.isMusicActive();
            
            DoLog("====>BlueTooth a2dp is "+isBTA2dpOn+"  musicActive is "+ isMusicActive);
            
            if(isBTA2dpOn && isMusicActive)
            {
                return 1;	
            }                      		
        }
        
        return 0;
    }               

 
    /**
     * Switches between the speaker and the earpiece or headset, returning early when the current
     * route already matches. While SCO is in use, it only records the request and stops SCO, and
     * receiveSOCChanged finishes the switch on disconnect. Otherwise the mode and speakerphone
     * calls are ordered by API level: levels 3–4 use the mode alone, levels 5–7 with the model
     * flag set the mode and speakerphone in a fixed order, and newer levels set speakerphone,
     * adding communication mode from level 14 while both playback and recording run. The new route
     * is then reported.
     */
    private int SetPlayoutSpeaker(boolean loudspeakerOn) 
    {
        if(!_DevChangeSupport)
        {
            DoLog("SetPlayoutSpeaker _DevChangeSupport is false,upper layer control.");
            return 0;
        }
        getAudioManager();    
        if (_audioManager == null) 
        {
            DoLogErr("Could not change audio routing - no audio manager");
            return -1;
        }

        // Only proceed if this is a device change.
        _loudspeakerOn = loudspeakerOn;
        int tempRouterStatus = GetJavaRouteStatus();
        
        if (tempRouterStatus == 1 && loudspeakerOn)
        {
            DoLog("already loudSpeaker now !");
            return 0;
        }
         
        if ((tempRouterStatus == 3 || tempRouterStatus ==4) && !loudspeakerOn)
        {
            DoLog("already earPiece or headset now !");
            return 0;
        }
        
        int apiLevel = Integer.parseInt(android.os.Build.VERSION.SDK);
        if(_BlueToothInuseStatus && _startSco)
        {
            	// Records the requested speaker state; if it is false, the SCO disconnect does not
            	// switch anything.
            	mBluetoothToSpeaker = _loudspeakerOn;
                enableBluetooth(0);
                return 0;
        }
       
        if ((3 == apiLevel) || (4 == apiLevel))
        {
            if (loudspeakerOn)
            {
                _audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            else
            {
                _audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        }
        else if (samsung && ((5 == apiLevel) || (6 == apiLevel) || (7 == apiLevel)))
        {
            if (loudspeakerOn)
            {
                _audioManager.setMode(AudioManager.MODE_IN_CALL);
                _audioManager.setSpeakerphoneOn(loudspeakerOn);
            }
            else
            {
                _audioManager.setSpeakerphoneOn(loudspeakerOn);                   
                _audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }
        else
        {
            if( apiLevel >= 14)
            {
                if(_isPlaying && _isRecording)
                {
                    if ((!checkDevice_MODE_IN_COMMUNICATION()))
                    {
                        _audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    }
                }
			    _audioManager.setSpeakerphoneOn(loudspeakerOn);
            }
            else
            {
                _audioManager.setSpeakerphoneOn(loudspeakerOn);
            }
        }
        
        updateRouteStatusNow(Type_SetSpeakerOn);

        return 0;
    }
    // Scales level (0..maxLevel) onto the voice call stream volume
    private int SetPlayoutVolume(int level) 
    {	
    	// Returns -1 for a level outside 0..255 or when the stream maximum is 0. The volume is
    	// left unchanged, still returning -1, on a build whose incremental version contains
    	// "2.3.30" at API 15. Example: a maximum of 7 and level 153 give 7*153/255 = 4.
    	int api = Integer.parseInt(android.os.Build.VERSION.SDK);
        DoLogErr("enter SetPlayoutVolume"+level);
        int returnVal = -1;
        if(level > maxLevel || level < 0)
        {
        	return returnVal;
        }
        
        getAudioManager();
        		        	
        if(!Build.VERSION.INCREMENTAL.contains("2.3.30") || api!=15 )	
		{
            if (_audioManager != null) 
            {        	
	            int iMaxStream = _audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
	            DoLogErr("leve getStreamMaxVolume"+iMaxStream);
	            if(iMaxStream == 0)
	                return -1;
	            
	            int iDestLevelStream = (iMaxStream * level)/maxLevel;
	            _audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
	            		iDestLevelStream, 0);  
	            DoLogErr("iDestLevelStream"+iDestLevelStream);

                returnVal = 0;
            }
    	}
        
        DoLogErr("leave SetPlayoutVolume"+returnVal);
        
        return returnVal;
    }
       	    
    /**
     * Native bridges: Notify receives the event and route codes from updateRouteStatusNow,
     * setVision receives the device strings, and setSTBDev receives the second field parsed by
     * getHDMIcard.
     */
    private static native void setAndroidObjects(Context context, String appName);
    
    ////////////////////////
    //JNI
    public native void Notify(int notifyType,int status);
    public native void setVision(String device, int apiLevel, String modelName, String hardName);
    public native void setSTBDev(int card);
    
    
    /**
     * Reads the "STB_AUDIO_HDMI" parameter as two integers separated by ';', so "1;2" passes 2 to
     * setSTBDev and returns 1. A value without ';', a non-number, or a single field such as "1;"
     * (split gives no second element) returns -1; without an audio manager the result is 1.
     */
    public int getHDMIcard()
    {
        getAudioManager();    
        if (_audioManager == null) 
        {
            return 1;
        }
        
        
        String strVideo = _audioManager.getParameters("STB_AUDIO_HDMI");
        DoLog("===>getParameters :" +strVideo);
        
        int ret = 1;
        if(strVideo.contains(";"))
        {
            String[] numStatus = strVideo.split(";");
            try
            {
                ret = Integer.parseInt(numStatus[0]);
                setSTBDev(Integer.parseInt(numStatus[1]));
            }
            catch(Exception e)
            {
                DoLogErr("===>HDMIcard IS error in parseInt!!!!!!!!!!!! ");
                return -1;
            }         
        }
        else
        {
            DoLogErr("===>HDMIcard IS error; not contain ;!!!!!!!!!!!! ");
            return -1;
        }
        return ret ;
    }
    
    /**
     * Any flag other than 1 sends direct-mode=0.
     */
    public void setAudioDirectModeOn(int flag)
    {
        getAudioManager();    
        if (_audioManager == null) 
        {
            return;
        }
        if(flag == 1)
        {
           _audioManager.setParameters("direct-mode=1");
        }
        else
        {
           _audioManager.setParameters("direct-mode=0");
        }
        return;
    }
    
    /**
     * Only flag 1 sets the flag; any other value clears it.
     */
    public void setAudioSTBMode(int flag)
    {
        if(flag == 1)
        {
            mSTB_OtherFlag = true;
        }
        else
        {
            mSTB_OtherFlag = false;
        }
    }
    
    /**
     * Builds the USB input parameter: id 3 gives "audio.usb.input.setting=3", while _ResetCardID
     * sends -1.
     */
    public void setInputDev(int deviceId)
    {
        String tempStr;
        if(deviceId == _ResetCardID)
        {
            tempStr = "audio.usb.input.setting=" + "-1";
        }
        else
        {
            tempStr = "audio.usb.input.setting=" + deviceId;
        }

        DoLog("===>setInputDev :" +tempStr);
        _audioManager.setParameters(tempStr);
    }

}
