package com.ixrovo.android.base.monitor;

/** The APM agent's settings: debug and tracer switches, the log folder, the upload address and the splash screen's name. */
public class ApmConfig {
    public final boolean enableDebug;
    public final boolean enableTracer;
    public final String logPath;
    public final String url;
    public final String splashScreenName;

    private ApmConfig(Builder b) {
        enableDebug = b.enableDebug;
        enableTracer = b.enableTracer;
        logPath = b.logPath;
        url = b.url;
        splashScreenName = b.splashScreenName;
    }

    public static class Builder {
        private boolean enableDebug;
        private boolean enableTracer;
        private String logPath;
        private String url;
        private String splashScreenName;

        public Builder setEnableDebug(boolean enableDebug) {
            this.enableDebug = enableDebug;
            return this;
        }

        public Builder setEnableTracer(boolean enableTracer) {
            this.enableTracer = enableTracer;
            return this;
        }

        public Builder setPathPath(String logPath) {
            this.logPath = logPath;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setSplashScreenName(String splashScreenName) {
            this.splashScreenName = splashScreenName;
            return this;
        }

        public ApmConfig build() {
            return new ApmConfig(this);
        }
    }
}
