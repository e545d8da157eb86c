/*
 * Builds a request whose header comes from ReqHeader and whose body is a map keyed by string. The
 * Builder collects named values into its own map. build makes a new header, and so a new
 * transaction id, on each call, and copies the entries into a fresh HashMap. Later builder calls
 * therefore leave requests that were already built unchanged.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.base;

import java.util.HashMap;
import java.util.Map;

public class SimpleRequest extends Request {
    public Map<String, Object> body_;

    public static class Builder {
        private String apiName;

        /**
         * Defaults to true unless isDependLogin(false) is called before build.
         */
        private boolean isDependLogin = true;

        private final Map<String, Object> body = new HashMap<String, Object>();

        public Builder apiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public SimpleRequest build() {
            SimpleRequest request = new SimpleRequest();
            request.header_ = new ReqHeader(this.apiName, this.isDependLogin);

            Map<String, Object> reqBody = new HashMap<String, Object>();
            // Copying one entry at a time keeps the request map apart from the builder map, which
            // stays reusable.
            for (Map.Entry<String, Object> item : this.body.entrySet()) {
                reqBody.put(item.getKey(), item.getValue());
            }
            request.body_ = reqBody;
            return request;
        }

        public Builder isDependLogin(boolean isDependLogin) {
            this.isDependLogin = isDependLogin;
            return this;
        }

        public Builder moduleName(String modulename) {
            this.body.put("moduleName", modulename);
            return this;
        }

        public Builder packageName(String packageName) {
            this.body.put("packageName", packageName);
            return this;
        }

        /**
         * A repeated name overwrites the earlier value, including the fixed keys moduleName,
         * packageName and selfModuleName.
         */
        public Builder parameter(String name, Object value) {
            this.body.put(name, value);
            return this;
        }

        public Builder selfModuleName(String selfmodulename) {
            this.body.put("selfModuleName", selfmodulename);
            return this;
        }
    }
}
