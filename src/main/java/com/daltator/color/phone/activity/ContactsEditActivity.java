package com.daltator.color.phone.activity;

import android.widget.ListView;

/**
 * Shows the contacts chosen before (their numbers in EXTRA_NUMBERS), all ticked; the user unticks
 * the ones to drop and gets the rest back in EXTRA_NUMBERS.
 */
public class ContactsEditActivity extends ContactsSelectActivity {

    @Override
    protected void loadContacts() {
        String[] chosen = getIntent().getStringArrayExtra(EXTRA_NUMBERS);
        if (chosen == null) {
            return;
        }
        super.loadContacts();
        for (int i = numbers.size() - 1; i >= 0; i--) {
            if (!java.util.Arrays.asList(chosen).contains(numbers.get(i))) {
                numbers.remove(i);
                names.remove(i);
            }
        }
    }

    @Override
    protected void onContactsShown(ListView listView) {
        for (int i = 0; i < numbers.size(); i++) {
            listView.setItemChecked(i, true);
        }
    }
}
