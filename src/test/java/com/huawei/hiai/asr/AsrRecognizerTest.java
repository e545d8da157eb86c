/*
 * Replaces the engine's bound service with an in-process FakeEngine through Robolectric's
 * bindService mapping, so the recognizer's binder calls land directly on it. Each test calls init
 * before the connection exists, then startListening, and every listener callback is recorded as a
 * string in heard. waitFor sleeps and drains the main looper because the callbacks arrive through
 * it. The expected order (connected, init, results) shows that the init waiting for the connection
 * is replayed after connect and before the recognition request.
 */
package com.huawei.hiai.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Speech recognition through the on-device engine: the recognizer binds the engine's service,
 * replays the init that waited for the connection, sends the recognition request, and the
 * engine's answers reach the caller's listener on the caller's looper.
 */
@RunWith(RobolectricTestRunner.class)
public class AsrRecognizerTest {
    /**
     * Copy-on-write, because callbacks may append from another thread while waitFor reads the list
     * on the test thread.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    private final FakeEngine engine = new FakeEngine();

    private AsrRecognizer recognizer;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands back engine.binder only when the recognizer binds with an intent equal
        // to this one, with the same action and package.
        Intent serviceIntent = new Intent("com.huawei.hiai.asr.service.IAsrService").setPackage("com.huawei.hiai");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(serviceIntent,
            new ComponentName("com.huawei.hiai", "AsrService"), engine.binder);
        recognizer = AsrRecognizer.createAsrRecognizer(app);
    }

    private void waitFor(String event) throws InterruptedException {
        // Polls up to 200 times with 10 ms sleeps (about 2 s in all) and idles the main looper
        // each time so posted callbacks run; if the event never arrives, the assertion message
        // lists the events seen so far.
        for (int i = 0; i < 200 && !heard.contains(event); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("expected " + event + " in " + heard, heard.contains(event));
    }

    @Test
    public void recognitionResultReachesTheListenerAfterTheQueuedInit() throws Exception {
        recognizer.init(new Intent().putExtra("engine_mode", 0), new Recorder());
        waitFor("init:0");
        recognizer.startListening(new Intent().putExtra("text", "call mum"));
        waitFor("results:call mum");

        assertEquals(List.of("connected", "init:0", "results:call mum"), heard);
        // The recognizer is expected to put SDK version 2 into the init intent; FakeEngine stores
        // -1 when the extra is missing.
        assertEquals(Integer.valueOf(2), engine.sdkVersion);
    }

    @Test
    public void failedRequestToTheEngineIsReportedAsError5() throws Exception {
        // Makes startListening throw RemoteException; the test expects the listener to receive
        // onError(5) instead of a result.
        engine.failStart = true;
        recognizer.init(new Intent().putExtra("engine_mode", 0), new Recorder());
        waitFor("init:0");
        recognizer.startListening(new Intent().putExtra("text", "call mum"));
        waitFor("error:5");
    }

    /**
     * The engine app's recognition service: answers init and recognizes the text it is given.
     */
    private static class FakeEngine implements IAsrService {
        /**
         * Binder object returned to the bind; through attachInterface, queryLocalInterface on it
         * yields this FakeEngine, so calls stay local and nothing is marshalled through a Parcel.
         */
        final Binder binder = new Binder();

        volatile boolean failStart;

        /**
         * volatile, because the recognizer may call init from a thread other than the one that
         * reads the value in the assertion.
         */
        volatile Integer sdkVersion;

        FakeEngine() {
            // The descriptor must equal the one the IAsrService interface looks up; otherwise the
            // local object is not found.
            binder.attachInterface(this, "com.huawei.hiai.asr.IAsrService");
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        @Override
        public void init(Intent intent, IAsrListener listener) throws RemoteException {
            sdkVersion = intent.getIntExtra("com.huawei.hiai.asr.sdk.version", -1);
            Bundle result = new Bundle();
            result.putInt("error_code", 0);
            listener.onInit(result);
        }

        @Override
        public void startListening(Intent intent, IAsrListener listener) throws RemoteException {
            if (failStart) {
                // Simulates an engine that fails mid-call; the recognizer is expected to report
                // this to its listener as error 5.
                throw new RemoteException("engine died");
            }
            Bundle results = new Bundle();
            // Echoes the text extra back as the recognition result, so each test decides what is
            // "recognized".
            results.putString("results_recognition", intent.getStringExtra("text"));
            listener.onResults(results);
        }

        @Override
        public void cancel(IAsrListener listener) {
        }

        @Override
        public void cancelVoiceDetect(IAsrListener listener) {
        }

        @Override
        public boolean checkServerVersion(int version) {
            // Reports every requested server version as supported.
            return true;
        }

        @Override
        public void destroy(IAsrListener listener) {
        }

        @Override
        public void finalDestroy() {
        }

        @Override
        public void setParameter(Intent intent, IAsrListener listener) {
        }

        @Override
        public void startVoiceDetect(Intent intent, IAsrListener listener) {
        }

        @Override
        public void stopListening(IAsrListener listener) {
        }

        @Override
        public void stopListeningWithIntent(Intent intent, IAsrListener listener) {
        }

        @Override
        public void updateLexicon(Intent intent, IAsrListener listener) {
        }

        @Override
        public void updateParams(Intent intent, IAsrListener listener) {
        }

        @Override
        public void writePcm(byte[] buffer, int length, IAsrListener listener) {
        }
    }

    /**
     * An inner (non-static) class so that it can append to the test's heard list; only the four
     * callbacks the tests check record anything, and the rest are empty.
     */
    private class Recorder implements AsrListener {
        @Override
        public void onServiceConnected() {
            heard.add("connected");
        }

        @Override
        public void onInit(Bundle params) {
            heard.add("init:" + params.getInt("error_code"));
        }

        @Override
        public void onResults(Bundle results) {
            heard.add("results:" + results.getString("results_recognition"));
        }

        @Override
        public void onError(int error) {
            heard.add("error:" + error);
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEnd() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }

        @Override
        public void onLexiconUpdated(String name, int reason) {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onRecordEnd() {
        }

        @Override
        public void onRecordStart() {
        }

        @Override
        public void onRmsChanged(float rmsDb) {
        }

        @Override
        public void onSubText(Bundle subText) {
        }
    }
}
