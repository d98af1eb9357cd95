package com.pelrorio.adman;

/**
 * What to ask the ad server for: the site and player, slot, ad type and region. Built with
 * {@link Builder}; slot, type and region always have a value.
 */
public class AdmanRequest {
    public final Integer siteId;
    public final Integer playerId;
    public final Slot slot;
    public final Type type;
    public final Region region;

    private AdmanRequest(Builder builder) {
        this.siteId = builder.siteId;
        this.playerId = builder.playerId;
        this.slot = builder.slot;
        this.type = builder.type;
        this.region = builder.region;
    }

    public static class Builder {
        private Integer siteId;
        private Integer playerId;
        private Slot slot = Slot.INSTREAM;
        private Type type = Type.AUDIO;
        private Region region = Region.GLOBAL;

        public Builder setSiteId(int siteId) {
            this.siteId = siteId;
            return this;
        }

        public Builder setPlayerId(int playerId) {
            this.playerId = playerId;
            return this;
        }

        public Builder setSlot(Slot slot) {
            this.slot = slot;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setRegion(Region region) {
            this.region = region;
            return this;
        }

        public AdmanRequest build() {
            return new AdmanRequest(this);
        }
    }
}
