package com.welsalio.app.view.dialog;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The update prompt (VersionDialog) under the builder name the settings screen uses.
 */
public class UpdateDialog {
    public static class Builder extends VersionDialog.VersionBuilder {
        public Builder(AppCompatActivity context) {
            super(context);
        }
    }
}
