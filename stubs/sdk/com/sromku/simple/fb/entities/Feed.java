// Stand-in for simple-fb's Feed.
package com.sromku.simple.fb.entities;

public class Feed {

    public static class Builder {

        public Builder setName(String name) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder setLink(String link) {
            return this;
        }

        public Feed build() {
            return new Feed();
        }
    }
}
