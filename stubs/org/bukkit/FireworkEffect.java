// Stand-in for the Paper server API, not the real one.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public record FireworkEffect(Type type, List<Color> colors, List<Color> fades, boolean trail) {
    public enum Type { BALL_LARGE }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private Type type;
        private final List<Color> colors = new ArrayList<>();
        private final List<Color> fades = new ArrayList<>();
        private boolean trail;

        public Builder with(Type t) { type = t; return this; }
        public Builder withColor(Color c) { colors.add(c); return this; }
        public Builder withFade(Color c) { fades.add(c); return this; }
        public Builder withTrail() { trail = true; return this; }
        /**
         * Builds even with no colour; Bukkit's builder rejects an effect without any colour.
         */
        public FireworkEffect build() { return new FireworkEffect(type, colors, fades, trail); }
    }
}
