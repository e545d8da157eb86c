package com.huawei.hiassistant.platform.base.msg;

/**
 * Message ID
 */
public final class PlatformMsg {
    private PlatformMsg() {
    }

    /**
     * Message to control transfer in platform module
     * The range of message is from 100000 to 109999.
     */
    public static final class Ctl {
        /**
         * Module base ID reserved
         */
        public static final int DATAACQUISITION_MSG_BEGIN            = 101000;
        /**
         * Module base ID reserved
         */
        public static final int DATAACQUISITION_MSG_END              = 101099;
        /**
         * Message ID indicates that acquisition has started.
         */
        public static final int DATAACQUISITION_ACQUISITION_STARTED  = 101001;
        /**
         * recognize init timeout
         */
        public static final int DATAACQUISITION_RECOGNIZE_INIT_TIMEOUT = 101002;
        /**
         * request error
         */
        public static final int DATAACQUISITION_REQUEST_ERROR        = 101003;
        /**
         * Message ID indicates that acquisition timeout
         */
        public static final int DATAACQUISITION_ACQUISITION_TIMEOUT  = 101004;
        /**
         * Message ID indicates acquisition should be stopped.
         */
        public static final int DATAACQUISITION_ACQUISITION_STOPPED  = 101005;
        /**
         * Message ID indicates that recording should start.
         */
        public static final int DATAACQUISITION_START_RECORD         = 101006;
        /**
         * Message ID indicates that recording should stop.
         */
        public static final int DATAACQUISITION_STOP_RECORD          = 101007;
        /**
         * Message ID indicates that recording started, for north interface.
         */
        public static final int DATAACQUISITION_NORTH_INTERFACE_ON_RECORD_START = 101008;
        /**
         * Message ID indicates that recording ended, for north interface.
         */
        public static final int DATAACQUISITION_NORTH_INTERFACE_ON_RECORD_END = 101009;
        /**
         * Message ID indicates an acquisition error.
         */
        public static final int DATAACQUISITION_ACQUISITION_ERROR    = 101010;
        /**
         * Message ID indicates that the acquisition is canceled.
         */
        public static final int DATAACQUISITION_ACQUISITION_CANCELED = 101011;
        /**
         * north interface request canceled
         */
        public static final int DATAACQUISITION_NORTH_INTERFACE_CANCELED = 101012;
        /**
         * start free wake up record
         */
        public static final int DATAACQUISITION_START_FREE_WAKEUP_RECORD = 101013;
        /**
         * stop free wake up record
         */
        public static final int DATAACQUISITION_STOP_FREE_WAKEUP_RECORD = 101014;
        /**
         * Module base ID reserved
         */
        public static final int ABILITY_CONNECTOR_MSG_BEGIN          = 107000;
        /**
         * Module base ID reserved
         */
        public static final int ABILITY_CONNECTOR_MSG_END            = 107099;
        /**
         * stop acquisition
         */
        public static final int ABILITY_CONNECTOR_STOP_ACQUISITION   = 107001;
        /**
         * tts complete
         */
        public static final int ABILITY_CONNECTOR_TTS_COMPLETE       = 107002;
        /**
         * recognize engine init success
         */
        public static final int ABILITY_CONNECTOR_INIT_RECOGNIZE_SUCCESS = 107003;
        /**
         * last ASR result stops acquisition
         */
        public static final int ABILITY_CONNECTOR_LAST_ASR_STOP_ACQUISITION = 107004;
        /**
         * Message to notify that first asr result acquired.
         */
        public static final int ABILITY_CONNECTOR_FIRST_RESULT_ACQUIRED = 107005;
        /**
         * Message refers to start tts
         */
        public static final int ABILITY_CONNECTOR_TTS_START              = 107006;
        /**
         * Message to notify that valid data is acquired.
         */
        public static final int ABILITY_CONNECTOR_VALID_DATA_ACQUIRED = 107007;
        /**
         * The message that the last result is not acquired within given time.
         */
        public static final int ABILITY_CONNECTOR_TIMEOUT_ERROR      = 107008;
        /**
         * tts
         */
        public static final int ABILITY_CONNECTOR_TTS                = 107009;
        /**
         * speech end
         */
        public static final int ABILITY_CONNECTOR_SPEECH_END          = 107010;
        /**
         * tts ui message, shares its value with ABILITY_CONNECTOR_SPEECH_END
         */
        public static final int ABILITY_CONNECTOR_TTS_UI_MSG         = 107010;
        /**
         * Message to notify network exception which makes recognizer to stop.
         */
        public static final int ABILITY_CONNECTOR_RECOGNIZE_NETWORK_ERROR = 107011;
        /**
         * request error
         */
        public static final int ABILITY_CONNECTOR_REQUEST_ERROR      = 107012;
        /**
         * wakeup
         */
        public static final int ABILITY_CONNECTOR_WAKEUP             = 107013;
        /**
         * Message to notify that the last result of conversation is acquired from recognizer.
         */
        public static final int ABILITY_CONNECTOR_LAST_RESULT_ACQUIRED = 107014;
        /**
         * send text to tts
         */
        public static final int ABILITY_CONNECTOR_SEND_TXT_TO_TTS = 107015;
        /**
         * Message to notify that fullduplex vad endpoint is detected by recognizer.
         */
        public static final int ABILITY_CONNECTOR_FULLDUPLEX_VAD_ENDPOINT   = 107016;
        /**
         * Message to notify that the fullduplex last result is acquired from recognizer.
         */
        public static final int ABILITY_CONNECTOR_FULLDUPLEX_LAST_RESULT = 107017;
        /**
         * Message to notify that fullduplex vad frontpoint is detected by recognizer.
         */
        public static final int ABILITY_CONNECTOR_FULLDUPLEX_VAD_FRONTPOINT   = 107018;
        /**
         * offline report received
         */
        public static final int ABILITY_CONNECTOR_OFFLINE_REPORT_CA_RECEIVE = 107019;
        /**
         * start tts
         */
        public static final int ABILITY_CONNECTOR_NORTH_TTS_START = 107020;
        /**
         * commonrejection vad endpoint
         */
        public static final int ABILITY_CONNECTOR_COMMONREJECTION_VAD_ENDPOINT = 107021;
        /**
         * commonrejection last result acquired
         */
        public static final int ABILITY_CONNECTOR_COMMONREJECTION_LAST_RESULT = 107022;


