/*
 * 替身：OpenInstall 的全局配置。
 */
package com.fm.openinstall;

public class Configuration {
    final boolean adEnabled;

    private Configuration(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    public static class Builder {
        private boolean adEnabled;

        public Builder adEnabled(boolean adEnabled) {
            this.adEnabled = adEnabled;
            return this;
        }

        public Configuration build() {
            return new Configuration(adEnabled);
        }
    }
}
