// Stand-in for DBFlow 4's FlowConfig: carries the application context to FlowManager.init.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public class FlowConfig {
    private final Context context;

    FlowConfig(Builder builder) {
        context = builder.context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Keeps only the context; DBFlow's builder also takes database configs.
     */
    public static class Builder {
        final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