        /**
         * Message to Controller - modules base ID reserved
         */
        public static final int CONTROLLER_MSG_BEGIN           = 108000;
        /**
         * Message to Controller - modules base ID reserved
         */
        public static final int CONTROLLER_MSG_END             = 108099;
        /**
         * Message to Controller - query the recognizing engine initialization timeout.
         */
        public static final int CONTROLLER_RECOGNIZE_INIT_TIMEOUT    = 108001;
        /**
         * Message to Controller - Message that SDK has been initialized.
         */
        public static final int COMMANDER_SDK_INIT_COMPLETE    = 108002;
        /**
         * Message to Controller - recognize engine init success.
         */
        public static final int CONTROLLER_RECOGNIZE_INIT_SUCCESS = 108003;
        /**
         * Message to Controller - Listen if voice data acquisition should be stopped.
         */
        public static final int CONTROLLER_STOP_ACQUISITION    = 108004;
        /**
         * Message to Controller - abort current business.
         */
        public static final int CONTROLLER_BUSINESS_ABORT      = 108005;
        /**
         * Message to Controller - exit ui
         */
        public static final int CONTROLLER_UI_EXIT             = 108006;
        /**
         * Message to Controller - The waiting timeout of waiting for response acknowledged from DM.
         */
        public static final int CONTROLLER_NETWORK_DM_RESULT_TIMEOUT = 108008;
        /**
         * The waiting timeout of waiting for DM result arriving.
         */
        public static final int CONTROLLER_NETWORK_DM_DELAY_TIMEOUT = 108009;
        /**
         * Trigger by north interface, triggers sdk to start record.
         */
        public static final int CONTROLLER_NORTH_INTERFACE_START_RECORD = 108010;
        /**
         * Trigger by north interface, triggers sdk to stop record.
         */
        public static final int CONTROLLER_NORTH_INTERFACE_STOP_RECORD = 108011;
        /**
         * Request error from north interface.
         */
        public static final int CONTROLLER_NORTH_INTERFACE_REQUEST_ERROR = 108012;
        /**
         * The first ASR result arriving.
         */
        public static final int CONTROLLER_DATAACQUISITION_FIRST_ASR = 108013;
        /**
         * Module release.
         */
        public static final int CONTROLLER_MODULE_RELEASE = 108014;

