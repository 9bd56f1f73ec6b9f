// Stand-in for Google Analytics' HitBuilders: the builders accept values and build empty hits.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder {

        public HitBuilder setTransactionId(String transactionId) {
            return this;
        }

        public HitBuilder setAffiliation(String affiliation) {
            return this;
        }

        public HitBuilder setRevenue(double revenue) {
            return this;
        }

        public HitBuilder setTax(double tax) {
            return this;
        }

        public HitBuilder setShipping(double shipping) {
            return this;
        }

        public HitBuilder setCurrencyCode(String currencyCode) {
            return this;
        }

        public HitBuilder setName(String name) {
            return this;
        }

        public HitBuilder setSku(String sku) {
            return this;
        }

        public HitBuilder setPrice(double price) {
            return this;
        }

        public HitBuilder setQuantity(long quantity) {
            return this;
        }

        public HitBuilder setCategory(String category) {
            return this;
        }

        public HitBuilder setAction(String action) {
            return this;
        }

        public HitBuilder setLabel(String label) {
            return this;
        }

        public HitBuilder setVariable(String variable) {
            return this;
        }

        public HitBuilder setValue(long value) {
            return this;
        }

        public HitBuilder setCustomDimension(int index, String dimension) {
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>();
        }
    }

    public static class TransactionBuilder extends HitBuilder {
    }

    public static class ItemBuilder extends HitBuilder {
    }

    public static class EventBuilder extends HitBuilder {
    }

    public static class AppViewBuilder extends HitBuilder {
    }

    public static class TimingBuilder extends HitBuilder {
    }
}
