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

    private SectionParameters(Builder builder) {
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
        private Integer itemResourceId;
        private Integer headerResourceId;
        private Integer footerResourceId;
        private Integer loadingResourceId;
        private Integer failedResourceId;
        private Integer emptyResourceId;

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
