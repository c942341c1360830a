package com.daltator.color.phone.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easy.cool.next.home.screen.BaseActivity;

import java.util.ArrayList;

/**
 * Lets the user tick contacts (name and number from the phone's contacts) for a call-flash theme
 * and returns their numbers in EXTRA_NUMBERS. Without the contacts permission it asks for it and
 * closes when it is refused.
 */
public class ContactsSelectActivity extends BaseActivity {

    public static final String EXTRA_NUMBERS = "numbers";

    private static final int REQUEST_CONTACTS = 1;

    protected final ArrayList<String> names = new ArrayList<>();
    protected final ArrayList<String> numbers = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setContentView(listView);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            showContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                    REQUEST_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CONTACTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showContacts();
            } else {
                finish();
            }
        }
    }

    private void showContacts() {
        loadContacts();
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            rows.add(names.get(i) + "\n" + numbers.get(i));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        onContactsShown(listView);
    }

    /**
     * Fills names and numbers, one entry per phone number, by name.
     */
    protected void loadContacts() {
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String number = cursor.getString(1);
                if (number != null && !numbers.contains(number)) {
                    String name = cursor.getString(0);
                    names.add(name != null ? name : number);
                    numbers.add(number);
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Called once the list shows; nothing is ticked here.
     */
    protected void onContactsShown(ListView listView) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, android.R.id.button1, Menu.NONE, android.R.string.ok)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.button1) {
            ArrayList<String> checked = new ArrayList<>();
            SparseBooleanArray positions = listView.getCheckedItemPositions();
            for (int i = 0; positions != null && i < positions.size(); i++) {
                if (positions.valueAt(i)) {
                    checked.add(numbers.get(positions.keyAt(i)));
                }
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_NUMBERS, checked.toArray(new String[0])));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
