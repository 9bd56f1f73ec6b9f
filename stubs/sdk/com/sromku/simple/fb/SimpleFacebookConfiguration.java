// Stand-in for simple-fb's SimpleFacebookConfiguration: keeps nothing.
package com.sromku.simple.fb;

public class SimpleFacebookConfiguration {

    public static class Builder {

        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setNamespace(String namespace) {
            return this;
        }

        public Builder setPermissions(Permission[] permissions) {
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return new SimpleFacebookConfiguration();
        }
    }
}
