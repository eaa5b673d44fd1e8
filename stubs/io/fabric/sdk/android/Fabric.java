// Stand-in for the analytics SDK's Fabric (not served): registers kits so that they can be found.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Fabric {
    private static final Map<Class<?>, Kit> sKits = new HashMap<>();

    private final Kit[] mKits;

    private Fabric(Kit[] kits) {
        mKits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        return with(new Builder(context).kits(kits).build());
    }

    public static Fabric with(Fabric fabric) {
        // Each call registers again; the SDK keeps only the first with().
        for (Kit kit : fabric.mKits) {
            sKits.put(kit.getClass(), kit);
        }
        return fabric;
    }

    public static <T extends Kit> T getKit(Class<T> kitClass) {
        return kitClass.cast(sKits.get(kitClass));
    }

    public static class Builder {
        private Kit[] mKits = new Kit[0];

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            mKits = kits;
            return this;
        }

        // The stand-in logs the same way either way.
        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public Fabric build() {
            return new Fabric(mKits);
        }
    }
}
