package io.github.luizgrp.sectionedrecyclerviewadapter;

/**
 * Stand-in for SectionedRecyclerViewAdapter's SectionParameters (io.github.luizgrp, not served by
 * a registry): the layouts of a section's items, header, footer and state views.
 */
public final class SectionParameters {
    public final Integer itemResourceId;
    public final Integer headerResourceId;
    public final Integer footerResourceId;
    public final Integer loadingResourceId;
    public final Integer failedResourceId;
    public final Integer emptyResourceId;

    // Public, as the callers build their parameters from a Builder they filled in themselves.
    public SectionParameters(Builder builder) {
        this.itemResourceId = builder.itemResourceId;
        this.headerResourceId = builder.headerResourceId;
        this.footerResourceId = builder.footerResourceId;
        this.loadingResourceId = builder.loadingResourceId;
        this.failedResourceId = builder.failedResourceId;
        this.emptyResourceId = builder.emptyResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        // Open to the callers, which set the layouts field by field before building.
        public Integer itemResourceId;
        public Integer headerResourceId;
        public Integer footerResourceId;
        public Integer loadingResourceId;
        public Integer failedResourceId;
        public Integer emptyResourceId;

        public Builder() {
        }

        public Builder(int itemResourceId) {
            this.itemResourceId = itemResourceId;
        }

        public Builder itemResourceId(int resourceId) {
            this.itemResourceId = resourceId;
            return this;
        }

        public Builder headerResourceId(int resourceId) {
            this.headerResourceId = resourceId;
            return this;
        }

        public Builder footerResourceId(int resourceId) {
            this.footerResourceId = resourceId;
            return this;
        }

        public Builder loadingResourceId(int resourceId) {
            this.loadingResourceId = resourceId;
            return this;
        }

        public Builder failedResourceId(int resourceId) {
            this.failedResourceId = resourceId;
            return this;
        }

        public Builder emptyResourceId(int resourceId) {
            this.emptyResourceId = resourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
