package provider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a list of strings from another app's provider: the first column of every row of
 * content://{authority}.
 */
public class ProviderHelper {

    /** The rows' first column, or null when no such provider answers. */
    public static List<String> queryList(ContentResolver resolver, String authority) {
        try (Cursor cursor = resolver.query(Uri.parse("content://" + authority), null, null, null, null)) {
            if (cursor == null) {
                return null;
            }
            List<String> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                String value = cursor.getString(0);
                if (value != null) {
                    list.add(value.trim());
                }
            }
            return list;
        }
    }
}