        /**
         * wakeup start acquisition
         */
        public static final int WAKEUP_START_ACQUISITION = 108015;
        /**
         * wakeup stop acquisition
         */
        public static final int WAKEUP_STOP_ACQUISITION = 108016;

        /**
         * The command processing exceptional or failure or error occur.
         */
        public static final int CONTROLLER_COMMAND_PROCESS_ERROR = 108017;
        /**
         * Stop the data acquisition for current conversation.
         */
        public static final int CONTROLLER_CANCEL_DATA_ACQUISITION = 108018;

        /**
         * visible init success
         */
        public static final int CONTROLLER_VISIBLE_INIT_SUCCESS = 108019;

        /**
         * visible init error message
         */
        public static final int CONTROLLER_VISIBLE_INIT_ERROR = 108020;

        /**
         * visible start success
         */
        public static final int CONTROLLER_VISIBLE_START_SUCCESS = 108021;

        /**
         * visible stop success
         */
        public static final int CONTROLLER_VISIBLE_STOP_SUCCESS = 108022;

        /**
         * vad endpoint stop acquisition
         */
        public static final int CONTROLLER_VAD_ENDPOINT_STOP_ACQUISITION = 108023;

        /**
         * lastresult stop acquisition
         */
        public static final int CONTROLLER_LAST_RESULT_STOP_ACQUISITION = 108024;
        /**
         * check current directive set
         */
        public static final int CONTROLLER_CHECK_CURRENT_DIRECTIVE_SET = 108025;
        /**
         * stop acquisition for commonrejection
         */
        public static final int CONTROLLER_COMMONREJECTION_STOP_ACQUISITION = 108026;
        /**
         * trigger by north interface, start free wake up record
         */
        public static final int CONTROLLER_NORTH_INTERFACE_START_FREE_WAKEUP_RECORD = 108027;
        /**
         * trigger by north interface, stop free wake up record
         */
        public static final int CONTROLLER_NORTH_INTERFACE_STOP_FREE_WAKEUP_RECORD = 108028;
        /**
         * Message to DataProcess - module base ID reserved
         */
        public static final int DATAPROCESS_MSG_BEGIN          = 102000;
        /**
         * Message to DataProcess - module base ID reserved
         */
        public static final int DATAPROCESS_MSG_END            = 102099;
        /**
         * Message to DataProcess - module has started.
         */
        public static final int DATAPROCESS_STARTED            = 102001;
        /**
         * Message to DataProcess - init success.
         */
        public static final int DATAPROCESS_INIT_SUCCESS       = 102002;
        /**
         * Message to DataProcess - processing exceptional or failure or error occur.
         */
        public static final int DATAPROCESS_PROCESS_ERROR      = 102003;
        /**
         * stop acquisition
         */
        public static final int DATAPROCESS_STOP_ACQUISITION   = 102004;
        /**
         * speech start
         */
        public static final int DATAPROCESS_NORTH_INTERFACE_SPEECH_START      = 102005;
        /**
         * speech end
         */
        public static final int DATAPROCESS_NORTH_INTERFACE_SPEECH_END        = 102006;
        /**
         * upload wakeup result
         */
        public static final int DATAPROCESS_NORTH_INTERFACE_UPLOAD_WAKEUP_RESULT = 102007;
        /**
         * Message to Controller indicating the fullduplex vad endpoint.
         */
        public static final int DATAPROCESS_FULLDUPLXE_VAD_ENDPOINT_ACQUIRED = 102008;
        /**
         * Message to Controller indicating the last result of conversation is received.
         */
        public static final int DATAPROCESS_FULLDUPLXE_LAST_RESULT_ACQUIRED = 102009;
        /**
         * Message to Controller indicating the vad endpoint of commonrejection.
         */
        public static final int DATAPROCESS_COMMONREJECTION_VAD_ENDPOINT_ACQUIRED = 102010;
        /**
         * Message to Controller indicating the last result of commonrejection.
         */
        public static final int DATAPROCESS_COMMONREJECTION_LAST_RESULT_ACQUIRED = 102011;
        /**
         * base id reserved
         */
        public static final int INTENTION_UNDERSTAND_MSG_BEGIN = 103000;
        /**
         * base id reserved
         */
        public static final int INTENTION_UNDERSTAND_MSG_END = 103099;
        /**
         * Message to Understander - module has started.
         */
        public static final int INTENTION_UNDERSTAND_STARTED = 103001;
        /**
         * base id reserved
         */
        public static final int INTENTION_EXECUTOR_MSG_BEGIN = 105000;
        /**
         * base id reserved
         */
        public static final int INTENTION_EXECUTOR_MSG_END = 105099;
        /**
         * business in service is finished
         */
        public static final int INTENTION_EXECUTOR_BUSINESS_FINISHED = 105001;
        /**
         * start to open app(package name)
         */
        public static final int INTENTION_EXECUTOR_OPEN_APP_START = 105002;
        /**
         * open app success
         */
        public static final int INTENTION_EXECUTOR_OPEN_APP_SUCCESS = 105003;
        /**
         * dismiss guard complete
         */
        public static final int INTENTION_EXECUTOR_DISMISS_GUARD_COMPLETED = 105004;
        /**
         * request permission result
         */
        public static final int INTENTION_EXECUTOR_REQUEST_PERMISSION_RESULT = 105005;
        /**
         * close ui
         */
        public static final int INTENTION_EXECUTOR_APP_EXIT = 105006;
        /**
         * execution result
         */
        public static final int INTENTION_EXECUTOR_RESULT = 105011;
        /**
         * update voice context
         */
        public static final int INTENTION_EXECUTOR_UPDATE_VOICE_CONTEXT = 105012;
        /**
         * finish service
         */
        public static final int INTENTION_EXECUTOR_SEND_APP_DIALOG_FINISHED = 105013;
        /**
         * continue dialog
         */
        public static final int INTENTION_EXECUTOR_SEND_APP_CONTINUE_DIALOG = 105014;
        /**
         * display the business execute directive on UI.
         */
        public static final int INTENTION_EXECUTOR_EXECUTE_DIRECTIVE_STARTED = 105015;
        /**
         * finish the business execute directive on UI.
         */
        public static final int INTENTION_EXECUTOR_EXECUTE_DIRECTIVE_FINISHED = 105016;
        /**
         * operate app
         */
        public static final int INTENTION_EXECUTOR_OPER_APP = 105017;
        /**
         * text to speak
         */
        public static final int INTENTION_EXECUTOR_TEXT_TO_SPEAK = 105018;
        /**
         * update event
         */
        public static final int INTENTION_EXECUTOR_UPDATE_EVENT = 105019;
        /**
         * execution result nlu is resend
         */
        public static final int INTENTION_EXECUTOR_RESEND_NLU = 105020;
        /**
         * app rejects recognize
         */
        public static final int INTENTION_EXECUTOR_SEND_APP_REJECT_RECOGNIZE = 105021;
        /**
         * message base for north interface module
         */
        public static final int NORTH_INTERFACE_MSG_BEGIN = 106000;
        /**
         * message end for north interface module
         */
        public static final int NORTH_INTERFACE_MSG_END = 106099;
        /**
         * start platform modules
         */
        public static final int NORTH_INTERFACE_START_PLATFORM_MODULES = 106001;
        /**
         * release platform
         */
        public static final int NORTH_INTERFACE_RELEASE_PLATFORM = 106002;
        /**
         * stop recognize
         */
        public static final int NORTH_INTERFACE_STOP_RECOGNIZE = 106003;
        /**
         * cancel recognize
         */
        public static final int NORTH_INTERFACE_CANCEL_RECOGNIZE = 106004;
        /**
         * wakeup on phrase
         */
        public static final int NORTH_INTERFACE_WAKEUP_ON_PHRASE = 106007;
        /**
         * card show end
         */
        public static final int NORTH_INTERFACE_CARD_SHOW_END = 106008;
        /**
         * stop business
         */
        public static final int NORTH_INTERFACE_STOP_BUSINESS = 106009;
        /**
         * update voice context
         */
        public static final int NORTH_INTERFACE_UPDATE_VOICE_CONTEXT = 106010;
        /**
         * release recognize engine
         */
        public static final int NORTH_INTERFACE_RELEASE_RECOGNIZE_ENGINE = 106011;
        /**
         * release tts engine
         */
        public static final int NORTH_INTERFACE_RELEASE_TTS_ENGINE = 106012;
        /**
         * update event
         */
        public static final int NORTH_INTERFACE_UPDATE_EVENT = 106013;
        /**
         * post message
         */
        public static final int NORTH_INTERFACE_POST_MESSAGE = 106014;
        /**
         * init recognize engine
         */
        public static final int NORTH_INTERFACE_INIT_RECOGNIZE_ENGINE = 106015;
        /**
         * prepare https connect
         */
        public static final int NORTH_INTERFACE_PREPARE_HTTPS_CONNECT = 106016;
        /**
         * recycle wakeup
         */
        public static final int NORTH_INTERFACE_RECYCLE_WAKEUP = 106017;
        /**
         * start visible
         */
        public static final int NORTH_INTERFACE_START_VISIBLE = 106018;
        /**
         * stop visible
         */
        public static final int NORTH_INTERFACE_STOP_VISIBLE = 106019;
        /**
         * init visible
         */
        public static final int NORTH_INTERFACE_INIT_VISIBLE = 106020;
        /**
         * init tts engine
         */
        public static final int NORTH_INTERFACE_INIT_TTS_ENGINE = 106021;
        /**
         * release visible
         */
        public static final int NORTH_INTERFACE_RELEASE_VISIBLE = 106022;
        /**
         * update free wakeup switch
         */
        public static final int NORTH_INTERFACE_UPDATE_FREE_WAKEUP_SWITCH = 106023;
        /**
         * dispatch ds message
         */
        public static final int NORTH_INTERFACE_DISPATCH_DS_MESSAGE = 106024;
        /**
         * defines the message base range for Commander module.
         */
        public static final int COMMANDER_MSG_BEGIN            = 109000;
        /**
         * defines the message end range for Commander module.
         */
        public static final int COMMANDER_MSG_END              = 109099;
        /**
         * defines the message for network check triggered by business.
         */
        public static final int COMMANDER_NETWORK_CHECK_BUSINESS_TRIGGER = 109001;
    }

