/*
 * A flag condition that turns on only when on is requested and the stored int under prefKey, read
 * with default 0, equals expectedValue.
 */
package com.easy.cool.next.home.screen;

public class PrefIntCondition extends BooleanCondition {
    private int expectedValue;
    private String prefKey;
    private String title;

    String getTitle() {
        return this.title;
    }

    void setEnabled(boolean enabled) {
        super.setEnabled((enabled ? PreferenceStore.getInstance().getInt(this.prefKey, 0) : 0) == this.expectedValue ? enabled : false);
    }
}
