/*
 * Two settings, a name and an enabled flag, set through Builder. The Builder writes into the
 * single Config instance that build returns, so setters called after build still change that
 * object.
 */
package com.belvara.haitao.base;

public class Config {
    private boolean enabled;
    private String name;

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static class Builder {

        private Config config;

        public Builder() {
            config = new Config();
        }

        public Builder setName(String name) {
            config.name = name;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        public Config build() {
            return config;
        }
    }

}