    /**
     * Message to control transfer in platform module
     */
    public static final  class CtlExt {
        /**
         * Message to DataAcquisition - base ID that should be used only by the control module.
         */
        public static final int DATA_ACQUISITION_MSG_BEGIN          = 201000;
        /**
         * Message to DataAcquisition - fullduplex judge update interaction id result.
         */
        public static final int DATAACQUISITION_FULLDUPLEX_JUDGE_UPDATE_INTERACTION_ID_RESULT = 201001;

        /**
         * Message to Controller - base ID reserved
         */
        public static final int CONTROLLER_MSG_BEGIN           = 208000;
        /**
         * Message to Controller - base ID reserved
         */
        public static final int CONTROLLER_MSG_END              = 208099;
        /**
         * Message to Controller - start acquisition
         */
        public static final int CONTROLLER_START_ACQUISITION   = 208001;
        /**
         * Message to Controller - business state change
         */
        public static final int COMMANDER_BUSINESS_FLOW_STATE_CHANGE             = 208002;

        /**
         * Message to Controller - business finished
         */
        public static final int CONTROLLER_NORTH_INTERFACE_BUSINESS_FINISHED     = 208003;
        /**
         * Message to Controller - update voice context
         */
        public static final int CONTROLLER_UPDATE_VOICE_CONTEXT = 208004;
        /**
         * Message to Controller - init engine again
         */
        public static final int CONTROLLER_NORTH_INTERFACE_INIT_ENGINE = 208005;
        /**
         * Message to Controller - invalid intentions timeout exit
         */
        public static final int CONTROLLER_FULLDUPLEX_INVALID_INTENTIONS_TIMEOUT = 208006;
        /**
         * Message to Controller - show visible ui
         */
        public static final int CONTROLLER_SHOW_VISIBLE_UI     = 208007;
        /**
         * Message to Controller - judge update interaction id
         */
        public static final int CONTROLLER_FULLDUPLEX_JUDGE_UPDATE_INTERACTION_ID = 208008;

