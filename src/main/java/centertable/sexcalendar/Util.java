package centertable.sexcalendar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Util {

    private static final String ASC_STORE_PAGE = "market://details?id=centertable.asc";

    /**
     * Opens the ASC app's store page. Callers may pass a base context, so it starts as a new task.
     */
    public static void goToDownloadASC(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ASC_STORE_PAGE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
