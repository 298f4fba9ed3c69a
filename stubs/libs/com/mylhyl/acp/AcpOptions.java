// Stand-in for Acp's com.mylhyl.acp.AcpOptions: the permissions to ask for and the messages about them.
package com.mylhyl.acp;

public class AcpOptions {
    private final String[] permissions;
    private final String deniedMessage;
    private final String rationalMessage;

    AcpOptions(Builder builder) {
        permissions = builder.permissions;
        deniedMessage = builder.deniedMessage;
        rationalMessage = builder.rationalMessage;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public String getDeniedMessage() {
        return deniedMessage;
    }

    public String getRationalMessage() {
        return rationalMessage;
    }

    public static class Builder {
        private String[] permissions = new String[0];
        private String deniedMessage;
        private String rationalMessage;

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /** Shown when a permission is refused. */
        public Builder setDeniedMessage(String deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        /** Shown before asking again for a permission the user refused before. */
        public Builder setRationalMessage(String rationalMessage) {
            this.rationalMessage = rationalMessage;
            return this;
        }

        public AcpOptions build() {
            return new AcpOptions(this);
        }
    }
}
