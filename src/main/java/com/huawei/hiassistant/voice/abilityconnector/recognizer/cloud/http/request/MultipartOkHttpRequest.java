/*
 * Builds POST requests whose body is a multipart form of named parts, all sharing the boundary
 * "hivoice-boundary". The parts list and the useAltBuilder flag are set through chained setters
 * before buildRequestBody runs. The flag picks DuplexMultiPartBody.Builder2 over
 * MultipartBody.Builder, and each part gets a form-data Content-Disposition header carrying its
 * name. A null or empty parts list yields an empty FormBody instead.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.builder.MultipartRequestBuilder.NamedPart;
import com.huawei.hms.network.base.common.FormBody;
import com.huawei.hms.network.base.common.Headers;
import com.huawei.hms.network.base.common.MultipartBody;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestBody;

import java.util.List;
import java.util.Map;

public class MultipartOkHttpRequest extends OkHttpRequest {
    /**
     * Read only in buildRequestBody and false by default, so the standard MultipartBody builder is
     * used unless this is set.
     */
    private boolean useAltBuilder;

    private List<NamedPart> parts;

    public MultipartOkHttpRequest setUseAltBuilder(boolean useAltBuilder) {
        this.useAltBuilder = useAltBuilder;
        return this;
    }

    public MultipartOkHttpRequest setParts(List<NamedPart> parts) {
        this.parts = parts;
        return this;
    }

    public MultipartOkHttpRequest(String url, Object tag, Map<String, String> headerParamMap, int tagId, String event) {
        super(url, tag, headerParamMap, tagId, event);
    }

    @Override
    public Request buildRequest(RequestBody requestBody) {
        // Uses the builder inherited from OkHttpRequest. The method is always POST, with whatever
        // body the caller passes in.
        return builder.method("POST").requestBody(requestBody).build();
    }

    @Override
    public RequestBody buildRequestBody() {
        if (parts != null && !parts.isEmpty()) {
            if (useAltBuilder) {
                DuplexMultiPartBody.Builder2 duplexBuilder = new DuplexMultiPartBody.Builder2("hivoice-boundary").setType(MultipartBody.FORM);
                for (NamedPart each : parts) {
                    // For a part named audio the header value is form-data; name="audio".
                    String content = "form-data; name=\"" + each.getName() + "\"";
                    duplexBuilder.addPart(Headers.of("Content-Disposition", content), each.getBody());
                }
                return duplexBuilder.build();
            }
            else {
                MultipartBody.Builder builder = new MultipartBody.Builder("hivoice-boundary").setType(MultipartBody.FORM);
                for (NamedPart each : parts) {
                    String content = "form-data; name=\"" + each.getName() + "\"";
                    builder.addPart(Headers.of("Content-Disposition", content), each.getBody());
                }
                return builder.build();
            }
        } else {
            // With no parts the request still carries a body, an empty form, rather than null.
            FormBody.Builder builder = new FormBody.Builder();
            return builder.build();
        }
    }
}