        /**
         * Message to Controller - resend nlu
         */
        public static final int CONTROLLER_RESEND_NLU          = 208009;
        /**
         * Message to Controller - Timeout that execution results need to be dismissed
         */
        public static final int CONTROLLER_FULLDUPLEX_DIRECTIVES_FINISHED_TIMEOUT = 208010;
        /**
         * Message to Controller - fullduplex ext channel business state change
         */
        public static final int CONTROLLER_NORTH_INTERFACE_FULLDUPLEX_EXT_CHANNEL = 208011;
        /**
         * Message to Controller - notify updated
         */
        public static final int CONTROLLER_NOTIFY_UPDATED = 208012;

        /**
         * Message to Commander - base ID reserved
         */
        public static final int COMMANDER_MSG_BEGIN = 209000;

        /**
         * Message to DataProcess - base ID that should be used only by the control module.
         */
        public static final int DATA_PROCESS_MSG_BEGIN            = 202000;
        /**
         * Message to DataProcess - show ui message.
         */
        public static final int DATA_PROCESS_UI_MESSAGE           = 202001;

        /**
         * Message to intention executor - base ID that should be used only by the control module.
         */
        public static final int INTENTION_EXECUTOR_MSG_BEGIN = 205000;
        /**
         * Message to intention executor - base ID that should be used only by the control module.
         */
        public static final int INTENTION_EXECUTOR_MSG_END   = 205099;
        /**
         * Message to intention executor - start data acquisition.
         */
        public static final int INTENTION_EXECUTOR_START_ACQUISITION = 205001;
        /**
         * Message to intention executor - start intent processing.
         */
        public static final int INTENTION_EXECUTOR_START_INTENT_ACQUISITION = 205002;
        /**
         * call return
         */
        public static final int INTENTION_EXECUTOR_CALL_RETURN = 205003;
        /**
         * interrupt timeout exit
         */
        public static final int INTENTION_EXECUTOR_INTERRUPT_TIMER_EXPIRED = 205004;
        /**
         * ui message
         */
        public static final int INTENTION_EXECUTOR_UI_MESSAGE = 205005;
        /**
         * interrupt abort
         */
        public static final int INTENTION_EXECUTOR_INTERRUPT_ABORT = 205006;
        /**
         * init tts
         */
        public static final int INTENTION_EXECUTOR_INIT_TTS_ENGINE = 205007;
        /**
         * init recognize
         */
        public static final int INTENTION_EXECUTOR_INIT_RECOGNIZE_ENGINE = 205008;
        /**
         * fullduplex abort
         */
        public static final int INTENTION_EXECUTOR_FULLDUPLEX_ABORT = 205009;
        /**
         * add active interaction
         */
        public static final int INTENTION_EXECUTOR_ADD_ACTIVE_INTERACTION = 205010;
        /**
         * App cmd: public rejection stop record
         */
        public static final int INTENTION_EXECUTOR_COMMONREJECTION_STOP_RECORD = 205011;

