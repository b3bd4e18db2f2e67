/*
 * Opens the system phone-number picker on first creation and returns the chosen row's name and
 * number as extras. It always returns RESULT_OK, so callers must check isSuccess instead of the
 * result code.
 */
package com.zentera.secooseller.contact;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

/**
 * Picks a contact from the phone's contacts; answers isSuccess ("1" or "0"), name and phone.
 */
public class ContactsActivity extends Activity {
    private static final int PICK_CONTACT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker opens only on first creation, so a recreated activity (after rotation, say)
        // does not open a second one.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), PICK_CONTACT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent result = new Intent();
        // Defaults to failure. A cancelled pick, a missing uri or an empty cursor leave it at "0".
        result.putExtra("isSuccess", "0");
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Cursor cursor = getContentResolver().query(data.getData(), new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result.putExtra("name", cursor.getString(0));
                    // Spaces and hyphens are stripped, for example "12 34-56" becomes "123456".
                    result.putExtra("phone", cursor.getString(1).replaceAll("[\\s-]", ""));
                    result.putExtra("isSuccess", "1");
                }
                cursor.close();
            }
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
