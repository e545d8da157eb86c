/*
 * Parses one fixed cloud answer with two directives and formats it three ways: as a final
 * long-audio result, as a short-audio partial, and as a vad answer. formatBundle takes the parsed
 * result, the answer type string and the engine type. The answer type decides the bundle key, and
 * the engine type decides which fields each word carries. The first directive has numeric timings
 * and the second does not, so both the timing path and its fallback are covered.
 */
package com.huawei.hiai.asr.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hiai.asr.bean.CloudJsonResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cloud recognizer's answers become the result bundle its listener gets: words of every
 * directive, finished once any directive is the last, timings only for long audio.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonFormatHandlerTest {
    /**
     * Only the first directive sets isLast true, yet the finished flag is expected true, so one
     * last directive is enough; the second directive's bg is the word "late".
     */
    private static final String ANSWER = "{\"asrType\":\"final\",\"asrResult\":{\"errorCode\":0,\"directives\":["
        + "{\"payload\":{\"text\":\"hello\",\"isLast\":true,\"bg\":\"120\",\"ed\":\"480\",\"translation\":\"hi\","
        + "\"sid\":\"s1\"}},"
        + "{\"payload\":{\"text\":\"world\",\"isLast\":false,\"bg\":\"late\",\"ed\":\"900\"}}]}}";

    /**
     * Each test parses the same fixed answer anew.
     */
    private static CloudJsonResult answer() {
        return JsonFormatHandler.getInstance().parseCloudJson(ANSWER).get();
    }

    @Test
    public void longAudioResultKeepsTimingsAndFinishesOnTheLastDirective() {
        // Engine type 1 is the long-audio case; with answer type "final" the result lands under
        // results_recognition.
        Bundle bundle = JsonFormatHandler.getInstance().formatBundle(answer(), "final", 1);

        JsonObject result = JsonParser.parseString(bundle.getString("results_recognition")).getAsJsonObject();
        assertTrue(result.get("isFinished").getAsBoolean());
        assertEquals("cloud", result.get("result_type").getAsString());
        JsonArray words = result.getAsJsonArray("result");
        assertEquals(2, words.size());
        JsonObject first = words.get(0).getAsJsonObject();
        assertEquals("hello", first.get("word").getAsString());
        assertEquals("hi", first.get("translation").getAsString());
        // The string timings "120" and "480" come back as integers.
        assertEquals(120, first.get("start_time").getAsInt());
        assertEquals(480, first.get("end_time").getAsInt());
        JsonObject extension = first.getAsJsonObject("extension");
        assertTrue(extension.has("sid"));
        // The extension keeps sid, which has no field of its own, but not bg or translation, which
        // already appear as start_time and translation.
        assertFalse(extension.has("bg") || extension.has("translation"));
        // A start time that is no number drops the end time too.
        JsonObject second = words.get(1).getAsJsonObject();
        assertEquals(0, second.get("start_time").getAsInt());
        assertEquals(0, second.get("end_time").getAsInt());
    }

    @Test
    public void shortAudioPartialCarriesOnlyTheExposedFields() {
        // Engine type 0 with answer type "partial" gives a result under results_partial with no
        // isFinished flag and only the word in each entry.
        Bundle partial = JsonFormatHandler.getInstance().formatBundle(answer(), "partial", 0);

        JsonObject result = JsonParser.parseString(partial.getString("results_partial")).getAsJsonObject();
        assertFalse(result.has("isFinished"));
        JsonObject first = result.getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals("hello", first.get("word").getAsString());
        assertFalse(first.has("start_time") || first.has("translation"));
        // The same parsed answer with type "vad" yields an empty bundle, so the answer type, not
        // the content, decides whether anything is formatted.
        assertTrue(JsonFormatHandler.getInstance().formatBundle(answer(), "vad", 0).isEmpty());
    }
}