        /**
         * base id reserved
         */
        public static final int VOICE_KIT_SERVICE_MSG_BEGIN = 210000;

        /**
         * voice kit service init tts engine
         */
        public static final int VOICE_KIT_SERVICE_MSG_INIT_TTS_ENGINE = 210002;

        /**
         * voice kit service text to speak
         */
        public static final int VOICE_KIT_SERVICE_MSG_TEXT_TO_SPEAK = 210003;

        /**
         * voice kit service stop speak
         */
        public static final int VOICE_KIT_SERVICE_MSG_STOP_SPEAK = 210004;

        /**
         * intention executor send execution finished to voice kit service
         */
        public static final int INTENTION_EXECUTOR_SEND_EXECUTE_FINISHED_TO_VOICE_KIT_SERVICE = 210005;

        /**
         * send speak finish message
         */
        public static final int SEND_SPEAK_FINISH = 210006;

        /**
         * voice kit service and robot service update event
         */
        public static final int VOICE_KIT_SERVICE_MSG_ROBOT_UPDATE_EVENT = 210007;

        /**
         * message base for north interface module, start from 206000
         */
        public static final int NORTH_INTERFACE_MSG_BEGIN = 206000;

        /**
         * north interface, start recognize
         */
        public static final int NORTH_INTERFACE_START_RECOGNIZE = 206020;

        /**
         * update switch type for open and switch off
         */
        public static final int NORTH_INTERFACE_UPDATE_SWITCH = 206021;

        /**
         * renew session
         */
        public static final int NORTH_INTERFACE_RENEW_SESSION = 206022;

        /**
         * is speaking
         */
        public static final int NORTH_INTERFACE_IS_SPEAKING = 206023;

