/*
 * Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), an ad service that cannot be had here.
 * Only the members that AdManager calls; placeholder ads, no network.
 */
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    private final String codeId;

    private AdSlot(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId);
        }
    }
}