        /**
         * text to speak
         */
        public static final int NORTH_INTERFACE_TEXT_TO_SPEAK = 206024;

        /**
         * stop speak
         */
        public static final int NORTH_INTERFACE_STOP_SPEAK = 206025;

        /**
         * cancel speak
         */
        public static final int NORTH_INTERFACE_CANCEL_SPEAK = 206026;

        /**
         * init wakeup
         */
        public static final int NORTH_INTERFACE_INIT_WAKEUP = 206027;

        /**
         * start fullduplex recognize
         */
        public static final int NORTH_INTERFACE_START_FULLDUPLEX_RECOGNIZE = 206028;

        /**
         * is tts tone engine file exist
         */
        public static final int NORTH_INTERFACE_IS_TTS_TONE_ENGINE_EXIST = 206029;

        /**
         * download tts tone engine
         */
        public static final int NORTH_INTERFACE_DOWNLOAD_TTS_TONE_ENGINE = 206030;

        /**
         * base id reserved
         */
        public static final int NORTH_INTERFACE_MSG_END = 206099;
    }

    /**
     * Message for message transfer in data module.
     */
    public static final class Data {
        /**
         * data acquisition result
         */
        public static final int DATAACQUISITION_RESULT               = 301101;
        /**
         * data acquisition audio result for north interface
         */
        public static final int DATAACQUISITION_NORTH_INTERFACE_AUDIO_RESULT = 301102;
        /**
         * Message to notify DataProcess module has received intermediate result.
         */
        public static final int DATAPROCESS_INTERMEDIATE_RESULT      = 302101;
        /**
         * Message to notify DataProcess module has received last result.
         */
        public static final int DATAPROCESS_LAST_RESULT              = 302102;
        /**
         * final result
         */
        public static final int DATAPROCESS_FINAL_RESULT = 302103;
        /**
         * intention understand result
         */
        public static final int INTENTION_UNDERSTAND_RESULT          = 303101;
        /**
         * Message to notify Executor module has received valid result information.
         */
        public static final int INTENTION_HANDLER_RESULT             = 304101;
        /**
         * Message to notify client side with intent information.
         */
        public static final int INTENTION_HANDLER_RESULT_TO_NORTH_INTERFACE = 304102;

        /**
         * Message to notify client side with event information.
         */
        public static final int INTENTION_HANDLER_EVENT_RESULT          = 304103;
        /**
         * base id reserved
         */
        public static final int INTENTION_HANDLER_MSG_BEGIN = 304100;
        /**
         * base id reserved
         */
        public static final int INTENTION_HANDLER_MSG_END = 304199;

        /**
         * intention handler fullduplex exit
         */
        public static final int INTENTION_HANDLER_FULLDUPLEX_EXIT = 304107;

        /**
         * intention handler dis result
         */
        public static final int INTENTION_HANDLER_DIS_RESULT = 304108;

        /**
         * intention handler call decision service
         */
        public static final int INTENTION_HANDLER_CALL_DECISION_SERVICE = 304109;
        /**
         * intention handler dm abort fullduplex
         */
        public static final int INTENTION_HANDLER_DM_ABORT_FULLDUPLEX = 304111;

        /**
         * base id reserved
         */
        public static final int INTENTION_EXECUTOR_MSG_BEGIN = 305100;
        /**
         * base id reserved
         */
        public static final int INTENTION_EXECUTOR_END_BEGIN = 305199;
        /**
         * Message to notify Executor module has received valid control result information.
         */
        public static final int INTENTION_HANDLER_CONTROL_RESULT     = 304104;
        /**
         * Message to notify intention handler result has started
         */
        public static final int INTENTION_HANDLER_RESULT_STARTED = 304106;
        /**
         * Message to notify update voice context result.
         */
        public static final int INTENTION_HANDLER_UPDATE_VOICE_CONTEXT_RESULT = 304105;

        /**
         * Message to upload client info.
         */
        public static final int INTENTION_EXECUTOR_UPLOAD_CLIENT_INFO = 304110;
        /**
         * Message to send action to executor.
         */
        public static final int INTENTION_EXECUTOR_SEND_ACTION_TO_EXECUTOR = 305101;
        /**
         * base id reserved
         */
        public static final int DATAPROCESS_MSG_BEGIN = 302100;
        /**
         * base id reserved
         */
        public static final int DATAPROCESS_MSG_END = 302199;
        /**
         * base id reserved
         */
        public static final int INTENTION_UNDERSTAND_BEGIN = 303100;
        /**
         * base id reserved
         */
        public static final int INTENTION_UNDERSTAND_END = 303199;
        /**
         * base id reserved
         */
        public static final int DATAACQUISITION_MSG_BEGIN = 301100;
        /**
         * base id reserved
         */
        public static final int DATAACQUISITION_MSG_END   = 301199;
        /**
         * base id for NORTH_INTERFACE module
         */
        public static final int NORTH_INTERFACE_MSG_BEGIN = 306100;
        /**
         * upload intent result
         */
        public static final int NORTH_INTERFACE_INTENT_FOR_SDK = 306102;

        /**
         * submit intention action
         */
        public static final int NORTH_INTERFACE_SUBMIT_INTENTION_ACTION = 306101;

        /**
         * update setting cards
         */
        public static final int NORTH_INTERFACE_UPDATE_SETTING_CARD = 306103;

        /**
         * select list item commands
         */
        public static final int NORTH_INTERFACE_SELECT_CARD_RESULT = 306104;

        /**
         * write audio
         */
        public static final int NORTH_INTERFACE_WRITE_AUDIO = 306105;

        /**
         * event for others
         */
        public static final int NORTH_INTERFACE_EVENT_FOR_OTHERS = 306106;

        /**
         * base id reserved
         */
        public static final int NORTH_INTERFACE_MSG_END = 306199;

        /**
         * base id for product Robot, from 307100 to 307199
         */
        public static final int ABILITY_CONNECTOR_MSG_BEGIN = 307100;
        /**
         * final result
         */
        public static final int ABILITY_CONNECTOR_FINAL_RESULT = 307104;
        /**
         * update voice volume
         */
        public static final int ABILITY_CONNECTOR_UPDATE_VOLUME = 307103;

        /**
         * intermediate result
         */
        public static final int ABILITY_CONNECTOR_INTERMEDIATE_RESULT = 307101;

        /**
         * last result
         */
        public static final int ABILITY_CONNECTOR_LAST_RESULT = 307102;

        /**
         * intention understand result
         */
        public static final int ABILITY_CONNECTOR_INTENTION_UNDERSTAND_RESULT = 307105;

        /**
         * event result
         */
        public static final int ABILITY_CONNECTOR_EVENT_RESULT = 307107;

        /**
         * intention handler result
         */
        public static final int ABILITY_CONNECTOR_INTENTION_HANDLER_RESULT = 307106;

        /**
         * dm waiting result
         */
        public static final int ABILITY_CONNECTOR_DM_WAITING_RESULT = 307110;

        /**
         * upload wakeup result
         */
        public static final int ABILITY_CONNECTOR_UPLOAD_WAKEUP_RESULT = 307108;

        /**
         * update voice context result
         */
        public static final int ABILITY_CONNECTOR_UPDATE_VOICE_CONTEXT_RESULT = 307109;

        /**
         * dis result
         */
        public static final int ABILITY_CONNECTOR_DIS_RESULT = 307111;

        /**
         * intention understand no intents result
         */
        public static final int ABILITY_CONNECTOR_INTENTION_UNDERSTAND_NO_INTENTS_RESULT = 307112;

        /**
         * base id for product Robot, from 307100 to 307199
         */
        public static final int ABILITY_CONNECTOR_MSG_END = 307199;

        /**
         * base id for process Robot, from 308100 to 308199
         */
        public static final int CONTROLLER_MSG_BEGIN = 308100;
        /**
         * content display message
         **/
        public static final int CONTROLLER_DISPLAY_ROBOT_CONTENT = 308101;
        /**
         * Message to Controller - base ID reserved
         */
        public static final int CONTROLLER_MSG_END = 308199;

        /**
         * base id for product Robot, from 309100 to 309199
         */
        public static final int COMMANDER_MSG_BEGIN = 309100;
        /**
         * business response timeout message
         **/
        public static final int COMMANDER_BUSINESS_RESPONSE_TIMEOUT = 309101;

        /**
         * commander send real recognizer body
         */
        public static final int COMMANDER_REAL_RECOGNIZER = 309102;
    }

}
